/*
 * Carries one user's profile as the client holds it: identity, friendship and online status,
 * personal details, last known position, the latest nearby message, ranking and review counters,
 * plus lists of reviews and groups. Every scalar is a String, including ages, counts and
 * coordinates, so callers must parse them before doing arithmetic. The object has no behaviour
 * beyond its accessors: a loader fills it through setters, readers get the values back, and any
 * field never set stays null.
 */
package com.orange.linfo.bean;

import java.util.ArrayList;

public class GetFriendData {

	 /**
	  * The explicit null initialisers match Java's default; every field here reads as null until
	  * its setter runs.
	  */
	 private String linfoId=null,frdid=null,frdname=null,isonline=null,isopenloc=null,isfrd=null,frdaplystatus=null,age=null,marry=null,desc=null,constellation=null,sex=null
			,sign=null,avatar=null,time=null,addr=null,lng=null,lat=null,livecity=null,
			aroundmsgtype=null,aroundmsg=null,aroundmsgtime=null,aroundmsgpic=null;
	 /**
	  * Ranking and the counters on this line and below are text; for example a friend count of 12
	  * is held as "12" and needs parsing before comparison.
	  */
	 private String ranking=null;
	 private String frdcount=null;	    
	 private String usergocount=null;	    
	 private String giftinfo;
	 private String reviewcount,subscount,subsrank,issubs;
	 
	 /**
	  * lastReview is stored separately from reviewList; setting one never updates the other, so a
	  * caller that wants them consistent must set both.
	  */
	 private Review lastReview;
	 /**
	  * Raw ArrayList: element types are not checked when the list is set or read, so readers cast
	  * each element themselves.
	  */
	 private ArrayList reviewList;
	 
	public String getAroundmsgpic() {
		return aroundmsgpic;
	}
	public void setAroundmsgpic(String aroundmsgpic) {
		this.aroundmsgpic = aroundmsgpic;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it are visible through this
	 * object.
	 */
	public ArrayList getReviewList() {
		return reviewList;
	}
	public void setReviewList(ArrayList reviewList) {
		this.reviewList = reviewList;
	}
	public Review getLastReview() {
		return lastReview;
	}
	public void setLastReview(Review lastReview) {
		this.lastReview = lastReview;
	}
	public String getFrdid() {
		return frdid;
	}
	public void setFrdid(String frdid) {
		this.frdid = frdid;
	}
	public String getFrdname() {
		return frdname;
	}
	public void setFrdname(String frdname) {
		this.frdname = frdname;
	}
	public String getIsonline() {
		return isonline;
	}
	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}
	public String getIsopenloc() {
		return isopenloc;
	}
	public void setIsopenloc(String isopenloc) {
		this.isopenloc = isopenloc;
	}
	public String getIsfrd() {
		return isfrd;
	}
	public void setIsfrd(String isfrd) {
		this.isfrd = isfrd;
	}
	public String getFrdaplystatus() {
		return frdaplystatus;
	}
	public void setFrdaplystatus(String frdaplystatus) {
		this.frdaplystatus = frdaplystatus;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getMarry() {
		return marry;
	}
	public void setMarry(String marry) {
		this.marry = marry;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getSex() {
		return sex;
	}
	/**
	 * The parameter named sec is the value stored into sex.
	 */
	public void setSex(String sec) {
		this.sex = sec;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	/**
	 * Longitude and latitude are kept as the strings supplied, with no range check or conversion.
	 */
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
	public String getLivecity() {
		return livecity;
	}
	public void setLivecity(String livecity) {
		this.livecity = livecity;
	}
	public String getAroundmsgtype() {
		return aroundmsgtype;
	}
	public void setAroundmsgtype(String aroundmsgtype) {
		this.aroundmsgtype = aroundmsgtype;
	}
	public String getAroundmsg() {
		return aroundmsg;
	}
	public void setAroundmsg(String aroundmsg) {
		this.aroundmsg = aroundmsg;
	}
	public String getAroundmsgtime() {
		return aroundmsgtime;
	}
	public void setAroundmsgtime(String aroundmsgtime) {
		this.aroundmsgtime = aroundmsgtime;
	}
	public String getLinfoId() {
		return linfoId;
	}
	public void setLinfoId(String linfoId) {
		this.linfoId = linfoId;
	}
	public String getGiftinfo() {
		return giftinfo;
	}
	public void setGiftinfo(String giftinfo) {
		this.giftinfo = giftinfo;
	}
	public String getReviewcount() {
		return reviewcount;
	}
	public void setReviewcount(String reviewcount) {
		this.reviewcount = reviewcount;
	}
	public String getSubscount() {
		return subscount;
	}
	public void setSubscount(String subscount) {
		this.subscount = subscount;
	}
	public String getSubsrank() {
		return subsrank;
	}
	public void setSubsrank(String subsrank) {
		this.subsrank = subsrank;
	}
	public String getIssubs() {
		return issubs;
	}
	public void setIssubs(String issubs) {
		this.issubs = issubs;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getFrdcount() {
		return frdcount;
	}
	public void setFrdcount(String frdcount) {
		this.frdcount = frdcount;
	}
	public void setUsergocount(String usergocount) {
		this.usergocount = usergocount;
	}
	public String getUsergocount() {
		return usergocount;
	}	
	/**
	 * The group fields are declared after the methods but behave like the rest: null until set.
	 * getGroupList also returns the stored list itself.
	 */
	private String ishavegroup;
	 private ArrayList groupList;
	public String getIshavegroup() {
		return ishavegroup;
	}
	public void setIshavegroup(String ishavegroup) {
		this.ishavegroup = ishavegroup;
	}
	public ArrayList getGroupList() {
		return groupList;
	}
	public void setGroupList(ArrayList groupList) {
		this.groupList = groupList;
	}
	

}
