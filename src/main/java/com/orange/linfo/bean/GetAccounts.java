/*
 * Holds one pair of account values, msnemail and msnpass, as plain strings with nothing checked on
 * set or get.
 */
package com.orange.linfo.bean;

public class GetAccounts {
    private String msnemail;
    private String msnpass;    
    
    public String getMsnemail() {
		return msnemail;
	}
	public void setMsnemail(String msnemail) {
		this.msnemail = msnemail;
	}
	public String getMsnpass() {
		return msnpass;
	}
	public void setMsnpass(String msnpass) {
		this.msnpass = msnpass;
	}
    
}
