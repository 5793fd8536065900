/*
 * Holds one bookmarked show: its id, name, venue, time, default picture, coordinates, address and
 * status, all as Strings returned exactly as set.
 */
package com.orange.linfo.bean;

public class GetShowBookmarkListData {
	
	 /**
	  * The nine fields share one declaration spread over two lines. Each is null until set, and
	  * lng and lat are text that callers must parse before numeric use.
	  */
	 private String showbmid=null,showname=null,showplace=null,time=null,defaultpic=null,lng=null
	 ,lat=null,addr=null,showstatus=null;
	 
	public String getShowbmid() {
		return showbmid;
	}
	public void setShowbmid(String showbmid) {
		this.showbmid = showbmid;
	}
	public String getShowname() {
		return showname;
	}
	public void setShowname(String showname) {
		this.showname = showname;
	}
	public String getShowplace() {
		return showplace;
	}
	public void setShowplace(String showplace) {
		this.showplace = showplace;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setDefaultpic(String defaultpic) {
		this.defaultpic = defaultpic;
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
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getShowstatus() {
		return showstatus;
	}
	public void setShowstatus(String showstatus) {
		this.showstatus = showstatus;
	}	 
	
}
