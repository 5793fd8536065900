/*
 * Mutable group record of String fields, each null until set. ownerid can only be written, while
 * ownername is readable.
 */
package com.orange.linfo.bean;

/**
 * 群组。
 */
public class GroupData {
	/**
	 * Stored as received; no date format is enforced.
	 */
	private String createtime;
	private String groupid;
	private String groupname;
	private String groupsign;
	/**
	 * A count kept as text, e.g. "12"; not parsed here.
	 */
	private String membercount;
	/**
	 * A text code as received; this class defines no values for it.
	 */
	private String membertype;
	private String ownername;
	private String ownerid;

	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getGroupsign() {
		return groupsign;
	}
	public void setGroupsign(String groupsign) {
		this.groupsign = groupsign;
	}
	public String getMembercount() {
		return membercount;
	}
	public void setMembercount(String membercount) {
		this.membercount = membercount;
	}
	public String getMembertype() {
		return membertype;
	}
	public void setMembertype(String membertype) {
		this.membertype = membertype;
	}
	public String getOwnername() {
		return ownername;
	}
	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
}
