/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state, with no renderer: its type, the overlays on it, the info window, where it looks
 * and the phone's own position. A host taps a marker through markerClickListener.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public final List<Overlay> overlays = new ArrayList<Overlay>();
	public OnMarkerClickListener markerClickListener;
	public InfoWindow infoWindow;
	public MapStatus mapStatus = new MapStatus(null, 12);
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	private int mapType = MAP_TYPE_NORMAL;
	private final UiSettings uiSettings = new UiSettings();

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : new ArrayList<Overlay>(overlays))
			overlay.remove();
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.status.target != null ? update.status.target : mapStatus.target,
				update.status.zoom > 0 ? update.status.zoom : mapStatus.zoom);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
