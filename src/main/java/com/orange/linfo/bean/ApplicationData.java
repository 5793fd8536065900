/*
 * A mutable holder for one response: an untyped row list plus paging, totals, position and
 * optional nested results for the particular call. Fields other than the list and pageInfo stay
 * null until set.
 */
package com.orange.linfo.bean;

import java.util.ArrayList;

/**
 * 列表与详情调用的通用结果。getList() 与 getApplicationdata() 是同一个列表：解析器和数据库
 * 用其中一个写入，界面用另一个读取。新建时列表为空列表，解析器在 total 为 "0" 时会设为 null。
 */
public class ApplicationData {
	/**
	 * Untyped, because the row class differs from call to call; items come back as Object.
	 */
	private ArrayList applicationdata = new ArrayList();
	/**
	 * Created eagerly and given no setter, so getPageInfo returns the same instance for the
	 * holder's whole lifetime and never null.
	 */
	private PageInfo pageInfo = new PageInfo();
	/**
	 * Kept as text; the count is not parsed here.
	 */
	private String total;
	private String subTotal;
	private String status;
	private String lng;
	private String lat;
	private String city;
	private PassParamter passParamter;
	private FriendParamter friendParamter;
	private GroupData groupData;
	private GetLaunchCmtListData launchCmtListData;
	private UserIndexData userIndexData;

	public ArrayList getApplicationdata() {
		return applicationdata;
	}
	/**
	 * Replaces the shared list, so a reference obtained earlier from getList no longer sees later
	 * writes through this holder.
	 */
	public void setApplicationdata(ArrayList applicationdata) {
		this.applicationdata = applicationdata;
	}
	/**
	 * Returns the same reference as getApplicationdata, not a copy; changes made through either
	 * are visible through both.
	 */
	public ArrayList getList() {
		return applicationdata;
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getsubTotal() {
		return subTotal;
	}
	public void setsubTotal(String subTotal) {
		this.subTotal = subTotal;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public PassParamter getPassParamter() {
		return passParamter;
	}
	public void setPassParamter(PassParamter passParamter) {
		this.passParamter = passParamter;
	}
	public FriendParamter getFriendParamter() {
		return friendParamter;
	}
	public void setFriendParamter(FriendParamter friendParamter) {
		this.friendParamter = friendParamter;
	}
	public GroupData getGroupData() {
		return groupData;
	}
	public void setGroupData(GroupData groupData) {
		this.groupData = groupData;
	}
	public GetLaunchCmtListData getLaunchCmtListData() {
		return launchCmtListData;
	}
	public void setLaunchCmtListData(GetLaunchCmtListData launchCmtListData) {
		this.launchCmtListData = launchCmtListData;
	}
	public UserIndexData getUserIndexData() {
		return userIndexData;
	}
	public void setUserIndexData(UserIndexData userIndexData) {
		this.userIndexData = userIndexData;
	}
}
