/*
 * Services the overlay gives each POI: angle-to-pixel translation, distance scaling, screen check,
 * images, font scale.
 */
package com.lannevan.lib.ar.plane;

import com.lannevan.lib.image.ImageWorker;

public interface IPoiHelper {
	float getTranslation(float cameraAngle);
	
	float getScale(float distance);
	
	boolean isInScreen(float translationX, float translationY);
	
	ImageWorker getImageWorker();
	
	float getFontScale();
}
