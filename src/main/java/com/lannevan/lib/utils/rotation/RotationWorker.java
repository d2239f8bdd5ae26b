/*
 * Fuses gravity samples (or accelerometer samples, when no gravity sensor exists) with
 * magnetic-field samples into a device-to-world rotation matrix, and converts such matrices into
 * azimuth, pitch and roll in degrees. register attaches sensor listeners whose callbacks feed
 * updateValue. updateValue seeds or smooths the per-sensor buffers, fires the ready listener once
 * both sensors have reported, and bumps a change counter. getDeviceToWorldRotationData compares a
 * caller's stored count with that counter and recomputes only when they differ. The static
 * calculateOrientation helpers use none of the instance state; they only remap axes before reading
 * the angles.
 */
package com.lannevan.lib.utils.rotation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Surface;

public class RotationWorker implements IRotationWorker {
	
	private static final String LOG_TAG = "RotationWorker:1.0.0";
	private static final String TAG = "RotationWorker";
	private static final String VER = "1.0.0";
	/**
	 * Single shared instance; the Context given on the first instance call is the one kept for all
	 * later calls.
	 */
	private static RotationWorker _instance;
	
	private SensorManager mSensorManager;
	private Context mContext;
	private int mSensorDelay = SensorManager.SENSOR_DELAY_UI;
	private OnReadyListener mReadyListener;

	/**
	 * 旋转计算的参考数据。
	 */
	private SparseArray<float[]> mValue;
	/**
	 * Keyed by sensor type; an entry is true once that sensor's buffer in mValue has been seeded
	 * by a sample since the last register.
	 */
	private SparseBooleanArray mReady;

	private SensorEventListener mGravListener;
	public static final int AZIMUTH = 0;
	public static final int PITCH = 1;
	public static final int ROLL = 2;

	/**
	 * 计算旋转矩阵时使用的传感器数据缓存。
	 */
	private float[] mGravValue;
	private float[] mMagfValue;

	/**
	 * 内部标记，记录矩阵是否能满足使用条件。
	 */
	private boolean mValueReady = false;
	/**
	 * Change counter compared against each RotationData's stored count; it grows on every register
	 * and every sensor sample, so any new sample makes every caller's matrix stale.
	 */
	private long mUpdateTimes;
	private SensorEventListener mMagfListener;
	
	private RotationWorker(Context context) {
		mContext = context;
	}
	
	/**
	 * Later calls return the existing object and ignore their context argument.
	 */
	public static RotationWorker instance(Context context) {
		if (null == _instance) {
			_instance = new RotationWorker(context);
		}
		return _instance;
	}
	
	@Override
	public void register() {
		// The manager and both maps are created on the first register only; later calls reuse
		// them, and registerGrav and registerMagf reset the entries per sensor.
		if (null == mSensorManager) {
			mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			mReady = new SparseBooleanArray();
			mValue = new SparseArray<float[]>();
		}
		// Advancing the counter makes isRotationMatrixUpdated report a change for any RotationData
		// holding an older count.
		++mUpdateTimes;
		// 注册传感器监听。
		mValueReady = false;
		registerGrav();
		registerMagf();
	}

