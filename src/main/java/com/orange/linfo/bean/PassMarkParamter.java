/*
 * Each of the fourteen fields is a String kept exactly as set; nothing here validates, trims or
 * fills in defaults, so a field never set stays null.
 */
package com.orange.linfo.bean;

/**
 * 收藏与“去过”的请求参数。
 */
public class PassMarkParamter {
	private String addr;
	private String catid;
	private String defaultpic;
	private String desc;
	private String fid;
	/**
	 * Coordinates are text here, not the int microdegrees used by MapMarkInfo and MoveToCenter, so
	 * copying a marker's position needs an explicit conversion by the caller.
	 */
	private String lat;
	private String lng;
	private String markid;
	private String markname;
	private String note;
	private String showplace;
	private String tel;
	/**
	 * time and price are plain Strings; this class imposes no date or number format.
	 */
	private String time;
	private String price;

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setDefaultpic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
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
	public String getMarkid() {
		return markid;
	}
	public void setMarkid(String markid) {
		this.markid = markid;
	}
	public String getMarkname() {
		return markname;
	}
	public void setMarkname(String markname) {
		this.markname = markname;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getShowplace() {
		return showplace;
	}
	public void setShowplace(String showplace) {
		this.showplace = showplace;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPrice() {
		return price;
	}
}
