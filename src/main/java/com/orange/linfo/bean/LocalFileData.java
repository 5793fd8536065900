/*
 * Holds the values of a local file record: IMSI, msnEMail, msnPWD, ver and nickname, each a String
 * that is null until set.
 */
package com.orange.linfo.bean;

public class LocalFileData {
    private String IMSI,msnEMail,msnPWD,ver,nickname;
    
	public String getIMSI() {
		return IMSI;
	}
	/**
	 * The lowercase parameter imsi is stored into the field IMSI.
	 */
	public void setIMSI(String imsi) {
		this.IMSI = imsi;
	}
	public String getMsnEMail() {
		return msnEMail;
	}
	public void setMsnEMail(String msnEMail) {
		this.msnEMail = msnEMail;
	}
	public String getMsnPWD() {
		return msnPWD;
	}
	public void setMsnPWD(String msnPWD) {
		this.msnPWD = msnPWD;
	}	
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}			

}
