/*
 * Holds thirteen profile fields, all Strings stored and returned unchanged; nothing here validates
 * them, and unset ones stay null.
 */
package com.orange.linfo.bean;

/**
 * 用户资料（editUserInfo 的请求参数）。
 */
public class UserParamter {
	/**
	 * Age is text as well, so no range or number check applies here.
	 */
	private String age;
	private String avatar;
	/**
	 * avatar and avatarbase64 are separate fields; this class does no Base64 encoding or decoding,
	 * and setting one never changes the other.
	 */
	private String avatarbase64;
	private String constellation;
	private String description;
	/**
	 * These flags are Strings, not booleans, so whatever values the receiver expects must be set
	 * as text; this class checks none.
	 */
	private String isopenloc;
	private String isonline;
	private String livecity;
	private String marry;
	private String nickname;
	private String sex;
	private String sign;
	/**
	 * The number is stored as given; StringUtil.isChineseMobileNumber can check it, though nothing
	 * in this class calls it.
	 */
	private String tel;

	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatarbase64() {
		return avatarbase64;
	}
	public void setAvatarbase64(String avatarbase64) {
		this.avatarbase64 = avatarbase64;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIsopenloc() {
		return isopenloc;
	}
	public void setIsopenloc(String isopenloc) {
		this.isopenloc = isopenloc;
	}
	public String getIsonline() {
		return isonline;
	}
	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}
	public String getLivecity() {
		return livecity;
	}
	public void setLivecity(String livecity) {
		this.livecity = livecity;
	}
	public String getMarry() {
		return marry;
	}
	public void setMarry(String marry) {
		this.marry = marry;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
