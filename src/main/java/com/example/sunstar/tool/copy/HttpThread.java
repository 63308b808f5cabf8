/*
 * Each instance serves one request: the caller builds it with params, a Handler and a request id,
 * then start_http starts the thread. run sends a form POST and reads the whole reply. The outcome
 * reaches the handler as one Message: what = id with the UTF-8 reply text as obj, or what = 0 with
 * no obj after an IOException.
 */
package com.example.sunstar.tool.copy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.sunstar.service.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the params, form-encoded in UTF-8, plus xieyi_id=<id>, to the server in Constant. The
 * reply text reaches handler as message id; no answer gives message 0.
 */
public class HttpThread extends Thread {

	private Map params;
	private Handler handler;
	private int id;

	public HttpThread(Map params, Handler handler, int id) {
		this.params = params;
		this.handler = handler;
		this.id = id;
	}

	public void start_http() {
		start();
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		try {
			// xieyi_id comes first, then each param in the map's iteration order. For example,
			// {imei=868120000000001} with id 54 gives "xieyi_id=54&imei=868120000000001". Keys and
			// values go through String.valueOf, so a null value is sent as "null".
			StringBuilder form = new StringBuilder("xieyi_id=" + id);
			for (Object key : params.keySet()) {
				form.append("&").append(URLEncoder.encode(String.valueOf(key), "UTF-8"))
					.append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.SERVER_URL).openConnection();
			// Both limits use Constant.TIMEOUT in milliseconds; going over either throws an
			// IOException, which becomes message 0.
			conn.setConnectTimeout(Constant.TIMEOUT);
			conn.setReadTimeout(Constant.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			// Set only after the body has been read in full, so a failure partway leaves what at 0
			// through the catch.
			msg.what = id;
			msg.obj = body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("HttpThread", "xieyi_id=" + id + " " + e);
			msg.what = 0;
		}
		// Reached after success or after any IOException, so the caller's loading dialog is
		// dismissed in both cases.
		handler.sendMessage(msg);
	}
}
