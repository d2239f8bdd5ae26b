/*
 * Places POI views over the camera preview and draws a small radar in the top-right corner.
 * calculateParams turns the camera's view angles into a pixels-per-degree factor and screen
 * bounds. step, run periodically by the activity, reads location and rotation from the workers,
 * derives the world-to-device matrix and orientation angles, and lets every Poi place itself
 * through the IPoiHelper methods here. It also reorders the POI views once the user has moved far
 * enough and then redraws the radar. The location and rotation workers must be set before step
 * runs with any POI added.
 */
package com.lannevan.lib.ar.plane;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannevan.lib.ar.PoiData;
import com.lannevan.lib.ar.R;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.utils.DensityUtils;
import com.lannevan.lib.utils.location.ILocationWorker;
import com.lannevan.lib.utils.location.LocationData;
import com.lannevan.lib.utils.rotation.IRotationWorker;
import com.lannevan.lib.utils.rotation.RotationData;
import com.lannevan.lib.utils.rotation.RotationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OverlayView extends FrameLayout implements IPoiHelper {
	public static final String		VER			= "1.0.0";
	public static final String		TAG			= "OverlayView";
	public static final String		LOG_TAG		= TAG + VER;
	
	Context							mContext;
	LayoutInflater					mInflater;
	
	/**
	 * Pixels per degree of camera angle, set by calculateParams and zero before that.
	 */
	private float					mTranslateStandard;
	/**
	 * Largest absolute translation that still counts as on screen: 0.65 of the width sideways and
	 * half the height vertically, measured from the centred position.
	 */
	private float					mXScreenCheck;
	private float					mYScreenCheck;
	
	ArrayList<Poi>					mPois;
	
	// 地理位置工作者实例
	public ILocationWorker			mLocationWorker;
	private LocationData			mLocation			= new LocationData();
	
	// 旋转变化工作者实例
	public IRotationWorker			mRotationWorker;
	/**
	 * Filled by the rotation worker each step; mWorldToDeviceRotation is derived from it right
	 * after.
	 */
	private RotationData			mDeviceToWorleRotation	= new RotationData();
	private RotationData			mWorldToDeviceRotation	= new RotationData();
	/**
	 * Orientation angles from RotationUtils; the first value rotates the radar and the roll passed
	 * to each POI is read from them.
	 */
	private float[]					mOrientation		= new float[3];
	
	// 图片加载工作者实例
	public ImageWorker				mImageWorker;
	
	/**
	 * Distance range in metres for getScale; mMaxDistance is also the distance drawn at the
	 * radar's rim.
	 */
	private float					mMinDistance		= 10;
	private float					mMaxDistance		= 500;
	
	private OnClickListener			mPoiClickListener;
	
	public OverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext	= context;
		mInflater	= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initRadar();
	}
	
	public OverlayView(Context context) {
		this(context, null);
	}

	public OverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private Bitmap	mRadarBlank;
	private Bitmap	mRadarCover;
	private float	mRadarHeight;
	private float	mRadarWidth;
	
	private ImageView mIvRadar;
	private ImageView mIvRadarCover;

	private void initRadar() {
		Resources resources	= getResources();
		BitmapFactory.Options opts	= new BitmapFactory.Options();
		opts.inMutable	= true;
		mRadarBlank	= BitmapFactory.decodeResource(resources, R.drawable.poi_radar, opts);
		mRadarWidth	= mRadarBlank.getWidth();
	    mRadarHeight	= mRadarBlank.getHeight();
	    
	    mRadarCover	= BitmapFactory.decodeResource(resources, R.drawable.poi_radar_cover);
	    
	    LayoutParams radarParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		radarParams.gravity = Gravity.RIGHT | Gravity.TOP;
		radarParams.topMargin = DensityUtils.dip2px(mContext, 5);
		radarParams.rightMargin = DensityUtils.dip2px(mContext, 5);
		
		mIvRadar = new ImageView(mContext);
	    mIvRadar.setLayoutParams(radarParams);
	    
	    mIvRadarCover = new ImageView(mContext);
	    mIvRadarCover.setImageBitmap(mRadarCover);
	    mIvRadarCover.setLayoutParams(radarParams);
	}
	
	private void updateRadar(float orientation) {
		Bitmap bitmapRedar	= Bitmap.createBitmap(mRadarBlank);
		Canvas canvasRedar	= new Canvas(bitmapRedar);
	    Paint innerCirclePaint	= new Paint(Paint.ANTI_ALIAS_FLAG);
	    innerCirclePaint.setColor(Color.GREEN);
	    if (mPois != null) {
	    	for (Poi poi : mPois) {
		    	// Azimuth 0 points up and angles run clockwise. On a 100 px radar, a POI 250 m
		    	// away at azimuth 90 lands at x = 50 + 50 * 0.5 * 1 = 75, y = 50.
		    	float pointerX = mRadarWidth / 2 + (mRadarWidth / 2) * (poi.getDistance() / mMaxDistance) * (float) Math.sin(Math.toRadians(poi.getAzimuth()));
		    	float pointerY = mRadarHeight / 2 - (mRadarHeight / 2) * (poi.getDistance() / mMaxDistance) * (float) Math.cos(Math.toRadians(poi.getAzimuth()));
		    	canvasRedar.drawCircle(pointerX, pointerY, 3, innerCirclePaint);
		    }
	    }
	    mIvRadar.setImageBitmap(bitmapRedar);
	    // Dots are placed with north up; turning the image by the negated first orientation angle
	    // makes them follow the device.
	    mIvRadar.setRotation(orientation);
	    // The radar views are attached on the first update. sortPoiView's removeAllViews also
	    // detaches them, and this re-adds them after the POIs so they stay on top.
	    if (indexOfChild(mIvRadar) == -1) {
	    	addView(mIvRadar);
	    	addView(mIvRadarCover);
	    }
	}
	
	/**
	 * Screen size is measured along the camera's horizontal and vertical axes, so width and height
	 * swap in portrait. The tighter axis sets the factor: landscape 1920x1080 (rate 0.5625) with
	 * view angles 60 and 45 (rate 0.75) gives 1920 / 60 = 32 pixels per degree.
	 */
	public void calculateParams(Camera.Parameters cameraParams) {
		DisplayMetrics metrics	= getResources().getDisplayMetrics();
		
		int screenH	= metrics.widthPixels;
		int screenV	= metrics.heightPixels;
		if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
			Log.e(LOG_TAG, "Screen Size " + screenV + " : " + screenH);
			screenH	= metrics.heightPixels;
			screenV	= metrics.widthPixels;
		}
		float screenRate	= (float) screenV / screenH;
		Log.e(LOG_TAG, "Screen Size " + screenV + " : " + screenH + " : " + screenRate);
		
		float viewAngleH	= cameraParams.getHorizontalViewAngle();
		float viewAngleV	= cameraParams.getVerticalViewAngle();
		float viewAngleRate	= viewAngleV / viewAngleH;
		Log.e(LOG_TAG, "View Angle " + viewAngleV + " : " + viewAngleH + " : " + viewAngleRate);
		if (viewAngleRate > screenRate) {
			mTranslateStandard	= screenH / viewAngleH;
			Log.e(LOG_TAG, "Rate > " + screenH + "/" + viewAngleH);
		} else {
			mTranslateStandard	= screenV / viewAngleV;
			Log.e(LOG_TAG, "Rate < " + screenV + "/" + viewAngleV);
		}
		
		mXScreenCheck	= metrics.widthPixels * 0.65f;
		mYScreenCheck	= metrics.heightPixels * 0.5f;
		
		// Read by getScale, so POI scale also depends on calculateParams having run.
		mScaledDensity	= metrics.scaledDensity;
	}
	
	private float	mScaledDensity;
	
	public void setImageWorker(ImageWorker worker) {
		mImageWorker	= worker;
	}
	
	public void setLocationWorker(ILocationWorker worker) {
		mLocationWorker	= worker;
	}
	
	public void setRotationWorker(IRotationWorker worker) {
		mRotationWorker	= worker;
	}
	
	@Override
	public float getTranslation(float cameraAngle) {
		// Turns an angle off the camera axis, in degrees, into a pixel offset from the view
		// centre.
		return cameraAngle * mTranslateStandard;
	}
	
	@Override
	public float getScale(float distance) {
		float scale	= 1.0f;
		// 1.0 at or under the minimum distance (or with no valid range), 0.5 beyond the maximum;
		// every branch is then scaled by density.
		if (mMaxDistance <= mMinDistance || distance <= mMinDistance) {
			scale	= 1.0f;
		} else if (distance > mMaxDistance) {
			scale	= 0.5f;
		} else {
			// Linear from 1.0 at mMinDistance down to 0.5 at mMaxDistance: with 10 and 500, a POI
			// at 255 m gets 1 - 0.5 * 245 / 490 = 0.75, and at scaled density 1.5 that stays 0.75.
			scale	= 1.0f - 0.5f * (distance - mMinDistance) / (mMaxDistance - mMinDistance);
		}
		scale	= scale * mScaledDensity / 1.5f;
		return scale;
	}

	@Override
	public boolean isInScreen(float translationX, float translationY) {
		// Translations are offsets from the centre, so only their size matters.
		translationX	= Math.abs(translationX);
		translationY	= Math.abs(translationY);
		return (translationX <= mXScreenCheck && translationY <= mYScreenCheck);
	}

	@Override
	public ImageWorker getImageWorker() {
		return mImageWorker;
	}
	
	@Override
	public float getFontScale() {
		return mContext.getResources().getDisplayMetrics().scaledDensity;
	}
	
	protected void setPoiOnClickListener(OnClickListener listener) {
		mPoiClickListener	= listener;
	}
	
	/**
	 * Each POI gets its own inflated view, tagged with the data's article so one shared listener
	 * can tell the views apart. The listener is attached only here, so it must be set before POIs
	 * are added. The view becomes a child only when sortPoiView next runs.
	 */
	protected void addPoi(PoiData poiData) {
		if (mPois == null) {
			mPois	= new ArrayList<Poi>();
		}
		View poiView	= mInflater.inflate(R.layout.poi_node, null);
		poiView.setTag(poiData.mArticle);
		if (mPoiClickListener != null) {
			poiView.setOnClickListener(mPoiClickListener);
		}
		mPois.add(new Poi(mContext, poiData, this, poiView));
	}
	
	/**
	 * Location at the last re-sort; the views are re-sorted once the user is more than
	 * mMinSortDistance from it.
	 */
	private LocationData	mLastLocation	= new LocationData();
	
	/**
	 * 执行每一步的更新
	 */
	public void step() {
		if (mPois == null || mPois.size() == 0) {
			return;
		}
		// A false return from either worker skips the whole frame, leaving every POI where it was.
		if (!mLocationWorker.getLocationData(mLocation)) {
			return;
		}
		if (!mRotationWorker.getDeviceToWorldRotationData(mDeviceToWorleRotation)) {
			return;
		}
		RotationUtils.calculateWorldToDeviceRotationMatrix(mWorldToDeviceRotation, mDeviceToWorleRotation);
		RotationUtils.calculateOrientationCameraPointNorth(mOrientation, mDeviceToWorleRotation, 0);
		
		float	rotationZ	= RotationUtils.roll(mOrientation);
		for (Poi poi : mPois) {
			poi.step(mLocation, mWorldToDeviceRotation, rotationZ);
		}

		if (mLocation.distanceBetween(mLastLocation) > mMinSortDistance) {
			mLastLocation.set(mLocation);
			sortPoiView();
		}
		
		updateRadar(-mOrientation[0]);

		invalidate();
	}
	
	private final float	mMinSortDistance	= 5;
	
	/**
	 * Re-adds POI views farthest first, so nearer POIs are later children and are drawn on top.
	 */
	private void sortPoiView() {
		removeAllViews();

		Collections.sort(mPois, new Comparator<Poi>() {
			@Override
			public int compare(Poi lhs, Poi rhs) {
				return Float.compare(rhs.getDistance(), lhs.getDistance());
			}
		});
		
		for (Poi poi : mPois) {
			addView(poi.mViewBox);
		}
	}
}
