/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
