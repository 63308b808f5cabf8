/*
 * Robolectric tests of how screens handle bad stored data, replies the app cannot use, and a
 * server that does not answer. The SOS test commits preferences and reruns the application's
 * onCreate before building the activity, so the slots are read as after a restart. The map tests
 * change device fields with setData and then tap the refresh button. Results arrive later, so the
 * tests poll with waitFor instead of asserting at once.
 */
package com.example.sunstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.example.sunstar.service.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void sosSlotsParseRefuseAndKeepTheDefaultOverARestart() throws Exception {
		MapApplication app = (MapApplication) RuntimeEnvironment.getApplication();
		// Slots 1 and 2 hold values that must be refused and stay hidden; slot 3 parses to the
		// name Tom. The default number 123 matches slot 3.
		app.getSharedPreferences("sunstar", Context.MODE_PRIVATE).edit().putString("sosphone1", ":")
				.putString("sosphone2", "a:b:c").putString("sosphone3", "Tom:123")
				.putString("sosdefaultphone", "123").putInt("select_no", 2).commit();
		app.onCreate();
		Activity sos = Robolectric.buildActivity(PageSOSSettingActivity.class).setup().get();
		assertEquals(View.GONE, sos.findViewById(R.id.lay_sos1).getVisibility());
		assertEquals(View.GONE, sos.findViewById(R.id.lay_sos2).getVisibility());
		assertEquals("Tom", text(sos, R.id.tv_SOS_phone));
		// With no provider number the fourth slot shows the empty text, and its checkbox is
		// hidden.
		assertEquals("服务商电话为空", text(sos, R.id.tv_sos4));
		assertEquals(View.GONE, sos.findViewById(R.id.checkBox4).getVisibility());
		sos.findViewById(R.id.checkBox3).performClick();
		assertTrue(((CheckBox) sos.findViewById(R.id.checkBox3)).isChecked());
		// An empty name, and then an empty number, are each refused with their own toast. Slot 1
		// stays hidden after both.
		JobsTest.addNumber(sos, "", "1").dismiss();
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		JobsTest.addNumber(sos, "A", "").dismiss();
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, sos.findViewById(R.id.lay_sos1).getVisibility());
		// Two valid adds fill slots 1 and 2, so with Tom there are three numbers. The next add tap
		// must be refused with the three-number toast.
		JobsTest.addNumber(sos, "A", "1");
		JobsTest.addNumber(sos, "B", "2");
		assertEquals("A", text(sos, R.id.tv_sos1));
		assertEquals("B", text(sos, R.id.tv_sos2));
		sos.findViewById(R.id.imageView1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("最多只能输入三个亲情号码"));
	}

	/**
	 * The pattern keeps whole seconds only, so a stamp can be up to 999 ms later than the real
	 * moment.
	 */
	static String ago(long minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000));
	}

	@Test
	public void statusTextsAndTimeSinceThen() throws Exception {
		// 2·1440+3·60+1 = 3061 minutes. The extra minute keeps the elapsed time at least 2 days 3
		// hours after the milliseconds are lost.
		assertEquals("(2天3小时)", Constant.check_time_to_now(ago(2 * 1440 + 3 * 60 + 1)));
		assertEquals("(1小时30分钟)", Constant.check_time_to_now(ago(90)));
		// A time that cannot be parsed gives an empty string.
		assertEquals("", Constant.check_time_to_now("昨天"));
		// 1501 minutes since the last signal makes the device offline. The text shows (1天1小时), and
		// marker 2 turns gray.
		setData("868120000000003.signalTime", ago(1440 + 60 + 1));
		PageMapActivity page = openMap(2);
		assertEquals("状态:已离线(1天1小时)", text(page, R.id.textView2));
		assertEquals(R.drawable.car_gray, marker(page, 2).icon.resourceId);
		// Each deviceSts value is paired with the status text that refresh must show.
		String[][] cases = { { "2", "状态:已过期" }, { "9", "状态:未知状态" } };
		for (String[] sts : cases) {
			setData("868120000000003.deviceSts", sts[0]);
			page.findViewById(R.id.button_update_page_alarm).performClick();
			waitFor(() -> text(page, R.id.textView2).equals(sts[1]));
		}
	}

	@Test
	public void unuploadedValuesAndModeDevice() throws Exception {
		PageMapActivity page = openMap(1);
		assertEquals("868120000000002", text(page, R.id.textView01));
		assertEquals("电量:未上传", text(page, R.id.textView9));
		assertEquals("电压:未上传", text(page, R.id.textView8));
		assertEquals("类型:基站定位", text(page, R.id.textView10));
		assertEquals("模式:2(1/8 2/24h)", text(page, R.id.textView5));
		// No CircleOptions overlay may be drawn for this device.
		for (Overlay overlay : map(page).overlays)
			assertTrue(!(overlay.options instanceof CircleOptions));
		page.findViewById(R.id.button_update_page_alarm).performClick();
		// After refresh the voltage reads -1V, while battery still reads not uploaded.
		waitFor(() -> text(page, R.id.textView8).equals("电压:-1V"));
		assertEquals("电量:未上传", text(page, R.id.textView9));
	}

	@Test
	public void serverThatDoesNotAnswer() throws Exception {
		// The server is stopped before the version page starts its check, so the check fails with
		// a timeout toast.
		server.stop();
		Activity version = Robolectric.buildActivity(PageAppVersiongActivity.class).setup().get();
		waitFor(() -> text(version, R.id.textView7).equals("检测app最新版失败"));
		assertEquals("通讯超时,请检测网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongImeiAndUnreadableRepliesGiveErrorToasts() throws Exception {
		TabMainPageActivity main = startApp();
		// An empty radius makes the list tap show a toast, and no activity is started.
		setData("868120000000001.radius", "");
		setData("devices", "868120000000001");
		ListView list = (ListView) main.findViewById(R.id.devicelistView);
		list.performItemClick(null, 1, 1);
		waitFor(() -> "定位数据有问题!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
		PageMapActivity page = tapDevice(main, 0, PageMapActivity.class).get();
		// At least two seconds of wall time pass before the tap.
		long polled = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > polled);
		page.findViewById(R.id.downLay).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.changeLay).getVisibility());
		// The toast is cleared so showedToast sees only toasts that come later.
		ShadowToast.reset();
		// The device list now names another IMEI than the open page, and refresh, details and
		// orders each give their error toast.
		setData("devices", "868120000000002");
		page.findViewById(R.id.button_update_page_alarm).performClick();
		waitFor(() -> ShadowToast.showedToast("定位数据有问题!"));
		page.findViewById(R.id.textView6).performClick();
		waitFor(() -> ShadowToast.showedToast("设备详情数据有问题!"));
		Intent intent = new Intent(main, PageMyOrderViewActivity.class).putExtra("imei", "868120000000001");
		Robolectric.buildActivity(PageMyOrderViewActivity.class, intent).setup();
		waitFor(() -> ShadowToast.showedToast("数据有问题!"));
	}
}
