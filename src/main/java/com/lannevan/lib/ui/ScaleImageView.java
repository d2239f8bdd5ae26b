/*
 * Lets the picture in this ImageView be dragged with one finger, pinch-zoomed with two, and
 * toggled between two scales by a double tap, all by editing its image matrix. When a gesture
 * starts, the current image matrix is copied into mOldMatrix. Each later move rebuilds mMatrix
 * from that copy plus the gesture's total offset or scale factor. adjustTranslate then pins or
 * centres the picture before the matrix is applied. The sizes this needs are read only once, in a
 * pre-draw listener, so a gesture made before the first draw with a drawable works on zero values.
 */
package com.lannevan.lib.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
	/**
	 * Optional. When it is set, adjustTranslate stops the pager from taking over horizontal drags
	 * of a wide picture until an edge is reached.
	 */
	public ViewPager mViewPager ;
	
	private static final String TAG = "ScaleImageView";
	private static final String LOG_TAG = TAG + ScaleImageView.VER;
	private static final String VER = "1.0.0";
	
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	
	private int mMode = MODE_NONE;
	private PointF mDownPoint = new PointF();
	private PointF mMidPoint = new PointF();
	private float mStartDictance;
	
	/**
	 * Set back to 0 after a double tap, so a third quick tap starts a new pair instead of firing
	 * again.
	 */
	private long mLastClickTime ;
	
	
	/**
	 * Working matrix that each gesture step rebuilds from mOldMatrix, which holds the image matrix
	 * captured when the gesture began.
	 */
	private Matrix mMatrix = new Matrix();
	private Matrix mOldMatrix = new Matrix();
	
	private float mSourceWidth;
	private float mSourceHeight;
	private float mCurrentWidth;
	private float mCurrentHeight;
	
	private float mBoundWidth;
	private float mBoundHeight;
	
	
	private float mMaxScale = 2.0f;
	private float mMinScale = 0.5f;
	private final int DOUBLE_CLICK_INTERVAL = 300 ;
	
	
	public ScaleImageView(Context context) {
		super(context);
		init();
	}
	
	public ScaleImageView(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	/**
	 * Captures the drawable's intrinsic size, the image's fitted on-screen size and the view
	 * bounds once, just before the first draw with a drawable, then switches to MATRIX scale type
	 * so later matrix edits take effect from that fitted position.
	 */
	private void init(){
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Waits for the first draw that has a drawable; the listener then removes
				// itself, so these values are never refreshed if the image or view size changes
				// later.
				if (getDrawable() == null) {
					return true;
				}
				mSourceWidth = getDrawable().getIntrinsicWidth();
				mSourceHeight = getDrawable().getIntrinsicHeight();
				
				float[] values = new float[9];
				getImageMatrix().getValues(values);
				mCurrentWidth = mSourceWidth * values[Matrix.MSCALE_X];
				mCurrentHeight = mSourceHeight * values[Matrix.MSCALE_Y];
				
				mBoundWidth = getWidth();
				mBoundHeight = getHeight();
				// An image that fits only below mMinScale lowers the minimum to its fit scale, so
				// zooming out can still reach it.
				mMinScale = Math.min(mMinScale, Math.min(mBoundWidth / mSourceWidth, mBoundHeight / mSourceHeight));
				setScaleType(ScaleType.MATRIX);
				getViewTreeObserver().removeOnPreDrawListener(this);
				
				return true;
			}
		});
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN is 0, so the two sums below equal ACTION_POINTER_UP and ACTION_POINTER_DOWN.
		switch(event.getAction() & MotionEvent.ACTION_MASK ){
		case MotionEvent.ACTION_DOWN :
			mMode = MODE_DRAG;
			mOldMatrix.set(getImageMatrix());
			mDownPoint.set(event.getX(), event.getY());
			
			long currentTime = System.currentTimeMillis();
			if (currentTime - mLastClickTime < DOUBLE_CLICK_INTERVAL) { // 说明两次点击过快， 是双击事件
				doDoubleClick();
				mLastClickTime = 0;
			} else {
				mLastClickTime = currentTime;
			}
			
			break ;
		case MotionEvent.ACTION_UP:
			mMode = MODE_NONE ;
			break ;
		// Lifting either finger ends the gesture; dragging does not resume until the next
		// first-finger down.
		case MotionEvent.ACTION_DOWN + MotionEvent.ACTION_POINTER_UP: 
			mMode = MODE_NONE ;
			break ;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_DRAG) {
				// Offsets are totals from the down point, not per-event deltas, because
				// doTranslate starts again from mOldMatrix each time.
				float dx = event.getX() - mDownPoint.x;
				float dy = event.getY() - mDownPoint.y;
				doTranslate(dx,dy);

			}else if( mMode == MODE_ZOOM){
				float endDistance = getDistance(event);
				// For example, fingers 100 px apart at the start and 150 px apart now give a
				// factor of 1.5, applied about the starting midpoint.
				float scale = endDistance / mStartDictance;
				
				doPostScale(scale,mMidPoint.x,mMidPoint.y);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN + MotionEvent.ACTION_DOWN:
			// Captures the matrix again, so the zoom builds on any drag done so far.
			if (event.getPointerCount() == 2) {
				mMode = MODE_ZOOM;
				mOldMatrix.set(getImageMatrix());
				mStartDictance = getDistance(event);
				setMidPoint(event);
			}
			break ;
		default:
			mMode = MODE_NONE;
			break;
		}
		return true;
	}
	
	/**
	 * Toggles around the tap point between the fit-inside scale and mMaxScale, comparing the
	 * larger axis scale of the matrix captured on this down. For a 1000x500 drawable in a 500x500
	 * view, the fit scale is min(0.5, 1) = 0.5. At 0.5 the factor is 2.0 / 0.5 = 4; at any other
	 * scale the factor is 0.5 / current scale.
	 */
	private void doDoubleClick(){
		mMode = MODE_NONE ;
		
		float[] values = new float[9];
		mMatrix.set(mOldMatrix);
		mMatrix.getValues(values);
		float oldScaleX = values[Matrix.MSCALE_X];
		float oldScaleY = values[Matrix.MSCALE_Y];
		float oldScale = Math.max(oldScaleX, oldScaleY);
		
		float insideScaleX = mBoundWidth / mSourceWidth ;
		float insideScaleY = mBoundHeight / mSourceHeight ;
		float insideScale = Math.min(insideScaleX, insideScaleY);
		
		if( isEqual(oldScale,insideScale)){
			doPostScaleAnimation(mMaxScale / oldScale ,  mDownPoint.x,mDownPoint.y );
		}else {
			doPostScaleAnimation(insideScale / oldScale ,  mDownPoint.x,mDownPoint.y );
		}
	}
	
	
	private void doTranslate(float dx, float dy) {
		mMatrix.set(mOldMatrix);
		mMatrix.postTranslate(dx, dy);
		adjustTranslate();
		setImageMatrix(mMatrix);
	}
	
	
	private void doPostScale(float postScale,float px,float py){
		// Only the X scale is clamped. For example, from 1.5 a factor of 2 would give 3, so the
		// factor becomes 2.0 / 1.5 ≈ 1.33 and the result lands on mMaxScale.
		mMatrix.set(mOldMatrix);
		float[] values = new float[9];
		mMatrix.getValues(values);
		float widthScale = values[Matrix.MSCALE_X] * postScale;
		
		if( widthScale >= mMaxScale ){
			postScale = mMaxScale / values[Matrix.MSCALE_X] ;
		}else if( widthScale < mMinScale ){
			postScale = mMinScale / values[Matrix.MSCALE_X] ;
		}
		
		mMatrix.postScale(postScale, postScale,px,py);
		adjustTranslate();
		setImageMatrix(mMatrix);
	}
	
	/**
	 * The background thread only sleeps duration / count ms (33 here) between steps and publishes
	 * cumulative factors. onProgressUpdate applies each one on the UI thread through doPostScale,
	 * which restarts from mOldMatrix. Because of that, each factor is total rather than
	 * incremental: for a postScale of 4 the steps are 1.5, 2, 2.5, 3, 3.5 and 4.
	 */
	private void doPostScaleAnimation(float postScale ,final float px, final float py){
		final int duration = 200 ;
		final int count = 6 ;
		
		new AsyncTask<Object, Float, Void>(){
			float px ;
			float py ;
			@Override
			protected Void doInBackground(Object... params) {
				float postScale = (float) params[0];
				px = (float) params[1];
				py = (float) params[2];
				int duration = (int) params[3];
				int count = (int) params[4] ;
				
				float eachScale = ( postScale -1.0f ) / count ;
				int eachTime = duration / count ;
				for(int i = 0 ; i < count ; i++)  {
					try {
						Thread.sleep(eachTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					float progress = eachScale * (i+1) + 1.0f  ;
					publishProgress(progress);
				}
				
				return null;
			}
			
			protected void onProgressUpdate(Float... values) {
				float postScale = values[0];
				doPostScale( postScale ,px, py );
			};
		}.execute(postScale ,px, py,duration,count);
	}
	
	
	private float getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	

	private void setMidPoint(MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		mMidPoint.set(x, y);
	}
	
	
	/**
	 * On each axis, a picture larger than the view is shifted so that no gap shows at an edge, and
	 * a smaller one is centred. For example, in a 500 px view an 800 px picture at left 50 moves
	 * by -50, and a 300 px picture at left 20 moves by 80. This also refreshes mCurrentWidth and
	 * mCurrentHeight.
	 */
	private void adjustTranslate(){
		float[] values = new float[9];
		
		mMatrix.getValues(values);
		mCurrentWidth = mSourceWidth * values[Matrix.MSCALE_X];
		mCurrentHeight = mSourceHeight * values[Matrix.MSCALE_Y];
		float currentLeft = values[Matrix.MTRANS_X];
		float currentTop = values[Matrix.MTRANS_Y];
		float currentRight = currentLeft + mCurrentWidth;
		float currentBottom = currentTop + mCurrentHeight;
		
		float adjustX = 0;
		float adjustY = 0;
		if (mCurrentWidth > mBoundWidth) {
			if( mViewPager != null ){
				mViewPager.requestDisallowInterceptTouchEvent(true);
			}
			if( currentLeft > 0 ){
				adjustX = 0 - currentLeft ;
				if( mViewPager != null ){
					mViewPager.requestDisallowInterceptTouchEvent(false);
				}
			}else if( currentRight < mBoundWidth ){
				adjustX = mBoundWidth - currentRight ;
				if( mViewPager != null ){
					mViewPager.requestDisallowInterceptTouchEvent(false);
				}
			}
		} else {
			// 大图根据自身宽度居中
			float x = (mBoundWidth - mCurrentWidth) / 2;
			adjustX = x - currentLeft;
		}

		if (mCurrentHeight > mBoundHeight) {
			if( currentTop > 0 ){
				adjustY = 0 - currentTop ;
			}else if( currentBottom < mBoundHeight ){
				adjustY = mBoundHeight - currentBottom ;
			}
		} else {
			float y = (mBoundHeight - mCurrentHeight) / 2;
			adjustY = y - currentTop;
		}
		
		mMatrix.postTranslate(adjustX, adjustY);
	}
	
	/**
	 * Differences within ±0.00001 count as equal, since scales produced by matrix arithmetic
	 * rarely match exactly.
	 */
	private boolean isEqual(float f1 , float f2) {
		float delta = f1 - f2 ;
		if( delta >= -0.00001f &&  delta <= 0.00001f){
			return true ;
		}else{
			return false ;
		}
	}
}
