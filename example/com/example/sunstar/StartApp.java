package com.example.sunstar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.example.sunstar.service.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The host's part, done by Robolectric: starts the app server stand-in, launches
 * TabMainPageActivity, lets the device list arrive and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(0, new File(AppServer.DATA));
		Constant.SERVER_URL = "http://localhost:" + server.getPort() + "/";
		TabMainPageActivity page = Robolectric.buildActivity(TabMainPageActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.devicelistView);
		for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("TabMainPageActivity shows " + list.getAdapter().getCount() + " devices:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.text_name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.text_carnumber)).getText());
		}
		server.stop();
	}
}
