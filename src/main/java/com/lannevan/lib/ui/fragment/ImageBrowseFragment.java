package com.lannevan.lib.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.ui.R;

import java.util.ArrayList;

/**
 * Pages through a list of images in a ViewPager, with one hint dot per image. setImageList must be
 * called before the view is created, because initHints and initItems read the list size without a
 * null check.
 */
public class ImageBrowseFragment extends Fragment {

	/** 
	 * The identify for tag.  String.
	 */
	private static final String TAG = "ImageBrowseFragment";

	/** 
	 * The key for store the last viewed Position when onSaveInstanceState. String.
	 */
	protected static final String LAST_POSITION = "last_position";

	/** 
	 * mContext: The Context for Fragment.  Context.
	 */
	protected Context mContext;

	/** 
	 * mImageParamsList: The Collection for store ImageParams.  ArrayList<ImageParams>.
	 */
	protected ArrayList<ImageParams> mImageParamsList;

	/** 
	 * mInfoList: The Collection for store image's description.  ArrayList<String>.
	 */
	protected ArrayList<String> mInfoList;

	/** 
	 * mItems: The Collection for  ImageView. it is used by the container of ImageView. these ImageView is Child of ViewPager.  ArrayList<ImageView>
	 */
	protected ArrayList<ImageView> mItems;

	/** 
	 * mHints: The Collection for  ImageView. it is used for point out the current position of ViewPager. ArrayList<ImageView>.
	 */
	protected ArrayList<ImageView> mHints;
	/** 
	 * mImageWorker:The ImageWorker implementation for load image from  different or same URL. ImageWorker.
	 */
	protected ImageWorker mImageWorker;

	/** 
	 * mLastPosition: the  position value  for last Item when onResume. int.
	 */
	protected int mLastPosition = 0;

	/** 
	 * mImageScaleType: The value of the scale for ImageView.  ScaleType
	 */
	protected ImageView.ScaleType mImageScaleType = ImageView.ScaleType.CENTER_INSIDE;

	/**
	 * mHintResId: The res id for hint image.
	 */
	protected int mHintResId = R.drawable.doc_normal;
	/**
	 * mHintFocusResId: The res id for hint active image. 
	 */
	protected int mHintFocusResId = R.drawable.doc_active;

	/** 
	 * mViewPager: the core ui of image browse, used for display the image by the scroll left/right of view
	 */
	protected ViewPager mViewPager;
	/** 
	 * mHintsBox: the container for hints. LinearLayout.
	 */
	protected LinearLayout mHintsBox;

	/** 
	 * mImageOnClickListener: The listener for Click event of the ViewPager item.
	 */
	protected ImageOnClickListener mImageOnClickListener;

	/**
	 * mLoadingImageRes: The default res for loading image. int.
	 */
	protected int mLoadingImageRes = 0;

