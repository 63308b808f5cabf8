/*
 * Shows the app's version and asks a server for the latest one, offering a download link when they
 * differ. onCreate fills the views and starts the request through HttpThread, passing the handler
 * and the code 39. The handler treats what 0 as a timeout and what 39 as the reply. On a mismatch
 * it stores ret.link and attaches the click listener to tv_link, which then opens the link in a
 * browser.
 */
package com.example.sunstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sunstar.tool.copy.HttpThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageAppVersiongActivity extends Activity {

	Context context = this;

	TextView tv_version;
	TextView tv_version_last;
	TextView tv_link;
	ImageButton button_back_page_alarm;

	/**
	 * Download URL from the reply. It stays null until a reply reports a different version, and
	 * the click handler checks for that null.
	 */
	String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_app_version);

		button_back_page_alarm = (ImageButton) findViewById(R.id.button_back_page_alarm);
		button_back_page_alarm.setOnClickListener(new ButtomOnClickListener());

		tv_version_last = (TextView) findViewById(R.id.textView4);

		tv_link = (TextView) findViewById(R.id.textView7);

		tv_link.setText(getResources().getString(R.string.signup_agreeTerms));

		tv_version = (TextView) findViewById(R.id.textView2);
		// Fixed display text, separate from R.string.version, which is the value the check sends
		// and compares.
		tv_version.setText("V1.9");

		get_app_last_verson();

	}

	public class ButtomOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Log.e("ButtomOnClickListener",
					"id:" + String.valueOf(v.getId()));
			switch (v.getId()) {

			case R.id.button_back_page_alarm:
				// Result code 1 tells the calling activity that the user left through the back
				// button.
				setResult(1);
				finish();
				break;
			// Reachable only after a different version arrives, since only then is this listener
			// set on tv_link.
			case R.id.textView7:
				if (link == null) {
					Toast.makeText(context, "下载链接数据有问题!", Toast.LENGTH_SHORT)

					.show();
				} else {
Uri uri=Uri.parse(link);
Intent it=new Intent(Intent.ACTION_VIEW,uri);
startActivity(it);
				}
				break;

			}
		}

	}

	/**
	 * Created on the UI thread with the activity, so its messages run where views may be updated.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("handler", "msg.what=" + msg.what + " msg.obj" + msg.obj);
			switch (msg.what) {

			case 0: // 说明超时
				Toast.makeText(context, "通讯超时,请检测网络", Toast.LENGTH_SHORT).show();
				tv_link.setText("检测app最新版失败");
				break;

			case 39: {

				JSONObject result;
				String lastversion;
				try {
					result = new JSONObject(msg.obj.toString());
					lastversion = result.getJSONObject("ret").getString("lastversion");
					// Only exact equality counts as current; any other string, even an older
					// version, is offered as a download.
					if (lastversion.equals(getResources().getString(R.string.version))) {
						Toast.makeText(context, "当前版本已经是最新版本", Toast.LENGTH_SHORT)
								.show();
						
						tv_version_last.setText(lastversion);
						tv_link.setVisibility(View.GONE);
					} else {
						Toast.makeText(context, "当前版本还不是最新版，可以点击下面连接下载最新版apk",
								Toast.LENGTH_SHORT).show();
						tv_version_last.setText(lastversion);
						// getString throws if ret has no link, which lands in the catch and leaves
						// link unchanged.
						link = result.getJSONObject("ret").getString("link");
						tv_link.setText("点击下载");
						tv_link.setOnClickListener(new ButtomOnClickListener());
						
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "检测最新版数据有问题!", Toast.LENGTH_SHORT)
							.show();
					tv_link.setText("检测最新版失败");
				}

			}
				break;

			}
		}

	};

	private void get_app_last_verson() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", getResources().getString(R.string.version));
		HttpThread httpthread = new HttpThread(params, handler, 39);
		httpthread.start_http();
		tv_link.setText("app版本检测中");

	}

}
