/*
 * Shows a title and one "label:value" line per key, taken from a map of handed-over data, with a
 * back button that finishes with result 1. Subclasses change only title, keys and labels in
 * instance initialisers and, where the data arrives another way, override get_the_data.
 * Initialisers run before onCreate, so their values are in place when the text is built.
 */
package com.example.sunstar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the device details that PageMapActivity hands over (request 10), each labelled. The other
 * pages that only show what they are handed take this page with their own title and keys.
 */
public class PageMapDeviceDataActivity extends Activity {

	String title = "设备详情";
	String[] keys = { "imei", "enableDate", "carNumber", "name", "ICCID", "address",
			"platformExpire", "userExpire", "deviceSim", "model", "version", "overSpeed" };
	/**
	 * Matched to keys by index, so labels needs at least as many entries as keys.
	 */
	String[] labels = { "IMEI", "启用日期", "车牌号", "名称", "ICCID", "地址",
			"平台到期", "用户到期", "SIM卡号", "型号", "版本", "超速报警" };
	ImageButton button_back_page_alarm;
	TextView tv_title;
	TextView tv_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_info);

		button_back_page_alarm = (ImageButton) findViewById(R.id.button_back_page_alarm);
		button_back_page_alarm.setOnClickListener(new ButtomOnClickListener());
		tv_title = (TextView) findViewById(R.id.textView01);
		tv_title.setText(title);
		tv_data = (TextView) findViewById(R.id.textView2);

		Map<String, Object> data = get_the_data();
		StringBuilder text = new StringBuilder();
		// A key missing from the data prints as "null", because StringBuilder.append writes "null"
		// for a null Object; a present key gives a line like "IMEI:868120000000001\n".
		for (int i = 0; i < keys.length; i++)
			text.append(labels[i]).append(":").append(data.get(keys[i])).append("\n");
		tv_data.setText(text.toString());
	}

	protected Map<String, Object> get_the_data() {
		Bundle bundle = getIntent().getExtras();
		Map<String, Object> data = new HashMap<String, Object>();
		// Copies every extra of the Intent, so the text can show any key the caller put in the
		// Bundle.
		for (String key : bundle.keySet())
			data.put(key, bundle.get(key));
		return data;
	}

	public class ButtomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e("ButtomOnClickListener", "id:" + String.valueOf(v.getId()));
			switch (v.getId()) {
			case R.id.button_back_page_alarm:
				// Result code 1 is set before finishing so that the opening page's
				// onActivityResult receives it.
				setResult(1);
				finish();
				break;
			}
		}
	}
}
