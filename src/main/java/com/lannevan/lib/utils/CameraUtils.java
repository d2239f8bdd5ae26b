/*
 * Chooses camera picture and preview sizes whose width-to-height ratio is nearest a target, and
 * preview fps ranges with the lowest minimum or highest maximum, writing each choice into the
 * given Camera.Parameters; null parameters are ignored. Size choice sorts the supported list
 * widest first before scanning it, so among equally close ratios the widest size wins.
 */
package com.lannevan.lib.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

	public static final String TAG = "CameraUtils";
	
	public static void setBestPictureSize(Camera.Parameters cameraParams, int targetWidth, int targetHeight){
		if(cameraParams != null){
			List<Camera.Size> sizeList = cameraParams.getSupportedPictureSizes();
			Camera.Size bestSize = getBestSize(sizeList, targetWidth, targetHeight);
			Log.i(TAG, String.format("Best Picture Size %d %d", bestSize.width, bestSize.height));
			cameraParams.setPictureSize(bestSize.width, bestSize.height);
		}
	}
	
	public static void setBestPreviewSize(Camera.Parameters cameraParams, int targetWidth, int targetHeight){
		if(cameraParams != null){
			List<Camera.Size> sizeList = cameraParams.getSupportedPreviewSizes();
			Camera.Size bestSize = getBestSize(sizeList, targetWidth, targetHeight);
			Log.i(TAG, String.format("Best Preview Size %d %d", bestSize.width, bestSize.height));
			cameraParams.setPreviewSize(bestSize.width, bestSize.height);
		}
	}
	
	/**
	 * Sorts sizeList in place, then keeps a size only when its ratio difference is strictly
	 * smaller than the best so far. For a 1280x720 target (ratio about 1.78) and sizes 1920x1080,
	 * 1280x720 and 640x480, 1920x1080 is kept first with difference 0, and 1280x720 ties without
	 * replacing it.
	 */
	private static Camera.Size getBestSize(List<Camera.Size> sizeList, int targetWidth, int targetHeight){
		Camera.Size ret = null;
		float targetRate = (float)targetWidth/targetHeight;
		float bestRate = Float.MAX_VALUE;
		
		Collections.sort(sizeList, new SizeSortComparator());
		for(Camera.Size s : sizeList){
			float currentRate = (float)s.width/s.height;
			float absRate = Math.abs(currentRate - targetRate);
			if (absRate < bestRate){
				ret = s;
				bestRate = absRate;
			}
		}
		return ret;
	}
	
	public static void setMinPreviewFpsRange(Camera.Parameters cameraParams){
		if(cameraParams != null){
			int min = 0;
			int minFps = 0;
			int maxFps = 0;
			List<int[]> previewRanges = cameraParams.getSupportedPreviewFpsRange();
			for (int[] r : previewRanges) {
				// The first range seeds the choice, and later ranges replace it only with a
				// strictly lower minimum, so for [15000,30000], [7500,30000], [7500,15000] the
				// result is [7500,30000].
				if(min == 0){
					minFps = r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
					maxFps = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
					min = minFps;
					continue;
				}
				if(min > r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]){
					minFps = r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
					maxFps = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
					min = minFps;
				}
			}
			cameraParams.setPreviewFpsRange(minFps, maxFps);
		}
	}
	
	public static void setMaxPreviewFpsRange(Camera.Parameters cameraParams){
		if(cameraParams != null){
			int max = 0;
			int minFps = 0;
			int maxFps = 0;
			List<int[]> previewRanges = cameraParams.getSupportedPreviewFpsRange();
			for (int[] r : previewRanges) {
				if(max == 0){
					minFps = r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
					maxFps = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
					max = maxFps;
					continue;
				}
				// Only a strictly higher maximum replaces the choice, so among ranges sharing the
				// top maximum the earliest listed one is kept.
				if(max < r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]){
					minFps = r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
					maxFps = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
					max = maxFps;
				}
			}
			cameraParams.setPreviewFpsRange(minFps, maxFps);
		}
	}
	
	private static class SizeSortComparator implements Comparator<Camera.Size> {

		@Override
		public int compare(Camera.Size s1, Camera.Size s2) {
			// Compares by width only, widest first; sizes of equal width count as equal, and the
			// stable Collections.sort keeps their reported order.
			if(s1.width == s2.width){
				return 0;
			}
			return (s1.width > s2.width) ? -1 : 1;
		}
		
	} 
}
