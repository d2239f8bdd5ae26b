/*
 * Lays out items as a waterfall: a BounceScrollView holding getColumns() vertical columns side by
 * side, followed by a footer with a progress spinner. addList creates each item through the
 * subclass, measures it and appends it to the column that is currently shortest. Overscrolling at
 * the footer asks the registered IRefreshListener for more data. Its finishRefresh callback adds
 * the new items, records whether more remain and re-enables loading, so at most one load runs at a
 * time.
 */
package com.lannevan.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lannevan.lib.ui.BounceScrollView;
import com.lannevan.lib.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * <h1>展示大图的基类，使用瀑布流展示缩略图</h1>
 * 日志标签：TAG = ImageWaterFallActivity<br>
 * 该类使用注意<br>
 * <ol>
 * <li>该类只提供了大图展示功能，但是没有提供数据加载功能</li>
 * <li>列表滑动到底部时会自动加载更多内容</li>
 * <li>子类需要实现其他数据加载的方式</li>
 * </ol>
 *
 */
public abstract class ImageWaterFallActivity extends ImageActivity implements BounceScrollView.IOnOverScrollListener {
	public static final String TAG = "ImageWaterFallActivity";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * mHashMore turns true only once a listener is registered. mRefreshing stays true from a
	 * footer overscroll until finishRefresh runs.
	 */
	private boolean mHashMore = false ;
	private boolean mRefreshing = false ;
	private ProgressBar  mRefreshProgress ;
	
	private LinearLayout mRefreshView ;   // 刷新View 底部没有更多时隐藏
	/**
	 * Per-column height totals, indexed like mContents and used only to choose the shortest
	 * column.
	 */
	private int[] mContentHeights ;
	private LinearLayout[] mContents ;
	private IRefreshListener mRefreshListener ;
	private IRefreshCallback mRefreshCallback ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getColumns is called during onCreate and must return at least 1. With 0, addList would
		// index an empty array; a negative value throws a NegativeArraySizeException.
		initViews(getColumns());
	}
	
	private void initViews(int columns){
		BounceScrollView bsv = new BounceScrollView(this);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		bsv.addView(ll);
		
		// 显示区域框
		LinearLayout llContentBox = new LinearLayout(this);
		llContentBox.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on the shared params lets the columns split the row's spare width evenly.
		lp.weight = 1 ;
		
		mContents = new LinearLayout[columns];
		mContentHeights = new int[columns];
		
		for(int i = 0 ; i < columns ; i++){
			mContents[i] = new LinearLayout(this);
			mContents[i].setLayoutParams(lp);
			mContents[i].setOrientation(LinearLayout.VERTICAL);
			llContentBox.addView(mContents[i]);
		}
		
		ll.addView(llContentBox);
		
		// 显示刷新框
		mRefreshProgress = new ProgressBar(this);
		mRefreshProgress.setVisibility(View.INVISIBLE);
		mRefreshView = new LinearLayout(this);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mRefreshView.setLayoutParams(lp);
		mRefreshView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mRefreshView.addView(mRefreshProgress);
		ll.addView(mRefreshView);
		
		bsv.setOnOverScrollListener(this,15);
		setContentView(bsv);
	}
	
	public void setRefreshListener(IRefreshListener refreshListener){
		// Only the first non-null listener is kept and later calls are ignored. Setting it is what
		// enables loading more.
		if( mRefreshListener == null && refreshListener != null){
			this.mRefreshListener = refreshListener ;
			mHashMore = true ;
		}
	}
	
	/**
	 * Ties go to the lowest index because the comparison is strict: heights [300, 200, 200] give
	 * index 1.
	 */
	private int getMinContentHeightIndex(){
		int min = Integer.MAX_VALUE;
		int index = 0 ;
		int len = mContentHeights.length ;
		for(int i = 0 ; i < len ; i++){
			if( mContentHeights[i] < min){
				min = mContentHeights[i];
				index = i ;
			}
		}
		return index ;
	}
	
	/**
	 * Heights are first reset from the columns' laid-out heights, so earlier estimates are
	 * corrected. Null items are skipped. For example, starting from two columns at 0 px, items
	 * 100, 50 and 80 px tall go to column 0, column 1, then column 1, which reaches 130.
	 */
	public void addList(ArrayList<Object> list){
		if( mContents == null || mContentHeights == null || list == null ) return ;
		
		int len = mContents.length ;
		for(int i = 0 ; i < len ; i++){
			mContentHeights[i] = mContents[i].getHeight();
		}
		
		View itemView ;
		int pos ;
		for(Object d : list){
			itemView = createItemView(d);
			if( itemView == null ){
				continue ;
			}
			ViewUtils.measureView(itemView);
			pos = getMinContentHeightIndex();
			mContents[pos].addView(itemView);
			mContentHeights[pos] += itemView.getMeasuredHeight();
		}
	}
	
	/**
	 * 子类实现
	 * @return 列数
	 */
	public abstract int getColumns();
	/**
	 * 子类实现
	 */
	public abstract View onCreateItemView(Context context,Object data);

	private View createItemView(Object data){
		return onCreateItemView(this,data);
	}

	@Override
	public void onOverScrollToHeader() {

	}

	@Override
	public void onOverScrollToFooter() {
		// 加载更多
		if( mRefreshListener != null && mHashMore && ! mRefreshing ){
			mRefreshing = true ;
			mRefreshProgress.setVisibility(View.VISIBLE);
			if( mRefreshCallback == null ){
				mRefreshCallback = new IRefreshCallback(){
					@Override
					public void finishRefresh(ArrayList<Object> list, boolean hashMore) {
						addList(list);
						mHashMore = hashMore ; 
						
						// With no more data the whole footer is hidden for good; otherwise only
						// the spinner is hidden, so it can show again on the next overscroll.
						// Because these lines and addList change views, finishRefresh must be
						// called on the main thread.
						if( ! mHashMore ){
							mRefreshView.setVisibility(View.INVISIBLE);
						}else{
							mRefreshProgress.setVisibility(View.INVISIBLE);
						}
						
						mRefreshing = false ;
					}
				};
			}
			
			mRefreshListener.onRefresh(mRefreshCallback);
		}
	}

	/**
	 * 刷新监听器
	 *
	 */
	public interface IRefreshListener{
		/**
		 * 实现加载更多功能
		 * @param callback:加载回调<br>
		 * 该回调实现时，要保证刷新后调用其方法，否则再次加载无效
		 */
		public void onRefresh(IRefreshCallback callback);
	}

	/**
	 * 刷新回调
	 *
	 */
	public interface IRefreshCallback{
		/**
		 * 请求完成刷新的回调
		 * @param refreshData:刷新的列表集合，增量对象
		 * @param hashMore:刷新完成后是否还有更多数据的标记
		 */
		public void finishRefresh(ArrayList<Object> refreshData,boolean hashMore);
	}
}
