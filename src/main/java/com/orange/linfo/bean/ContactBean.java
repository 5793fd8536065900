/*
 * Mutable contact record of String fields, each null until set. One name field backs both getName
 * and getSnsnName, so setting it changes what both return.
 */
package com.orange.linfo.bean;

/**
 * 通讯录或 SNS 联系人。relation："0" 不是用户，"1" 是用户但不是好友，"2" 是好友。
 */
public class ContactBean {
	private String email;
	private String frdName;
	private String groupName;
	/**
	 * Kept separately from snsnId; nothing here ties the two ids together or requires either.
	 */
	private String linfoId;
	private String name;
	private String phoneNumber;
	/**
	 * Compared as text, e.g. "2", not as a number; null until set.
	 */
	private String relation;
	/**
	 * Stored independently of linfoId; nothing here requires it to be set.
	 */
	private String snsnId;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFrdName() {
		return frdName;
	}
	public void setFrdName(String frdName) {
		this.frdName = frdName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getLinfoId() {
		return linfoId;
	}
	public void setLinfoId(String linfoId) {
		this.linfoId = linfoId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * SNS 名称：解析器用 setName 保存 snsname，所以读的是 name。
	 */
	public String getSnsnName() {
		return name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getSnsnId() {
		return snsnId;
	}
	public void setSnsnId(String snsnId) {
		this.snsnId = snsnId;
	}
}
