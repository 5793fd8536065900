/*
 * Extends the friend data with the latest message text and its time, both Strings null until set.
 */
package com.orange.linfo.bean;

/**
 * 好友列表或群成员列表的一行：好友资料加上最新消息。
 */
public class GetFriendList extends GetFriendData {
	private String msg;
	private String msgtime;

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsgtime() {
		return msgtime;
	}
	public void setMsgtime(String msgtime) {
		this.msgtime = msgtime;
	}
}
