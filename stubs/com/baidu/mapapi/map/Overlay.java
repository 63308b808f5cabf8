/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

/** Something drawn on a BaiduMap: it stays there until remove() or the map's clear(). */
public class Overlay {

	public final OverlayOptions options;
	BaiduMap map;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	public void remove() {
		if (map != null)
			map.overlays.remove(this);
		map = null;
	}
}
