/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain view in place of the map renderer. Its children are the map area, the scale and the
 * zoom controls.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
		for (int i = 0; i < 3; i++)
			addView(new View(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		getChildAt(1).setVisibility(show ? VISIBLE : GONE);
	}

	public void showZoomControls(boolean show) {
		getChildAt(2).setVisibility(show ? VISIBLE : GONE);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
