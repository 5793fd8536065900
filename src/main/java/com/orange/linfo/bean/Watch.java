/*
 * Pairs a user id with a user name, both stored as given.
 */
package com.orange.linfo.bean;

/**
 * 关注演出的用户。
 */
public class Watch {
	private String userid;
	private String username;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
