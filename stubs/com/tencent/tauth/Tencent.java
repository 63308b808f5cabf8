/* Stand-in for the Tencent QQ SDK (not served by any registry): only what this app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * With no QQ here, shareToQQ starts an activity for result with an Intent that carries what is
 * shared; onActivityResultData hands that result to the listener.
 */
public class Tencent {

	public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.SHARE_TO_QQ";
	public static final int REQUEST_QQ_SHARE = 10103;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(ACTION_SHARE_TO_QQ);
		intent.putExtras(params);
		activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE || listener == null)
			return false;
		if (resultCode == Activity.RESULT_OK)
			listener.onComplete(data);
		else
			listener.onCancel();
		return true;
	}
}