	public ImageBrowseFragment() {

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A restored position replaces any value passed to setStartPostion before recreation.
			mLastPosition = savedInstanceState.getInt(LAST_POSITION);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_browse, null);
		mViewPager = (ViewPager) view.findViewById(R.id.image_pager);
		mHintsBox = (LinearLayout) view.findViewById(R.id.hints_box);
		// Hints are built before items, and both read mImageParamsList, so a null list fails here.
		initHints();
		initItems();
		return view;
	}

	/**
	 * Set the ImageWorker for loading the image. ImageWorker.
	 * 
	 * @param imgWorker ImageWorker
	 * @return void
	 */
	public void setImageWorker(ImageWorker imgWorker) {
		mImageWorker = imgWorker;
	}

	/**
	 * Set the start position. int.
	 * 
	 * @param startPostion Start position.
	 * @return void
	 */
	public void setStartPostion(int startPostion) {
		mLastPosition = startPostion;
	}

	/**
	 * Set the ArrayList<ImageParams>. ArrayList<ImageParams>.
	 * 
	 * @param imageParamsList ArrayList<ImageParams>.
	 * @return void
	 */
	public void setImageList(ArrayList<ImageParams> imageParamsList) {
		mImageParamsList = imageParamsList;
	}

	/**
	 * Set the value for ImageView's scale type. ScaleType.
	 * 
	 * @param scaleType a value of {@link ImageView.ScaleType}.
	 * @return void
	 */
	public void setImageScaleType(ImageView.ScaleType scaleType) {
		mImageScaleType = scaleType;
	}

	/**
	 * Set the res value of hint. int.
	 * 
	 * @param hintResId Normal status. When the  ImageView isn't mapping to current position.
	 * @param hintFocusResId Active status. When the ImageView is mapping to current position.
	 * @return void
	 */
	public void setHintResId(int hintResId, int hintFocusResId) {
		mHintResId = hintResId;
		mHintFocusResId = hintFocusResId;
	}

	/**
	 * Set OnClickListener. OnClickListener.
	 * 
	 * @param l Listener for ViewPager item's click.
	 * @return void
	 */
	public void setImageOnClickListener(ImageOnClickListener l) {
		mImageOnClickListener = l;
	}

	/**
	 * The method for initialing the hints container.
	 * 
	 * @return void
	 */
	protected void initHints() {
		int num = mImageParamsList.size();
		// With a single image the hint row is hidden and mHints stays null; setupHints returns
		// early for that case. An empty list takes the else branch and builds no hints.
		if (num == 1) {
			mHintsBox.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, not dp.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			// Clearing first keeps a recreated view from stacking a second set of dots onto a
			// reused box.
			mHintsBox.removeAllViews();
			// mHints and mItems share the list's indices, so position i maps to image i in both.
			mHints = new ArrayList<ImageView>(num);
			ImageView img = null;
			for (int i = 0; i < num; i++) {
				img = new ImageView(mContext);
				img.setLayoutParams(layoutParams);
				img.setImageResource(mHintResId);
				mHints.add(img);
				mHintsBox.addView(img);
			}
		}
	}

	/**
	 * The method used for initialing the  the container  for ViewPager's item. All of them are  ImageView.
	 * 
	 * @return void
	 */
	protected void initItems() {
		int num = mImageParamsList.size();
		mItems = new ArrayList<ImageView>(num);
		for (int i = 0; i < num; i++) {
			// Each page keeps one ImageView for the fragment's life; the adapter re-adds the same
			// instance instead of creating one per page.
			ImageView img = new ImageView(mContext);
			mItems.add(img);
		}
	}

	public void onResume() {
		super.onResume();
		// The adapter is rebuilt on every resume. If the image worker was never set, nothing is
		// shown.
		showBigImage();
	}

	/** 
	 * The method for initialing the ViewPager's adapter. 
	 * 
	 * @return void
	 */
	protected void showBigImage() {
		if (mItems == null || mImageWorker == null || mImageParamsList == null
				|| mImageParamsList.size() == 0) {
			return;
		}
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mItems.get(position));
			}

			public Object instantiateItem(final ViewGroup container,
					final int position) {
				ImageView img = mItems.get(position);
				// The loading resource is a background, so it stays behind the image once the
				// worker sets the picture.
				img.setBackgroundResource(mLoadingImageRes);
				img.setOnClickListener(_ImageClickListener);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				img.setLayoutParams(params);
				img.setScaleType(mImageScaleType);
				// The position stored as a tag lets the shared click listener find the matching
				// ImageParams.
				img.setTag(position);

				ImageParams p = mImageParamsList.get(position);
				Log.e(TAG, p.mLoadParams.mReqWidth + ":1:"
						+ p.mLoadParams.mReqHeight);
				// Fade-in is turned off on the shared load params, so the change persists on that
				// object for later loads.
				p.mLoadParams.setFadeIn(false);

				mImageWorker.showImage(p.mLoadParams, img);
				Log.e(TAG, p.mLoadParams.mReqWidth + ":2:"
						+ p.mLoadParams.mReqHeight);
				container.addView(img);
				return img;
			}
		};

		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setupHints(position);
				// setupHints reads mLastPosition as the dot to clear, so it must run before
				// mLastPosition is updated.
				mLastPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// Image loading pauses while the user drags and resumes on settling or idle.
					mImageWorker.setPauseWork(true);
				} else {
					mImageWorker.setPauseWork(false);
				}

			}
		});
		Log.d(TAG, "mLastPosition:" + mLastPosition);
		// At this point mLastPosition equals the target position, so the same dot is reset and
		// then focused. An out-of-range start position throws here.
		setupHints(mLastPosition);
		mViewPager.setCurrentItem(mLastPosition);
	}

	/**
	 * Setup the hint component.
	 *
	 * @param position Position for display.
	 * @return void
	 */
	protected void setupHints(int position) {
		if (mImageParamsList.size() == 1) {
			return;
		}
		// mLastPosition starts at 0 and is set only from page positions, so this guard does not
		// fail under this class's own use.
		if (mLastPosition >= 0) {
			mHints.get(mLastPosition).setImageResource(mHintResId);
		}
		mHints.get(position).setImageResource(mHintFocusResId);
	}

	protected View.OnClickListener _ImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mImageOnClickListener == null || mImageParamsList == null) {
				return;
			}
			Object tag = v.getTag();
			// Views without an Integer tag are ignored.
			if (tag instanceof Integer) {
				int position = (Integer) tag;
				ImageParams p = mImageParamsList.get(position);
				mImageOnClickListener.onClick(v, p);
			}
		}
	};

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(LAST_POSITION, mLastPosition);
	}

	/**
	 * ImageParams is used for load needed image.
	 */
	public static class ImageParams {
		public ImageLoadParams mLoadParams;
		public String mDesc;
		public Object mTag;

		public ImageParams(ImageLoadParams loadParams, String desc) {
			mLoadParams = loadParams;
			mDesc = desc;
		}

		public void setTag(Object obj) {
			mTag = obj;
		}
	}

	/**
	 * ImageOnClickListener is a listener which especially for ImageView in ViewPager.
	 */
	public interface ImageOnClickListener {
		public void onClick(View v, ImageParams p);
	}

	public void setLoadingImageRes(int resId) {
		mLoadingImageRes = resId;
	}
}
