/*
 * Adds five String fields, each with a setter only, to the show bookmark row; values stay null
 * until set, and readers use the inherited getters.
 */
package com.orange.linfo.bean;

/**
 * 演出收藏详情：演出收藏列表的一行加上备注、电话、价格、描述和演出id。
 */
public class GetShowBookmarkDetailData extends GetShowBookmarkListData {
	private String note;
	private String tel;
	private String price;
	private String desc;
	private String showid;

	public void setNote(String note) {
		this.note = note;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setShowid(String showid) {
		this.showid = showid;
	}
}
