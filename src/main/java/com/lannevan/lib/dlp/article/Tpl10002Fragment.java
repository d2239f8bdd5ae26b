/*
 * Template fragment with an image carousel, a row of page hints under it, and a text block.
 * dataResponse parses an Article with Tpl10002Content, sets the navigation title, builds one
 * ImageView and one hint per carousel entry, and attaches a LazyPagerAdapter that calls back into
 * instantiateItem to fill those prebuilt views. An OnPageChangeListenerWithHints sharing the same
 * hint list then moves the focused hint and pauses image loading while dragging. The parsed
 * article is kept in a field because instantiateItem later reads its image list.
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
import com.lannevan.lib.dlp.article.content.ImageSingle;
import com.lannevan.lib.dlp.article.content.Tpl10002Content;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 模板【10002】碎片
 * 
 */
public class Tpl10002Fragment extends TplFragment implements LazyPagerAdapter.IInstantiateItemHelper<ImageSingle> {

	private static final String VER = "1.0.0";
	private static final String TAG = "Tpl10002Fragment";
	private static final String LOG_TAG = TAG + VER;

	/** 轮播图片容器 **/
	protected ViewPager mCarouselViewPager;
	
	protected ArrayList<ImageView> mCarouselItems;

	protected LinearLayout mHintsBox;

	/**
	 * Index whose hint starts focused; nothing in this class changes it, so after each parse the
	 * hint at index 0 holds the focus image.
	 */
	protected int mLastCarouselPosition = 0;

	protected int mHintResId = R.drawable.doc_normal;

	protected int mHintFocusResId = R.drawable.doc_active;

	protected ArrayList<ImageView> mHints;

	protected OnPageChangeListenerWithHints mPageChangeListenerWithHints;
	
	/** 文字 **/
	private TextView mMainTxt;

	/**
	 * Set by parseJson and read later by instantiateItem to tag each carousel view with the full
	 * image list.
	 */
	Article<Tpl10002Content> article;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayoutInflater(inflater);
		
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_tpl10002, null);

		mRootContainer = (ViewGroup) view.findViewById(R.id.root_container);

		// 图片切换器
		mCarouselViewPager = (ViewPager) view.findViewById(R.id.image_pager);
		// Carousel is screen-wide and half as tall, e.g. 1080 x 540 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				mDisplayMetrics.widthPixels, 
				mDisplayMetrics.widthPixels/2
			);
		mCarouselViewPager.setLayoutParams(lp);

		mHintsBox = (LinearLayout) view.findViewById(R.id.hints_box);
        
		mMainTxt = (TextView)view.findViewById(R.id.info);
		
        loadData();
		
		return view;
	}

	@Override
	public boolean dataResponse(String response) {
		if (response == null) {
			Log.e(LOG_TAG, "initData - response == null");
			return false;
		}
		return parseJson(response);
	}
	
	private boolean parseJson(String jsonString) {
		try {
			Gson gson = new Gson();
			article = gson.fromJson(jsonString, new TypeToken<Article<Tpl10002Content>>() {
			}.getType());
			
			setNavigationTitle(article.title);

			// A missing carousel list throws here, which lands in the catch and reports parseFail.
			int count = article.content.carousel_img_s.size();
			LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not density-scaled units.
			hintLp.leftMargin = 5;
			hintLp.rightMargin = 5;

			// Views are rebuilt on every parse, and the hint box is emptied first so repeated
			// responses do not stack hints.
			mCarouselItems = new ArrayList<ImageView>(count);
			mHintsBox.removeAllViews();
			mHints = new ArrayList<ImageView>();
			for (int i = 0; i < count; i++) {
				mCarouselItems.add(new ImageView(mContext));

				ImageView hintContent = new ImageView(mContext);
				hintContent.setLayoutParams(hintLp);
				// Focuses the first hint, matching the listener, whose last position also starts
				// at 0.
				if (i == mLastCarouselPosition) {
					hintContent.setImageResource(mHintFocusResId);
				} else {
					hintContent.setImageResource(mHintResId);
				}
				mHints.add(hintContent);
				mHintsBox.addView(hintContent);
			}
			
			// The adapter gets the same list whose size set mCarouselItems, so a pager position
			// indexes both the data and the prebuilt views.
			LazyPagerAdapter<ImageSingle> adapter = new LazyPagerAdapter<ImageSingle>(
					mContext, article.content.carousel_img_s, this);
			mCarouselViewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// The listener shares mHints with this fragment, so it updates the same hint views
			// that were added to mHintsBox.
			mPageChangeListenerWithHints = new OnPageChangeListenerWithHints(mHints, mHintResId, mHintFocusResId, mImageWorker);
			mCarouselViewPager.setOnPageChangeListener(mPageChangeListenerWithHints);
			
	        mMainTxt.setText(article.content.main_txt.text.content);
			
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseSucc(article);
			}
			
			return true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "parseJson - " + e);
			if (mOnArticleParseListener != null) {
				mOnArticleParseListener.parseFail();
			}
		}
		return false;
	}

	@Override
	public View instantiateItem(ViewGroup collection, int position, ImageSingle item) {

		// Views come from the list built in parseJson, so position must stay below the carousel
		// count that parse produced.
		ImageView imageView = mCarouselItems.get(position);
		// An entry without an image is returned without being added to the collection or given
		// any content.
		if (item == null || item.image == null) {
			return imageView;
		}
		
		imageView.setBackgroundResource(mLoadingImageRes);
		// Clicks go to the listener set through the fragment interface; the SrcImages tag below
		// tells it which image was tapped.
		imageView.setOnClickListener(mOnClickListener);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Carries the whole carousel list and this position, so a click handler can open the
		// gallery at the tapped image.
		imageView.setTag(new SrcImages(position, article.content.carousel_img_s));

		ImageLoadParams ilp = ImageLoadParams.HttpLoadParams(
				mContext, 
				item.image.url(mHost), 
				TAG
				);

		// The loading background stays visible until the worker delivers the image for mHost's
		// URL.
		mImageWorker.showImage(ilp, imageView);
		
		collection.addView(imageView);

		return imageView;
	}
	
}
