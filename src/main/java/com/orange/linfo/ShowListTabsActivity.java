/*
 * Hosts the hot and category lists as two tabs and keeps the city they share. doInit picks the
 * starting city from the stored switchCity or the latest heartbeat message, seeds both lists'
 * static cities, and stores a fresh DataUtil search entity with 10 rows per page. onCreate then
 * builds both tabs with that city as the "showcity" extra. Back clears switchCity, so the next
 * open starts again from the heartbeat city.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;

/**
 * Tab host for the hot and category lists. switchCity is kept statically (a list's city switch
 * hands it over) and copied into each list's static city when its tab is selected; a list that
 * shows another city then loads the new one.
 */
public class ShowListTabsActivity extends TabActivity {
	
	/**
	 * Read and written directly inside this class; other classes go through the synchronized
	 * accessors.
	 */
	private static String switchCity = null;
	private TabHost mTabHost;

	/**
	 * Reassigned in the tab listener to the activity the tab actually runs, before any refresh is
	 * called on it.
	 */
	private ShowHotListActivity hotlist = new ShowHotListActivity();
	private ShowCategoryListActivity catelist = new ShowCategoryListActivity();
	
	public synchronized static String getSwitchCity() {
		return switchCity;
	}

	public synchronized static void setSwitchCity(String switchCity) {
		ShowListTabsActivity.switchCity = switchCity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// doInit must run before the tabs are built, because it decides the switchCity the intents
		// carry.
		setTitle(R.string.show_title);
		//初始化
		doInit();
		
		mTabHost = getTabHost();
		//设置背景色
		mTabHost.setBackgroundColor(Color.BLACK);

		Intent listIntent = new Intent();
		//切换城市
		listIntent.putExtra("showcity", switchCity);
		listIntent.setClass(this, ShowHotListActivity.class);
		
		Intent cateIntent = new Intent();
		//切换城市
		cateIntent.putExtra("showcity", switchCity);
		cateIntent.setClass(this, ShowCategoryListActivity.class);
		
		mTabHost.addTab(mTabHost.newTabSpec("tab_list").setIndicator(
				this.getResources().getString(R.string.show_hot)).setContent(listIntent));
		mTabHost.addTab(mTabHost.newTabSpec("tab_cate").setIndicator(
				this.getResources().getString(R.string.show_category)).setContent(cateIntent));
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				if("tab_list".equals(tabId)){
					//切换了城市
					if(switchCity != null && !switchCity.equals(ShowHotListActivity.hotCity)){
						Log.v("onTabChanged", tabId);
						ShowHotListActivity.hotCity = switchCity;
						//已打开的列表按新城市重新取数据
						hotlist = (ShowHotListActivity) getLocalActivityManager().getActivity(tabId);
						hotlist.refreshInitData();
						hotlist.refreshList();
					}
				} else if("tab_cate".equals(tabId)){
					//切换了城市
					if(switchCity != null && !switchCity.equals(ShowCategoryListActivity.cateCity)){
						Log.v("onTabChanged", tabId);
						ShowCategoryListActivity.cateCity = switchCity;
						//已打开的列表按新城市重新取数据
						catelist = (ShowCategoryListActivity) getLocalActivityManager().getActivity(tabId);
						catelist.refreshInitData();
						catelist.refreshList();
					}
				}
				
			}
			
		});
	}
	

	private void doInit() {
		//保存搜索实体对象
		ApplicationData applicationData = new ApplicationData();
		PassParamter passParamter = new PassParamter();
		// With no stored city and no heartbeat city, the entity has no city and the lists' static
		// cities are left as they were.
		if(null == switchCity){
			if(null != HeartBeatUtilNew.latestMsgData && null != HeartBeatUtilNew.latestMsgData.getLatestCity()){
				switchCity = HeartBeatUtilNew.latestMsgData.getLatestCity();
				ShowHotListActivity.hotCity = switchCity;
				ShowCategoryListActivity.cateCity = switchCity;
				passParamter.setCity(switchCity);
			}
		} else {
			passParamter.setCity(switchCity);
		}
		applicationData.setPassParamter(passParamter);
		//每页数据条数
		applicationData.getPageInfo().setPageRecordCount(10);
		DataUtil.setApplicationDataSearchResutl(applicationData);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cleared on back so that doInit reads the heartbeat city the next time.
			switchCity = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
