/* Stand-in for the Baidu search SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A route: its points from start to end. */
public class RouteLine {

	public final List<LatLng> points;

	public RouteLine(List<LatLng> points) {
		this.points = points;
	}
}
