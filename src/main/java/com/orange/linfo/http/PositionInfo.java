/*
 * Holds one shared snapshot of the phone's identity, network codes, serving cell and a recent
 * location fix, which BaseAPI reads through the getters. registerTelManger must supply both system
 * managers first, or refreshPoistionInfo returns without changing anything.
 */
package com.orange.linfo.http;

import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

public class PositionInfo {
	private static PositionInfo pi = null;
	// telephony manager used to get phone based information
	private TelephonyManager tm = null;
	// location manager
	private LocationManager lm = null;
	// IMSI
	private String imsi;
	// MCC
	private String mcc;
	// MNC
	private String mnc;
	// CID
	private String cellid;
	// LAC
	private String lac;

	private Location listenerUpdatedLocation = null;

	Location currentLocation = null;

	public static PositionInfo getInstance() {
		if (pi == null) {
			pi = new PositionInfo();
		}
		return pi;
	}

	public void registerTelManger(TelephonyManager tm, LocationManager lm) {
		this.tm = tm;
		this.lm = lm;
	}

	public boolean isTmRegistered() {
		return tm != null && lm != null;
	}

	public void refreshPoistionInfo() {
		if (tm == null || lm == null) {
			return;
		}

		this.imsi = this.tm.getSubscriberId();
		
		// A subscriber id shorter than 15 characters is extended with the SIM serial from its
		// seventh character on. A missing id falls back to the SIM serial, then to the device id.
		if (this.imsi != null && (this.imsi.length()<15)) {
			String simSN = this.tm.getSimSerialNumber();
			
			if(simSN!=null){
				this.imsi = this.imsi + simSN.substring(6);
			}
		}
		
		if(this.imsi==null){
			this.imsi = this.tm.getSimSerialNumber();
		}
		
		if(this.imsi==null){
			this.imsi = this.tm.getDeviceId();
		}
		
		boolean isTestImsi=false;
	    // One fixed IMSI value is swapped for another fixed value, and further down it also gets
	    // fixed cell and LAC values.
	    if (this.imsi!=null && (this.imsi.equals("310260000000000"))){
	    	isTestImsi=true;
	        this.imsi="460099064111033";
	    }

	    // The operator string is split into its first three characters as MCC and the rest as MNC,
	    // e.g. "12345" gives "123" and "45". A string of four characters or fewer leaves the
	    // previous values.
	    if(tm.getNetworkOperator()!=null && tm.getNetworkOperator().length()>4){
	    	this.mcc = tm.getNetworkOperator().substring(0, 3);
	    	this.mnc = tm.getNetworkOperator().substring(3);
	    }

	    String celllac=null;
	    
	    // Reset on every refresh so that a missing cell reading doesn't keep old values.
	    lac=null;cellid=null;
	    
	    if(tm.getCellLocation() != null){
			celllac = tm.getCellLocation().toString();
	    
			if(celllac!=null){
			// Drops the first and last characters and splits on commas, e.g. "[100,200]" gives LAC
			// "100" and cell "200". A "-1" part leaves that value null.
			String[] celllacs = celllac.substring(1, celllac.length()-1).split(",");
		    
		    if (celllacs.length > 1) {
			    if (!"-1".equals(celllacs[0])) {
			    	lac = celllacs[0];
			      }
		      if (!"-1".equals(celllacs[1])){
		    	  cellid = celllacs[1];
		      }
		    }
			}
	    }

	    if (isTestImsi){
	        cellid = "32626";
	        lac = "4473";
	    }  
		
		currentLocation = null;
		// A GPS fix is taken when it is under 5 minutes (300000 ms) old, otherwise a network fix
		// under the same limit. A fix 6 minutes old is rejected and the location stays null.
		Location bestLoc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (bestLoc != null) {
			long curtime = (new Date()).getTime(); 
			long gpstime = bestLoc.getTime(); 
			if((curtime-gpstime)<5*60*1000){
				currentLocation = bestLoc;
				Log.v("#####", "best GPS location:" + currentLocation.getLongitude()
						+ "," + currentLocation.getLatitude()+","+currentLocation.getAccuracy()+","+currentLocation.getTime()+":"+curtime+":"+(curtime-currentLocation.getTime()) );
			}
		}
		
		if(currentLocation==null){
		bestLoc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (bestLoc != null){
			long curtime = (new Date()).getTime(); 
			long gpstime = bestLoc.getTime(); 
			if((curtime-gpstime)<5*60*1000){
				currentLocation = bestLoc;
				Log.v("#####", "best Network location:" + currentLocation.getLongitude()
						+ "," + currentLocation.getLatitude()+","+currentLocation.getAccuracy()+","+currentLocation.getTime()+":"+curtime+":"+(curtime-currentLocation.getTime()) );
			}
			
		}
		}
	}

	// getters

	public String getImsi() {
		return imsi;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public String getCellid() {
		return cellid;
	}

	public String getLac() {
		return lac;
	}
}
