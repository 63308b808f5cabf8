/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker extends Overlay {

	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		super(options);
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
