/*
 * Carries the parameters of a place review as five Strings, stored and returned unchanged.
 */
package com.orange.linfo.bean;

/**
 * 点评的请求参数。
 */
public class ReviewPOIParamter {
	private String poiCatID;
	private String poiId;
	private String poiName;
	private String reviewcontent;
	/**
	 * The rank is text, so no range is enforced here; a caller wanting a numeric score must parse
	 * it.
	 */
	private String reviewrank;

	public String getPoiCatID() {
		return poiCatID;
	}
	public void setPoiCatID(String poiCatID) {
		this.poiCatID = poiCatID;
	}
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
	public String getReviewcontent() {
		return reviewcontent;
	}
	public void setReviewcontent(String reviewcontent) {
		this.reviewcontent = reviewcontent;
	}
	public String getReviewrank() {
		return reviewrank;
	}
	public void setReviewrank(String reviewrank) {
		this.reviewrank = reviewrank;
	}
}
