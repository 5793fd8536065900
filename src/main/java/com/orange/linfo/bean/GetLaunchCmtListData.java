/*
 * Holds one message entry together with its comment count, picture, location and sender, for a
 * list of such entries. All values are Strings kept exactly as set, and each field is null until
 * its setter is called.
 */
package com.orange.linfo.bean;

public class GetLaunchCmtListData {
 
      /**
       * timelong has no initialiser yet starts as null like the others on this line.
       */
      private String msgid=null,msgtitle=null,timelong;
      /**
       * The comment count is text; a count of 3 is stored as "3" and must be parsed before it can
       * be compared or summed.
       */
      private String cmtCount;
      private String pic;
      /**
       * Latitude, longitude and address are independent fields; nothing ensures they describe the
       * same place.
       */
      private String locLat;
      private String locLon;
      private String locAddr;
	  private String fromfrdid;
	  private String fromfrdname;
	  private String msgtype=null,msgsubtype=null,msgcontent=null;
      
      
	public String getFromfrdname() {
		return fromfrdname;
	}

	public void setFromfrdname(String fromfrdname) {
		this.fromfrdname = fromfrdname;
	}

	public String getFromfrdid() {
		return fromfrdid;
	}

	public void setFromfrdid(String fromfrdid) {
		this.fromfrdid = fromfrdid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCmtCount() {
		return cmtCount;
	}

	public void setCmtCount(String cmtCount) {
		this.cmtCount = cmtCount;
	}

	public String getTimelong() {
		return timelong;
	}

	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}

	public String getLocLat() {
		return locLat;
	}

	public void setLocLat(String locLat) {
		this.locLat = locLat;
	}

	public String getLocLon() {
		return locLon;
	}

	public void setLocLon(String locLon) {
		this.locLon = locLon;
	}

	public String getLocAddr() {
		return locAddr;
	}

	public void setLocAddr(String locAddr) {
		this.locAddr = locAddr;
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
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgsubtype() {
		return msgsubtype;
	}
	public void setMsgsubtype(String msgsubtype) {
		this.msgsubtype = msgsubtype;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	   
    
}
