/*
 * Mutable location result holding address, coordinates and status as Strings. iscurrent is set
 * through its setter but cannot be read here.
 */
package com.orange.linfo.bean;

/**
 * 一次定位结果，lat/lng 为十进制度数的字符串。
 */
public class GetLocData {
	private String addr;
	private String lat;
	private String lng;
	/**
	 * Kept as text; this class defines no status values.
	 */
	private String status;
	private String iscurrent;

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setIscurrent(String iscurrent) {
		this.iscurrent = iscurrent;
	}
}
