/*
 * At start it sends request 8 through HttpThread. The reply comes back on the main thread through
 * handler, is parsed into MapApplication's shared list, and the SimpleAdapter over that list is
 * told to refresh. Tapping a row stores its position in selectItem and sends request 54 with that
 * row's imei. If that reply holds ret.imei, it goes to PageMapActivity together with the row's
 * devicetype and password. Each request shows a loading dialog, and the handler dismisses it
 * whatever message arrives.
 */
package com.example.sunstar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.sunstar.tool.copy.HttpThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: loads the user's device list (request 8) into MapApplication and lists it. Tapping a
 * device asks for its location (request 54) and opens PageMapActivity with the reply.
 */
public class TabMainPageActivity extends Activity {

	Context context = this;
	private MapApplication app;
	private ListView device_listView;
	private SimpleAdapter device_listItemAdapter;
	Button button_sos;
	Button button_version;
	ProgressDialog GPSLoadingBar;
	/**
	 * Position of the last tapped row. It is read when the reply to request 54 arrives, to choose
	 * whose devicetype and password go along; a reload in between makes it index the new list.
	 */
	private int selectItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_main);
		app = (MapApplication) getApplication();

		button_sos = (Button) findViewById(R.id.button_sos);
		button_sos.setOnClickListener(new ButtomOnClickListener());
		button_version = (Button) findViewById(R.id.button_version);
		button_version.setOnClickListener(new ButtomOnClickListener());

		device_listView = (ListView) findViewById(R.id.devicelistView);
		// The adapter reads the application's list directly and maps "title" and "carNumber" to
		// the row's two text views; it shows changes to that list only after notifyDataSetChanged.
		device_listItemAdapter = new SimpleAdapter(context, app.getUser_itemList(),
				R.layout.device_list_item,
				new String[] { "title", "carNumber" },
				new int[] { R.id.text_name, R.id.text_carnumber });
		device_listView.setAdapter(device_listItemAdapter);
		device_listView.setOnItemClickListener(new devicelistOnItemListener());

		// Request 8 carries no params of its own; HttpThread adds xieyi_id=8.
		http_send(new HashMap(), 8);
	}

	private void http_send(Map params, int xieyi_id) {
		HttpThread httpthread = new HttpThread(params, handler, xieyi_id);
		httpthread.start_http();
		// The dialog is shown after the thread starts, but the reply is posted to this page's
		// handler on the main thread, so it is handled only after this method returns.
		GPSLoadingBar = ProgressDialog.show(context, "", "Loading...");
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("handler", "msg.what=" + msg.what + " msg.obj" + msg.obj);
			// msg.what is the request id on success or 0 after HttpThread caught an IOException;
			// any other value is ignored but still dismisses the dialog.
			switch (msg.what) {
			case 0: // 说明超时
				Toast.makeText(context, "通讯超时,请检测网络", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				device_list_data_hale(msg.obj.toString());
				break;
			case 54:
				open_the_map_page(msg.obj.toString());
				break;
			}
			if (GPSLoadingBar != null && GPSLoadingBar.isShowing())
				GPSLoadingBar.dismiss();
		}
	};

	private void device_list_data_hale(String str) {
		// stsTime has to match this pattern, for example "2026-12-16 08:30:00". A row that fails
		// to parse ends the loop, keeps the rows added before it and shows the toast.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONObject ret = new JSONObject(str).getJSONObject("ret");
			JSONArray marks = ret.getJSONArray("devicelist");
			app.setSevicePhoneNo(ret.getString("sevicephone"));
			// Clearing before adding makes a repeat of request 8 replace the rows instead of
			// appending. It happens only after devicelist and sevicephone were read, so a reply
			// missing either key leaves the old list in place.
			app.getUser_itemList().clear();
			for (int i = 0; i < marks.length(); i++) {
				JSONObject mark = marks.getJSONObject(i);
				String sts = mark.getString("deviceSts");
				// Codes "0" to "3" become 静止, 离线, 过期 and 行驶中; any other value is kept as received.
				if (sts.equals("0"))
					sts = "静止";
				else if (sts.equals("1"))
					sts = "离线";
				else if (sts.equals("2"))
					sts = "过期";
				else if (sts.equals("3"))
					sts = "行驶中";
				// speed is passed as 0 and accSts and defense as "1" here, not taken from the
				// reply.
				app.addItem(mark.getString("carNumber"), sts, mark.getString("name"),
						mark.getString("imei"), mark.getString("devicetype"),
						mark.getString("signalTime"), dateFormater.parse(mark.getString("stsTime")),
						mark.getString("password"), 0, mark.getString("la"), mark.getString("lo"),
						"1", "1", mark.getString("course"));
			}
		} catch (JSONException | ParseException e) {
			e.printStackTrace();
			Toast.makeText(context, "数据有问题!", Toast.LENGTH_SHORT).show();
		}
		// Runs after success and failure alike, so a partly filled list is still shown.
		device_listItemAdapter.notifyDataSetChanged();
	}

	private void open_the_map_page(String str) {
		try {
			// Only checks that ret.imei exists; the value is discarded and the whole reply string
			// is passed on as "ret".
			new JSONObject(str).getJSONObject("ret").getString("imei");
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "定位数据有问题!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Picks the row from the last tap; for example, tapping row 0 sends that row's devicetype
		// and password to the map page.
		HashMap<String, Object> map = app.getUser_itemList().get(selectItem);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id", "10");
		bundle.putString("ret", str);
		bundle.putString("devicetype", (String) map.get("devicetype"));
		bundle.putString("password", (String) map.get("password"));
		intent.putExtras(bundle);
		intent.setClass(TabMainPageActivity.this, PageMapActivity.class);
		startActivityForResult(intent, 10);
	}

	public class ButtomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e("ButtomOnClickListener", "id:" + String.valueOf(v.getId()));
			switch (v.getId()) {
			case R.id.button_sos:
				startActivity(new Intent(TabMainPageActivity.this, PageSOSSettingActivity.class));
				break;
			case R.id.button_version:
				startActivity(new Intent(TabMainPageActivity.this, PageAppVersiongActivity.class));
				break;
			}
		}
	}

	public class devicelistOnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored before sending, so that open_the_map_page can find the row when the reply
			// arrives.
			selectItem = position;
			Map params = new HashMap();
			params.put("imei", app.getUser_itemList().get(position).get("imei"));
			http_send(params, 54);
		}
	}
}
