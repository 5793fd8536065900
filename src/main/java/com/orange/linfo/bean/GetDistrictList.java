/*
 * Mutable district row of String fields, each null until its setter runs.
 */
package com.orange.linfo.bean;

/**
 * 小区列表的一行。
 */
public class GetDistrictList {
	private String addr;
	/**
	 * Kept as text; no numeric parsing or unit is attached here.
	 */
	private String avgprice;
	/**
	 * distance and distancenum are separate fields: setting one leaves the other untouched, and
	 * only distance has a getter.
	 */
	private String distance;
	private String districtId;
	private String districtName;
	/**
	 * housecount and renthousecount are counts kept as text; nothing here checks that they are
	 * numeric.
	 */
	private String housecount;
	/**
	 * lat and lng are text; Distance.getDistance(String...) takes them in lng, lat order and
	 * returns 0 if either is null or not a number.
	 */
	private String lat;
	private String lng;
	private String renthousecount;
	private String tel;
	private String distancenum;

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAvgprice() {
		return avgprice;
	}
	public void setAvgprice(String avgprice) {
		this.avgprice = avgprice;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDistrictId() {
		return districtId;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getHousecount() {
		return housecount;
	}
	public void setHousecount(String housecount) {
		this.housecount = housecount;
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
	public String getRenthousecount() {
		return renthousecount;
	}
	public void setRenthousecount(String renthousecount) {
		this.renthousecount = renthousecount;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setDistancenum(String distancenum) {
		this.distancenum = distancenum;
	}
}
