/*
 * Shows a list of districts taken from the shared search result held in DataUtil. It either
 * redraws the list already stored there or asks LinfoMainThread to refetch it with request
 * GETDISTRICTLIST. Tapping a district replaces the shared result with a new query holding that
 * district id, the house type and a page size of 10, then opens HouseListActivity. Before that
 * swap, the district query is kept in pp_backup so later refetches on this screen still ask for
 * districts. The house type from the "ht" extra picks rent ("1") or second-hand fields for the
 * title, row icon and counts.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetDistrictList;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class DistrictListActivity extends LinfoListActivity {

	/**
	 * Read from the "getDataFromNet" extra. It decides whether a doGetList call with source 0
	 * refetches or only redraws.
	 */
	private boolean getDataFromNet = false;
	/**
	 * Read from the "dataFromSearch" extra. It selects the layout, adds the search word to the
	 * title, and hides the show_map button.
	 */
	private boolean dataFromSearch = false;
	private String housetype = null;
	private static String RentHouse = "1";
	private static String SecondhandHouse = "0";
	/**
	 * Held per instance, so it does not outlive this screen. It is set on item click, just before the shared search
	 * result is replaced with the house-list query. A later refetch here then reuses the district
	 * query instead of the one now in DataUtil.
	 */
	private PassParamter pp_backup = null;
	
	/**
	 * With source 0, a refetch happens only if getDataFromNet is set, and pageInfo is first taken
	 * from the stored result. With any other source, a refetch always happens and the current
	 * pageInfo is kept. If the shared result is null, nothing happens at all.
	 */
	@Override
	protected void doGetList(int source) {
		listdata = DataUtil.getApplicationDataSearchResutl();
		if (listdata != null) {
			boolean isGetData = false;
			if(source == 0){
				isGetData = this.getDataFromNet;
				pageInfo = listdata.getPageInfo();
			}else{
				isGetData = true;
			}
			if (isGetData) {
				ArrayList para = new ArrayList();
				PassParamter pp = null;
				// pp_backup wins over the stored query because, once an item has been clicked,
				// DataUtil holds the house-list query instead.
				if(pp_backup != null)
					pp = pp_backup;
				else
					pp = listdata.getPassParamter();
				// With no query object at all, no request is sent and nothing is drawn.
				if(pp != null){
					// This writes the page info onto the query object itself, so the object stored
					// in DataUtil or pp_backup carries the new page.
					pp.setPageInfo(pageInfo);
					para.add(pp);
					// Request GETDISTRICTLIST is handed to LinfoMainThread. The list is not drawn in this
					// method.
					LinfoMainThread.doMethod(this, LinfoMainThread.GETDISTRICTLIST, para);
				}
			} else {
				// No refetch: the list already held in the shared result is drawn directly.
				list = listdata.getList();
				setUI();
			}
		}
	}

	/**
	 * The first setTitle sets the rent or second-hand title. When dataFromSearch is set, it is
	 * then replaced by the same title with the search word inserted. A null house type counts as
	 * second-hand.
	 */
	private void setSearchActivityTitle(){
		Resources res = getResources();
		if(RentHouse.equals(this.housetype)){
			setTitle(res.getString(R.string.app_name) + "-" 
	    			+ res.getString(R.string.dh_title_houseprice)+ "-"
	    			+ res.getString(R.string.dh_title_renthouse));
		}else{
			setTitle(res.getString(R.string.app_name) + "-" 
	    			+ res.getString(R.string.dh_title_houseprice)+ "-"
	    			+ res.getString(R.string.dh_title_secondhandhouse));
		}
		
		if(dataFromSearch){
			if(RentHouse.equals(this.housetype)){
				setTitle(res.getString(R.string.app_name) + "-" 
		    			+ res.getString(R.string.dh_title_houseprice)+ "-"
		    			+ res.getString(R.string.dh_title_search) + "-"
		    			+ res.getString(R.string.dh_title_renthouse));
			}else{
				setTitle(res.getString(R.string.app_name) + "-" 
		    			+ res.getString(R.string.dh_title_houseprice)+ "-"
		    			+ res.getString(R.string.dh_title_search) + "-"
		    			+ res.getString(R.string.dh_title_secondhandhouse));
			}
		}
	}
	
	protected void setUI() {
		super.setUI();
	}
	
	@Override
	protected void doInit() {
		this.housetype = this.getIntent().getStringExtra("ht");
		this.getDataFromNet = this.getIntent().getBooleanExtra("getDataFromNet", false);
		this.dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch", false);
		
		setSearchActivityTitle();
		
		// Off the search path, show_map clears DataUtil's net flag and closes this screen. On the
		// search path it is hidden and gets no listener.
		Button show_map = (Button) findViewById(R.id.show_map);
		
		if(!this.dataFromSearch){
			show_map.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DataUtil.setGetDataFromNet(false);
					DistrictListActivity.this.finish();
				}
			});
		}
		if(this.dataFromSearch)
			show_map.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onListItemClick(ListView l,
	View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (list != null && list.size() != 0) {
			// Must be saved before the shared result is overwritten by the house-list query below.
			pp_backup = listdata.getPassParamter();
			
			// The cast assumes every list entry is a GetDistrictList.
			GetDistrictList getDistrictList = (GetDistrictList)list.get(position);
			Intent intent = new Intent();
			intent.putExtra("ht", this.housetype);
			intent.setClass(this, HouseListActivity.class);
			intent.putExtra("getDataFromNet", true);
			
			ApplicationData applicationData = new ApplicationData();
			PassParamter passParamter = new PassParamter();
			passParamter.setDistrictid(getDistrictList.getDistrictId());
			passParamter.setHousetype(this.housetype);
			applicationData.setPassParamter(passParamter);
			applicationData.getPageInfo().setPageRecordCount(10);
			// From here on, DataUtil holds the query for HouseListActivity, which is started with
			// getDataFromNet true so it fetches that query.
			DataUtil.setApplicationDataSearchResutl(applicationData);
			startActivity(intent);
		}
	}

	@Override
	protected void drawOneListItem(View convertView,int position) {
		// Any exception while filling the row is printed and swallowed. The row then keeps
		// whatever fields were set before the failure.
		if (list != null && list.size() != 0) {
			Resources res = getResources();
			try{
				GetDistrictList getDistrictList = (GetDistrictList)list.get(position);
				
				ImageView imagev = (ImageView) convertView.findViewById(R.id.district_icon);
				TextView nameText = (TextView) convertView.findViewById(R.id.district_name);
				TextView addrText = (TextView) convertView.findViewById(R.id.district_addr);
				TextView avgpriceText = (TextView) convertView.findViewById(R.id.district_avgprice);
				TextView totalcountText = (TextView) convertView.findViewById(R.id.district_totalcount);
				TextView telText = (TextView) convertView.findViewById(R.id.district_tel);
				TextView distanceText = (TextView) convertView.findViewById(R.id.district_distance);
				
				if(StringUtil.isNotNull(getDistrictList.getDistrictName()))
					nameText.setText(getDistrictList.getDistrictName());
				
				if(StringUtil.isNotNull(getDistrictList.getAddr())) {
					String str = getDistrictList.getAddr(); 
					// Addresses longer than 13 characters are cut to 12 plus "...". For example, a
					// 14-character address shows its first 12 characters and "...", while a
					// 13-character one is shown whole.
					if (str.length() > 13)
						str = str.substring(0, 12) + "...";
					addrText.setText(str);
				}
				
				if(!RentHouse.equals(this.housetype)){//second-hand
					Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.d_shh);
					imagev.setImageBitmap(bm);
					
					// Second-hand rows show the house count and the average price. A missing count
					// is blanked, and a missing price hides the price view.
					if(StringUtil.isNotNull(getDistrictList.getHousecount()))
						totalcountText.setText(getDistrictList.getHousecount());
					else
						totalcountText.setText("");
					
					if(StringUtil.isNotNull(getDistrictList.getAvgprice()))
						avgpriceText.setText(getDistrictList.getAvgprice());
					else
						avgpriceText.setVisibility(View.GONE);
				}else{//rent
					Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.d_rh);
					imagev.setImageBitmap(bm);
					
					if(StringUtil.isNotNull(getDistrictList.getRenthousecount()))
						totalcountText.setText(getDistrictList.getRenthousecount());
					else
						totalcountText.setText("");
					// Rent rows show the rent-house count and never the average price.
					avgpriceText.setVisibility(View.GONE);
				}
	
				// A missing phone number hides the view, whereas a missing distance only blanks
				// the text.
				if(StringUtil.isNotNull(getDistrictList.getTel()))
					telText.setText(getDistrictList.getTel());
				else
					telText.setVisibility(View.GONE);
				
				if(StringUtil.isNotNull(getDistrictList.getDistance()))
					distanceText.setText(getDistrictList.getDistance());
				else
					distanceText.setText("");
			} catch (Exception e) {
	            e.printStackTrace();
	        }
		}	
	}
	
	@Override
	protected int getListContentViewID() {
		return R.layout.districtlist;
	}

	@Override
	protected int getListViewID() {
		// The extra is read here as well, so the layout choice does not depend on whether doInit
		// has already run.
		dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch", false);
		return !dataFromSearch ? R.layout.around_search_result:R.layout.around_search_result1;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and clears DataUtil's net flag. The key event is still passed on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	DataUtil.setGetDataFromNet(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
