/*
 * Reads the phone's contacts through the content resolver, using the legacy contacts provider when
 * the SDK level is 4 or lower and the com.android.contacts data table otherwise. GetContactByOs
 * lists mobile-type numbers that pass StringUtil.isChineseMobileNumber as ContactBean objects, and
 * GetNameByPhone looks up the display name for one exact number. The SDK level string is read once
 * in the constructor and parsed on each public call.
 */
package com.orange.linfo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.orange.linfo.bean.ContactBean;

import java.util.ArrayList;

public class GetContactUtil {

	// 上下文
	private Context context;

	// 系统版本
	private String osVersion;

	public GetContactUtil(Context context) {
		this.context = context;
		osVersion = Build.VERSION.SDK;
	}

	/******************** 公共方法 ************************/
	/**
	 * 获取通讯录
	 */
	public ArrayList<ContactBean> GetContactByOs() {
		ArrayList<ContactBean> localContacts = null;
		int version = Integer.valueOf(osVersion);

		// The two branches cover every integer, so one reader is always called.
		if (version <= 4) {
			localContacts = GetReadContact1();
		} else if (version >= 5) {
			localContacts = GetReadContact2();
		}

		return localContacts;
	}
	
	/**
	 * 根据电话号码获取姓名
	 */
	public String GetNameByPhone(String phone) {
		String contactName = null;
		int version = Integer.valueOf(osVersion);

		if (version <= 4) {
			contactName = testGetNameFromPhone1(phone);
		} else if (version >= 5) {
			contactName = testGetNameFromPhone2(phone);
		}

		return contactName;
	}
	
	/**
	 * SDK 4 及以下 获取通讯录
	 */
	public ArrayList<ContactBean> GetReadContact1() {
		// type=2 selects mobile numbers (phone type 2 in the Android contacts API); each row is
		// one number, so a contact with several mobile numbers yields several beans.
		Cursor fives = context.getContentResolver().query(
				Uri.parse("content://contacts/phones"), null, "type=2", null,
				null);
		ArrayList<ContactBean> localContacts = new ArrayList<ContactBean>();
		while (fives.moveToNext()) {
			String name = fives.getString(fives
					.getColumnIndex("display_name"));
			String num = fives.getString(fives
					.getColumnIndex("number"));
			
			// Numbers rejected by StringUtil.isChineseMobileNumber are skipped, so the list may be
			// empty but is not null.
			if(StringUtil.isChineseMobileNumber(num))
			{
				ContactBean contact = new ContactBean();
				contact.setName(name);
				contact.setPhoneNumber(num);
				localContacts.add(contact);
			}
		}

		fives.close();

		return localContacts;
	}

	/**
	 * SDK 5 及以上 获取通讯录
	 */
	public ArrayList<ContactBean> GetReadContact2() {
		Uri ALL_PHONE_URI = Uri
				.parse("content://com.android.contacts/data/phones");
		// data1 and data2 are the number and type columns of phone rows in the data table, so
		// TYPE_SELECTION keeps mobile numbers only.
		String NUMBER = "data1";
		String TYPE = "data2";
		String NAME = "display_name";
		String TYPE_SELECTION = TYPE + "=2";
		Cursor all_phones = context.getContentResolver().query(ALL_PHONE_URI,
				null, TYPE_SELECTION, null, null);

		ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
		while (all_phones.moveToNext()) {
			String number = all_phones.getString(all_phones
					.getColumnIndex(NUMBER));
			String name = all_phones.getString(all_phones
					.getColumnIndex(NAME));
			if(StringUtil.isChineseMobileNumber(number))
			{
				ContactBean contact = new ContactBean();
				contact.setName(name);
				contact.setPhoneNumber(number);
				contacts.add(contact);
			}
		}
		all_phones.close();
		return contacts;
	}
	
	
	/**
	 * SDK 4 及以下 根据电话号码获取姓名
	 */
	public String testGetNameFromPhone1(String phone) {
		String name = null;
		// Matches the stored number string exactly, so a number saved with other formatting is not
		// found; the first row's name is returned, or null.
		Cursor fives = context.getContentResolver().query(
				Uri.parse("content://contacts/phones"), null, "number=?",
				new String[] { phone }, null);
		
		if(null != fives && !fives.isClosed()){
			if (fives.moveToFirst()) {
				name = fives.getString(fives
							.getColumnIndex("display_name"));
			}
			
			fives.close();
		}
		return name;
	}

	/**
	 * SDK 5 及以上 根据电话号码获取姓名
	 */
	public String testGetNameFromPhone2(String phone) {
		String name = null;
		Uri ALL_PHONE_URI = Uri
				.parse("content://com.android.contacts/data/phones");
		
		// Same exact match on data1, here without a type filter, so a number of any phone type
		// matches.
		Cursor all_phones = context.getContentResolver().query(ALL_PHONE_URI,
				null, "data1 = ?", new String[] { phone }, null);
		
		if(null != all_phones && !all_phones.isClosed()){
			if (all_phones.moveToFirst()) {
				name = all_phones.getString(all_phones
						.getColumnIndex("display_name"));
			}
			all_phones.close();
		}
		
		return name;
	}
}
