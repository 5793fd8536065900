package com.orange.linfo.bean;

/**
 * 接口常量。API_KEY 随每个请求发送（key），登录时由 assets/key.ini 的内容赋值，所以不是 final。
 */
public class APIConstants {
	public static String API_KEY;
}
