/*
 * Holds the values returned when the client starts, as strings: user id, name and status, phone
 * number, download address, update type and description, version, hot keywords, and the smstargets
 * and splashurl fields. Each is stored and returned unchanged, and nothing checks that updatetype
 * or usertype holds one of its listed codes.
 */
package com.orange.linfo.bean;

public class StartClientData {
    private String userid = null ;//登录用户id
    private String downloadurl = null;//客户端下载地址
	private String username = null;//登录用户名
	private String status = null;//是否是已认证
	private String tel = null;//电话号码
	private String desc = null;//更新信息描述
	/**
	 * Kept as a string, so a check against the codes must compare strings such as "2" rather than
	 * integers; it stays null until set.
	 */
	private String updatetype = null;//更新类型。0：不更新；1：弱更新；2：强更新
	private String usertype = null;//用户认证类型。0：需要手机验证；1：不需手机验证
	private String version = null;//客户端版本号
	/**
	 * A single string; nothing here splits it into separate keywords.
	 */
	private String hotkeywords = null;//热点搜索关键字
	private String smstargets;
	private String splashurl;
	
	public String getSplashurl() {
		return splashurl;
	}
	public void setSplashurl(String splashurl) {
		this.splashurl = splashurl;
	}
	public String getSmstargets() {
		return smstargets;
	}
	public void setSmstargets(String smstargets) {
		this.smstargets = smstargets;
	}
	public String getHotkeywords() {
		return hotkeywords;
	}
	public void setHotkeywords(String hotkeywords) {
		this.hotkeywords = hotkeywords;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUpdatetype() {
		return updatetype;
	}
	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
