/*
 * Holds one POI comment: its text, its date and its author's username, as three Strings that stay
 * null until set.
 */
package com.orange.linfo.bean;

public class POICommentData {
	private String cmtcontent;
	private String cmtdate;
	private String username;
	public void setCmtcontent(String cmtcontent) {
		this.cmtcontent = cmtcontent;
	}
	public String getCmtcontent() {
		return cmtcontent;
	}
	public void setCmtdate(String cmtdate) {
		this.cmtdate = cmtdate;
	}
	public String getCmtdate() {
		return cmtdate;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}	

}
