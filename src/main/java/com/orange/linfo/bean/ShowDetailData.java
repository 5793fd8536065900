/*
 * Holds the detail of one show as strings, plus a bitmap and a raw list held in watch. Values are
 * stored as given with no parsing and read back null until set. As in POIDetailData, the bitmap is
 * static and so shared by every instance, while status and showStatus are two separate fields with
 * their own accessors.
 */
package com.orange.linfo.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShowDetailData {
	private String showid;
	private String showname;
	private String showplace;
	private String lng;
	private String lat;
	private String addr;
	private String defaultpic;
	private String gonum;
	/**
	 * Static: one bitmap for all ShowDetailData objects, replaced by each setBitmap call.
	 */
	private static Bitmap bm;
	private String tel;//电话号码
	private String time;//演出时间
	private String price;//票价
	private String desc;//描述
	private String status;
	private String showStatus;
	private String gofriends;//去过的朋友数
	private String gostatus;//我要去按钮是否有效
	/**
	 * Raw ArrayList, so elements come back as Object and need a cast; setWatch stores the
	 * reference it is given.
	 */
	private ArrayList watch;//通行证
	
	public ArrayList getWatch() {
		return watch;
	}
	public void setWatch(ArrayList watch) {
		this.watch = watch;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setShowId(String ishowid){
		showid = ishowid;
    }
    public String getShowId(){
    	return showid;
    }
    public void setShowName(String ishowname){
    	showname = ishowname;
    }
    public String getShowName(){
    	return showname;
    }
    public void setShowPlace(String ishowplace){
    	showplace = ishowplace;
    }
    public String getShowPlace(){
    	return showplace;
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
    public void setAddr(String iaddr){
    	addr = iaddr;
    }
    public String getAddr(){
    	return addr;
    }
    public void setTime(String itime){
    	time = itime;
    }
    public String getTime(){
    	return time;
    }
    public void setDefaultpic(String defaultpic){
    	this.defaultpic = defaultpic;
    }
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setGoNum(String igonum){
		gonum = igonum;
	}
	public String getGoNum(){
		return gonum;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTel() {
		return tel;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setDesc(String idesc){
    	desc = idesc;
    }
    public String getDesc(){
    	return desc;
    }
    public void setGofriends(String gofriends) {
		this.gofriends = gofriends;
	}
	public String getGofriends() {
		return gofriends;
	}
	public void setGostatus(String gostatus){
		this.gostatus = gostatus;
	}
	public String getGostatus() {
		return gostatus;
	}
	/**
	 * Static setter with an instance getter; any instance's getBitmap returns whatever bitmap was
	 * set last.
	 */
	public static void setBitmap(Bitmap btm) {
		bm = btm;
	}
	public Bitmap getBitmap() {
		return bm;
	}
	public String getShowStatus() {
		return showStatus;
	}
	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}
}
