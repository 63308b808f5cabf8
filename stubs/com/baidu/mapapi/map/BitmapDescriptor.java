/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

/** An icon, kept as the drawable resource it comes from. */
public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
