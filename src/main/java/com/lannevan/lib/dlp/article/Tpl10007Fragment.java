/*
 * Shows an image carousel at the top of a vertical container, followed by one block per
 * sub-catalog with up to four rounded, titled images. onCreateView adds the header into
 * mContainer, sizes the carousel and calls loadData. parseJson deserializes the JSON with Gson,
 * prebuilds carousel frames and hint dots and installs a LazyPagerAdapter that calls back into
 * instantiateItem. It then appends one view from createPictureGroup for each entry of
 * v_list_art_m_s. mItems and mHints share carousel indices and are filled before the adapter is
 * set.
 */
package com.lannevan.lib.dlp.article;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.ArticleMulti;
import com.lannevan.lib.dlp.article.content.ArticleSingle;
import com.lannevan.lib.dlp.article.content.Tpl10007Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 大图+圆角图文组
 * 
 * 
 */
public class Tpl10007Fragment extends TplFragment implements LazyPagerAdapter.IInstantiateItemHelper<ArticleSingle> {
	private String TAG = "Tpl10007Fragment";
	protected ViewPager mViewPager;
	protected LinearLayout mHintsBox;
	protected ArrayList<ImageView> mHints;
	protected ArrayList<FrameLayout> mItems;
	/**
	 * Index of the dot drawn as focused when the dots are built; nothing in this class changes it,
	 * so the first dot starts focused.
	 */
	protected int mLastPosition = 0;
	protected int mHintResId = R.drawable.doc_normal;
	protected int mHintFocusResId = R.drawable.doc_active;
	/**
	 * Holds the header first and then each group view, in list order.
	 */
	private LinearLayout mContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		setLayoutInflater(inflater);
		View view = inflater.inflate(R.layout.fragment_tpl10007, container,
				false);
		mRootContainer = (ViewGroup) view.findViewById(R.id.root_container);
		mContainer = (LinearLayout) view.findViewById(R.id.container);
		// The header goes into mContainer before the lookups below, so the pager, the dots and the
		// carousel box are all found through the root.
		mContainer.addView(inflater.inflate(R.layout.fragment_tpl10007_header,
				null));
		mViewPager = (ViewPager) view.findViewById(R.id.image_pager);
		mHintsBox = (LinearLayout) view.findViewById(R.id.hints_box);
		FrameLayout carousel_fl = (FrameLayout) view
				.findViewById(R.id.carousel_fl);
		// Full width and half as tall, e.g. 1080 x 540 on a screen 1080 px wide; instantiateItem
		// requests images at the same size.
		carousel_fl.setLayoutParams(new LinearLayout.LayoutParams(
				mDisplayMetrics.widthPixels, mDisplayMetrics.widthPixels / 2));
		loadData();
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		// A null response returns false without notifying the listener.
		return response == null ? false : parseJson(response);
	}

	@SuppressWarnings("unchecked")
	private boolean parseJson(String json) {
		boolean parse_success;
		try {
			Gson gson = new Gson();
			Article<Tpl10007Content> tpl10007Article = gson.fromJson(json,
					new TypeToken<Article<Tpl10007Content>>() {
					}.getType());

			// An empty carousel leaves the pager and the dots untouched.
			if (tpl10007Article.content.carousel_art_s.size() > 0) {
				int hintCount = tpl10007Article.content.carousel_art_s.size();
				LinearLayout.LayoutParams hintItemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Pixel margins, 10 px between dots.
				hintItemParams.leftMargin = 5;
				hintItemParams.rightMargin = 5;
				mItems = new ArrayList<FrameLayout>(hintCount);
				mHintsBox.removeAllViews();

				mHints = new ArrayList<ImageView>(hintCount);
				ImageView hint;
				FrameLayout fl;
				for (int i = 0; i < hintCount; i++) {
					// Pages reuse the carousel page layout of the Tpl10004 template, with its iv
					// and tv views.
					fl = (FrameLayout) mLayoutInflater.inflate(
							R.layout.fragment_tpl10004_header_item, null);
					mItems.add(fl);

					hint = new ImageView(mContext);
					hint.setLayoutParams(hintItemParams);
					// Only the dot whose index equals mLastPosition starts focused.
					if (i == mLastPosition) {
						hint.setImageResource(mHintFocusResId);
					} else {
						hint.setImageResource(mHintResId);
					}
					mHints.add(hint);
					mHintsBox.addView(hint);
				}

				LazyPagerAdapter<ArticleSingle> adapter = new LazyPagerAdapter<ArticleSingle>(
						mContext, tpl10007Article.content.carousel_art_s, this);
				mViewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				mViewPager.setOnPageChangeListener(new OnPageChangeListenerWithHints(
						mHints, mHintResId, mHintFocusResId, mImageWorker));
			}

			// The group list is checked for null, so a response without it still parses as a
			// success.
			if (tpl10007Article.content.v_list_art_m_s != null
					&& tpl10007Article.content.v_list_art_m_s.size() > 0) {
				int divCount = tpl10007Article.content.v_list_art_m_s.size(); // 类目数
				for (int i = 0; i < divCount; i++) {
					ArticleMulti articleMulti = tpl10007Article.content.v_list_art_m_s
							.get(i);
					// Groups are appended after the header in response order.
					View group = createPictureGroup(articleMulti);
					mContainer.addView(group);
				}
			}

			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(tpl10007Article);
			}
			parse_success = true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "parseJson - " + e);
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseFail();
			}
			parse_success = false;
		}
		return parse_success;
	}

	/**
	 * Builds one group view. The top row is tagged with the whole ArticleMulti, gets the click
	 * listener and shows the sub-catalog name, and single i fills the i-th text and image slot. A
	 * null group returns null.
	 */
	private View createPictureGroup(ArticleMulti articleMulti) {
		if (articleMulti != null) {
			View view = mLayoutInflater.inflate(
					R.layout.fragment_tpl10007_group, null);
			RelativeLayout rlTop = (RelativeLayout) view.findViewById(R.id.top);
			rlTop.setTag(articleMulti);
			rlTop.setOnClickListener(mOnClickListener);
			TextView tvTitle = (TextView) rlTop.findViewById(R.id.title);
			tvTitle.setText(articleMulti.sub_catalog.name);

			int[] tvTextIdArr = { R.id.img_text_1, R.id.img_text_2,
					R.id.img_text_3, R.id.img_text_4 };
			// The two arrays are parallel: index 0 pairs img_text_1 with img_1, and so on up to
			// index 3.
			int[] imgIdArr = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4 };
			int itemCount = articleMulti.singles.size();

			for (int i = 0; i < itemCount; i++) {
				ArticleSingle articleSingle = articleMulti.singles.get(i);
				// A null single is skipped, and its slot stays as inflated.
				if (articleSingle == null) {
					continue;
				}
				TextView tv = (TextView) view.findViewById(tvTextIdArr[i]);
				tv.setText(articleSingle.article.title);
				ImageView iv = (ImageView) view.findViewById(imgIdArr[i]);
				iv.setBackgroundResource(mLoadingImageRes);
				Resources resources = getResources();
				// Two images share a row: both outer paddings and one gap, in pixels, are taken
				// from the screen width and the rest is halved. With a screen 1080 px wide, 20 px
				// padding and 10 px spacing, border is 50, val is 515 and imgWidth is 515.
				float borderDimen = 2 * resources
						.getDimension(R.dimen.fragment_tpl10007_group_padding)
						+ resources
								.getDimension(R.dimen.fragment_tpl10007_group_img_spacing);
				float val = (mDisplayMetrics.widthPixels - borderDimen) / 2;
				int imgWidth = (int) val;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
				iv.setLayoutParams(params);

				ImageLoadParams imageLoadParams = ImageLoadParams
						.HttpLoadParams(mContext,
								articleSingle.article.subCoverUrl(mHost), TAG);
				// Requested as a square half the screen wide with corner radius 15, while the view
				// itself is sized by the narrower imgWidth.
				imageLoadParams.setReqSize(mDisplayMetrics.widthPixels / 2,
						mDisplayMetrics.widthPixels / 2);
				imageLoadParams.setRoundCorner(true, 15);
				mImageWorker.showImage(imageLoadParams, iv);

				// Each image's tag holds its own article, separate from the group tag on the top
				// row.
				iv.setTag(articleSingle.article);
				iv.setOnClickListener(mOnClickListener);
			}

			// 两张及以下时隐藏第二行
			if (itemCount <= 2) {
				LinearLayout llImg3And4 = (LinearLayout) view
						.findViewById(R.id.ll_img3and4);
				llImg3And4.setVisibility(View.GONE);
			}

			return view;
		}
		return null;
	}

	/**
	 * Returns the prebuilt frame at the position. A null item's frame is returned unfilled and not
	 * added to the container. Otherwise the cover loads over the placeholder at full width by half
	 * width, and the frame's tag holds the article with the click listener attached.
	 */
	@Override
	public View instantiateItem(ViewGroup container, int position,
			ArticleSingle item) {
		FrameLayout fl = mItems.get(position);
		if (item != null) {
			ImageView imageView = (ImageView) fl.findViewById(R.id.iv);
			imageView.setBackgroundResource(mLoadingImageRes);
			ImageLoadParams imageLoadParams = ImageLoadParams.HttpLoadParams(
					mContext, item.article.coverUrl(mHost), TAG);
			imageLoadParams.setReqSize(mDisplayMetrics.widthPixels,
					mDisplayMetrics.widthPixels / 2);
			mImageWorker.showImage(imageLoadParams, imageView);
			TextView tv = (TextView) fl.findViewById(R.id.tv);
			tv.setText(item.article.title);
			fl.setTag(item.article);
			fl.setOnClickListener(mOnClickListener);
			container.addView(fl);
		}
		return fl;
	}

}
