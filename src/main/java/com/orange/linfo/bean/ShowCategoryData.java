/*
 * Holds one show category's id, name, count and status as strings, each null until set.
 */
package com.orange.linfo.bean;

/**
 * Class() 演出分类的list数据结果类
 */
public class ShowCategoryData {
	private String cateid = null;//种类ID
	private String catename = null;//种类名称
	private String count;
	private String status;
	
	public void setStatus(String istatus){
		status = istatus;
	}
	public String getStatus(){
		return status;
	}
	
	public void setCount(String aCount){
		count = aCount;
	}
	public String getCount(){
		return count;
	}
	public void setCateId(String cateid){
		this.cateid = cateid;
	}
	public String getCateId(){
		return cateid;
	}
	public void setCateName(String catename){
		this.catename = catename;
	}
	/**
	 * Returns catename, the value set through setCateName, although the getter is named for a
	 * show.
	 */
	public String getShowName(){
		return catename;
	}
}
