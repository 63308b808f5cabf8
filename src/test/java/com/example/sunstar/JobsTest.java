/*
 * Each test starts the app through AppTestBase against a fresh copy of the server data file and
 * drives it with clicks and touches, as a user would. It then checks screens, map overlays,
 * dialogs, toasts and saved preferences. Tests that need the tracker to change call setData before
 * the next request. waitFor idles the main looper until the HTTP thread's reply has been handled.
 */
package com.example.sunstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, each started where a user starts it. */
public class JobsTest extends AppTestBase {

	@Test
	public void startListsTheUsersDevices() throws Exception {
		TabMainPageActivity main = startApp();
		ListView list = (ListView) main.findViewById(R.id.devicelistView);
		// Three rows are expected, one per device in the reply to request 8.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// text_name shows the "title" field, which addItem sets to the imei when the device's name
		// is empty.
		assertEquals("868120000000002", ((TextView) row.findViewById(R.id.text_name)).getText());
		assertEquals("粤B67890", ((TextView) row.findViewById(R.id.text_carnumber)).getText());
		MapApplication app = (MapApplication) main.getApplication();
		assertEquals("4008001234", app.getSevicePhoneNo());
		// The rows hold the status label from device_list_data_hale, not the raw code.
		assertEquals("行驶中", app.getUser_itemList().get(0).get("sts"));
		assertEquals("离线", app.getUser_itemList().get(2).get("sts"));
		// A second start page reloads request 8 into the same shared list; the count staying at 3
		// shows that the list is cleared before it is refilled.
		startApp();
		assertEquals(3, app.getUser_itemList().size());
	}

	@Test
	public void mapPageShowsThePanelMarkersCircleAndInfoWindow() throws Exception {
		// openMap taps row 0 and waits until the address line has arrived, so the panel texts
		// checked below are final.
		PageMapActivity page = openMap(0);
		assertEquals("张三的车", text(page, R.id.textView01));
		assertEquals("状态:行驶中(45km/h)", text(page, R.id.textView2));
		assertEquals("电量:85%", text(page, R.id.textView9));
		assertEquals("电压:12.6V", text(page, R.id.textView8));
		assertEquals("ACC:点火 (布防半径:300米)", text(page, R.id.textView5));
		assertEquals("类型:GPS定位", text(page, R.id.textView10));
		assertEquals("定位:2026-12-16 08:29:40", text(page, R.id.textView4));
		assertEquals("地址:(福田区)", text(page, R.id.textView6));
		BaiduMap map = map(page);
		// marker(page, 0) finds the marker whose extra info id is 0, the first row of the start
		// list.
		MarkerOptions marker = marker(page, 0);
		assertEquals(22.543096, marker.position.latitude, 1e-9);
		assertEquals(R.drawable.car_green, marker.icon.resourceId);
		assertEquals(90f, marker.rotate, 0);
		CircleOptions circle = null;
		int markers = 0;
		// Every overlay that is not a circle counts as a marker; three markers and one circle of
		// radius 300 are expected.
		for (Overlay overlay : map.overlays) {
			if (overlay.options instanceof CircleOptions)
				circle = (CircleOptions) overlay.options;
			else
				markers++;
		}
		assertEquals(3, markers);
		assertEquals(300, circle.radius);
		assertEquals(114.057, circle.center.longitude, 1e-9);
		assertEquals("张三的车", ((TextView) map.infoWindow.view).getText());
		assertEquals(16f, map.mapStatus.zoom, 0);
	}

