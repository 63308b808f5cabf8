/* Stand-in for the Baidu location SDK (not served by any registry): only what this app calls. */
package com.baidu.location;

import android.location.Location;

/** One fix of the phone, taken from Android's Location. */
public class BDLocation {

	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
