/*
 * Holds one review of a place as strings: the place's name, id and category id, the reviewer's id
 * and name, the time, the rank and the text. Each setter stores its value unchanged and each
 * getter returns it, null until set.
 */
package com.orange.linfo.bean;

public class Review {
	private String reviewpoiname;
	private String reviewpoiid;
	private String reviewuserid;
	private String reviewusername;
	/**
	 * Time and rank are kept as strings with no parsing, so any ordering or arithmetic on them has
	 * to convert first.
	 */
	private String reviewtime;
	private String reviewrank;
	private String reviewcontent;
	private String reviewcateid;
	
	public String getReviewcateid() {
		return reviewcateid;
	}

	public void setReviewcateid(String reviewcateid) {
		this.reviewcateid = reviewcateid;
	}

	public String getReviewpoiname() {
		return reviewpoiname;
	}

	public void setReviewpoiname(String reviewpoiname) {
		this.reviewpoiname = reviewpoiname;
	}

	public String getReviewpoiid() {
		return reviewpoiid;
	}

	public void setReviewpoiid(String reviewpoiid) {
		this.reviewpoiid = reviewpoiid;
	}

	public String getReviewtime() {
		return reviewtime;
	}

	public void setReviewtime(String reviewtime) {
		this.reviewtime = reviewtime;
	}

	public String getReviewusername() {
		return reviewusername;
	}

	public void setReviewusername(String reviewusername) {
		this.reviewusername = reviewusername;
	}

	public String getReviewuserid() {
		return reviewuserid;
	}

	public void setReviewuserid(String reviewuserid) {
		this.reviewuserid = reviewuserid;
	}

	public String getReviewrank() {
		return reviewrank;
	}

	public void setReviewrank(String reviewrank) {
		this.reviewrank = reviewrank;
	}

	public String getReviewcontent() {
		return reviewcontent;
	}

	public void setReviewcontent(String reviewcontent) {
		this.reviewcontent = reviewcontent;
	}

	

}
