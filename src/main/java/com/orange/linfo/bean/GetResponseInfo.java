/*
 * Mutable pair of an id and response text, both null until set; the subclasses shown add no
 * fields.
 */
package com.orange.linfo.bean;

/**
 * 操作结果：服务器返回的 id 与 response 文字。
 */
public class GetResponseInfo {
	private String id;
	private String response;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
}
