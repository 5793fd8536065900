/*
 * Holds one synced message category as three Strings, stored unchanged.
 */
package com.orange.linfo.bean;

/**
 * 同步消息的一类：类型、条数（totle 的拼法与调用处一致）和描述。
 */
public class SyncMsgData {
	/**
	 * The count is text, so a caller comparing or summing it must parse it.
	 */
	private String totle;
	private String type;
	private String desc;

	public String getTotle() {
		return totle;
	}
	public void setTotle(String totle) {
		this.totle = totle;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
