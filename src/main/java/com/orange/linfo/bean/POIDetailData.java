/*
 * Holds the detail of one place as plain strings set one by one through paired setters and
 * getters, plus a picture bitmap and a list of reviews. Nothing is parsed or checked: coordinates,
 * score, price, times and like counts stay as the strings given, and each field reads back null
 * until set. The bitmap is the exception to per-object state, since it lives in a static field
 * shared by all instances.
 */
package com.orange.linfo.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class POIDetailData {
    /**
     * Explicit null initialisers match the Java default, so an unset field and a field set to null
     * read back alike.
     */
    private String poiid = null;
    private String poiname = null;//地标名称
    private String distance = null;//与目标点距离
    private String lng = null;//目标点的经度
    private String lat = null;//目标点的纬度
    private String avgscore = null;//平均得分
    private String price = null;//人均
    private String addr = null;//所在城市或所在区域
    private String defaultpic = null;//默认图片或图URL
    /**
     * Static, so one bitmap is shared by every POIDetailData; setting it for one place changes
     * what getBitmap returns on all the others.
     */
    private static Bitmap bm;//图片
    private String tel;//电话号码
    private String date;//营业时间
    private String dish;//招牌菜
    private String desc;//描述
    private String desctitle;//描述标题
    private String coupontime;//优惠券截止时间
    private String coupontitle;//优惠券标题
    private String defaultpic2;//优惠券图片
    private String likenum;//赞一个
    private String unlikenum;//踩一脚
    private String couponid;//优惠券ID
    /**
     * Raw ArrayList with no element type, so what is read out comes back as Object and needs a
     * cast; it stays null until setReviewList is called.
     */
    private ArrayList reviewList;//商户评论
    
    public void setCouponid(String couponid){
    	this.couponid = couponid;
    }
    public String getCouponid(){
    	return couponid;
    }
    
    
    public void setPoiId(String ipoiid){
    	poiid = ipoiid;
    }
    public String getPoiId(){
    	return poiid;
    }
    public void setPoiName(String ipoiname){
    	poiname = ipoiname;
    }
    public String getPoiName(){
    	return poiname;
    }
    public void setDistance(String idistance){
    	distance = idistance;
    }
    public String getDistance(){
    	return distance;
    }
    public void setLng(String ilng){
    	lng = ilng;
    }
    public String getLng(){
    	return lng;
    }
    public void setLat(String ilat){
    	lat = ilat;
    }
    public String getLat(){
    	return lat;
    }
    public void setAvgscore(String iavgscore){
    	avgscore = iavgscore;
    }
    public String getAvgscore(){
    	return avgscore;
    }
    public void setPrice(String iprice){
    	price = iprice;
    }
    public String getPrice(){
    	return price;
    }
    public void setAddr(String iaddr){
    	addr = iaddr;
    }
    public String getAddr(){
    	return addr;
    }
	/**
	 * setPic and getPic map to defaultpic, while setPic2 and getPic2 map to the separate
	 * defaultpic2 field.
	 */
	public void setPic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	public String getPic() {
		return this.defaultpic;
	}
	
	public void setPic2(String defaultpic) {
		this.defaultpic2 = defaultpic;
	}
	public String getPic2() {
		return this.defaultpic2;
	}
	public void setDish(String dish) {
		this.dish = dish;
	}
	public String getDish() {
		return this.dish;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTel() {
		return this.tel;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return this.date;
	}
	/**
	 * Static setter paired with an instance getter: it can be called without an object, and its
	 * value is the one shared bitmap that getBitmap returns on any instance.
	 */
	public static void setBitmap(Bitmap btm) {
		bm = btm;
	}
	public Bitmap getBitmap() {
		return bm;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return this.desc;
	}
	
	public void setDesctitle(String desctitle){
		this.desctitle = desctitle;
	}
	/**
	 * The getter begins with a lower-case d while the setter is setDesctitle, so both spellings
	 * must be used exactly as they stand.
	 */
	public String getdesctitle(){
		return this.desctitle;
	}
	public void setCoupontime(String coupontime){
		this.coupontime = coupontime;
	}
	public String getCoupontime(){
		return this.coupontime;
	}
	public void setCoupontitle(String coupontitle){
		this.coupontitle = coupontitle;
	}
	public String getCoupontitle(){
		return this.coupontitle;
	}
	public String getLikenum() {
		return likenum;
	}
	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}
	public String getUnlikenum() {
		return unlikenum;
	}
	public void setUnlikenum(String unlikenum) {
		this.unlikenum = unlikenum;
	}
	public ArrayList getReviewList() {
		return reviewList;
	}
	/**
	 * Stores the reference it is given, so later changes the caller makes to that list show up
	 * through getReviewList.
	 */
	public void setReviewList(ArrayList reviewList) {
		this.reviewList = reviewList;
	}

	
}
