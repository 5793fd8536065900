/*
 * Mutable holder of four String fields, each null until its setter runs. msgid, response and
 * status can be read back; total can only be set from outside.
 */
package com.orange.linfo.bean;

/**
 * 发送、转发、点评等操作的结果：status、服务器的 response 文字和 msgid。
 */
public class AroundMsgData {
	private String msgid;
	private String response;
	private String status;
	private String total;

	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotal(String total) {
		this.total = total;
	}
}
