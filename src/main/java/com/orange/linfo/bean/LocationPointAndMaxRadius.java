/*
 * Holds a center point as doubles and a radius in two forms.
 */
package com.orange.linfo.bean;

/**
 * 地图中心点与搜索半径（米）。
 */
public class LocationPointAndMaxRadius {
	private double latitude;
	private double longitude;
	/**
	 * The int and double radii are independent: setting one does not update the other, and only
	 * the int radius has a getter.
	 */
	private int maxradius_int;
	private double maxRadius_double;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getMaxradius_int() {
		return maxradius_int;
	}
	public void setMaxradius_int(int maxradius_int) {
		this.maxradius_int = maxradius_int;
	}
	public void setMaxRadius_double(double maxRadius_double) {
		this.maxRadius_double = maxRadius_double;
	}
}
