/*
 * Image view that crops bitmaps into circles with ImageUtils.createCircleImage before it shows
 * them. This covers both an image set in XML and later setter calls. Only a drawable whose class
 * is exactly BitmapDrawable is cropped; subclasses and other drawables are shown as they are.
 */
package com.lannevan.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannevan.lib.utils.ImageUtils;

public class CircleImageView extends ImageView {
	private final String TAG = "CircleImageView";
	
	public CircleImageView(Context context) {
		// This constructor converts nothing up front, so only images set later are cropped.
		super(context, null, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Drawable drawable = getDrawable();
		if(drawable != null && drawable.getClass() == BitmapDrawable.class) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap = ImageUtils.createCircleImage(bitmap);
			// Calling super directly hands over the already-cropped bitmap without passing it
			// through the overridden setter again.
			super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		}
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		bitmap = ImageUtils.createCircleImage(bitmap);
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null && drawable.getClass() == BitmapDrawable.class) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap = ImageUtils.createCircleImage(bitmap);
			super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			super.setImageDrawable(drawable);
		}
	}
}
