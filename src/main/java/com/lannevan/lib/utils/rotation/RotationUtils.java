package com.lannevan.lib.utils.rotation;

public class RotationUtils {

	/**
	 * The inverse of a rotation matrix is its transpose.
	 */
	public static void calculateWorldToDeviceRotationMatrix(Matrix3 worldToDevice, Matrix3 deviceToWorld) {
		float[] src = deviceToWorld.getValues(false);
		float[] dst = worldToDevice.getValues(false);
		for (int row = 0; row < 3; ++row) {
			for (int col = 0; col < 3; ++col) {
				dst[row * 3 + col] = src[col * 3 + row];
			}
		}
	}

	public static float[] calculateOrientationCameraPointNorth(float[] result, Matrix3 rotationMatrix, int surfaceRotation) {
		return RotationWorker.calculateOrientationCameraPointNorth(rotationMatrix, result, surfaceRotation);
	}

	public static float roll(float[] orientation) {
		return orientation[RotationWorker.ROLL];
	}
}
