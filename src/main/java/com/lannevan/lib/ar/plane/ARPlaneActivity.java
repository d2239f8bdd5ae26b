/*
 * Runs a camera screen with an overlay of points of interest on top of it. onCreate connects a
 * CameraView and an OverlayView and gives the overlay the location and rotation workers. onResume
 * starts location updates, rotation listening, the camera and a background thread, and onPause
 * interrupts that thread and stops the rest. The thread never touches views: every 100 ms it posts
 * UPDATE_VIEW, and StepHandler then runs OverlayView.step on the thread that built the handler.
 * Once the preview runs, the camera parameters are passed to the overlay so it can map angles to
 * pixels.
 */
package com.lannevan.lib.ar.plane;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lannevan.lib.ar.PoiData;
import com.lannevan.lib.ar.R;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.utils.location.LocationWorker;
import com.lannevan.lib.utils.rotation.RotationWorker;

import java.lang.ref.WeakReference;

public abstract class ARPlaneActivity extends Activity implements CameraView.SurfaceTextureListener, Runnable {
	public static final String	VER			= "1.0.0";
	public static final String	TAG			= "ARPlaneActivity";
	public static final String	LOG_TAG		= TAG + VER;

	/********************* Handler消息定义 **********************/
	private static final int	UPDATE_VIEW	= 1;

	/**
	 * Built in onCreate, so its messages are handled on the main thread, where views may be
	 * changed.
	 */
	private StepHandler			mHandler;
	
	protected CameraView	mCameraView;
	protected OverlayView	mOverlayView;
	protected Thread		mThread;
	
	protected LocationWorker	mLocationWorker;
	protected RotationWorker	mRotationWorker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ar_plane);
		
		mHandler	= new StepHandler(this);
		
		mCameraView	= (CameraView) findViewById(R.id.camera_view);
		mCameraView.setListener(this);
		
		mOverlayView	= (OverlayView) findViewById(R.id.overlay_view);
        
		mLocationWorker	= LocationWorker.instance(this);
		mRotationWorker	= RotationWorker.instance(this);
		
		mOverlayView.setLocationWorker(mLocationWorker);
		mOverlayView.setRotationWorker(mRotationWorker);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
        mLocationWorker.requestUpdate(1000, 1.0f);
        mRotationWorker.register();
        
		mCameraView.startCamera();
		
		// A fresh thread is made on each resume because a finished Thread cannot be started again;
		// onPause interrupts the previous one.
		mThread	= new Thread(this);
		mThread.start();
    }

	@Override
    public void onPause() {
        super.onPause();
        
        if (mThread != null) {
			mThread.interrupt();
		}
        
        mLocationWorker.removeUpdate();
        mRotationWorker.unregister();
        
		mCameraView.stopCamera();
	}

	/**
	 * Until this runs, the overlay's pixels-per-degree factor and screen bounds are zero, so POIs
	 * cannot be placed away from the centre.
	 */
	@Override
	public void onSurfaceTextureAvailable(Camera.Parameters cameraParams) {
		mOverlayView.calculateParams(cameraParams);
	}
    
    /**
     * 驱动覆盖层执行一步更新
     */
    private void step() {
    	mOverlayView.step();
    }
    
    protected void setImageWorker(ImageWorker worker) {
		mOverlayView.setImageWorker(worker);
	}
    
    protected void addPoi(PoiData poiData) {
    	mOverlayView.addPoi(poiData);
    }
    
    protected void setPoiOnClickListener(View.OnClickListener listener) {
    	mOverlayView.setPoiOnClickListener(listener);
    }

	@Override
	public void run() {
		Log.i(LOG_TAG, "Thread Start");
		try {
			// An interrupt during sleep throws and ends the loop; an interrupt between sleeps is
			// seen by this flag check.
			while (!Thread.currentThread().isInterrupted()) {
				Thread.sleep(100);
				mHandler.sendEmptyMessage(UPDATE_VIEW);
		    }
		} catch (InterruptedException e) {
		}
		Log.i(LOG_TAG, "Thread Stop");
	}
	
	private static class StepHandler extends Handler {
		/**
		 * Weak so that a queued message does not keep a finished activity alive; messages arriving
		 * after it is collected are dropped.
		 */
		private WeakReference<ARPlaneActivity> mActivity;
		
		public StepHandler(ARPlaneActivity activity) {
			mActivity	= new WeakReference<ARPlaneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ARPlaneActivity activity	= mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                case UPDATE_VIEW:
                	activity.step();
                	break;
                }
            }
		}
	}
}
