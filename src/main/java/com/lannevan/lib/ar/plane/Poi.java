/*
 * Builds one POI's on-screen label from an inflated layout and moves it each frame. init finds the
 * logo, name and info views, sizes them, starts the logo load and hides the box. step asks the
 * base class's calculate for the camera angles, turns them into a pixel position through the
 * IPoiHelper, and shows the box only when that succeeds and the helper reports the position on
 * screen. getDistance and getAzimuth expose base-class values that the overlay uses for sorting
 * and the radar.
 */
package com.lannevan.lib.ar.plane;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.lib.ar.PoiData;
import com.lannevan.lib.ar.R;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.utils.location.Location;
import com.lannevan.lib.utils.rotation.Matrix3;

public class Poi extends com.lannevan.lib.ar.Poi implements IPoi {
	public static final String		VER			= "1.0.0";
	public static final String		TAG			= "Poi";
	public static final String		LOG_TAG		= TAG + VER;

	protected IPoiHelper	mHelper;
	public View		mViewBox;
	protected ImageView				mLogoView;
	protected TextView				mNameView;
	protected TextView				mInfoView;
	
	public Poi(Context context, PoiData data, IPoiHelper helper, View viewBox) {
		super(context, data);
		mHelper		= helper;
		mViewBox	= viewBox;
		
		init();
	}
	
	private void init() {
		// Sizes here are raw pixels, not dp: a 72 px tall box holding a 64 px logo with 4 px
		// margins.
		FrameLayout.LayoutParams boxParams	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 72);
		boxParams.gravity	= Gravity.CENTER;
		
		LinearLayout.LayoutParams logoParams	= new LinearLayout.LayoutParams(64, 64);
		logoParams.topMargin	= 4;
		logoParams.leftMargin	= 4;
		
		LinearLayout.LayoutParams textParams	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		textParams.leftMargin	= 10;
		textParams.rightMargin	= 20;
		
		FrameLayout.LayoutParams nameParams	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		nameParams.gravity	= Gravity.TOP;
		nameParams.topMargin	= 3;
		
		FrameLayout.LayoutParams infoParams	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		infoParams.gravity	= Gravity.BOTTOM;
		infoParams.bottomMargin	= 2;
		
		mLogoView	= (ImageView) mViewBox.findViewById(R.id.logo);
		mLogoView.setLayoutParams(logoParams);
		if (mData.mLogoUrl != null) {
			// The logo loads only when a URL is given; the helper's image worker must already be
			// set, since addPoi builds the Poi at once.
			mHelper.getImageWorker().showImage(ImageLoadParams.HttpLoadParams(mContext, mData.mLogoUrl), mLogoView);
		}
		
		FrameLayout textBox	= (FrameLayout) mViewBox.findViewById(R.id.text);
		textBox.setLayoutParams(textParams);
		
		mNameView	= (TextView) textBox.findViewById(R.id.name);
		mNameView.setLayoutParams(nameParams);
		// setTextSize takes sp, so dividing by the scaled density makes the name 30 pixels and the
		// info 20 pixels on any screen.
		mNameView.setTextSize(30 / mHelper.getFontScale());
		mNameView.setText(mData.mName);
		
		mInfoView	= (TextView) textBox.findViewById(R.id.info);
		mInfoView.setLayoutParams(infoParams);
		mInfoView.setTextSize(20 / mHelper.getFontScale());
		
		mViewBox.setLayoutParams(boxParams);
		mViewBox.setBackgroundResource(R.drawable.poi_bg_xml);
		mViewBox.setVisibility(View.GONE);
	}
	
	/*
	 * 对自身状态进行更新
	 */
	@Override
	public void step(Location curLocation, Matrix3 worldToDevice, float rotationZ) {
		// Hidden whenever the base-class calculation fails for this location and rotation.
		if (!calculate(curLocation, worldToDevice)) {
			mViewBox.setVisibility(View.GONE);
			return;
		}
		
		float translationX = mHelper.getTranslation(mCameraAngle.mHorizontalAngle);
		float translationY = mHelper.getTranslation(mCameraAngle.mVerticalAngle);
		
		if (!mHelper.isInScreen(translationX, translationY)) {
			mViewBox.setVisibility(View.GONE);
			return;
		}

		mViewBox.setTranslationX(translationX);
		// View Y grows downward, so a positive vertical angle moves the box up.
		mViewBox.setTranslationY(-translationY);
		
		// Turns the box against the device roll.
		mViewBox.setRotation(-rotationZ);

		float scale = mHelper.getScale(mDistance);
		mViewBox.setScaleX(scale);
		mViewBox.setScaleY(scale);
		
		// Shows the distance with one decimal, such as 123.4 metres; zero or less shows the nearby
		// text instead.
		if (mDistance > 0) {
			mInfoView.setText("距离："+String.format("%.1f", mDistance)+"米");
		} else {
			mInfoView.setText("已到附近");
		}
		mViewBox.setVisibility(View.VISIBLE);
	}
	
	public void setInfoText(String text) {
		mInfoView.setText(text);
	}
	
	public float getDistance(){
		return mDistance;
	}

	public float getAzimuth(){
		return mAzimuth;
	}

}
