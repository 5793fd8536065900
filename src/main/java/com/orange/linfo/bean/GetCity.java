/*
 * Holds the city name for reading; cityfid and status are stored through setters but have no
 * getters.
 */
package com.orange.linfo.bean;

/**
 * 当前城市。
 */
public class GetCity {
	private String cityname;
	private String cityfid;
	private String status;

	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public void setCityfid(String cityfid) {
		this.cityfid = cityfid;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
