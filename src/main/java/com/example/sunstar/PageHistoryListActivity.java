package com.example.sunstar;

/**
 * History (历史): shows the device PageMapActivity hands over.
 */
public class PageHistoryListActivity extends PageMapDeviceDataActivity {
	{
		title = "历史";
		keys = new String[] { "imei", "la", "lo" };
		labels = new String[] { "IMEI", "纬度", "经度" };
	}
}
