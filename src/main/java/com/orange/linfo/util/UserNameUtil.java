/*
 * Stores local remark names for friends in SharedPreferences, keyed by friend id, in a private
 * file whose name is FILENAME followed by HeartBeatUtilNew.getIMSI(). The two getters read a
 * remark and saveLocFrdName writes one; exceptions are printed and turned into the fallback value
 * or false.
 */
package com.orange.linfo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.linfo.core.HeartBeatUtilNew;

/**
 * 描述：本地好友昵称的保存。我和我中法友之间才能有的朋友，如朋友的昵称不想改变。只能本地修改。
 */
public class UserNameUtil {
	/**
	 * Prefix of the preferences file name; the getIMSI() suffix gives each of its values a
	 * separate remark store.
	 */
	private static String FILENAME = "friendsremark_";

	/**
	 * 获取本地好友备注姓名的方法
	 * @param frdid 好友id
	 * @param nickname 没有备注时返回的昵称
	 * @return
	 */
	public static  String getLocFrdName(Context context,String frdid,String nickname) {
		
		if(frdid == null || "".equals(frdid)){
			return nickname;
		}
		SharedPreferences preferences = null;
		try{
			preferences = context.getSharedPreferences(FILENAME
					+  HeartBeatUtilNew.getIMSI(), Context.MODE_PRIVATE);
			// Returns the stored remark if the id has one, else the caller's nickname; on any
			// exception the nickname is returned as well.
			nickname = preferences.getString(frdid, nickname);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return nickname;
	}
	/**
	 * 获取本地好友备注姓名的方法
	 * @param frdid 好友id
	 * @return
	 */
	public static String  getLocFrdName(Context context,String frdid) {
		String nickname = null;
		if(frdid == null || "".equals(frdid)){
			return null;
		}
		SharedPreferences preferences = null;
		try{
		preferences = context.getSharedPreferences(FILENAME
				+  HeartBeatUtilNew.getIMSI(), Context.MODE_PRIVATE);
		// Stays null when no remark is stored or reading fails.
		nickname = preferences.getString(frdid,null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return nickname;
	}	


	/**
	 * 描述：保存好友的本地昵称
	 * @param frdId 好友id
	 * @param locNickName 本地昵称
	 * @return
	 */
	public static boolean saveLocFrdName(Context context,String frdId,String locNickName) {
		
		
		// Blank ids (after trimming) and null names are refused, but an empty name is stored.
		if(frdId == null || "".equals(frdId.trim()) || locNickName == null){
			return false;
		}
		
		try{
			SharedPreferences preferences = context.getSharedPreferences(
					FILENAME +  HeartBeatUtilNew.getIMSI(), Context.MODE_PRIVATE);
	
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(frdId, locNickName);
			// commit writes synchronously, but its result is not checked, so true means only that
			// no exception was thrown.
			editor.commit(); 
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}	
}
