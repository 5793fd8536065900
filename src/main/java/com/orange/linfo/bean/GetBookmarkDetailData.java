/*
 * Adds three String fields, each with a setter only, to the bookmark row; readers still use the
 * inherited getters.
 */
package com.orange.linfo.bean;

/**
 * 收藏详情：收藏列表的一行加上备注、描述和电话。
 */
public class GetBookmarkDetailData extends GetBookmarkListData {
	private String bmnote;
	private String desc;
	private String tel;

	public void setBmnote(String bmnote) {
		this.bmnote = bmnote;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
