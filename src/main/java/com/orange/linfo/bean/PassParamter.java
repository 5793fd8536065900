/*
 * Collects the parameters of a request as strings: search location, category, keyword, radius,
 * sort and type, paging start and count, and fields for contacts, group activities, feedback,
 * picture upload, housing and messages. Apart from setPageInfo, each setter stores its one value
 * alone. The paging pair sid and count has defaults of "1" and "25", and setPageInfo overwrites
 * both from a PageInfo.
 */
package com.orange.linfo.bean;

public class PassParamter {
	private String city; // 城市
	private String centerlng; // 中心点经度
	private String centerlat; // 中心点维度
	private String catid; // 种类ID
	private String keyword; // 关键字
	private String radiu; // 半径		
	private String sort; // 排序方法
	private String type; // 搜索的类型
	/**
	 * The default of 25 per page differs from the 10 held by the initial PageInfo; the two agree
	 * only after setPageInfo copies the PageInfo values in.
	 */
	private String count = "25"; // 每页个数
	/**
	 * One-based start record, the same numbering as PageInfo's sid.
	 */
	private String sid = "1"; // 起始位置
	private String subcate; // 子种类ID
	private String time; // 演出时间
	
	//联系人
	private String tofrdid;//联系人id
	
	//活动
	private String groupid;//活动id
	
	//反馈
	private String poiphone;//电话反馈
	private String commentContent;//评论内容
	private String poiaddr;//错位位置
	private String replytitle;//回复标题
	private String replycontent;//回复内容
	private String poiname;
	
	
	/**
	 * Holds the picture already encoded as a base64 string; nothing here encodes or checks it.
	 */
	private String picbase64; // 图片的base64串
	private String picname;//图片名字
	private String pictype;//图片类型： 0：jpg;1:png
	
	private String groupsign;//报名说明
	private String groupname;//活动名称
	//息居简约
	private String region;//地区
	private String avgprice;//单价
	private String housetype;//户型
	private String room;//房间号
	private String totalprice;//总价
	private String rentprice;//租金
	private String area;//面积
	private String districtid;
	
	private String msgcontent;//提出想法内容
	private String msgid;//消息id
	private String msgtitle;//消息标题
	private String msgtype;//消息类型
	
	/**
	 * Protected, so subclasses and classes in this package can reach it directly, which bypasses
	 * setPageInfo and leaves sid and count unchanged.
	 */
	protected PageInfo pageInfo = new PageInfo();
	
	
	
	public String getPoiphone() {
		return poiphone;
	}
	public void setPoiphone(String poiphone) {
		this.poiphone = poiphone;
	}
	public String getPoiaddr() {
		return poiaddr;
	}
	public void setPoiaddr(String poiaddr) {
		this.poiaddr = poiaddr;
	}
	public String getPoiname() {
		return poiname;
	}
	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getPicname() {
		return picname;
	}
	public String getPictype() {
		return pictype;
	}
	public void setPictype(String pictype) {
		this.pictype = pictype;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	public String getPicbase64() {
		return picbase64;
	}
	public void setPicbase64(String picbase64) {
		this.picbase64 = picbase64;
	}
	public String getGroupsign() {
		return groupsign;
	}
	public void setGroupsign(String groupsign) {
		this.groupsign = groupsign;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getAvgprice() {
		return avgprice;
	}
	public void setAvgprice(String avgprice) {
		this.avgprice = avgprice;
	}
	public String getHousetype() {
		return housetype;
	}
	public void setHousetype(String housetype) {
		this.housetype = housetype;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getRentprice() {
		return rentprice;
	}
	public void setRentprice(String rentprice) {
		this.rentprice = rentprice;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDistrictid() {
		return districtid;
	}
	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}
	public String getFriendid() {
		return friendid;
	}
	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}
	public String getTofrdtype() {
		return tofrdtype;
	}
	public void setTofrdtype(String tofrdtype) {
		this.tofrdtype = tofrdtype;
	}
	/**
	 * Declared after the methods that use them; Java does not depend on field order here.
	 */
	private String friendid;
	private String tofrdtype;
	
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	/**
	 * Copies the start record and page size out of the given PageInfo as strings at call time, so
	 * later changes to that PageInfo do not reach sid and count; page 2 with 10 per page sets sid
	 * "21" and count "10". A null argument is stored first and then throws NullPointerException at
	 * getSid.
	 */
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
		this.sid = String.valueOf(pageInfo.getSid());
		this.count = String.valueOf(pageInfo.getPageRecordCount());
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getCatid() {
		return catid;
	}
	/**
	 * Sets count alone; pageInfo is not updated, so the two can disagree until setPageInfo is
	 * called again.
	 */
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}	
	/**
	 * Like setCount, changes only the string sid and leaves pageInfo as it was.
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSid() {
		return sid;
	}
	public void setRadiu(String radiu) {
		this.radiu = radiu;
	}
	public String getRadiu() {
		return radiu;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getSort() {
		return sort;
	}		
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}
	public void setCenterlng(String centerlng) {
		this.centerlng = centerlng;
	}
	public String getCenterlng() {
		return centerlng;
	}
	public void setCenterlat(String centerlat) {
		this.centerlat = centerlat;
	}
	public String getCenterlat() {
		return centerlat;
	}
	public void setSubcate(String subcate) {
		this.subcate = subcate;
	}
	public String getSubcate() {
		return subcate;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getMsgtitle() {
		return msgtitle;
	}
	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public String getTofrdid() {
		return tofrdid;
	}
	public void setTofrdid(String tofrdid) {
		this.tofrdid = tofrdid;
	}
	public String getReplytitle() {
		return replytitle;
	}
	public void setReplytitle(String replytitle) {
		this.replytitle = replytitle;
	}
	public String getReplycontent() {
		return replycontent;
	}
	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}
	
	
	
}
