/*
 * Hosts three tabs, each an activity launched by its own intent, for contacts synchronised from
 * the source named by the "type" extra. onCreate reads type, email and password from the launching
 * intent and sets the matching title. It copies the type into all three tab intents, but gives the
 * credentials only to the first tab, and only for msn and sina. The public static contact lists
 * are shared with other classes and are cleared in onDestroy.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

import com.orange.linfo.bean.ContactBean;

import java.util.ArrayList;

/**
 * 通讯录同步类
 */
public class SynContactActivity extends TabActivity {

	private TabHost mTabHost;

	Resources res;

	/**
	 * These lists are static so other classes can fill or read them; both are set back to null in
	 * onDestroy.
	 */
	public static ArrayList<ContactBean> list_localcontact = null;
	public static ArrayList list_returncontact = null;
	
	private String type = null;
	
	private String email = null;
	private String password = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = this.getResources();
		type = this.getIntent().getStringExtra("type");
		email = this.getIntent().getStringExtra("email");
		password = this.getIntent().getStringExtra("password");
		Intent intent_notLinfoUser = new Intent().setClass(this,
				NotLinfoUserActivity.class);
		Intent intent_linfoUser = new Intent().setClass(this,
				LinfoUserActivity.class);

		Intent intent_linfoFrd = new Intent().setClass(this,
				LinfoContactFriActivity.class);
		// A missing or unknown type keeps the default title and adds no extras, so no tab receives
		// a type.
		if(type != null){
			if("contact".equals(type)){
				setTitle(R.string.contact_title_contact);
				intent_notLinfoUser.putExtra("type", "contact");
				intent_linfoUser.putExtra("type", "contact");
				intent_linfoFrd.putExtra("type", "contact");
			}else if("msn".equals(type)){
				setTitle(R.string.contact_title_msn);
				intent_notLinfoUser.putExtra("type", "msn");
				// Only the NotLinfoUserActivity tab gets the account email and password; the other
				// two tabs get just the type.
				intent_notLinfoUser.putExtra("email", email);
				intent_notLinfoUser.putExtra("password", password);
				intent_linfoUser.putExtra("type", "msn");
				intent_linfoFrd.putExtra("type", "msn");
				
			}else if("sina".equals(type)){
				setTitle(R.string.contact_title_sina);
				intent_notLinfoUser.putExtra("type", "sina");
				intent_notLinfoUser.putExtra("email", email);
				intent_notLinfoUser.putExtra("password", password);
				intent_linfoUser.putExtra("type", "sina");
				intent_linfoFrd.putExtra("type", "sina");
			}
		}
		

		mTabHost = this.getTabHost();
		mTabHost.setBackgroundColor(Color.BLACK);

		// The tabs are added in this order, so the first one shown is the NotLinfoUserActivity tab
		// even though its tag is tab_test3.
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_test3")
				.setIndicator(res.getString(R.string.contact_notuser),
						res.getDrawable(R.drawable.contact_tab_not_user))
				.setContent(intent_notLinfoUser));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_test1")
				.setIndicator(res.getString(R.string.contact_user),
						res.getDrawable(R.drawable.contact_tab_user))
				.setContent(intent_linfoUser));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab_test2")
				.setIndicator(res.getString(R.string.contact_fri),
						res.getDrawable(R.drawable.contact_tab_fri))
				.setContent(intent_linfoFrd));

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared here so contact lists from this sync do not stay in the static fields after the
		// screen closes.
		list_localcontact = null;
		list_returncontact = null;
	}

}
