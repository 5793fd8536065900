/*
 * Holds a marker popup's content as fifteen String fields, each returned exactly as set, with no
 * parsing, defaults or checks.
 */
package com.orange.linfo.bean;

/**
 * 标记弹出框的内容。
 */
public class MapPopInfo {
	private String addr;
	private String avgscore;
	private String coupon;
	private String icoUrl;
	private String id;
	/**
	 * Unlike MapMarkInfo's int microdegrees, the position here is text, and nothing in this class
	 * converts between the two forms.
	 */
	private String lat;
	private String lng;
	/**
	 * Counts and scores are Strings too, so a caller doing arithmetic on likeNum, unLikeNum or
	 * avgscore must parse them and handle non-numeric text itself.
	 */
	private String likeNum;
	private String msgTime;
	private String name;
	private String otherInfo1;
	private String otherInfo2;
	/**
	 * popType is free text; this class does not restrict it to any set of values.
	 */
	private String popType;
	private String sex;
	private String unLikeNum;

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getIcoUrl() {
		return icoUrl;
	}
	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOtherInfo1() {
		return otherInfo1;
	}
	public void setOtherInfo1(String otherInfo1) {
		this.otherInfo1 = otherInfo1;
	}
	public String getOtherInfo2() {
		return otherInfo2;
	}
	public void setOtherInfo2(String otherInfo2) {
		this.otherInfo2 = otherInfo2;
	}
	public String getPopType() {
		return popType;
	}
	public void setPopType(String popType) {
		this.popType = popType;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUnLikeNum() {
		return unLikeNum;
	}
	public void setUnLikeNum(String unLikeNum) {
		this.unLikeNum = unLikeNum;
	}
}
