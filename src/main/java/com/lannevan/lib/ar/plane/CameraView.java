/*
 * Shows the live preview of the camera opened by Camera.open on this view's own surface texture.
 * Opening needs both a known surface size and no camera already open, so the surface callback and
 * startCamera may be called in either order: the first call that finds both conditions opens the
 * camera and the other returns early. After the preview starts, the chosen parameters go to the
 * registered listener. stopCamera and surface destruction release the camera again.
 */
package com.lannevan.lib.ar.plane;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.Toast;

import com.lannevan.lib.utils.CameraUtils;

import java.io.IOException;

public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {
	private static final String		VER			= "1.0.0";
	private static final String		TAG			= "CameraView";
	private static final String		LOG_TAG		= TAG + VER;
	
	private Camera					mCamera;
	private CameraView.SurfaceTextureListener	mListener;

	/**
	 * -1 means no surface size is known yet, and initCamera will not open the camera in that
	 * state.
	 */
	private int						mSurfaceWidth	= -1;
	private int						mSurfaceHeight	= -1;
	
	public Context					mContext;
	
	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext	= context;
		setSurfaceTextureListener(this);
	}
	
	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setListener(CameraView.SurfaceTextureListener listener) {
		mListener	= listener;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mSurfaceWidth	= width;
		mSurfaceHeight	= height;
		startCamera();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Until a new surface reports its size, startCamera waits for it.
		mSurfaceWidth	= -1;
		mSurfaceHeight	= -1;
		// The camera, if still open, is freed first; returning true lets TextureView release the
		// surface.
		stopCamera();
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private void initCamera(SurfaceTexture surface, int width, int height) {
		// A second call while the camera is open changes nothing, and no camera opens before a
		// surface has reported its size.
		if (mCamera != null || mSurfaceWidth == -1) {
			return;
		}
		
		try {
			// Camera.open throws RuntimeException when opening fails, for example when the camera
			// is in use; the user gets a toast and mCamera stays null.
			mCamera	= Camera.open();
		} catch (RuntimeException e) {
			Toast.makeText(mContext, "您的相机已被其他程序占用，无法启用！", Toast.LENGTH_LONG).show();
			return;
		}
		
		try {
			Camera.Parameters cameraParams	= mCamera.getParameters();
			
			// In portrait the preview is turned 90 degrees, so width and height are passed
			// swapped: a 1080-wide, 1920-tall surface is passed as 1920 then 1080.
			if(Configuration.ORIENTATION_PORTRAIT == mContext.getResources().getConfiguration().orientation) {
				mCamera.setDisplayOrientation(90);
				CameraUtils.setBestPreviewSize(cameraParams, height, width);
			} else {
				mCamera.setDisplayOrientation(0);
				CameraUtils.setBestPreviewSize(cameraParams, width, height);
			}
			
			mCamera.setParameters(cameraParams);
			mCamera.setPreviewTexture(surface);
			mCamera.startPreview();
			
			// The listener receives the parameters only after the preview has started.
			if (mListener != null) {
				mListener.onSurfaceTextureAvailable(cameraParams);
			}
			
		} catch (IOException e) {
			// A failure from setPreviewTexture leaves the camera half set up, so it is stopped,
			// released and nulled, which lets a later startCamera try again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera	= null;
			Log.e(LOG_TAG, "onSurfaceTextureAvailable - " + e);
		}
	}
	
	public void startCamera() {
		Log.e(TAG, "startCamera");
		initCamera(getSurfaceTexture(), mSurfaceWidth, mSurfaceHeight);
	}
	
	/**
	 * Returns true only when an open camera was released; calling it again just returns false.
	 */
	public boolean stopCamera() {
		Log.e(TAG, "stopCamera");
		boolean isRelesed	= false;
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera		= null;
			isRelesed	= true;
		}
		return isRelesed;
	}
	
	public interface SurfaceTextureListener {
		void onSurfaceTextureAvailable(Camera.Parameters cameraParams);
	}
}
