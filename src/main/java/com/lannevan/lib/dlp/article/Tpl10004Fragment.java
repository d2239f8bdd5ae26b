/*
 * Shows a carousel of article pages above a scrolling article list, filled from a JSON response.
 * onCreateView binds the views, adds the carousel header to the list and then calls loadData.
 * dataResponse passes non-null text to parseJson, which deserializes it with Gson and prebuilds
 * one page frame and one hint dot per carousel entry. It then installs a LazyPagerAdapter and a
 * LazyListAdapter, which call back into instantiateItem and getView. mItems and mHints share
 * carousel indices and are filled before the pager adapter is set, and the outcome is reported to
 * mOnArticleParseListener when one is set.
 */
package com.lannevan.lib.dlp.article;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.lib.dlp.R;
import com.lannevan.lib.dlp.article.content.ArticleSingle;
import com.lannevan.lib.dlp.article.content.Tpl10004Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.lib.ui.adapter.LazyPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 简单列表
 * 
 */
public class Tpl10004Fragment extends TplFragment implements
		LazyPagerAdapter.IInstantiateItemHelper<ArticleSingle>, LazyListAdapter.IGetViewHelper<ArticleSingle> {
	/**
	 * Tag passed with every image request this fragment makes.
	 */
	private String TAG = "Tpl10004Fragment";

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
	 * Page views for the carousel, one per entry in the same order; instantiateItem hands them out
	 * by position rather than inflating new ones.
	 */
	protected ArrayList<FrameLayout> mItems;

	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutInflater(inflater);
		// Inflated with no parent, so the layout_ attributes on the XML root are not applied.
		View view = inflater.inflate(R.layout.fragment_tpl10004, null);
		mRootContainer = (ViewGroup) view.findViewById(R.id.root_container);
		mListView = (ListView) view.findViewById(R.id.listview);
		// The header is added before any adapter is set; the findViewById calls below on the root
		// reach views inside it because ListView also searches its header views.
		mListView.addHeaderView(inflater.inflate(
				R.layout.fragment_tpl10004_header, null));

		mViewPager = (ViewPager) view.findViewById(R.id.image_pager);
		mHintsBox = (LinearLayout) view.findViewById(R.id.hints_box);

		FrameLayout carousel_fl = (FrameLayout) view
				.findViewById(R.id.carousel_fl);
		// The box is the full screen width and half as tall, e.g. 1080 px wide gives 1080 x 540;
		// instantiateItem requests images at the same size.
		carousel_fl.setLayoutParams(new AbsListView.LayoutParams(
				mDisplayMetrics.widthPixels, mDisplayMetrics.widthPixels / 2));

		// Called last so that every view parseJson writes to is already bound.
		loadData();
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		// A null response returns false without calling parseJson, so the listener hears neither
		// success nor failure.
		return (response == null ? false : parseJson(response));
	}

	/**
	 * Any exception during parsing or view building, such as a NullPointerException from a missing
	 * content list, lands in the catch, which calls parseFail and returns false.
	 */
	@SuppressWarnings("unchecked")
	private boolean parseJson(String json) {
		boolean parse_success;
		try {
			Gson gson = new Gson();
			Article<Tpl10004Content> tpl10004Article = gson.fromJson(json,
					new TypeToken<Article<Tpl10004Content>>() {
					}.getType());

			// With an empty carousel the pager, the dots and mItems are left as they were.
			if (tpl10004Article.content.carousel_art_s.size() > 0) {
				int hintCount = tpl10004Article.content.carousel_art_s.size();
				LinearLayout.LayoutParams hintItemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, so adjacent dots sit 10 px apart.
				hintItemParams.leftMargin = 5;
				hintItemParams.rightMargin = 5;

				mItems = new ArrayList<FrameLayout>(hintCount);
				// Clears the dots from an earlier parse so they do not stack up.
				mHintsBox.removeAllViews();

				mHints = new ArrayList<ImageView>(hintCount);
				ImageView hint;
				FrameLayout fl;
				for (int i = 0; i < hintCount; i++) {
					fl = (FrameLayout) mLayoutInflater.inflate(
							R.layout.fragment_tpl10004_header_item, null);
					mItems.add(fl);

					hint = new ImageView(mContext);
					hint.setLayoutParams(hintItemParams);
					// Dot i is focused only when it matches mLastPosition; every other dot uses
					// the normal image.
					if (i == mLastPosition) {
						hint.setImageResource(mHintFocusResId);
					} else {
						hint.setImageResource(mHintResId);
					}
					mHints.add(hint);
					mHintsBox.addView(hint);
				}

				LazyPagerAdapter<ArticleSingle> adapter = new LazyPagerAdapter<ArticleSingle>(
						mContext, tpl10004Article.content.carousel_art_s, this);
				mViewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The listener gets the same dot list and both images, so its dot indices line up
				// with the pages.
				mViewPager.setOnPageChangeListener(new OnPageChangeListenerWithHints(
                        mHints, mHintResId, mHintFocusResId, mImageWorker));
			}

			// The list adapter is set only when there are list entries.
			if (tpl10004Article.content.v_list_art_s.size() > 0) {
				LazyListAdapter<ArticleSingle> adapter = new LazyListAdapter<ArticleSingle>(
						mContext, tpl10004Article.content.v_list_art_s,
						this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(tpl10004Article);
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
	 * Returns the prebuilt frame for the position. With a null item the frame is returned as is,
	 * neither filled nor added to the container. Otherwise the cover is requested at full width by
	 * half width over the placeholder background, and the frame's tag is set to the article with
	 * the shared click listener attached.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ArticleSingle item) {
		// The click listener is set only on newly inflated rows, since recycled rows already carry
		// it; the tag set further down is refreshed on every bind.
		if (convertView == null) { // 复用
			convertView = mLayoutInflater.inflate(
					R.layout.fragment_tpl10004_list_item, null);
			convertView.setOnClickListener(mOnClickListener);
		}
		// A null item returns the row with whatever it held before.
		if (item != null) {
			ArticleIndex articleIndex = item.article;
			ImageView img = ((ImageView) convertView.findViewById(R.id.img));
			img.setBackgroundResource(mLoadingImageRes);
			ImageLoadParams imageLoadParams = ImageLoadParams.HttpLoadParams(
					mContext, articleIndex.subCoverUrl(mHost), TAG);
			// Square request a quarter of the screen wide with corner radius 10, e.g. 1080 px
			// gives 270 x 270.
			imageLoadParams.setReqSize(mDisplayMetrics.widthPixels / 4,
					mDisplayMetrics.widthPixels / 4);
			imageLoadParams.setRoundCorner(true, 10);
			mImageWorker.showImage(imageLoadParams, img);

			((TextView) convertView.findViewById(R.id.title))
					.setText(articleIndex.title);
			((TextView) convertView.findViewById(R.id.content))
					.setText(articleIndex.digest);
			// Without a remark map the naozhong view is made INVISIBLE, which keeps its space, and
			// the time text is left alone; with one, the time shows the begin_end_date entry.
			if (articleIndex.remark == null) {
				convertView.findViewById(R.id.naozhong).setVisibility(
						View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.naozhong).setVisibility(
						View.VISIBLE);
				((TextView) convertView.findViewById(R.id.time))
						.setText(articleIndex.remark.get("begin_end_date"));
			}

			convertView.setTag(item.article);
		}
		return convertView;
	}
}
