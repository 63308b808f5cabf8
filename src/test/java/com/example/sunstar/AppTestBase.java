package com.example.sunstar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.example.sunstar.service.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** Starts the server stand-in on a copy of its data file and drives the app from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	AppServer server;
	File data;

	@Before
	public void startServer() throws IOException {
		data = File.createTempFile("app-server-data", ".properties");
		Files.copy(Paths.get(AppServer.DATA), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		server = new AppServer(0, data);
		Constant.SERVER_URL = "http://localhost:" + server.getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
		data.delete();
	}

	/** Lets the main looper run until done holds, as the app's threads answer. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Changes one value in the server's data file, as a tracker would. */
	void setData(String key, String value) throws IOException {
		String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), text.replaceAll("(?m)^" + key.replace(".", "\\.") + "=.*$", key + "=" + value)
				.getBytes(StandardCharsets.UTF_8));
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The marker that stands for device id of the start page's list. */
	static Marker markerOf(Activity page, int id) {
		for (Overlay overlay : map(page).overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
					&& ((Marker) overlay).getExtraInfo().getInt("id") == id)
				return (Marker) overlay;
		}
		return null;
	}

	static MarkerOptions marker(Activity page, int id) {
		return (MarkerOptions) markerOf(page, id).options;
	}

	static BaiduMap map(Activity page) {
		return ((MapView) page.findViewById(R.id.bmapView)).getMap();
	}

	TabMainPageActivity startApp() throws InterruptedException {
		final TabMainPageActivity main = Robolectric.buildActivity(TabMainPageActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.devicelistView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return main;
	}

	/** Taps a device in the start page's list and starts the page it opens. */
	static <T extends Activity> ActivityController<T> tapDevice(TabMainPageActivity main, int position, Class<T> type)
			throws InterruptedException {
		ListView list = (ListView) main.findViewById(R.id.devicelistView);
		list.performItemClick(null, position, position);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return start(shadowOf(main).getNextStartedActivity(), type);
	}

	/** Starts the page that an Intent names, as the system would. */
	static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	PageMapActivity openMap(int position) throws InterruptedException {
		PageMapActivity page = tapDevice(startApp(), position, PageMapActivity.class).get();
		waitFor(() -> text(page, R.id.textView6).startsWith("地址:"));
		return page;
	}
}
