/*
 * Holds one row of a place list as strings, with a per-row bitmap and a count of all results
 * shared across rows. Values are stored as given with no parsing, and read back null until set.
 * The total is static, so it describes the whole result set rather than a single row and is set
 * and read without an instance.
 */
package com.orange.linfo.bean;

import android.graphics.Bitmap;

public class POIListData {
    private String poiid = null;//地标ID
    private String couponid = null;//优惠券ID
    private String poiname = null;//地标名称
    private String distance = null;//与目标点距离
    private String lng = null;//目标点的经度
    private String lat = null;//目标点的纬度
    private String avgscore = null;//平均得分
    private String price = null;//人均
    private String addr = null;//所在城市或所在区域
    private String defaultpic = null;//默认图片或图URL
    /**
     * Per-row bitmap, set through setBitmap on each row.
     */
    private Bitmap bm;
    private String couponTitle = null;//优惠券标题
    /**
     * Static: one value for every POIListData, overwritten by each call to setTotal and seen by
     * all rows at once.
     */
    private static String total;//兴趣总个数
    private String likenum;//赞一个
    private String unlikenum;//踩一脚
    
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
    public String getCouponTitle() {
		return couponTitle;
	}
	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}
	/**
	 * getDefaultpic and setDefaultpic work on the same defaultpic field as getPic and setPic, so
	 * either pair sees the other's changes.
	 */
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setDefaultpic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	public String getCouponid() {
		return couponid;
	}
	public void setCouponid(String couponid) {
		this.couponid = couponid;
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
    public void setAddr(String iaddr){
    	addr = iaddr;
    }
    public String getAddr(){
    	return addr;
    }
	public void setPic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	public String getPic() {
		return this.defaultpic;
	}
	
	/**
	 * Unlike the static setBitmap of the detail beans, this is an instance method, so each row
	 * keeps its own bitmap.
	 */
	public void setBitmap(Bitmap btm) {
		bm = btm;
	}
	public Bitmap getBitmap() {
		return bm;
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
    public static void setTotal(String itotal){
    	total = itotal;
    }
    public static String getTotal(){
    	return total;
    }

	
}
