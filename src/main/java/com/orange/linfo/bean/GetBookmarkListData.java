/*
 * Mutable bookmark row of String fields, each null until set. defaultpic, lat and lng have setters
 * only, so outside code can store them but not read them.
 */
package com.orange.linfo.bean;

/**
 * 收藏列表的一行。
 */
public class GetBookmarkListData {
	private String addr;
	private String bmid;
	private String bmname;
	private String catid;
	private String poiid;
	/**
	 * Stored as received; no date format is enforced.
	 */
	private String time;
	private String defaultpic;
	/**
	 * Coordinates are stored as text and not parsed or range-checked here.
	 */
	private String lat;
	private String lng;

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getBmid() {
		return bmid;
	}
	public void setBmid(String bmid) {
		this.bmid = bmid;
	}
	public String getBmname() {
		return bmname;
	}
	public void setBmname(String bmname) {
		this.bmname = bmname;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getPoiid() {
		return poiid;
	}
	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setDefaultpic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
}
