package com.lannevan.lib.utils.rotation;

public interface IRotationWorker {

	public interface OnReadyListener {
		void onReady();
	}

	public void register();

	public void unregister();

	public void setOnReadyListener(OnReadyListener listener);

	public boolean isRotationMatrixUpdated(RotationData data);

	public boolean getDeviceToWorldRotationData(RotationData data);
}