	/**
	 * 开启重力加速度传感器监听。
	 */
	private void registerGrav() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (null != sensor) {
			Log.i(LOG_TAG, "registerListener TYPE_GRAVITY");
		} else {
			// Without a gravity sensor the accelerometer stands in; its samples reach
			// updateValueAcceToGrav and are stored under the gravity key, so the rest of the class
			// only ever reads TYPE_GRAVITY.
			sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (null == sensor) {
				Log.e(LOG_TAG, "registerListener TYPE_GRAVITY And TYPE_ACCELEROMETER Not Support");
				return;
			} else {
				Log.i(LOG_TAG, "registerListener TYPE_GRAVITY Not Support TYPE_ACCELEROMETER Replace");
			}
		}
		if (null != sensor) {
			if (null == mGravListener) {
				mGravListener = new SensorEventListener() {
				
					@Override
				    public void onAccuracyChanged(Sensor sensor, int accuracy) {// 读取精度变化
					}
				
					@Override
				    public void onSensorChanged(SensorEvent event) {// 传感器数据变化
						// event.sensor.getType() tells the shared handler which buffer to update,
						// so one listener serves either the gravity sensor or the accelerometer.
						updateValue(event.values, event.sensor.getType());
					}
				};
			}
			
			mSensorManager.registerListener(mGravListener, sensor, mSensorDelay);
			// Clearing the buffer makes the next sample reseed it instead of being smoothed
			// against values from an earlier session, and the false flag holds readiness off until
			// that sample arrives.
			mValue.put(Sensor.TYPE_GRAVITY, null);
			mReady.put(Sensor.TYPE_GRAVITY, false);
		}
	}

	/**
	 * 开启磁场传感器监听。
	 */
	private void registerMagf() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (null != sensor) {
			Log.i(LOG_TAG, "registerListener TYPE_MAGNETIC_FIELD");
			if (null != sensor) {
				if (null == mMagfListener) {
					mMagfListener = new SensorEventListener() {
    				
						@Override
	    				public void onAccuracyChanged(Sensor sensor, int accuracy) {// 读取精度变化
    					}
    				
						@Override
	    				public void onSensorChanged(SensorEvent event) {// 传感器数据变化
    						updateValue(event.values, event.sensor.getType());
    					}
    				};
				}
				
    			mSensorManager.registerListener(mMagfListener, sensor, mSensorDelay);
    			// Same reset as for gravity: the first magnetic sample after register reseeds the
    			// buffer.
    			mValue.put(Sensor.TYPE_MAGNETIC_FIELD, null);
    			mReady.put(Sensor.TYPE_MAGNETIC_FIELD, false);
			}
		} else {
			Log.e(LOG_TAG, "registerListener TYPE_MAGNETIC_FIELD Not Support");
		}
	}
	
	@Override
	public void unregister() {
		// The listeners stay allocated so a later register reuses them; only the ready flags are
		// cleared here, and the last buffers stay in mValue until register nulls them.
		if (null != mSensorManager) {
			if (null != mGravListener) {
				mSensorManager.unregisterListener(mGravListener);
				mReady.put(Sensor.TYPE_GRAVITY, false);
				Log.i(LOG_TAG, "unregisterListener TYPE_GRAVITY");
			}
			if (null != mMagfListener) {
				mSensorManager.unregisterListener(mMagfListener);
				mReady.put(Sensor.TYPE_MAGNETIC_FIELD, false);
				Log.i(LOG_TAG, "unregisterListener TYPE_MAGNETIC_FIELD");
			}
		}
		// Resetting this lets checkValueReady fire onReady again once both sensors report after
		// the next register, and makes calculateDeviceToWorldRotationMatrix refuse to compute in
		// the meantime.
		mValueReady = false;
	}

	/**
	 * 就绪事件的设置。
	 * @param listener 数据状态的监听器。
	 */
	@Override
	public void setOnReadyListener(OnReadyListener listener) {
		mReadyListener = listener;
	}

	/**
	 * 检测传感器监听器的数据是否已经全部就绪，
	 * 一旦就绪立即通知监听器的onReady方法，并将内部的mValueReady状态置位。
	 */
	private void checkValueReady() {
		if (!mValueReady) {// 当mValueReady为false是则进入检测，否则必须等到下次为false。
			Boolean ready = mReady.get(Sensor.TYPE_GRAVITY);
			if (null == ready || !ready) {// 当重力传感器还没采样到数据时就不是就绪状态。
				return;
			}
			ready = mReady.get(Sensor.TYPE_MAGNETIC_FIELD);
			if (null == ready || !ready) {// 当磁场传感器还没采样到数据时也不是就绪状态。
				return;
			}
			// 到此则以为采样的参数已经就绪，如果监听器存在，则调用监听器，并置位内部状态。
			if (null != mReadyListener) {
				// onReady runs inside a sensor callback, at most once per register cycle, because
				// mValueReady then stays true until unregister or register clears it.
				mReadyListener.onReady();
			}
			mValueReady = true;
		}
	}

	/**
	 * 更新计算旋转矩阵的参数。
	 * @param values 采样得到的参数。
	 * @param sensorType 采样参数的传感器类型。
	 */
	protected void updateValue(float[] values, int sensorType) {
		// Accelerometer data takes its own path because it is filed under TYPE_GRAVITY and
		// smoothed rather than copied.
		if (Sensor.TYPE_ACCELEROMETER == sensorType) {
			updateValueAcceToGrav(values);
		} else {
			int len = values.length;
			float[] _values = mValue.get(sensorType);
			// The first sample after a reset allocates a buffer the length of the event data,
			// copies the data in and marks the sensor ready.
			if (null == _values) {
				_values = new float[len];
				for (int i = 0; i < len; ++i) {
					_values[i] = values[i];
				}
				mValue.put(sensorType, _values);
				mReady.put(sensorType, true);
			} else if (Sensor.TYPE_MAGNETIC_FIELD == sensorType) {
				smoothValues(_values, values, 0.8f);
			} else {
				for (int i = 0; i < len; ++i) {
					_values[i] = values[i];
				}
			}
		}
		checkValueReady();
		// Every sample bumps the counter, even while readiness is still pending, so
		// getDeviceToWorldRotationData recomputes on its next call.
		++mUpdateTimes;
	}
	
	private void updateValueAcceToGrav(float[] values) {
		float[] _values = mValue.get(Sensor.TYPE_GRAVITY);
		if (null == _values) {
			// Only the first three components are kept, the x, y and z values that
			// getRotationMatrix later reads.
			_values = new float[] {values[0], values[1], values[2]};
			mValue.put(Sensor.TYPE_GRAVITY, _values);
			mReady.put(Sensor.TYPE_GRAVITY, true);
		} else {
			smoothValues(_values, values, 0.8f);
		}
	}

	/**
	 * 对传感器采样数据进行平滑处理。
	 * @param oldValues 上一次的采样值，它会被改变。
	 * @param newValues 新的现在的采样值。
	 * @param a 平滑处理的平滑系数。
	 */
	private void smoothValues(float[] oldValues, float[] newValues, float a) {
		// Exponential smoothing on x, y and z only: with a = 0.8, old 10 and new 20, the result is
		// 10*0.8 + 0.2*20 = 12, so each new sample moves the value a fifth of the way toward it.
		oldValues[0] = oldValues[0] * a + (1 - a) * newValues[0];
		oldValues[1] = oldValues[1] * a + (1 - a) * newValues[1];
		oldValues[2] = oldValues[2] * a + (1 - a) * newValues[2];
	}

	/**
	 * Copies the buffered sample for sensorType into values, which must hold at least as many
	 * elements as the buffer; returns false and leaves values untouched when nothing is buffered.
	 */
	protected boolean getValue(float[] values, int sensorType) {
		float[] _values = mValue.get(sensorType);
		if (null != _values) {
			for (int i = 0, len = _values.length; i < len; ++i) {
				values[i] = _values[i];
			}
			return true;
		}
		return false;
	}

	/**
	 * 内部旋转矩阵计算接口。
	 */
	protected boolean calculateDeviceToWorldRotationMatrix(Matrix3 deviceToWorld) {
		// Refuses until both sensors have reported since the last register; the gravity and
		// magnetic scratch arrays are allocated once and reused across calls.
		if (!mValueReady || null == deviceToWorld) {
			Log.e(LOG_TAG, "calculateDeviceToWorldRotationMatrix Fail");
			return false;
		}
		if (null == mGravValue) {
			mGravValue = new float[3];
		}
		if (null == mMagfValue) {
			mMagfValue = new float[3];
		}
		if (getValue(mGravValue, Sensor.TYPE_GRAVITY) && getValue(mMagfValue, Sensor.TYPE_MAGNETIC_FIELD)) {
			// getRotationMatrix writes the 3x3 matrix into the array from getValues(false) and
			// returns false when it cannot build one, for example when the gravity vector is too
			// small, as in free fall.
			return SensorManager.getRotationMatrix(deviceToWorld.getValues(false), null, mGravValue, mMagfValue);
		}
		return false;
	}

	@Override
	public boolean isRotationMatrixUpdated(RotationData data) {
		// Any difference counts, not only a larger value, so a RotationData stamped in another
		// cycle is also treated as stale.
		return data.mUpdataTimes != mUpdateTimes;
	}

	@Override
	public boolean getDeviceToWorldRotationData(RotationData data) {
		if (null == data) {
			Log.e(LOG_TAG, "getDeviceToWorldRotationData Fail");
			return false;
		} else if (!isRotationMatrixUpdated(data)) {
			return true;
		} else if (calculateDeviceToWorldRotationMatrix(data)) {
			// The stamp is only set on success; a failed computation leaves data stale so the next
			// call tries again.
			data.mUpdataTimes = mUpdateTimes;
			return true;
		}
		return false;
	}

	/**
	 * Remaps so the device X axis takes the role of Y before getOrientation, so azimuth follows
	 * the X axis; angles come back in degrees, for example an azimuth of PI/2 radians becomes 90.
	 * A null argument returns result unchanged.
	 */
	public static float[] calculateOrientationXPointNorth(float[] rotationMatrixValue, float[] result) {
		if (null != rotationMatrixValue && null != result) {
			// A fresh scratch matrix per call keeps these static helpers free of shared state.
			float[] tempR = new float[9];
			// 重新映射坐标系，以手机X轴方向作为参考方向。
			SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, tempR);
			// 获取手机在地理坐标中的姿态信息。
			result = SensorManager.getOrientation(tempR, result);
			// 将结果变换为角度。
			result[AZIMUTH] = (float)Math.toDegrees(result[AZIMUTH]);
			result[PITCH] = (float)Math.toDegrees(result[PITCH]);
			result[ROLL] = (float)Math.toDegrees(result[ROLL]);
		}
		return result;
	}

	/**
	 * A null matrix returns result as passed; otherwise this delegates with the matrix's value
	 * array.
	 */
	public static float[] calculateOrientationXPointNorth(Matrix3 rotationMatrix, float[] result) {
		if (null != rotationMatrix) {
			result = calculateOrientationXPointNorth(rotationMatrix.getValues(false), result);
		}
		return result;
	}
	
	/**
	 * No remap: getOrientation reads the matrix as it stands, so azimuth follows the device Y
	 * axis.
	 */
	public static float[] calculateOrientationYPointNorth(float[] rotationMatrixValue, float[] result) {
		if (null != rotationMatrixValue && null != result) {
			// 根据旋转矩阵计算方位、俯仰和滚转角度。
			result = SensorManager.getOrientation(rotationMatrixValue, result);
			// 将结果变换为角度。
			result[AZIMUTH] = (float)Math.toDegrees(result[AZIMUTH]);
			result[PITCH] = (float)Math.toDegrees(result[PITCH]);
			result[ROLL] = (float)Math.toDegrees(result[ROLL]);
		}
		return result;
	}
	
	public static float[] calculateOrientationYPointNorth(Matrix3 rotationMatrix, float[] result) {
		if (null != rotationMatrix) {
			result = calculateOrientationYPointNorth(rotationMatrix.getValues(false), result);
		}
		return result;
	}

	/**
	 * The remap pair depends on the display rotation so the angles follow the screen's
	 * orientation; any value other than the four Surface constants returns result without writing
	 * into it.
	 */
	public static float[] calculateOrientationZPointNorth(float[] rotationMatrixValue, float[] result, int surfaceRotation) {
		if (null != rotationMatrixValue && null != result) {
			float[] tempR = new float[9];
			switch (surfaceRotation) {
			case Surface.ROTATION_0:
				// 变换参考系，对应屏幕未旋转时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z, tempR);
				break;
			case Surface.ROTATION_90:
				// 变换参考系，使手机处于向左旋转90度时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_Z, SensorManager.AXIS_X, tempR);
				break;
			case Surface.ROTATION_180:
				// 变换参考系，使手机处于颠倒180度时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, tempR);
				break;
			case Surface.ROTATION_270:
				// 变换参考系，使手机处于向右旋转90度时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_MINUS_X, tempR);
				break;
			default:
				return result;
			}
			// 坐标系切换后的旋转矩阵计算俯仰和滚转角度。
			result = SensorManager.getOrientation(tempR, result);
			// 将结果变换为角度。
			result[AZIMUTH] = (float)Math.toDegrees(result[AZIMUTH]);
			result[PITCH] = (float)Math.toDegrees(result[PITCH]);
			result[ROLL] = (float)Math.toDegrees(result[ROLL]);
		}
		return result;
	}

	public static float[] calculateOrientationZPointNorth(Matrix3 rotationMatrix, float[] result, int surfaceRotation) {
		if (null != rotationMatrix) {
			result = calculateOrientationZPointNorth(rotationMatrix.getValues(false), result, surfaceRotation);
		}
		return result;
	}
	
	/**
	 * Same scheme as calculateOrientationZPointNorth with different remap axes per rotation; an
	 * unknown rotation again leaves result untouched.
	 */
	public static float[] calculateOrientationCameraPointNorth(float[] rotationMatrixValue, float[] result, int surfaceRotation) {
		if (null != rotationMatrixValue && null != result) {
			float[] tempR = new float[9];
			switch (surfaceRotation) {
			case Surface.ROTATION_0:
				// 变换参考系，对应屏幕未旋转时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_X, SensorManager.AXIS_Z, tempR);
				break;
			case Surface.ROTATION_90:
				// 变换参考系，使手机处于向左旋转90度时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, tempR);
				break;
			case Surface.ROTATION_180:
				// 变换参考系，使手机处于颠倒180度时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, tempR);
				break;
			case Surface.ROTATION_270:
				// 变换参考系，使手机处于向右旋转90度时的方向。
				SensorManager.remapCoordinateSystem(rotationMatrixValue, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, tempR);
				break;
			default:
				return result;
			}
			// 坐标系切换后的旋转矩阵计算俯仰和滚转角度。
			result = SensorManager.getOrientation(tempR, result);
			// 将结果变换为角度。
			result[AZIMUTH] = (float)Math.toDegrees(result[AZIMUTH]);
			result[PITCH] = (float)Math.toDegrees(result[PITCH]);
			result[ROLL] = (float)Math.toDegrees(result[ROLL]);
		}
		return result;
	}
	
	public static float[] calculateOrientationCameraPointNorth(Matrix3 rotationMatrix, float[] result, int surfaceRotation) {
		if (null != rotationMatrix) {
			result = calculateOrientationCameraPointNorth(rotationMatrix.getValues(false), result, surfaceRotation);
		}
		return result;
	}
}
