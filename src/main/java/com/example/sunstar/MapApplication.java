/*
 * Keeps state that outlives any one page: the device rows that TabMainPageActivity fills and
 * lists, the service phone number from the device-list reply, and the SOS default number and
 * chosen slot, read from preferences "sunstar" when the application starts. addItem turns one
 * device's fields into a HashMap row keyed by field name. getUser_itemList hands out the list
 * itself, so callers clear and refill the same list that the start page's adapter watches.
 */
package com.example.sunstar;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds what the pages share: the user's device list, the service number from the server and the
 * chosen SOS number, which PageSOSSettingActivity keeps in preferences "sunstar".
 */
public class MapApplication extends Application {

	/**
	 * One HashMap per device, in the order addItem is called; the same instance backs the start
	 * page's SimpleAdapter, and no method here replaces it.
	 */
	private ArrayList<HashMap<String, Object>> user_itemList = new ArrayList<HashMap<String, Object>>();
	private String sevicePhoneNo = "";
	private String sosdefaultphone;
	/**
	 * Stays -1 when the preferences hold no select_no.
	 */
	private int select_no;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sharedata = getSharedPreferences("sunstar", MODE_PRIVATE);
		// Both values are read only once, here; the setters below change only these fields and
		// write nothing to preferences.
		sosdefaultphone = sharedata.getString("sosdefaultphone", "");
		select_no = sharedata.getInt("select_no", -1);
	}

	/**
	 * Returns the live list rather than a copy, so clearing or adding through it changes what the
	 * start page shows after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> getUser_itemList() {
		return user_itemList;
	}

	public void addItem(String carNumber, String sts, String name, String imei, String devicetype,
			String signalTime, Date stsTime, String password, int speed, String la, String lo,
			String accSts, String defense, String course) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("carNumber", carNumber);
		map.put("sts", sts);
		map.put("name", name);
		// The list shows the imei when the device has no name.
		map.put("title", name.length() < 1 ? imei : name);
		map.put("imei", imei);
		map.put("devicetype", devicetype);
		map.put("signalTime", signalTime);
		map.put("stsTime", stsTime);
		map.put("password", password);
		map.put("speed", speed);
		map.put("la", la);
		map.put("lo", lo);
		map.put("accSts", accSts);
		map.put("defense", defense);
		map.put("course", course);
		// Rows are appended with no duplicate check; device_list_data_hale clears the list first,
		// so a reload does not double it.
		user_itemList.add(map);
	}

	public String getSevicePhoneNo() {
		return sevicePhoneNo;
	}

	public void setSevicePhoneNo(String sevicePhoneNo) {
		this.sevicePhoneNo = sevicePhoneNo;
	}

	public String getSosdefaultphone() {
		return sosdefaultphone;
	}

	public void setSosdefaultphone(String sosdefaultphone) {
		this.sosdefaultphone = sosdefaultphone;
	}

	public int getSelect_no() {
		return select_no;
	}

	public void setSelect_no(int select_no) {
		this.select_no = select_no;
	}
}
