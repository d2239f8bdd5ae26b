/*
 * Shows a catalog page as a vertical list of wide, rounded cover images with titles. The base
 * class's loadData fetches the JSON. dataResponse parses it with Gson into a ListPageCatalog of
 * ArticleSingle, sets the navigation title from the catalog's sub_catalog name, and binds the list
 * through a LazyListAdapter that calls back into getView for each row. Each row is sized from the
 * screen width, loads its cover through the image worker, and is tagged with its article for the
 * shared click listener.
 */
package com.lannevan.lib.dlp.article;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevan.lib.dlp.ListPageCatalog;
import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.ArticleSingle;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 竖向列表图片<br/>
 */
public class VerticalArticleListFragment extends TplFragment implements LazyListAdapter.IGetViewHelper<ArticleSingle> {

    protected final String TAG = VerticalArticleListFragment.class.getSimpleName();

    public static final int TEMPLATE_ID = 88888;

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setLayoutInflater(inflater);

        // Inflated without a parent, so the layout params declared on the root element in the XML
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_vertical_images, null);

        mRootContainer = (ViewGroup)view.findViewById(R.id.root_container);
        mListView = (ListView)view.findViewById(R.id.listview);

        // Called after mRootContainer is found, because loadData adds its loading view there.
        this.loadData();

        return view;
    }

    @Override
    public boolean dataResponse(String json) {
        // A null response is rejected without notifying the parse listener.
        return json == null ? false : parseJson(json);
    }

    private boolean parseJson(String json) {
        boolean result = false;
        try {
            Gson gson = new Gson();

            Type type =  new TypeToken<ListPageCatalog<ArticleSingle>>(){}.getType();
            ListPageCatalog<ArticleSingle> listPage = gson.fromJson(json, type);

            // A missing sub_catalog throws here and the list is never filled; the parse listener is
            // told of the failure.
            setNavigationTitle(listPage.sub_catalog.name);

            // The fragment itself is the adapter's view helper, so getView below builds each row.
            // Success is reported only through the return value; the parse listener hears only of
            // failures.
            LazyListAdapter<ArticleSingle> adapter = new LazyListAdapter<ArticleSingle>(mContext, listPage.list, this);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            result = true;
        }  catch (Exception e) {
            Log.e(LOG_TAG, "parseJson - " + e);
            if (mOnArticleParseListener != null) {
                mOnArticleParseListener.parseFail();
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ArticleSingle item) {
        // Recycled rows are reused as they are, so every field set below must be set again for
        // each item.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fragment_vertical_images_list_item, null);
        }

        float padding = this.getResources().getDimension(R.dimen.fragment_vertical_images_padding_left_and_right);
        // The row width is the screen width minus the left and right padding, and the height is
        // half of that. For example, 1080 px with 24 px padding gives 1032 x 516.
        int width = (int) (mDisplayMetrics.widthPixels - padding * 2);
        RelativeLayout content = (RelativeLayout)convertView.findViewById(R.id.rl_content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width / 2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        content.setLayoutParams(params);

        // A null item still gets the sized frame, but its image, text, tag and listener stay as
        // inflated or as a recycled row left them.
        if (item != null) {
            ImageView image = (ImageView)convertView.findViewById(R.id.iv);
            image.setBackgroundResource(mLoadingImageRes);
            ImageLoadParams imageLoadParams = ImageLoadParams.HttpLoadParams(mContext, item.article.coverUrl(mHost), TAG).setFadeIn(false);
            // The loader is asked for a full-width 2:1 bitmap, not the padded row size.
            imageLoadParams.setReqSize(mDisplayMetrics.widthPixels, mDisplayMetrics.widthPixels / 2);
            imageLoadParams.setRoundCorner(true, 20);
            mImageWorker.showImage(imageLoadParams, image);

            TextView text = (TextView)convertView.findViewById(R.id.tv);
            text.setText(item.article.title);

            // The article is the tag that the shared click listener reads to learn which row was
            // tapped.
            convertView.setTag(item.article);
            convertView.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }
}
