/*
 * Vertical scroll view that lets content be dragged past its top and bottom edges and reports
 * those over-scrolls to an optional listener. The pixel limit for over-scrolling is worked out
 * once at construction from the screen density; each over-scroll pass then slows the drag and
 * checks a pixel threshold before it notifies the listener.
 */
package com.lannevan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

	public static final String TAG = "RefreshScrollView";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;

	public interface IOnOverScrollListener {
		void onOverScrollToHeader();

		void onOverScrollToFooter();
	}

	private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;

	private IOnOverScrollListener mOnOverScrollListener;

	/**
	 * Distance in pixels the content must pass beyond an edge before the listener is called. It
	 * can only be raised, so it never drops below 9.
	 */
	private int mEdgesCheck = 9;
	private int mMaxYOverscrollDistance;

	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBounce(context);
	}

	public BounceScrollView(Context context) {
		this(context, null);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initBounce(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;

		// For example, a density of 2.0 gives a limit of 400 pixels on vertical over-scroll.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}

	public void setOnOverScrollListener(IOnOverScrollListener listener) {
		setOnOverScrollListener(listener, 0);
	}

	public void setOnOverScrollListener(IOnOverScrollListener listener,
			int check) {
		mOnOverScrollListener = listener;
		// A check of 0, which the one-argument overload passes, keeps the current threshold.
		if (check > mEdgesCheck)
			mEdgesCheck = check;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Outside 0..scrollRangeY the content is already past an edge. Halving deltaY there makes
		// further drags move half as far.
		if (scrollY < 0 || scrollY > scrollRangeY) {
			if (mOnOverScrollListener != null) {
				// With a threshold of 9, a scrollY of -10 calls the header callback and -5 only
				// slows the drag. The callback fires on every pass beyond the threshold, not once.
				if (scrollY < -mEdgesCheck) {
					mOnOverScrollListener.onOverScrollToHeader();
				} else if (scrollY - scrollRangeY > mEdgesCheck) {
					mOnOverScrollListener.onOverScrollToFooter();
				}
			}
			deltaY /= 2;
		}

		// The framework's maxOverScrollY is replaced with the density-scaled limit.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}
}
