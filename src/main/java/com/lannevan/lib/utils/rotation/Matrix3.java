package com.lannevan.lib.utils.rotation;

/**
 * A 3x3 float matrix, row-major as SensorManager writes it.
 */
public class Matrix3 {

	protected float[] mValues = new float[9];

	/**
	 * copy false gives the live array (SensorManager may write into it), true a copy.
	 */
	public float[] getValues(boolean copy) {
		return copy ? mValues.clone() : mValues;
	}

	/**
	 * result[resultOffset..+2] = this * vector[vectorOffset..+2].
	 */
	public void multiplyVector(float[] result, int resultOffset, float[] vector, int vectorOffset) {
		float x = vector[vectorOffset];
		float y = vector[vectorOffset + 1];
		float z = vector[vectorOffset + 2];
		for (int row = 0; row < 3; ++row) {
			result[resultOffset + row] = mValues[row * 3] * x + mValues[row * 3 + 1] * y + mValues[row * 3 + 2] * z;
		}
	}
}
