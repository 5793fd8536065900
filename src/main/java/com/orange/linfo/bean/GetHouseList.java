/*
 * Mutable house row of String fields, each null until set. Every field except districtId has a
 * getter.
 */
package com.orange.linfo.bean;

/**
 * 房源列表的一行（housetId 的拼法与调用处一致）。
 */
public class GetHouseList {
	private String addr;
	private String area;
	private String districtName;
	/**
	 * Free text as received; not parsed.
	 */
	private String fitment;
	private String floor;
	private String houseName;
	private String housetId;
	private String layout;
	/**
	 * lat and lng are text; pass them in lng, lat order to Distance.getDistance, which returns 0
	 * when either fails to parse.
	 */
	private String lat;
	private String lng;
	/**
	 * Text as received; no currency or unit is attached here.
	 */
	private String price;
	private String tel;
	/**
	 * Independent of districtName; it can be written but not read back through this class.
	 */
	private String districtId;

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getFitment() {
		return fitment;
	}
	public void setFitment(String fitment) {
		this.fitment = fitment;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public String getHousetId() {
		return housetId;
	}
	public void setHousetId(String housetId) {
		this.housetId = housetId;
	}
	public String getLayout() {
		return layout;
	}
	public void setLayout(String layout) {
		this.layout = layout;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
