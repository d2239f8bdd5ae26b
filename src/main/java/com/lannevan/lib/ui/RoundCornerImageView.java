/*
 * Image view that rounds the corners of bitmaps with ImageUtils.createRoundCornerImage, using a
 * radius in pixels. The radius is read from the coner_radius attribute before any image set in XML
 * is converted, or set through setCornerRadius for later images. Only a drawable whose class is
 * exactly BitmapDrawable is converted; others are shown as they are.
 */
package com.lannevan.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.lannevan.lib.utils.ImageUtils;

public class RoundCornerImageView extends ImageView {
	private final String TAG = "RoundCornerImageView";
	
	/**
	 * Stays 0 when the attribute is absent or the one-argument constructor is used.
	 */
	private int mConerRadius;
	
	public RoundCornerImageView(Context context) {
		super(context);
	}
	
	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundConerImageView, defStyle, 0);
		
		int n = a.getIndexCount();
		// Only attributes set in XML or a style are visited, so without coner_radius the radius
		// stays 0 rather than taking the 10dp fallback.
		for(int i = 0; i < n; ++i) {
			int attr = a.getIndex(i);
			switch(attr) {
			case R.styleable.RoundConerImageView_coner_radius:
				mConerRadius = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, 
						getResources().getDisplayMetrics()));
				break;
			}
		}
		
		// recycle hands the TypedArray back to the framework, so it must not be read after this.
		a.recycle();
		
		Drawable drawable = getDrawable();
		if(drawable != null && drawable.getClass() == BitmapDrawable.class) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap = ImageUtils.createRoundCornerImage(bitmap, mConerRadius);
			super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		}
	}
	
	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Only images set afterwards use the new radius; the image already shown is not redrawn.
	 */
	public void setCornerRadius(int radius) {
		mConerRadius = radius;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		bitmap = ImageUtils.createRoundCornerImage(bitmap, mConerRadius);
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null && drawable.getClass() == BitmapDrawable.class) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap = ImageUtils.createRoundCornerImage(bitmap, mConerRadius);
			// Calling super directly keeps the rounded bitmap from passing through this override
			// and being rounded twice.
			super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			super.setImageDrawable(drawable);
		}
	}
}
