package com.lannevan.lib.utils.rotation;

/**
 * mUpdataTimes is compared with the worker's counter; -1 never equals it, so a fresh instance
 * always reads as stale.
 */
public class RotationData extends Matrix3 {
	public long mUpdataTimes = -1;
}
