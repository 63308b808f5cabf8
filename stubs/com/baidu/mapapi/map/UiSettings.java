/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

public class UiSettings {

	public boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
