package com.example.sunstar.service;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a list row (a Map) from one page to another inside a Bundle.
 */
public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
