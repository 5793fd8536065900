/*
 * Builds a tabbed detail screen for one item from the intent extras: a title chosen by the "flag"
 * extra, then tabs that each host another activity started with its own intent. Category "10" gets
 * a ShowDetail tab and a description tab. Every other category gets a POISearchDetail tab, and
 * food ("01") also gets description and comment tabs. The first tab is selected at the end.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import com.orange.linfo.bean.POIDetailData;
import com.orange.linfo.bean.ShowDetailData;

public class POISearch extends TabActivity {
	public final static String FLAG = "flag";
    public final static String ITEM_NAME = "poiid";
    public final static String ITEM_CATID = "catid";
    public final static String ITEM_RESULT = "result";
    protected POIDetailData poiDetailData = null;
    protected ShowDetailData showDetailData = null;
    private TabHost mTabHost;
    /**
     * Read from the intent and passed on to the detail tab only.
     */
    boolean dataFromCoupon = false;
    private boolean bflag = false;
    /**
     * Set only for the "common_search" flag; otherwise it stays null and the detail tab receives
     * null.
     */
    private String title;
    private String sid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.search_poi);
        Resources res = getResources();
        String poiid = this.getIntent().getStringExtra("poiid");
        String catid = this.getIntent().getStringExtra("catid");
        String result = this.getIntent().getStringExtra("result");
        String flag = this.getIntent().getStringExtra("flag");
        // A missing or empty flag becomes a single space so the equals checks below run on a
        // non-null value.
        if(null==flag || "".equals(flag))flag = " ";
        dataFromCoupon = this.getIntent().getBooleanExtra("dataFromCoupon", false);
        sid = this.getIntent().getStringExtra("sid");
        // A missing sid becomes empty, so the detail tab always gets a string.
        if(sid == null || "".equals(sid)) sid = "";
        bflag = this.getIntent().getBooleanExtra("bflag", false);
        // A common search also forces bflag true, so the detail and description tabs are told the
        // item came from a search.
        if (flag.equals("common_search")){
        	 setTitle(res.getString(R.string.search) + result + res.getString(R.string.resultNumber));
      	     title = res.getString(R.string.search) + result + res.getString(R.string.resultNumber);
      	     bflag = true;
        }else{
        	if(flag.equals("Coupon")){
        		setTitle( res.getString(R.string.title_privilege));
        	}
        	else if(flag.equals("showlist")){
        		setTitle( res.getString(R.string.show_title));
        	}
        	else setTitle(R.string.mapSearch);
        }
        
    	Log.v("sid","sidsidsidsidsidsidsidsid:" + sid);
        
        mTabHost = getTabHost();
        mTabHost.setBackgroundColor(Color.BLACK);
        // Show category: a ShowDetail tab plus a show-introduction tab.
        if(catid.equals("10")){
        	Intent intent = new Intent(this, ShowDetail.class);
            intent.putExtra("poiid",poiid);
            intent.putExtra("catid", catid);
            intent.putExtra("title", title);
            intent.putExtra("bflag", bflag);
            intent.putExtra("sid", sid);
            intent.putExtra("dataFromCoupon", dataFromCoupon);
            
            // The description tab gets only the ids and bflag, not the title or sid.
            Intent intent1 = new Intent(this, POISearchDescription.class);
            intent1.putExtra("poiid",poiid);
            intent1.putExtra("catid", catid);
            intent1.putExtra("bflag", bflag);
           
            mTabHost.addTab(mTabHost.newTabSpec("tab_test5")
                    .setIndicator(res.getString(R.string.text_detail),res.getDrawable(R.drawable.ic_tab_recent_description))
                    .setContent(intent));
            mTabHost.addTab(mTabHost.newTabSpec("tab_test6")
                    .setIndicator(res.getString(R.string.text_showIntrds),res.getDrawable(R.drawable.ic_tab_recent_showdescription))
                    .setContent(intent1));
        }
        else{
	        Intent intent = new Intent(this, POISearchDetail.class);
	        intent.putExtra("poiid",poiid);
	        intent.putExtra("catid", catid);
	        intent.putExtra("title", title);
	        intent.putExtra("bflag", bflag);
	        intent.putExtra("sid", sid);
	        intent.putExtra("dataFromCoupon", dataFromCoupon);
	        
	        Intent intent2 = new Intent(this, POISearchDescription.class);
	        intent2.putExtra("catid", catid);
	        intent2.putExtra("poiid", poiid);
	        
	        Intent intent3 = new Intent(this, POISearchComment.class);
	        intent3.putExtra("catid", catid);
	        intent3.putExtra("poiid", poiid);
	        
	        mTabHost.addTab(mTabHost.newTabSpec("tab_test1")
	                .setIndicator(res.getString(R.string.text_detail),res.getDrawable(R.drawable.ic_tab_recent_detail))
	                .setContent(intent));
	        // Only food adds description and comment tabs; other categories show the detail tab
	        // alone.
	        if(catid.equals("01")){
		        mTabHost.addTab(mTabHost.newTabSpec("tab_test2")
		                .setIndicator(res.getString(R.string.text_description),res.getDrawable(R.drawable.ic_tab_recent_description))
		                .setContent(intent2));
		        mTabHost.addTab(mTabHost.newTabSpec("tab_test3")
		                .setIndicator(res.getString(R.string.text_comment),res.getDrawable(R.drawable.ic_tab_recent_comment))
		                .setContent(intent3));
	        }
        }
        mTabHost.setCurrentTab(0);
        
	}
}
