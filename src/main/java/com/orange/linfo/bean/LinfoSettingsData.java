/*
 * Holds two alert settings, groupalert and soundlalert, as Strings that stay null until set; no
 * values are checked or defaulted here.
 */
package com.orange.linfo.bean;

public class LinfoSettingsData {
	
	private String groupalert=null;
	private String soundlalert=null;
	
	public String getGroupalert() {
		return groupalert;
	}
	public void setGroupalert(String groupalert) {
		this.groupalert = groupalert;
	}
	public String getSoundlalert() {
		return soundlalert;
	}
	public void setSoundlalert(String soundlalert) {
		this.soundlalert = soundlalert;
	}
	}
