/*
 * Builds the coupon tab host with a black background. Before adding any tab it asks SystemAPI for
 * a location with argument "0". Only a non-null result is stored through DataUtil.setGld, and only
 * then is the nearby tab added, as the first tab. The hot and new tabs are always added after it.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.http.SystemAPI;

public class PrivilegeListTabs extends TabActivity {
	private TabHost mTabHost;
	Resources res;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_privilege);
        res = getResources();
        mTabHost = getTabHost();  
        mTabHost.setBackgroundColor(Color.BLACK);        
        // This lookup runs in onCreate before any tab exists, so the stored location is set before
        // the nearby tab's activity is created.
        GetLocData getlocdata=new SystemAPI().doGetLoc("0", null, null);
        if(getlocdata!= null){
          	DataUtil.setGld(getlocdata);
          		mTabHost.addTab(mTabHost.newTabSpec("tab_test3").setIndicator(res.getString(R.string.plt_arount), res.getDrawable(R.drawable.plt_tabs_around)).setContent(new Intent(this, PrivilegePOIList.class)));
        }     
        mTabHost.addTab(mTabHost.newTabSpec("tab_test1").setIndicator(res.getString(R.string.plt_hot), res.getDrawable(R.drawable.plt_tabs_hot)).setContent(new Intent(this, PrivilegeHotList.class)));   
        mTabHost.addTab(mTabHost.newTabSpec("tab_test2").setIndicator(res.getString(R.string.plt_new), res.getDrawable(R.drawable.plt_tabs_new)).setContent(new Intent(this, PrivilegeNewList.class)));   
        
    }
}
