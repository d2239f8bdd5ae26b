/*
 * List view with pull-to-load at either its top or bottom edge. setRefreshMode must run before any
 * adapter is set; it builds a padding view and a refresh row (spinner plus label) and adds them as
 * headers or footers. Touch moves stretch the padding view while that edge is in view. A finger
 * lift, or a fling that settles, animates the padding back and then asks the listener for more
 * items. The listener answers through a callback that inserts the items and records whether more
 * exist.
 */
package com.lannevan.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.lib.ui.utils.ViewUtils;

import java.util.ArrayList;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public static final String TAG = "RefreshListView";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;

	public static final int MODE_HEADER_REFRESH = 1;
	public static final int MODE_FOOTER_REFRESH = 2;

	/**
	 * Reset triggers. Only the fling-to-idle trigger can start a refresh when the padding is
	 * already at rest.
	 */
	public static final int RESET_PADDING_VIEW_TYPE_UP = 1;
	public static final int RESET_PADDING_VIEW_TYPE_SCROLL_FLING_TO_IDLE = 2;

	private static final String INFO_RELEASE_TO_REFRESH = "释放加载数据";
	private static final String INFO_REFRESH_FINISH = "加载完成 ";

	public interface IRefreshCallback {
		void finishRefresh(ArrayList<Object> list, boolean isHaveMore);
	}

	public interface IRefreshListener {
		void onRefresh(IRefreshCallback callback);
	}

	private int mPaddingViewOriginalPaddingLeft = 0;
	private int mPaddingViewOriginalPaddingTop = 0;
	private int mPaddingViewOriginalPaddingRight = 0;
	private int mPaddingViewOriginalPaddingBottom = 0;

	/**
	 * Set to -1 on ACTION_DOWN so that the next move records a fresh start point.
	 */
	private int mScrollLastMotionY = 0;
	private int mPaddingViewLastPaddingTop = 0;
	private int mPaddingViewLastPaddingBottom = 0;

	/**
	 * Stays 0 until setRefreshMode succeeds; in that state the refresh views are null.
	 */
	private int mRefreshMode = 0;
	private int mScrollState = 0;
	
	/**
	 * Set in onScroll when the refresh edge is reached: the first row is visible in header mode,
	 * or the last row in footer mode. Drag stretching and resets happen only while it is true.
	 */
	private boolean mRefreshViewFullShow = false;
	private boolean mPaddingViewAnimating = false;
	private boolean mRefreshing = false;
	/**
	 * Whether the listener may be asked for more. setRefreshMode sets it to true and each
	 * finishRefresh replaces it.
	 */
	private boolean mHashMore = false;

	private ArrayList<Object> mList;

	private LinearLayout mPaddingView;
	private LinearLayout mRefreshView;
	private ProgressBar mRefreshProgress;
	private TextView mRefreshInfo;

	private LazyListAdapter mAdapter;

	private IRefreshListener mRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Ignored once an adapter is attached, and for any mode other than the two constants; in
	 * either case the listener is not stored.
	 */
	public void setRefreshMode(int mode, IRefreshListener listener) {
		if (getAdapter() == null && dealRefreshMode(mode)) {
			mRefreshListener = listener;
		}
	}

	private boolean dealRefreshMode(int mode) {
		boolean success = true;
		switch (mode) {
		case MODE_HEADER_REFRESH:
		case MODE_FOOTER_REFRESH:
			mRefreshMode = mode;
			Context context = getContext();
			// padding view
			mPaddingView = new LinearLayout(context);
			LayoutParams paddingParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPaddingView.setLayoutParams(paddingParams);
			mPaddingView.setGravity(Gravity.CENTER);
			TextView paddingInfo = new TextView(context);
			mPaddingView.addView(paddingInfo);
			// The original paddings are saved so that drags and the reset animation always measure
			// from them and return to them.
			mPaddingViewOriginalPaddingLeft = mPaddingView.getPaddingLeft();
			mPaddingViewOriginalPaddingTop = mPaddingView.getPaddingTop();
			mPaddingViewOriginalPaddingRight = mPaddingView.getPaddingRight();
			mPaddingViewOriginalPaddingBottom = mPaddingView
					.getPaddingBottom();
			// refresh view
			mRefreshView = new LinearLayout(context);
			LayoutParams refreshParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mRefreshView.setLayoutParams(refreshParams);
			mRefreshView.setGravity(Gravity.CENTER);
			mRefreshProgress = new ProgressBar(context);
			mRefreshProgress.setVisibility(View.GONE);
			// The spinner is measured here so its height can fix the label's height, which keeps
			// the row the same height whether the spinner or the label shows.
			ViewUtils.measureView(mRefreshProgress);
			mRefreshView.addView(mRefreshProgress);
			mRefreshInfo = new TextView(context);
			mRefreshInfo.setText(INFO_RELEASE_TO_REFRESH);
			mRefreshInfo
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, mRefreshProgress
									.getMeasuredHeight()));
			mRefreshView.addView(mRefreshInfo);

			// The padding view is always placed on the outer side of the refresh row: first among
			// the headers, last among the footers. Stacking from the bottom starts the list away
			// from the header.
			if (mRefreshMode == MODE_HEADER_REFRESH) {
				addHeaderView(mPaddingView);
				addHeaderView(mRefreshView);
				setStackFromBottom(true);
			} else {
				addFooterView(mRefreshView);
				addFooterView(mPaddingView);
			}

			mHashMore = true;
			break;
		default:
			success = false;
		}
		return success;
	}

	/**
	 * Replaces the items with those in list and attaches a new adapter. In header mode each item
	 * goes in at index 0, so [a, b, c] is stored as [c, b, a].
	 */
	public void setList(ArrayList<Object> list, LazyListAdapter.IGetViewHelper helper) {
		if (mList == null) {
			mList = new ArrayList<Object>();
		} else {
			mList.clear();
		}

		for (Object item : list) {
			if (mRefreshMode == MODE_HEADER_REFRESH) {
				mList.add(0, item);
			} else {
				mList.add(item);
			}
		}

		mAdapter = new LazyListAdapter<Object>(getContext(), mList, helper);
		setAdapter(mAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retVal = true;

		// While the padding animates, events are consumed without reaching ListView, so scrolling
		// is blocked.
		if (!mPaddingViewAnimating) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mScrollLastMotionY = -1;
				break;
			case MotionEvent.ACTION_UP:
				if (mRefreshViewFullShow) {
					Log.e(LOG_TAG, "resetPaddingView from UP");
					resetPaddingView(RESET_PADDING_VIEW_TYPE_UP);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Without a valid refresh mode there are no refresh views to update.
				if (!mRefreshing && mRefreshProgress != null) {
					mRefreshProgress.setVisibility(View.GONE);
					// Each move resets the label to the pull prompt, or to the finished text once
					// nothing more can load.
					if(mHashMore) {
						mRefreshInfo.setText(INFO_RELEASE_TO_REFRESH);
					} else {
						mRefreshInfo.setText(INFO_REFRESH_FINISH);
					}
					mRefreshInfo.setVisibility(View.VISIBLE);
				}

				if (mRefreshMode == MODE_HEADER_REFRESH) {
					setHeaderPaddingView(event);
				} else {
					setFooterPaddingView(event);
				}
				break;
			}

			retVal = super.onTouchEvent(event);
		}

		return retVal;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mRefreshMode == MODE_HEADER_REFRESH) {
			if (firstVisibleItem == 0) {
				if(!mRefreshViewFullShow) {
					Log.e(LOG_TAG, "HEADER REFRESH FULL SHOW");
				}
				mRefreshViewFullShow = true;
			} else {
				mRefreshViewFullShow = false;
			}
		} else if (mRefreshMode == MODE_FOOTER_REFRESH) {
			// Positions count header and footer views, so in footer mode this becomes true once
			// the trailing padding view is visible.
			if (view.getLastVisiblePosition() == totalItemCount - 1) {
			  if(!mRefreshViewFullShow) {
			    Log.e(LOG_TAG, "FOOTER\u3000REFRESH FULL SHOW");
			  }
			  mRefreshViewFullShow = true;
			} else {
				mRefreshViewFullShow = false;
			}
		} else {
			mRefreshViewFullShow = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastScrollState = mScrollState;
		mScrollState = scrollState;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Only a fling that settles with the edge in view resets here; a drag is handled on
			// ACTION_UP instead.
			if (mRefreshViewFullShow && lastScrollState == SCROLL_STATE_FLING) {
				Log.e(LOG_TAG, "resetPaddingView from FLING TO\u3000IDLE");
				resetPaddingView(RESET_PADDING_VIEW_TYPE_SCROLL_FLING_TO_IDLE);
			}
			break;
		}
	}

	/**
	 * The first move after DOWN only records the start Y and the top padding. Later moves replay
	 * each historical point, setting the padding to half of the drag distance plus the starting
	 * padding. Example: start Y 100, padding 0, a point at 160 gives (60 + 0) / 2 = 30. Dragging
	 * up gives a negative sum, so the starting padding is kept.
	 */
	private void setHeaderPaddingView(MotionEvent event) {
		if (mRefreshViewFullShow) {
			if (mScrollLastMotionY < 0) {
				mScrollLastMotionY = (int) event.getY();
				mPaddingViewLastPaddingTop = mPaddingView.getPaddingTop();
			} else {
				int paddingTop = mPaddingViewOriginalPaddingTop;

				int pointCount = event.getHistorySize();
				for (int i = 0; i < pointCount; ++i) {
					int histroy = (int) event.getHistoricalY(i);
					paddingTop = histroy - mScrollLastMotionY;
					paddingTop += mPaddingViewLastPaddingTop;
					if (paddingTop < 0) {
						paddingTop = mPaddingViewLastPaddingTop;
					} else {
						paddingTop = paddingTop / 2;
					}

					mPaddingView.setPadding(mPaddingViewOriginalPaddingLeft,
							paddingTop, mPaddingViewOriginalPaddingRight,
							mPaddingViewOriginalPaddingBottom);
				}
			}
		}
	}

	/**
	 * Mirror of the header case, where dragging up grows the bottom padding. Example: start Y 500,
	 * padding 0, a point at 440 gives (0 - (440 - 500)) / 2 = 30.
	 */
	private void setFooterPaddingView(MotionEvent event) {
		if (mRefreshViewFullShow) {
			if (mScrollLastMotionY < 0) {
				mScrollLastMotionY = (int) event.getY();
				mPaddingViewLastPaddingBottom = mPaddingView.getPaddingBottom();
			} else {
				int paddingBottom = mPaddingViewOriginalPaddingBottom;

				int pointCount = event.getHistorySize();
				for (int i = 0; i < pointCount; ++i) {
					int histroy = (int) event.getHistoricalY(i);
					paddingBottom = histroy - mScrollLastMotionY;
					paddingBottom = mPaddingViewLastPaddingBottom
							- paddingBottom;
					if (paddingBottom < 0) {
						paddingBottom = mPaddingViewLastPaddingBottom;
					} else {
						paddingBottom = paddingBottom / 2;
					}

					mPaddingView.setPadding(mPaddingViewOriginalPaddingLeft,
							mPaddingViewOriginalPaddingTop,
							mPaddingViewOriginalPaddingRight, paddingBottom);
				}
			}
		}
	}

	/**
	 * Does nothing while animating or flinging. If the padding is already at rest, only a
	 * fling-to-idle trigger refreshes. Otherwise the padding animates back to its original values
	 * and a refresh is requested when the animation ends, whatever the trigger.
	 */
	private void resetPaddingView(int type) {
		if (mPaddingViewAnimating) {
			Log.e(LOG_TAG, "ALREADY Animating");
		} else if (mScrollState == SCROLL_STATE_FLING) {
			Log.e(LOG_TAG, "FLING");
		} else {
			int paddingTop = mPaddingView.getPaddingTop();
			int paddingBottom = mPaddingView.getPaddingBottom();
			if (paddingTop == mPaddingViewOriginalPaddingTop
					&& paddingBottom == mPaddingViewOriginalPaddingBottom) {
				if (type == RESET_PADDING_VIEW_TYPE_SCROLL_FLING_TO_IDLE) {
				  	Log.e(LOG_TAG, "goRefresh from SCROLL_FLING_TO_IDLE");
					goRefresh();
				} else {
					Log.e(LOG_TAG, "Noting To Do");
				}
			} else {
				mPaddingViewAnimating = true;
				// The value is the fraction of extra padding still left. Example: a top padding of
				// 30 over an original of 0 becomes 15 at 0.5.
				ValueAnimator refreshViewPaddingAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
				refreshViewPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float percent = (Float) animation.getAnimatedValue();
						int _paddingTop = mPaddingViewOriginalPaddingTop
								+ (int) ((paddingTop - mPaddingViewOriginalPaddingTop) * percent);
						int _paddingBottom = mPaddingViewOriginalPaddingBottom
								+ (int) ((paddingBottom - mPaddingViewOriginalPaddingBottom) * percent);

						mPaddingView.setPadding(mPaddingViewOriginalPaddingLeft,
								_paddingTop, mPaddingViewOriginalPaddingRight, _paddingBottom);
					}
				});

				refreshViewPaddingAnimator
						.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mPaddingViewAnimating = false;
								Log.e(LOG_TAG, "goRefresh from reset");
								goRefresh();
							}
						});
				refreshViewPaddingAnimator.start();
			}
		}
	}

	/**
	 * The listener is asked only when one is set, more data is expected and no refresh is running.
	 * Further triggers are ignored until finishRefresh clears mRefreshing.
	 */
	private void goRefresh() {
		if (mRefreshing) {
			Log.e(LOG_TAG, "ALREADY REFRESHING");
		} else {
			Log.e(LOG_TAG, "GO REFRESH");
			if (mRefreshListener != null && mHashMore) {
				mRefreshing = true;
				mRefreshInfo.setVisibility(View.GONE);
				mRefreshProgress.setVisibility(View.VISIBLE);
				mRefreshListener.onRefresh(new IRefreshCallback() {
					@Override
					public void finishRefresh(ArrayList<Object> list, boolean hashMore) {
						mRefreshProgress.setVisibility(View.GONE);
						mRefreshInfo.setText(INFO_REFRESH_FINISH);
						mRefreshInfo.setVisibility(View.VISIBLE);
						// A null list just ends the refresh. A false hashMore stops later
						// requests, since only setRefreshMode sets the flag back to true.
						if (list != null) {
							refreshList(list);
						}
						mHashMore = hashMore;
						mRefreshing = false;
					}
				});
			}
		}
	}

	/**
	 * Adds to the list the adapter already holds, so setList must have run first. In header mode a
	 * batch [x, y] lands in front as [y, x].
	 */
	private void refreshList(ArrayList<Object> list) {
		for (Object item : list) {
			if (mRefreshMode == MODE_HEADER_REFRESH) {
				mList.add(0, item);
			} else {
				mList.add(item);
			}
		}

		mAdapter.updateList(mList);
		mAdapter.notifyDataSetChanged();

		// Keeps the former first row in place. With the two header views counted, it now sits at
		// list.size() + 2, for example 7 after 5 new items, placed just below the headers'
		// combined height.
		if (mRefreshMode == MODE_HEADER_REFRESH) {
			setSelectionFromTop(list.size() + 2, mPaddingView.getHeight()
					+ mRefreshView.getHeight());
		}
	}

}