	@Test
	public void mapAndSatelliteSwitch() throws Exception {
		PageMapActivity page = openMap(0);
		// Both directions are checked, from normal to satellite and back.
		page.findViewById(R.id.RadioButton_right).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map(page).getMapType());
		page.findViewById(R.id.RadioButton_left).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map(page).getMapType());
	}

	/**
	 * Sends down, move and up at x=10 as one gesture, all at time 0. Only the direction matters in
	 * the test below: 100 to 200 is expected to hide the panel and 200 to 100 to show it.
	 */
	static void swipe(View panel, float fromY, float toY) {
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void panelShowsAndHides() throws Exception {
		PageMapActivity page = openMap(0);
		View popView = page.findViewById(R.id.popView);
		// The back button hides the panel first, so the marker tap after it is what must make the
		// panel visible.
		page.findViewById(R.id.map_back_button).performClick();
		assertEquals(View.GONE, popView.getVisibility());
		map(page).markerClickListener.onMarkerClick(markerOf(page, 0));
		assertEquals(View.VISIBLE, popView.getVisibility());
		page.findViewById(R.id.map_back_button).performClick();
		// direction_button is pressed while the panel is hidden, and the panel is expected to be
		// visible again.
		page.findViewById(R.id.direction_button).performClick();
		assertEquals(View.VISIBLE, popView.getVisibility());
		swipe(page.view, 100, 200);
		assertEquals(View.GONE, popView.getVisibility());
		swipe(page.view, 200, 100);
		assertEquals(View.VISIBLE, popView.getVisibility());
		// Tapping marker 1 switches the panel to the second device and loads its data. Its marker
		// is expected at latitude 22.60, while marker 0 keeps its own position.
		map(page).markerClickListener.onMarkerClick(markerOf(page, 1));
		waitFor(() -> text(page, R.id.textView2).startsWith("状态:已静止"));
		assertEquals(22.60, marker(page, 1).position.latitude, 0);
		assertEquals(22.543096, marker(page, 0).position.latitude, 0);
	}

	@Test
	public void refreshAndPollPickUpTheTracker() throws Exception {
		PageMapActivity page = openMap(0);
		// setData changes the tracker's stored speed; the refresh button has to send a new request
		// for the panel to show 60.
		setData("868120000000001.speed", "60");
		page.findViewById(R.id.button_update_page_alarm).performClick();
		waitFor(() -> text(page, R.id.textView2).equals("状态:行驶中(60km/h)"));
		// No click here: the marker is expected to move without one, so this waits for the page's
		// own repeated requests. The map centre is expected to follow the marker.
		setData("868120000000001.la", "22.6");
		waitFor(() -> marker(page, 0).position.latitude == 22.6);
		assertEquals(22.6, map(page).mapStatus.target.latitude, 0);
	}

	@Test
	public void tappingTheAddressOpensTheDetails() throws Exception {
		PageMapActivity page = openMap(0);
		// Tapping the address line is expected to start PageMapDeviceDataActivity. The test builds
		// that page from the started Intent, so the details come from that Intent's extras.
		page.findViewById(R.id.textView6).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Activity details = start(shadowOf(page).getNextStartedActivity(), PageMapDeviceDataActivity.class).get();
		String shown = text(details, R.id.textView2);
		// Each expected line ends in a newline, so the value has to end there exactly.
		assertTrue(shown, shown.contains("ICCID:89860012345678901234\n"));
		assertTrue(shown, shown.contains("地址:(福田区)\n"));
		assertTrue(shown, shown.contains("超速报警:120\n"));
	}

	@Test
	public void routeToTheCarAfterTheOwnFix() throws Exception {
		PageMapActivity page = openMap(0);
		// A GPS fix at 22.50, 114.00 is set as the last known location before button3 asks for the
		// route.
		Location own = new Location(LocationManager.GPS_PROVIDER);
		own.setLatitude(22.50);
		own.setLongitude(114.00);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, own);
		int before = map(page).overlays.size();
		page.findViewById(R.id.button3).performClick();
		// The route is expected to add two overlays: a start marker at the own fix and an end
		// marker at the car.
		waitFor(() -> map(page).overlays.size() == before + 2);
		assertEquals("自我定位完毕", ShadowToast.getTextOfLatestToast());
		MarkerOptions start = (MarkerOptions) map(page).overlays.get(before).options;
		MarkerOptions end = (MarkerOptions) map(page).overlays.get(before + 1).options;
		assertEquals(22.50, start.position.latitude, 0);
		assertEquals(22.543096, end.position.latitude, 0);
		assertEquals(22.50, map(page).myLocationData.latitude, 0);
		// The route's start marker, which is not a device marker, is tapped after the panel is
		// hidden; a later refresh must still move marker 0.
		page.findViewById(R.id.map_back_button).performClick();
		map(page).markerClickListener.onMarkerClick((Marker) map(page).overlays.get(before));
		setData("868120000000001.la", "22.6");
		page.findViewById(R.id.button_update_page_alarm).performClick();
		waitFor(() -> marker(page, 0).position.latitude == 22.6);
	}

	/**
	 * Presses share, picks the dialog's first item, QQ好友 in ShareDailog, and parses targetUrl from
	 * the latest Intent started for result as a Uri.
	 */
	static Uri share(PageMapActivity page) {
		page.findViewById(R.id.share_button).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent shared = shadowOf(page).getNextStartedActivityForResult().intent;
		return Uri.parse(shared.getStringExtra("targetUrl"));
	}

	@Test
	public void shareSendsTheLinkToQQ() throws Exception {
		// The name holds a space and '&', so the link's query encoding is exercised:
		// getQueryParameter has to return it whole, in quotes.
		setData("868120000000001.name", "张三 & 李四");
		PageMapActivity page = openMap(0);
		Uri link = share(page);
		assertEquals("\"张三 & 李四\"", link.getQueryParameter("devName"));
		assertEquals("\"行驶中(45km/h)\"", link.getQueryParameter("devSts"));
		assertEquals("\"22.543096\"", link.getQueryParameter("la"));
		assertEquals("\"114.057865\"", link.getQueryParameter("lo"));
		assertEquals("\"2026-12-16 08:30:00\"", link.getQueryParameter("sigTime"));
		assertEquals("\"(福田区)\"", link.getQueryParameter("addr"));
		// After downLay moves to the next device, that device's devSts is expected to be empty
		// quotes.
		page.findViewById(R.id.downLay).performClick();
		assertEquals("\"\"", share(page).getQueryParameter("devSts"));
	}

	@Test
	public void upAndDownStepThroughTheDevicesWrapping() throws Exception {
		PageMapActivity page = openMap(0);
		// downLay moves to the second row, whose title is its imei.
		page.findViewById(R.id.downLay).performClick();
		assertEquals("868120000000002", text(page, R.id.textView01));
		waitFor(() -> text(page, R.id.textView5).equals("模式:2(1/8 2/24h)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		page.findViewById(R.id.upLay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first up press returns to the first device; the second wraps to the last row, 李四的车.
		page.findViewById(R.id.upLay).performClick();
		assertEquals("李四的车", text(page, R.id.textView01));
		waitFor(() -> text(page, R.id.textView2).startsWith("状态:已离线"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// downLay from the last row wraps back to the first, 张三的车.
		page.findViewById(R.id.downLay).performClick();
		assertEquals("张三的车", text(page, R.id.textView01));
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(data.toPath())) {
			p.load(in);
		}
		// Adds 200 devices, 868120000001000 to 868120000001199, each copying every key of
		// 868120000000003 under its own imei. The 15-digit prefix is replaced and substring(15)
		// keeps the dot and the rest, so "868120000000003.la" becomes "868120000001000.la".
		for (long imei = 868120000001000L; imei < 868120000001200L; imei++) {
			p.setProperty("devices", p.getProperty("devices") + " " + imei);
			for (String key : p.stringPropertyNames())
				if (key.startsWith("868120000000003."))
					p.setProperty(imei + key.substring(15), p.getProperty(key));
		}
		try (Writer out = Files.newBufferedWriter(data.toPath())) {
			p.store(out, null);
		}
		// With the longer list, up from the first row is expected to land on 868120000001196,
		// checked through the page's imei field, and to load that device's offline status.
		PageMapActivity many = openMap(0);
		many.findViewById(R.id.upLay).performClick();
		assertEquals("868120000001196", many.imei);
		waitFor(() -> text(many, R.id.textView2).startsWith("状态:已离线"));
	}

	@Test
	public void mapButtonsOpenTheirPages() throws Exception {
		PageMapActivity page = openMap(0);
		// button2, button4 and button5 open tracking, history and settings; each page is built
		// from the Intent the map page started and shows the same device's extras.
		page.findViewById(R.id.button2).performClick();
		Activity genzong = start(shadowOf(page).getNextStartedActivity(), PageGenzongActivity.class).get();
		assertEquals("IMEI:868120000000001\n纬度:22.543096\n经度:114.057865\n", text(genzong, R.id.textView2));
		page.findViewById(R.id.button4).performClick();
		Activity history = start(shadowOf(page).getNextStartedActivity(), PageHistoryListActivity.class).get();
		assertTrue(text(history, R.id.textView2).startsWith("IMEI:868120000000001\n"));
		page.findViewById(R.id.button5).performClick();
		Activity setting = start(shadowOf(page).getNextStartedActivity(), PageSettingActivity.class).get();
		assertEquals("IMEI:868120000000001\n类型:GT06\n", text(setting, R.id.textView2));
		setting.findViewById(R.id.button_back_page_alarm).performClick();
		assertTrue(setting.isFinishing());
		page.findViewById(R.id.homeButton).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(TabMainPageActivity.class.getName(), home.getComponent().getClassName());
		// getFlags is compared exactly, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag on the
		// home Intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		page.findViewById(R.id.button_back_page_alarm).performClick();
		// The map page's own back button is expected to set result 1, the same code
		// PageMapDeviceDataActivity sets.
		assertEquals(1, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	@Test
	public void ordersListAndOrderPage() throws Exception {
		PageMapActivity page = openMap(0);
		page.findViewById(R.id.button5).performClick();
		Activity setting = start(shadowOf(page).getNextStartedActivity(), PageSettingActivity.class).get();
		// Orders are reached only through settings, which passes on the device's imei.
		setting.findViewById(R.id.button_order).performClick();
		Activity orders = start(shadowOf(setting).getNextStartedActivity(), PageMyOrderViewActivity.class).get();
		ListView list = (ListView) orders.findViewById(R.id.notelistView);
		// The list gets its adapter only when the order reply arrives, so the wait is for the
		// adapter rather than for a count.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Row i has to show rows[i] as amount and status, and icons[i] as the drawable id in its
		// "icon" entry.
		String[][] rows = { { "25元", "已经支付" }, { "50元", "已下单,未支付" }, { "25元", "支付失败" } };
		int[] icons = { R.drawable.zhifubao, R.drawable.weixing, R.drawable.myorder };
		for (int i = 0; i < 3; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			assertEquals(rows[i][0], row.get("account"));
			assertEquals(rows[i][1], row.get("paystatus"));
			assertEquals(icons[i], row.get("icon"));
		}
		// Tapping row 1 opens PageOrderingViewActivity, whose text must begin with the 50元 unpaid
		// order.
		list.performItemClick(null, 1, 1);
		Activity order = start(shadowOf(orders).getNextStartedActivity(), PageOrderingViewActivity.class).get();
		String shown = text(order, R.id.textView2);
		assertTrue(shown, shown.startsWith("名称:张三的车\n金额:50元\n状态:已下单,未支付\n购买:平台服务两年\n"));
	}

	/**
	 * Opens the add dialog from imageView1, fills in name and phone, confirms with bt2, and
	 * returns the dialog for further checks.
	 */
	static Dialog addNumber(Activity sos, String name, String phone) {
		sos.findViewById(R.id.imageView1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText(name);
		((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
		dialog.findViewById(R.id.bt2).performClick();
		return dialog;
	}

	@Test
	public void sosNumbersAddChooseDefaultAndDelete() throws Exception {
		TabMainPageActivity main = startApp();
		main.findViewById(R.id.button_sos).performClick();
		ActivityController<PageSOSSettingActivity> controller = start(shadowOf(main).getNextStartedActivity(), PageSOSSettingActivity.class);
		PageSOSSettingActivity sos = controller.get();
		// Slot 4 is expected to read 服务商 from the start, and slot 2 stays hidden until a number is
		// added.
		assertEquals("服务商", text(sos, R.id.tv_sos4));
		assertEquals(View.GONE, sos.findViewById(R.id.lay_sos2).getVisibility());
		addNumber(sos, "妈妈", "13900000000");
		assertEquals(View.VISIBLE, sos.findViewById(R.id.lay_sos2).getVisibility());
		assertEquals("妈妈", text(sos, R.id.tv_sos2));
		// Checking slot 2's box is expected to make its name the shown SOS number.
		sos.findViewById(R.id.checkBox2).performClick();
		assertEquals("妈妈", text(sos, R.id.tv_SOS_phone));
		// A long press on slot 1 opens a confirm dialog; pressing its negative button is expected
		// to hide slot 1 once the looper has run.
		sos.findViewById(R.id.lay_sos1).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, sos.findViewById(R.id.lay_sos1).getVisibility());
		// The page goes through pause, stop and destroy before preferences are read, so a value
		// saved at any of these steps is present.
		controller.pause().stop().destroy();
		SharedPreferences prefs = sos.getSharedPreferences("sunstar", Context.MODE_PRIVATE);
		assertEquals("妈妈:13900000000", prefs.getString("sosphone2", null));
		// Slots are stored as "name:phone", so the emptied slot 1 is expected as ":". Checking
		// checkBox2 is expected to store select_no 1 and that slot's number as sosdefaultphone.
		assertEquals(":", prefs.getString("sosphone1", null));
		assertEquals("13900000000", prefs.getString("sosdefaultphone", null));
		assertEquals(1, prefs.getInt("select_no", -1));
	}

	@Test
	public void versionPageSaysNewerWithLinkOrSame() throws Exception {
		TabMainPageActivity main = startApp();
		main.findViewById(R.id.button_version).performClick();
		Activity version = start(shadowOf(main).getNextStartedActivity(), PageAppVersiongActivity.class).get();
		// Waits for the version reply: V2.0 is expected as the latest version, with a download
		// line.
		waitFor(() -> text(version, R.id.textView4).equals("V2.0"));
		assertEquals("点击下载", text(version, R.id.textView7));
		version.findViewById(R.id.textView7).performClick();
		Intent view = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected link is fixed and does not depend on the port the test server was given.
		assertEquals("http://localhost:8089/download/sunstar-V2.0.apk", view.getDataString());
		// Lowering lastversion to V1.9 is expected to make a new version page hide the download
		// line and show the already-latest toast.
		setData("lastversion", "V1.9");
		main.findViewById(R.id.button_version).performClick();
		Activity same = start(shadowOf(main).getNextStartedActivity(), PageAppVersiongActivity.class).get();
		waitFor(() -> text(same, R.id.textView4).equals("V1.9"));
		assertEquals(View.GONE, same.findViewById(R.id.textView7).getVisibility());
		assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
