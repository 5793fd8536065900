/*
 * Mutable row of String fields, each null until set; usergoid has a setter only.
 */
package com.orange.linfo.bean;

/**
 * 用户去过的地方，列表的一行。
 */
public class GetUserGoList {
	private String catid;
	/**
	 * poiid and catid are plain text ids, not parsed.
	 */
	private String poiid;
	private String poiname;
	/**
	 * Stored as received text; no date parsing is done here.
	 */
	private String time;
	private String usergoid;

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
	public String getPoiname() {
		return poiname;
	}
	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUsergoid(String usergoid) {
		this.usergoid = usergoid;
	}
}
