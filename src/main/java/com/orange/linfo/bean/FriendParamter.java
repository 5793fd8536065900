/*
 * Mutable filter set that extends PassParamter with radius, age, sex, constellation and marriage
 * fields. All are held as Strings that stay null until set.
 */
package com.orange.linfo.bean;

/**
 * 好友列表的请求参数：PassParamter 的分页与搜索条件（count、sid 随 setPageInfo），
 * 加上半径和好友条件。frdtype 与 linfoid 会发送，但从不设置。
 */
public class FriendParamter extends PassParamter {
	private String age;
	private String constellation;
	private String marry;
	/**
	 * Kept as text; no range or unit is checked here.
	 */
	private String radius;
	private String sex;
	private String frdtype;
	private String linfoid;

	/**
	 * Age is text as given; nothing here parses it.
	 */
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getMarry() {
		return marry;
	}
	public void setMarry(String marry) {
		this.marry = marry;
	}
	public String getRadius() {
		return radius;
	}
	public void setRadius(String radius) {
		this.radius = radius;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getFrdtype() {
		return frdtype;
	}
	public String getLinfoid() {
		return linfoid;
	}
}
