package com.example.sunstar;

/**
 * Tracking (跟踪): shows the device PageMapActivity hands over.
 */
public class PageGenzongActivity extends PageMapDeviceDataActivity {
	{
		title = "跟踪";
		keys = new String[] { "imei", "la", "lo" };
		labels = new String[] { "IMEI", "纬度", "经度" };
	}
}
