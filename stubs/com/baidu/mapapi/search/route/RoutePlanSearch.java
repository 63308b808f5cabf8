/* Stand-in for the Baidu search SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.Arrays;
import java.util.Collections;

/**
 * With no route server here, the driving route is one line that joins the two nodes; the result
 * is posted to the main looper until destroy.
 */
public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final RouteLine line = new RouteLine(Arrays.asList(option.from.location, option.to.location));
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(line)));
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
