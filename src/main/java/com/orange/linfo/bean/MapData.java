/*
 * Mutable center point; both values stay null until set and are not parsed or checked here.
 */
package com.orange.linfo.bean;

/**
 * 地图中心点，十进制度数的字符串。
 */
public class MapData {
	private String centerLat;
	private String centerLon;

	public String getCenterLat() {
		return centerLat;
	}
	public void setCenterLat(String centerLat) {
		this.centerLat = centerLat;
	}
	public String getCenterLon() {
		return centerLon;
	}
	public void setCenterLon(String centerLon) {
		this.centerLon = centerLon;
	}
}
