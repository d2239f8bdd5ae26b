/*
 * Shows an image carousel, a block of text and a list of article links, all taken from one JSON
 * response. onCreateView sizes the pager and binds the views before calling loadData. parseJson
 * stores the parsed article in a field and sets the navigation title. It then builds one ImageView
 * page and one hint dot per carousel image and installs a LazyPagerAdapter that calls back into
 * instantiateItem. Finally it inflates one row per link straight into mLinkImgBox. instantiateItem
 * reads the stored article to tag each page with its place in the full image list, so the field is
 * set before the adapter is installed.
 */
package com.lannevan.lib.dlp.article;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.ArticleSingle;
import com.lannevan.lib.dlp.article.content.ImageSingle;
import com.lannevan.lib.dlp.article.content.Tpl10006Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 大图+文字+图文链接(文章类型内容顺序)
 * 
 * 
 */
public class Tpl10006Fragment extends TplFragment implements LazyPagerAdapter.IInstantiateItemHelper<ImageSingle>{
	/**
	 * Tag passed with every image request this fragment makes.
	 */
	protected final String TAG = "Tpl10006Fragment";

	/**
	 * Index of the dot drawn as focused when the dots are built; nothing in this class changes it,
	 * so the first dot starts focused.
	 */
	protected int mLastPosition = 0;
	protected ViewPager mViewPager;

	protected int mHintResId = R.drawable.doc_normal;
	protected int mHintFocusResId = R.drawable.doc_active;
	protected ArrayList<ImageView> mHints;
	protected LinearLayout mHintsBox;

	/**
	 * One bare ImageView per carousel image, created in parseJson and handed out by position.
	 */
	protected ArrayList<ImageView> mItems;

	private LinearLayout mLinkImgBox;
	/**
	 * The page listener is kept in a field so it stays reachable after it is set on the pager.
	 */
	protected OnPageChangeListenerWithHints mPageChangeListenerWithHints;

	private TextView mRecommend;

	private TextView mInfo;

	/**
	 * The most recently parsed article; instantiateItem reads its carousel list.
	 */
	Article<Tpl10006Content> article;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutInflater(inflater);
		View view = inflater.inflate(R.layout.fragment_tpl10006, null);
		mRootContainer = (ViewGroup) view.findViewById(R.id.root_container);

		mViewPager = (ViewPager) view.findViewById(R.id.image_pager);
		// The pager is full width and half as tall, e.g. 1080 x 540 on a screen 1080 px wide.
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				mDisplayMetrics.widthPixels, mDisplayMetrics.widthPixels / 2));
		mHintsBox = (LinearLayout) view.findViewById(R.id.hints_box);
		mInfo = (TextView) view.findViewById(R.id.info);
		mRecommend = (TextView) view.findViewById(R.id.recommend);
		mLinkImgBox = (LinearLayout) view.findViewById(R.id.link_box);

		loadData();
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		return (response == null ? false : parseJson(response));
	}

	@SuppressWarnings("unchecked")
	private boolean parseJson(String json) {
		boolean parse_success;
		try {
			/** 解析和更新ui **/
			Gson gson = new Gson();
			// Assigned to the field before the adapter exists, since instantiateItem reads it.
			article = gson.fromJson(json,
					new TypeToken<Article<Tpl10006Content>>() {
					}.getType());
			setNavigationTitle(article.title); // 标题

			if (article.content.carousel_img_s.size() > 0) {
				int hintCount = article.content.carousel_img_s.size();
				LinearLayout.LayoutParams hintItemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Pixel margins, giving 10 px between dots.
				hintItemParams.leftMargin = 5;
				hintItemParams.rightMargin = 5;

				mItems = new ArrayList<ImageView>();
				// Removes the dots left by a previous parse.
				mHintsBox.removeAllViews();

				mHints = new ArrayList<ImageView>();
				ImageView hint;
				ImageView image;
				for (int i = 0; i < hintCount; i++) {
					image = new ImageView(mContext);
					mItems.add(image);

					hint = new ImageView(mContext);
					hint.setLayoutParams(hintItemParams);
					if (i == mLastPosition) {
						hint.setImageResource(mHintFocusResId);
					} else {
						hint.setImageResource(mHintResId);
					}
					mHints.add(hint);
					mHintsBox.addView(hint);
				}

				LazyPagerAdapter<ImageSingle> adapter = new LazyPagerAdapter<ImageSingle>(
						mContext, article.content.carousel_img_s, this);
				mViewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				mPageChangeListenerWithHints = new OnPageChangeListenerWithHints(mHints, mHintResId, mHintFocusResId, mImageWorker);
				mViewPager.setOnPageChangeListener(mPageChangeListenerWithHints);
			}

			// main_txt is read without a null check; if it is missing, the catch below hides the
			// link section and reports failure.
			mInfo.setText(article.content.main_txt.text.content);

			int divCount = article.content.v_list_art_s.size(); // 链接数

			// With no links, both the heading and the link box are hidden.
			if (divCount == 0) {
				mRecommend.setVisibility(View.GONE);
				mLinkImgBox.setVisibility(View.GONE);
			}

			for (int i = 0; i < divCount; i++) {
				ArticleSingle articleSingle = article.content.v_list_art_s
						.get(i);
				// Null links are skipped and get no row.
				if (articleSingle == null) {
					continue;
				}
				View view = mLayoutInflater.inflate(
						R.layout.fragment_tpl10006_link_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				// Thumbnails use the subcover URL with fade-in turned off and no request size.
				ImageLoadParams imageLoadParams = ImageLoadParams
						.HttpLoadParams(mContext,
								articleSingle.article.subCoverUrl(mHost),
								TAG).setFadeIn(false);
				mImageWorker.showImage(imageLoadParams, iv);
				TextView tvTitle = (TextView) view.findViewById(R.id.title);
				tvTitle.setText(articleSingle.article.title);
				TextView tvDigest = (TextView) view.findViewById(R.id.digest);
				tvDigest.setText(articleSingle.article.digest);
				// Only the row at the last index loses its divider, so the list does not end with
				// a line.
				if (i == divCount - 1) {
					view.findViewById(R.id.divider).setVisibility(View.GONE);
				}
				// The row's tag holds the linked article, and the shared click listener is
				// attached.
				view.setTag(articleSingle.article);
				view.setOnClickListener(mOnClickListener);
				mLinkImgBox.addView(view);
			}

			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(article);
			}
			parse_success = true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "parseJson - " + e);
			// On any failure the link heading and box are hidden, whatever the carousel and text
			// already show.
			mRecommend.setVisibility(View.GONE);
			mLinkImgBox.setVisibility(View.GONE);
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseFail();
			}
			parse_success = false;
		}
		return parse_success;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position,
			ImageSingle item) {
		// An entry without an image is returned without being added to the container or given any
		// content, as the other templates do with null entries.
		if (item == null || item.image == null) {
			return mItems.get(position);
		}
		// The image fills the page, gets the placeholder background and the click listener, and
		// its tag records its position together with the whole carousel list.
		ImageLoadParams imageLoadParams = ImageLoadParams.HttpLoadParams(
				mContext, item.image.url(mHost), TAG);
		ImageView imageView = mItems.get(position);
		imageView.setBackgroundResource(mLoadingImageRes);
		imageView.setOnClickListener(mOnClickListener);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setTag(new SrcImages(position, article.content.carousel_img_s));
		mImageWorker.showImage(imageLoadParams, imageView);
		container.addView(imageView);
		return imageView;
	}

}
