package com.example.sunstar.service;

/**
 * One SOS number: the name shown in the list and the phone number.
 */
public class SOSPhoneClase {

	private String phone = "";
	private String phonename = "";

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhonename() {
		return phonename;
	}

	public void setPhonename(String phonename) {
		this.phonename = phonename;
	}
}
