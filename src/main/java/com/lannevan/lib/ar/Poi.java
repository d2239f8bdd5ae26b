/*
 * Abstract point of interest that turns its stored location into a local east/north/up offset in
 * metres, given the latest GPS fix and a rotation matrix. From that offset it derives an azimuth,
 * a horizontal distance and a direction-plus-distance label. It then rotates the offset into the
 * device frame to get horizontal and vertical angles. calculate drives the whole chain; each call
 * overwrites the derived fields and reuses the same Position and CameraAngle objects.
 */
package com.lannevan.lib.ar;

import android.content.Context;

import com.lannevan.lib.ar.plane.IPoiHelper;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.utils.location.Location;
import com.lannevan.lib.utils.rotation.Matrix3;

public abstract class Poi {

	public final static String TAG = "Poi";

	public final static String VER = "1.0.0";
	public final static String LOG_TAG = TAG + VER;

	/**
	 * Mean earth radius in metres, used to turn degree differences into metres.
	 */
	public final static float EARTH_RADIUS = 6371004f;

	protected Context mContext;
	protected PoiData mData;

	protected Position mPositionWorldCoord;
	protected Position mPositionDeviceCoord;
	protected float mAzimuth;
	protected float mDistance;
	protected String mDistanceInfo;
	protected CameraAngle mCameraAngle;
	protected ImageWorker mImageWorker;
	protected IPoiHelper mHelper;
	
	
	protected Poi(Context context, PoiData data) {
		mContext = context;
		mData = data;
	}

	/* ============== Public Method ============== */

	public boolean calculate(final Location lastGpsLocationRef, final Matrix3 rotationMatrix) {
		// Nothing is recomputed without both inputs; fields keep the last successful values, or
		// stay null before the first success.
		if (lastGpsLocationRef == null || rotationMatrix == null) {
			return false;			
		}
		// Flat-earth approximation: degrees of longitude difference times pi/180 times the earth
		// radius, shrunk by cos(latitude), gives metres east.
		float x =  (float) ((mData.mLocation.longitude - lastGpsLocationRef.mLongitude) / 180d * Math.PI * EARTH_RADIUS
				* Math.cos(Math.toRadians(lastGpsLocationRef.mLatitude)));
		// Metres north; e.g. 0.001 degrees of latitude gives about 111 m.
		float y =  (float) ((mData.mLocation.latitude - lastGpsLocationRef.mLatitude) / 180d * Math.PI * EARTH_RADIUS);
		// Metres up, taken directly from the altitude difference.
		float z =  (float) (mData.mLocation.altitude - lastGpsLocationRef.mAltitude);

		// Must run before the rotation, because on the first call it also allocates
		// mPositionDeviceCoord, which would otherwise still be null.
		setPositionWorldCoord(x, y, z);

		// Rotates the world offset into mPositionDeviceCoord, which calcCameraAngle reads next.
		rotationMatrix.multiplyVector(mPositionDeviceCoord.mValues, 0, mPositionWorldCoord.mValues, 0);

		calcCameraAngle();

		return true;
	}

	/* ============== Private Method ============== */

	private void setPositionWorldCoord(float x, float y, float z) {
		if (mPositionWorldCoord == null) {
			mPositionWorldCoord = new Position(x, y, z);
			mPositionDeviceCoord = new Position();
		} else {
			mPositionWorldCoord.set(x, y, z);
		}
		// atan2(east, north) gives a bearing in degrees: 0 north, 90 east, -90 west, ±180 south.
		mAzimuth = (float) Math.toDegrees(Math.atan2(x, y));
		// Horizontal distance only, minus the location's radius, so it goes negative inside that
		// radius.
		mDistance = (float) (Math.sqrt(x*x + y*y) - mData.mLocation.radius);
		mDistanceInfo = getDistanceInfo();
	}

	private String getDirection() {
		String direction = "";
		// 22.5 degrees, so eight 45-degree bands are centred on the compass points; e.g. azimuth
		// 30 lands in the northeast band (22.5, 67.5), while exact borders such as 22.5 or 67.5 go
		// to the cardinal label.
		float angle_split = 12.5f * 180 / 100;
		if (mAzimuth >= -1 * angle_split && mAzimuth <= 1 * angle_split) {
			direction = "北向";
		} else if (mAzimuth > 1 * angle_split && mAzimuth < 3 * angle_split) {
			direction = "东北";
		} else if (mAzimuth >= 3 * angle_split && mAzimuth <= 5 * angle_split) {
			direction = "东向";
		} else if (mAzimuth > 5 * angle_split && mAzimuth < 7 * angle_split) {
			direction = "东南";
		} else if (mAzimuth >= 7 * angle_split || mAzimuth <= -7 * angle_split) {
			direction = "南向";
		} else if (mAzimuth > -7 * angle_split && mAzimuth < -5 * angle_split) {
			direction = "西南";
		} else if (mAzimuth >= -5 * angle_split && mAzimuth <= -3 * angle_split) {
			direction = "西向";
		} else if (mAzimuth > -3 * angle_split && mAzimuth < -1 * angle_split) {
			direction = "西北";
		}
		return direction;
	}
	
	private String getDistanceInfo() {
		// Direction label, then the distance to one decimal, then a metres suffix; e.g. azimuth 45
		// and distance 141.42 give the northeast label followed by 141.4.
		return getDirection() + String.format("%.1f", mDistance) + "米";
	}

	private void calcCameraAngle() {
		// Degrees measured from the device's negative z axis, horizontal from x and vertical from
		// y; a point with x=y=0 and negative z gives 0 for both.
		float angle_x = (float) (Math.atan2(mPositionDeviceCoord.x(), -mPositionDeviceCoord.z()) / Math.PI * 180);
		float angle_y = (float) (Math.atan2(mPositionDeviceCoord.y(), -mPositionDeviceCoord.z()) / Math.PI * 180);
		setCameraAngle(angle_x, angle_y);
	}

	/**
	 * Reuses the existing object so repeated updates do not allocate.
	 */
	public void setCameraAngle(float h, float v) {
		if (mCameraAngle == null) {
			mCameraAngle = new CameraAngle(h, v);
		} else {
			mCameraAngle.set(h, v);
		}
	}

	/* ============== Classes ============== */

	public class Position {

		private final static int DATA_X = 0;
		private final static int DATA_Y = 1;
		private final static int DATA_Z = 2;

		/**
		 * x, y, z in that order; the array is handed straight to the matrix multiply.
		 */
		public float[] mValues;

		public Position() {
			mValues = new float[3];
		}

		/**
		 * mValues is null here until set allocates it.
		 */
		public Position(float x, float y, float z) {
			set(x, y, z);
		}

		public void set(float x, float y, float z) {
			if (mValues == null) {
				mValues = new float[3];
			}
			mValues[DATA_X] = x;
			mValues[DATA_Y] = y;
			mValues[DATA_Z] = z;
		}

		public float x() {
			return mValues[DATA_X];
		}

		public float y() {
			return mValues[DATA_Y];
		}

		public float z() {
			return mValues[DATA_Z];
		}

		@Override
		public String toString() {
			return String.format("{%f %f %f}",
					x(), y(), z());
		}
	}

	public class CameraAngle {
		public float mHorizontalAngle;
		public float mVerticalAngle;

		public CameraAngle(float h, float v) {
			set(h, v);
		}

		public void set(float h, float v) {
			mHorizontalAngle = h;
			mVerticalAngle = v;
		}
	}

}
