package com.example.sunstar.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constant {

	// The app server's address: a setting (-Dsunstar.server=...) that points at this machine.
	public static String SERVER_URL = System.getProperty("sunstar.server", "http://localhost:8089/AppServer/");
	// How long HttpThread waits for an answer before it reports message 0.
	public static int TIMEOUT = 10000;

	/**
	 * How long ago a "yyyy-MM-dd HH:mm:ss" time was, for example "(2天3小时)". An unreadable time
	 * gives "".
	 */
	public static String check_time_to_now(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return "";
		}
		long minutes = (new Date().getTime() - date.getTime()) / 60000;
		long days = minutes / (24 * 60);
		long hours = minutes % (24 * 60) / 60;
		if (days > 0)
			return "(" + days + "天" + hours + "小时)";
		else if (hours > 0)
			return "(" + hours + "小时" + minutes % 60 + "分钟)";
		return "(" + minutes + "分钟)";
	}
}
