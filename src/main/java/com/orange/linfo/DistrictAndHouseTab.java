/*
 * Builds a tabbed detail screen for one house from the "id" and "ht" intent extras. When "ht" is
 * "1" it adds two tabs, base info and pictures. For any other value it adds three, with a price
 * tab between them. The window title follows the same split. Each tab is a child activity:
 * HouseInfo receives both extras, the picture tab receives only "id", and the price tab receives
 * none.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class DistrictAndHouseTab extends TabActivity {

    private TabHost tabHost;
    private String id =null;
    private String title;
    private String housetype = null;
    /**
     * The "ht" value that selects the two-tab layout and the rent title. Every other value, null
     * included, takes the three-tab path.
     */
    private static String RentHouse = "1";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.search_poi);
    	
    	Resources res = getResources();

    	this.id = this.getIntent().getStringExtra("id");
    	this.housetype = this.getIntent().getStringExtra("ht");

    	// Only the base-info tab is given both "id" and "ht". The other tabs do not see the house
    	// type.
    	Intent i1 = new Intent(this,HouseInfo.class);
    	i1.putExtra("id", this.id);
    	i1.putExtra("ht", this.housetype);
    	
    	// i2 and i3 start the same activity class. i2 carries no extras, while i3 is given the
    	// house id.
    	Intent i2 = new Intent(this,DistrictAndHousePic.class);
    	Intent i3 = new Intent(this,DistrictAndHousePic.class);
    	i3.putExtra("id", this.id);

    	tabHost = getTabHost(); // The activity TabHost
    	
    	// equals is called on the constant, so a missing "ht" extra (null) cannot throw here and
    	// falls into this three-tab branch.
    	if(!RentHouse.equals(this.housetype)){
    		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(res.getString(R.string.house_tab_baseinfo),res.getDrawable(R.drawable.ic_tab_recent_detail)).setContent(i1));
    		
    		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(res.getString(R.string.house_tab_price),res.getDrawable(R.drawable.house_tab_detail_price)).setContent(i2));
    		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(res.getString(R.string.house_tab_pic),res.getDrawable(R.drawable.house_tab_detail_photo)).setContent(i3));
    	} else {
    		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(res.getString(R.string.house_tab_baseinfo),res.getDrawable(R.drawable.ic_tab_recent_detail)).setContent(i1));
    		
    		// In the two-tab layout the picture tab keeps tag "tab3" but sits at index 1, and it
    		// uses a different icon.
    		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(res.getString(R.string.house_tab_pic),res.getDrawable(R.drawable.ic_tab_recent_comment)).setContent(i3));
    	}
    
	    // Index 0 is the base-info tab in both layouts.
	    tabHost.setCurrentTab(0); // Set what the default tab is
	    
	    if(RentHouse.equals(this.housetype))
	    	setTitle(res.getString(R.string.app_name) + "-" 
	    			+ res.getString(R.string.dh_title_houseprice)+ "-"
	    			+ res.getString(R.string.dh_title_renthouse)+ "-"
	    			+ res.getString(R.string.dh_title_detail));
	    else 
	    	setTitle(res.getString(R.string.app_name) + "-" 
	    			+ res.getString(R.string.dh_title_houseprice)+ "-"
	    			+ res.getString(R.string.dh_title_secondhandhouse)+ "-"
	    			+ res.getString(R.string.dh_title_detail));
    }

}
