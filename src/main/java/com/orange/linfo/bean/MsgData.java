/*
 * Describes one message: identifiers and sender, title, type and subtype, content, several time
 * fields, status, an origin reference, location, an attachment, extra data and comment details.
 * Everything is a String held as set, and any field not set is null. Two fields each have a second
 * accessor pair with a different spelling, so a value written through one name is read back
 * through the other.
 */
package com.orange.linfo.bean;

public class MsgData {
    /**
     * Twelve fields share this declaration; time, detailtime and timelong are three separate
     * values, and writing one leaves the others unchanged.
     */
    private String msgid,fromfrdid,fromfrdname,fromfrdisonline,msgtitle,msgtype,msgsubtype,time,msgcontent,detailtime,msgstatus,timelong;  
//    msgid：消息id
//    fromfrdid：发消息朋友id
//    msgtitle：标题
//    msgcontent：内容
//    msgtype：消息大类
//    msgsubtype：消息子类
    private String origID;
    /**
     * origID, origName and refId are independent strings; nothing here links them to msgid or to
     * each other.
     */
    private String origName;
    private String refId;
    
    private String locAddr;
	private String locLat;
	private String locLon;
	
	/**
	 * attachment and extra are opaque text to this class; any structure inside them is left to
	 * callers.
	 */
	private String attachment;
	
	private String extra;
	/**
	 * The comment count is kept as text, like every other field here.
	 */
	private String cmtCount;
	private String poiId;
	private String cmtTime;
	

	public String getCmtTime() {
		return cmtTime;
	}

	public void setCmtTime(String cmtTime) {
		this.cmtTime = cmtTime;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getCmtCount() {
		return cmtCount;
	}

	public void setCmtCount(String cmtCount) {
		this.cmtCount = cmtCount;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getMsgstatus() {
		return msgstatus;
	}

	public void setMsgstatus(String msgstatus) {
		this.msgstatus = msgstatus;
	}

	/**
	 * getTimelong/setTimelong and getTimeLong/setTimeLong all use the same timelong field, so for
	 * example setTimeLong("30") makes getTimelong() return "30".
	 */
	public String getTimelong() {
		return timelong;
	}

	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}

	public String getOrigID() {
		return origID;
	}

	public void setOrigID(String origID) {
		this.origID = origID;
	}

	public String getOrigName() {
		return origName;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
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

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTimeLong() {
		return timelong;
	}
	public void setTimeLong(String timelong) {
		this.timelong = timelong;
	}
	/**
	 * Same field as getMsgstatus/setMsgstatus: setMsgStatus("1") makes getMsgstatus() return "1".
	 */
	public String getMsgStatus() {
		return msgstatus;
	}
	public void setMsgStatus(String enMsgStatus) {
		this.msgstatus = enMsgStatus;
	}
	       
	public String getDetailtime() {
		return detailtime;
	}
	public void setDetailtime(String detailtime) {
		this.detailtime = detailtime;
	}
	public String getFromfrdisonline() {
		return fromfrdisonline;
	}
	public void setFromfrdisonline(String fromfrdisonline) {
		this.fromfrdisonline = fromfrdisonline;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	
	public String getFromfrdid() {
		return fromfrdid;
	}
	public void setFromfrdid(String fromfrdid) {
		this.fromfrdid = fromfrdid;
	}
	public String getFromfrdname() {
		return fromfrdname;
	}
	public void setFromfrdname(String fromfrdname) {
		this.fromfrdname = fromfrdname;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
   
}
