/*
 * Splits contact lists for display: one method removes local contacts whose number already appears
 * in a second list, and three filters pick beans whose relation string is "0", "1" or "2". Each
 * method returns null for a null or empty input list and otherwise returns the input's bean
 * objects rather than copies.
 */
package com.orange.linfo.util;

import com.orange.linfo.bean.ContactBean;

import java.util.ArrayList;

public class ParseContactUtil {
	/**
	 *  将 本地通信录中所有不是Linfo用户的联系人 解析出来
	 * @param localCon 本地通信录
	 * @param LinfoUserCon 中法友通信录
	 * @return 移除后的本地通信录，任一列表为空时返回 null
	 */
	public ArrayList<ContactBean> parseContactNotLinfoUser(ArrayList<ContactBean> localCon, ArrayList LinfoUserCon) {
		// 中法友通信录中已存在的本地联系人移除
		if(localCon == null || LinfoUserCon == null)
			return null;
		
		// An empty LinfoUserCon also yields null rather than the unchanged local list.
		if(localCon.isEmpty() || LinfoUserCon.isEmpty())
			return null;
		
		// localCon is modified in place; after a removal i is stepped back so the element that
		// shifted into slot i is checked too, and break stops comparing the removed entry.
		// Matching is by exact phone string.
		for(int i=0; i < localCon.size(); i++){
			for(int j=0; j < LinfoUserCon.size(); j++){
				if(localCon.get(i).getPhoneNumber().equals(((ContactBean)LinfoUserCon.get(j)).getPhoneNumber())){
					localCon.remove(i);
					i--;
					break;
				}
			}
		}
		return localCon;
	}

	/**
	 *  解析出 relation 为 "0" 的联系人
	 * @param SNS_con Linfo用户联系人
	 * @return 列表为空时返回 null
	 */
	public ArrayList parseSNSContactNoneLinfoUser(ArrayList SNS_con) {
		if(SNS_con == null)
	    	return null;
	    
	    if(SNS_con.isEmpty())
	    	return null;
	    
	    // The result may be empty when no bean has relation "0", unlike the null returned for
	    // empty input; the two filters below follow the same pattern.
	    ArrayList friendList = new ArrayList<ContactBean>();
	    
	    for(int i = 0; i < SNS_con.size(); i++){
	    	if("0".equals(((ContactBean)SNS_con.get(i)).getRelation())){
	    		friendList.add(SNS_con.get(i));
	        }
	    }
	    
	    return friendList;
	}
	
	/**
	 *  解析出 relation 为 "1" 的联系人（不是好友的Linfo用户）
	 * @param SNS_con Linfo用户联系人
	 * @return 列表为空时返回 null
	 */
	public ArrayList parseLinfoUserData(ArrayList SNS_con) {
		if(SNS_con == null)
	    	return null;
	    
	    if(SNS_con.isEmpty())
	    	return null;
	    
	    ArrayList InfoBookUserList = new ArrayList<ContactBean>();
	    
	    for(int i = 0; i < SNS_con.size(); i++){
	    	if("1".equals(((ContactBean)SNS_con.get(i)).getRelation())){
	    		InfoBookUserList.add(SNS_con.get(i));
	        }
	    }
	    
	    return InfoBookUserList;
	}
	
	/**
	 *  解析出 relation 为 "2" 的联系人（Linfo好友）
	 * @param SNS_con Linfo用户联系人
	 * @return 列表为空时返回 null
	 */
	public ArrayList parseLinfoFriData(ArrayList SNS_con) {
		if(SNS_con == null)
	    	return null;
	    
	    if(SNS_con.isEmpty())
	    	return null;
	    
	    ArrayList InfoFriendList = new ArrayList<ContactBean>();
	    
	    for(int i = 0; i < SNS_con.size(); i++){
	    	if("2".equals(((ContactBean)SNS_con.get(i)).getRelation())){
	    		InfoFriendList.add(SNS_con.get(i));
	        }
	    }
	    
	    return InfoFriendList;
	}
}
