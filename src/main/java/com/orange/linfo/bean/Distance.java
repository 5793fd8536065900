/*
 * Computes the great-circle distance with the haversine formula on a sphere of EARTH_RADIUS
 * meters. The String overload parses its arguments and delegates, turning any exception into 0.
 */
package com.orange.linfo.bean;

/**
 * 两点间的距离（米）。每个点先给经度，再给纬度。
 */
public class Distance {
	private static final double EARTH_RADIUS = 6378137;

	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// s is the central angle in radians; two points 0.001 degree of latitude apart give about
		// 111 meters.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 坐标为空或不是数字时返回 0（调用处不显示不大于 0 的距离）。
	 */
	public static double getDistance(String lng1, String lat1, String lng2, String lat2) {
		try {
			return getDistance(Double.parseDouble(lng1), Double.parseDouble(lat1),
					Double.parseDouble(lng2), Double.parseDouble(lat2));
		} catch (Exception e) {
			return 0;
		}
	}
}
