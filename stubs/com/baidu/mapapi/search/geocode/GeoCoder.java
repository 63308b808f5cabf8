/* Stand-in for the Baidu search SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding through android.location.Geocoder: the result, the first address line it
 * gives (null when none, as for a failed search), is posted to the main looper until destroy.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String address = null;
				try {
					List<Address> found = new Geocoder(ActivityThread.currentApplication())
							.getFromLocation(option.location.latitude, option.location.longitude, 1);
					if (found != null && !found.isEmpty())
						address = found.get(0).getAddressLine(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
