/* Stand-in for the Baidu location SDK (not served by any registry): only what this app calls. */
package com.baidu.location;

/** Only the scan span matters here: fixes come from Android's LocationManager as they are. */
public class LocationClientOption {

	public enum LocationMode { Hight_Accuracy }

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}
}
