/*
 * Records the newest message id, its time and a city name as three Strings.
 */
package com.orange.linfo.bean;

public class LatestMsgData {
	 private String latestMsgId,latestMsgTime,latestCity;

	public String getLatestMsgId() {
		return latestMsgId;
	}

	public void setLatestMsgId(String msgid) {
		this.latestMsgId = msgid;
	}

	/**
	 * Reads and writes latestMsgTime, though the accessor names spell it Msgtime.
	 */
	public String getLatestMsgtime() {
		return latestMsgTime;
	}

	public void setLatestMsgtime(String detailtime) {
		this.latestMsgTime = detailtime;
	}

	public String getLatestCity() {
		return latestCity;
	}

	public void setLatestCity(String city) {
		this.latestCity = city;
	}
}
