/*
 * Lets a point of interest update itself each frame from location and rotation.
 */
package com.lannevan.lib.ar.plane;

import com.lannevan.lib.utils.location.Location;
import com.lannevan.lib.utils.rotation.Matrix3;

public interface IPoi {
	public void step(Location curLocation, Matrix3 worldToDevice, float rotationZ);
}
