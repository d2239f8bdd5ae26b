/*
 * Builds a magazine-style page from one JSON document: a wide cover article at the top, followed
 * by one picture group per multi-article entry. The base class's loadData fetches the JSON and
 * hands it to dataResponse. dataResponse parses it with Gson into an Article of Tpl10008Content,
 * fills the top banner, then inflates and appends a group view for each entry in v_list_art_m_s.
 * Every clickable view carries its article object as its tag and shares the click listener
 * supplied from outside, so that listener can tell which item was tapped. The result of parsing is
 * reported to the optional parse listener.
 */
package com.lannevan.lib.dlp.article;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.ArticleMulti;
import com.lannevan.lib.dlp.article.content.ArticleSingle;
import com.lannevan.lib.dlp.article.content.Tpl10008Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Tpl10008Fragment extends TplFragment {

    private String TAG = "Tpl10008Fragment";

    /**
     * Vertical holder that the picture groups are appended to, in list order.
     */
    private LinearLayout mContainer = null;
    private ImageView mTopImg;
    private TextView mTopText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before loadData so that createPictureGroup can inflate the group layouts with
        // this same inflater.
        setLayoutInflater(inflater);

        View view = inflater.inflate(R.layout.fragment_tpl10008, container, false);

        mRootContainer = (ViewGroup)view.findViewById(R.id.root_container);
        mContainer = (LinearLayout)view.findViewById(R.id.container);
        RelativeLayout top = (RelativeLayout)view.findViewById(R.id.top);
        mTopImg = (ImageView)top.findViewById(R.id.top_img);
        // The cover is sized to the full screen width at a 2:1 ratio, so a 1080 px wide screen
        // gives 1080 x 540. parseJson requests the same size from the image loader.
        mTopImg.setLayoutParams(new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels, mDisplayMetrics.widthPixels / 2));
        mTopImg.setOnClickListener(mOnClickListener);
        mTopText = (TextView)top.findViewById(R.id.top_text);
        // Called only after mRootContainer is assigned, because loadData adds its loading view to
        // that container.
        loadData();

        return view;
    }

    @Override
    public boolean dataResponse(String json) {
        // A null response returns false without calling the parse listener.
        return json == null ? false : parseJson(json);
    }

    private boolean parseJson(String json) {
        boolean result = false;
        try {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic argument, which lets Gson build
            // the nested Tpl10008Content objects.
            Type type =  new TypeToken<Article<Tpl10008Content>>(){}.getType();
            Article<Tpl10008Content> article = gson.fromJson(json, type);

            // A missing content or main_art throws a NullPointerException, which the catch below
            // turns into parseFail. Only a missing article inside main_art is skipped without
            // error.
            ArticleIndex articleIndex = article.content.main_art.article;
            if (articleIndex != null) {
                mTopText.setText(articleIndex.title);
                // The loading placeholder stays as the background until the image worker shows the
                // fetched cover.
                mTopImg.setBackgroundResource(mLoadingImageRes);
                ImageLoadParams params = ImageLoadParams.HttpLoadParams(mContext, articleIndex.coverUrl(mHost), TAG);
                params.setReqSize(mDisplayMetrics.widthPixels, mDisplayMetrics.widthPixels / 2);
                mImageWorker.showImage(params, mTopImg);
                // The tag is how the shared click listener learns which article the cover stands
                // for.
                mTopImg.setTag(articleIndex);
            }

            if (article.content.v_list_art_m_s != null && article.content.v_list_art_m_s.size() > 0) {
                int count = article.content.v_list_art_m_s.size();
                for (int i = 0; i < count; i ++) {
                    View v = this.createPictureGroup(article.content.v_list_art_m_s.get(i));
                    mContainer.addView(v);
                }
            }

            // Reached only after the banner and all the groups have been built without an
            // exception.
            if (mOnArticleParseListener != null) {
                mOnArticleParseListener.parseSucc(article);
            }
            result = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "parseJson - " + e);
            if (mOnArticleParseListener != null) {
                mOnArticleParseListener.parseFail();
            }
        }
        return result;
    }

    /**
     * Inflates one group: a clickable header tagged with the whole ArticleMulti, and image tiles
     * filled by index from the four-element id arrays, one tile per entry in singles. Returns null
     * for a null entry.
     */
    private View createPictureGroup(ArticleMulti content) {
        if (content != null) {
            View v = mLayoutInflater.inflate(R.layout.fragment_tpl10008_group, null);

            RelativeLayout top = (RelativeLayout)v.findViewById(R.id.top);
            top.setTag(content);
            top.setOnClickListener(mOnClickListener);
            TextView title = (TextView) top.findViewById(R.id.title);
            title.setText(content.sub_catalog.name);

            int[] tvId = {R.id.img_text_1, R.id.img_text_2, R.id.img_text_3, R.id.img_text_4};
            int[] imgId = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4};
            int count = content.singles.size();
            for (int i = 0; i < count; i++) {
                ArticleSingle item = content.singles.get(i);
                // A null single leaves its tile with the layout's default content, but it still
                // counts toward count below.
                if (item != null) {
                    TextView tv = (TextView)v.findViewById(tvId[i]);
                    tv.setText(item.article.title);

                    ImageView iv = (ImageView)v.findViewById(imgId[i]);
                    iv.setBackgroundResource(mLoadingImageRes);
                    Resources res = this.getResources();
                    // The padding is the two side paddings plus the gap between the two tiles.
                    // With 16 px padding and 10 px spacing on a 1080 px screen, width is (1080 -
                    // 42) / 2 = 519 px, which gives square tiles.
                    float padding = res.getDimension(R.dimen.fragment_tpl10008_group_padding) * 2 + res.getDimension(R.dimen.fragment_tpl10008_group_img_spacing);
                    int width = (int)((mDisplayMetrics.widthPixels - padding) / 2);
                    iv.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                    ImageLoadParams params = ImageLoadParams.HttpLoadParams(mContext, item.article.subCoverUrl(mHost), TAG);
                    // The requested size is half the screen width in each direction, independent
                    // of the padding-adjusted tile size.
                    params.setReqSize(mDisplayMetrics.widthPixels / 2, mDisplayMetrics.widthPixels / 2);
                    params.setRoundCorner(true, 15);
                    mImageWorker.showImage(params, iv);
                    iv.setTag(item.article);
                    iv.setOnClickListener(mOnClickListener);
                }
            }
            // With two or fewer singles, the second row, which holds tiles three and four, is
            // hidden.
            if (count <= 2) {
                LinearLayout llImg3And4 = (LinearLayout) v.findViewById(R.id.ll_img3and4);
                llImg3And4.setVisibility(View.GONE);
            }

            return v;
        }
        return null;
    }

}
