/*
 * Mutable coupon row of String fields, each null until set. Title, POI id and POI name can be read
 * back; content, id, time and ishassms have setters only.
 */
package com.orange.linfo.bean;

/**
 * 优惠券列表的一行。
 */
public class GetCouponListData {
	private String coupontitle;
	private String poiid;
	private String poiname;
	private String couponcontent;
	private String couponid;
	private String coupontime;
	/**
	 * Kept as text; this class gives it no boolean meaning.
	 */
	private String ishassms;

	public String getCoupontitle() {
		return coupontitle;
	}
	public void setCoupontitle(String coupontitle) {
		this.coupontitle = coupontitle;
	}
	public String getPoiid() {
		return poiid;
	}
	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}
	public String getPoiname() {
		return poiname;
	}
	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}
	public void setCouponcontent(String couponcontent) {
		this.couponcontent = couponcontent;
	}
	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}
	public void setCoupontime(String coupontime) {
		this.coupontime = coupontime;
	}
	public void setIshassms(String ishassms) {
		this.ishassms = ishassms;
	}
}
