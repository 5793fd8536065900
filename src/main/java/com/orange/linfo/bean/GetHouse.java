/*
 * Adds detail fields to the house row. All are Strings null until set; desc, evalprice and
 * fluctuation have setters only.
 */
package com.orange.linfo.bean;

/**
 * 房源详情：房源列表的一行加上详情字段。
 */
public class GetHouse extends GetHouseList {
	private String agentName;
	/**
	 * Separate from any other class's avgprice; this class extends GetHouseList only.
	 */
	private String avgprice;
	private String direction;
	private String estateType;
	/**
	 * A different field from the inherited housetId; setting one does not set the other.
	 */
	private String houseId;
	private String houseage;
	/**
	 * Stored as given; nothing here loads or checks it.
	 */
	private String trendpic;
	private String desc;
	private String evalprice;
	/**
	 * Kept as text; no sign or percentage is interpreted here.
	 */
	private String fluctuation;

	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public String getAvgprice() {
		return avgprice;
	}
	public void setAvgprice(String avgprice) {
		this.avgprice = avgprice;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getEstateType() {
		return estateType;
	}
	public void setEstateType(String estateType) {
		this.estateType = estateType;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getHouseage() {
		return houseage;
	}
	public void setHouseage(String houseage) {
		this.houseage = houseage;
	}
	public String getTrendpic() {
		return trendpic;
	}
	public void setTrendpic(String trendpic) {
		this.trendpic = trendpic;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEvalprice(String evalprice) {
		this.evalprice = evalprice;
	}
	public void setFluctuation(String fluctuation) {
		this.fluctuation = fluctuation;
	}
}
