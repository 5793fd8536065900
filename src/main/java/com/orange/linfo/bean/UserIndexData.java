/*
 * Holds a user's home-page profile: text fields kept as set, plus an optional decoded avatar
 * Bitmap.
 */
package com.orange.linfo.bean;

import android.graphics.Bitmap;

/**
 * 个人首页的用户信息。
 */
public class UserIndexData {
	private String avatar;
	private String description;
	/**
	 * Friend count and ranking are Strings; an empty or null value is kept as is, and any numeric
	 * use means parsing by the caller.
	 */
	private String frdcount;
	private String ranking;
	private String sex;
	private String sign;
	private String username;
	/**
	 * The Bitmap is independent of the avatar string: setting one never updates or clears the
	 * other, and the Bitmap stays null until set.
	 */
	private Bitmap avatarBitmap;
	private String userid;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFrdcount() {
		return frdcount;
	}
	public void setFrdcount(String frdcount) {
		this.frdcount = frdcount;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}
	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
