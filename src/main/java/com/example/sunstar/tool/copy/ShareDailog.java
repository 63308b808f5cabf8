/*
 * Shows a dialog with one item, QQ好友, and a cancel button. Choosing the item passes sharestr as
 * targetUrl, with a fixed title, to Tencent's shareToQQ, with activity as the caller and listener
 * receiving the outcome. Cancel only closes the dialog.
 */
package com.example.sunstar.tool.copy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * The share dialog: choosing QQ shares sharestr through Tencent, and its answer goes to listener.
 */
public class ShareDailog {

	public static final String QQ_APP_ID = "100000000";

	public static void showdailog(Context context, final Activity activity, final IUiListener listener,
			final Context appContext, final String sharestr) {
		new AlertDialog.Builder(context)
			.setTitle("分享")
			.setItems(new String[] { "QQ好友" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.e("showdailog", sharestr);
					Bundle params = new Bundle();
					params.putString("title", "我的车辆位置");
					params.putString("targetUrl", sharestr);
					// A Tencent instance is created on each tap from QQ_APP_ID and appContext.
					Tencent.createInstance(QQ_APP_ID, appContext).shareToQQ(activity, params, listener);
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
}
