/*
 * Gathers fixed values shared across the client: version text, record and page limits, default
 * radius and size, coupon type codes and a file path.
 */
package com.orange.linfo.bean;

public class LinfoConstants {
	
	public static final String CURRENT_VERSION = "2.6.0";
	/* * 客户端存本地数据库数据最大条数 */
	public static final int MESSAGEDBLIMIT = 10000;
	
	//搜索结果页对应的PageRecordCount
	public static final int PAGERECORDCOUNT_SEARCHRESULT = 20;
	//详细列表页对应的PageRecordCount
	public static final int PAGERECORDCOUNT = 10;
	public static final String DEFRADIUS = "1000";
	
	public static final String DEFAULT_SIZE_S = "25";
	
	/**
	 * The coupon type codes are the Strings "0", "1" and "2", so compare them with equals rather
	 * than as numbers.
	 */
	public static final String COUPON_AROUND_TYPE = "0";
	public static final String COUPON_NEW_TYPE = "1";
	public static final String COUPON_HOT_TYPE = "2";

	/*	 加密用的种子 */
	public static final String ENCRYPTOR_SEED = "ENCRYPTOR_SEED_PLACEHOLDER";

	public static final int LIMITED_WORDS = 100;
	public static final String CATID_SHOW = "10";
	public static final String CAPTUREDIMGPATH = "/sdcard/Linfo_CameraPreview.jpg";  
}
