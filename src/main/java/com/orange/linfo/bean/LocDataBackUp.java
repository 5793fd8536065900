/*
 * Mutable snapshot of a cell id, an area code and coordinates, plus two flags.
 */
package com.orange.linfo.bean;

/**
 * 请求所用位置的备份（小区号、基站和经纬度）。
 */
public class LocDataBackUp {
	/**
	 * cellid and lac are kept as text; nothing here parses them.
	 */
	private String cellid;
	private String lac;
	private String lat;
	private String lng;
	/**
	 * Both booleans default to false until set, so a new object is neither selected nor marked
	 * usable.
	 */
	private boolean useThisData;
	private boolean dataCanUsed;
	/**
	 * centerLat and centerLng have setters only and are kept separately from lat and lng.
	 */
	private String centerLat;
	private String centerLng;

	public String getCellid() {
		return cellid;
	}
	public void setCellid(String cellid) {
		this.cellid = cellid;
	}
	public String getLac() {
		return lac;
	}
	public void setLac(String lac) {
		this.lac = lac;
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
	public boolean isUseThisData() {
		return useThisData;
	}
	public void setUseThisData(boolean useThisData) {
		this.useThisData = useThisData;
	}
	public boolean isDataCanUsed() {
		return dataCanUsed;
	}
	public void setDataCanUsed(boolean dataCanUsed) {
		this.dataCanUsed = dataCanUsed;
	}
	public void setCenterLat(String centerLat) {
		this.centerLat = centerLat;
	}
	public void setCenterLng(String centerLng) {
		this.centerLng = centerLng;
	}
}
