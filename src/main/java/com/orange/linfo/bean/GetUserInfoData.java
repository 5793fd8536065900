/*
 * Extends UserParamter with three String fields; only linfoid can be read back, while regdate and
 * userid have setters only.
 */
package com.orange.linfo.bean;

/**
 * 服务器返回的用户资料：UserParamter 的字段加上 linfoid、注册日期和用户id。
 */
public class GetUserInfoData extends UserParamter {
	private String linfoid;
	private String regdate;
	private String userid;

	public String getLinfoid() {
		return linfoid;
	}
	public void setLinfoid(String linfoid) {
		this.linfoid = linfoid;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
