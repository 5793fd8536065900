/*
 * Adds four String fields, each with a setter only, to the district row; getters such as getAddr
 * still come from GetDistrictList.
 */
package com.orange.linfo.bean;

/**
 * 小区详情：小区列表的一行加上描述、涨跌、区域和走势图。
 */
public class GetDistrict extends GetDistrictList {
	private String desc;
	private String fluctuation;
	private String region;
	private String trendpic;

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setFluctuation(String fluctuation) {
		this.fluctuation = fluctuation;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setTrendpic(String trendpic) {
		this.trendpic = trendpic;
	}
}
