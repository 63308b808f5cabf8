/*
 * Shows the handed-over device's IMEI and type, and also reveals the order button, which opens
 * PageMyOrderViewActivity for the same IMEI with request code 49.
 */
package com.example.sunstar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Settings (设置): shows the device PageMapActivity hands over; 交易记录 opens its orders.
 */
public class PageSettingActivity extends PageMapDeviceDataActivity {
	{
		title = "设置";
		keys = new String[] { "imei", "devicetype" };
		labels = new String[] { "IMEI", "类型" };
	}
	Button button_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate has to run first: it sets the layout, which is what findViewById below
		// searches.
		super.onCreate(savedInstanceState);
		button_order = (Button) findViewById(R.id.button_order);
		button_order.setVisibility(View.VISIBLE);
		button_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PageSettingActivity.this, PageMyOrderViewActivity.class);
				intent.putExtra("imei", getIntent().getExtras().getString("imei"));
				startActivityForResult(intent, 49);
			}
		});
	}
}
