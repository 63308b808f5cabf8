/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Puts a group of overlays on a map and takes them off again. */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	BaiduMap baiduMap;
	public final List<Overlay> overlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions())
			overlayList.add(baiduMap.addOverlay(options));
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlayList)
			overlay.remove();
		overlayList.clear();
	}

	/** Centres the map between the markers it added. */
	public void zoomToSpan() {
		double la = 0, lo = 0;
		int n = 0;
		for (Overlay overlay : overlayList) {
			if (overlay instanceof Marker) {
				LatLng position = ((MarkerOptions) overlay.options).position;
				la += position.latitude;
				lo += position.longitude;
				n++;
			}
		}
		if (n > 0)
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(la / n, lo / n)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
