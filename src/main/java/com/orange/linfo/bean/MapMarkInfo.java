/*
 * Holds one map marker: an id, an icon number, a position in integer microdegrees, a detail string
 * and the MapPopInfo for its popup, each stored and returned unchanged.
 */
package com.orange.linfo.bean;

/**
 * 地图上的一个标记；经纬度为微度（乘以 1E6）。
 */
public class MapMarkInfo {
	private String detailInfo;
	private String id;
	private int icoId;
	/**
	 * Worked example: 31.2315 degrees is stored as 31231500, and even 180 degrees (180000000) fits
	 * in an int.
	 */
	private int latitude;
	private int longitude;
	private MapPopInfo mapPopInfo;

	public String getDetailInfo() {
		return detailInfo;
	}
	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getIcoId() {
		return icoId;
	}
	public void setIcoId(int icoId) {
		this.icoId = icoId;
	}
	public int getLatitude() {
		return latitude;
	}
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	public int getLongitude() {
		return longitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	public MapPopInfo getMapPopInfo() {
		return mapPopInfo;
	}
	public void setMapPopInfo(MapPopInfo mapPopInfo) {
		this.mapPopInfo = mapPopInfo;
	}
}
