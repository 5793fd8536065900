/*
 * Carries a map centre in microdegrees and a zoom level.
 */
package com.orange.linfo.bean;

/**
 * 地图要移到的中心点（微度）与缩放级别；级别不大于 0 时用默认值。
 */
public class MoveToCenter {
	private int latitude;
	private int longitude;
	/**
	 * A level of 0 or less is stored unchanged; the default is chosen by whoever reads it, not
	 * here.
	 */
	private int zoomLevel;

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
	public int getZoomLevel() {
		return zoomLevel;
	}
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
