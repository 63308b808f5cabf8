/*
 * Stand-in for the app's server (which can't be had here): JDK only. Every reply is built from the
 * data file beside it (app-server-data.properties), read again on each request, so editing that
 * file moves a device: it stands in for the trackers themselves.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppServer implements HttpHandler {

	public static final int PORT = 8089;
	public static final String DATA = "stubs/server/app-server-data.properties";

	static final String[] DEVICE = { "imei", "name", "carNumber", "devicetype", "password",
			"deviceSts", "la", "lo", "course", "signalTime", "stsTime" };
	static final String[] LOCATION = { "imei", "name", "carNumber", "la", "lo", "stsTime",
			"signalTime", "deviceSts", "speed", "accSts", "delon", "delat", "radius", "addr", "power",
			"valt", "type", "model1", "model2", "mode", "defense", "course" };
	static final String[] DETAILS = { "imei", "enableDate", "carNumber", "name", "ICCID",
			"platformExpire", "userExpire", "deviceSim", "model", "version", "overSpeed" };
	static final String[] ORDER = { "pkid", "account", "buywhat", "comment", "imei", "paystatus",
			"payway", "time", "user", "name", "carnumber" };

	private final File data;
	private final HttpServer http;

	public AppServer(int port, File data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Starts the server alone: [port [data file]]. */
	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
				new File(args.length > 1 ? args[1] : DATA));
		System.out.println("app server stand-in on http://localhost:" + server.getPort() + "/ with " + server.data);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		byte[] body = answer(params).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	String answer(Map<String, String> params) throws IOException {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		String id = String.valueOf(params.get("xieyi_id"));
		String imei = params.get("imei");
		List<String> devices = Arrays.asList(p.getProperty("devices", "").trim().split("\\s+"));
		boolean known = devices.contains(imei);
		if (id.equals("8")) {
			StringBuilder list = new StringBuilder();
			for (String device : devices)
				list.append(list.length() > 0 ? "," : "").append(object(p, device + ".", DEVICE, device));
			return ret("{\"sevicephone\":" + quote(p.getProperty("sevicephone", "")) + ",\"devicelist\":[" + list + "]}");
		} else if (id.equals("54") && known) {
			return ret(object(p, imei + ".", LOCATION, imei));
		} else if (id.equals("10") && known) {
			return ret(object(p, imei + ".", DETAILS, imei));
		} else if (id.equals("49") && known) {
			StringBuilder list = new StringBuilder();
			for (String order : p.getProperty("orders", "").trim().split("\\s+")) {
				if (imei.equals(p.getProperty("order." + order + ".imei")))
					list.append(list.length() > 0 ? "," : "").append(object(p, "order." + order + ".", ORDER, null));
			}
			return ret("{\"ret\":\"0\",\"msg\":\"成功\",\"paylist\":[" + list + "]}");
		} else if (id.equals("39")) {
			return ret("{\"lastversion\":" + quote(p.getProperty("lastversion", "")) + ",\"link\":"
					+ quote(p.getProperty("link", "")) + "}");
		}
		return ret("{\"ret\":\"1\",\"msg\":" + quote(known || imei == null ? "未知请求" : "未知设备") + "}");
	}

	/** A JSON object of the given fields, read from the data file under prefix. */
	private static String object(Properties p, String prefix, String[] fields, String imei) {
		StringBuilder json = new StringBuilder("{");
		for (String field : fields) {
			String value = field.equals("imei") && imei != null ? imei : p.getProperty(prefix + field, "");
			json.append(json.length() > 1 ? "," : "").append(quote(field)).append(":").append(quote(value));
		}
		return json.append("}").toString();
	}

	private static String ret(String json) {
		return "{\"ret\":" + json + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
