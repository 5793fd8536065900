/*
 * Holds one row of a show list as strings, each stored as given and null until set. Unlike
 * POIListData, the total here is an instance field, so each row carries only the total that was
 * set on it.
 */
package com.orange.linfo.bean;

public class ShowListData {
	private String showid;
	private String showname;
	private String showplace;
	private String distance;
	private String lng;
	private String lat;
	private String defaultpic;
	private String time;
	private String gonum;
	private String total;
	/**
	 * status and showStatus are separate values; setting one leaves the other unchanged.
	 */
	private String status;
	private String showStatus;
	
	public String getShowStatus() {
		return showStatus;
	}
	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}
	public void setStatus(String istatus){
		status = istatus;
	}
	public String getStatus(){
		return status;
	}
	public void setTotal(String itotal){
		total = itotal;
	}
	public String getTotal(){
		return total;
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
    public void setDefaultpic(String defaultpic){
    	this.defaultpic = defaultpic;
    }
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setTime(String itime){
    	time = itime;
    }
    public String getTime(){
    	return time;
    }
    public void setGoNum(String igonum){
		gonum = igonum;
	}
	public String getGoNum(){
		return gonum;
	}
}
