/*
 * Shows a paged list of points of interest, or of shows when the category id is "10", on top of
 * LinfoListActivity, and opens a detail screen for the tapped row. doInit reads the intent extras
 * and sets the category title. doGetList then either asks LinfoMainThread for a page, using the
 * PassParamter stored with the search result held in DataUtil, or draws the list already held
 * there. isShow picks both the row layout and the item type that drawOneListItem casts each list
 * entry to. Leaving by the map button or the back key clears DataUtil's fetch-from-network setting
 * before finishing.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.Distance;
import com.orange.linfo.bean.POIListData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.ShowListData;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class POIListActivity extends LinfoListActivity {
	String catid;
	String sid;
	/**
	 * Caller tag from the intent; "map" makes the first load reuse the held list instead of
	 * sending a request.
	 */
	String from;
	boolean isShow = false;
	/**
	 * When true, each draw replaces the title with the keyword and result count, and the value is
	 * passed to the detail screen as "bflag".
	 */
	boolean dataFromSearch ;
	/**
	 * Thumb icons decoded on the first row draw and reused for every later row.
	 */
	private Bitmap bm_like = null;
	private Bitmap bm_unlike = null;
	
	@Override
	protected int getListViewID(){
		return R.layout.around_search_result;
	}
	@Override
	protected int getListContentViewID(){
		// Reads catid itself rather than relying on doInit, so the layout choice does not depend
		// on which of the two runs first; the layout must match the item type cast in
		// drawOneListItem.
		catid = this.getIntent().getStringExtra("catid");
		// category "10" lists shows instead of POIs
		isShow = "10".equals(catid);
		return isShow?R.layout.result_showlist:R.layout.result_list;
	}

    @Override  
    protected void doGetList(int direction)
    {
    	listdata = DataUtil.getApplicationDataSearchResutl();
    	if(null!=listdata) {
    		boolean isGetData = false ;
    		if(direction == 0)
    		{
    			// Example: from = "map" and direction 0 give isGetData false, so the held rows are
    			// drawn and no request is sent.
    			isGetData = (!"map".equals(from)) ;
    			pageInfo = listdata.getPageInfo() ;
    		}
    		else{
    			isGetData = true ;
    		}

    		if(isGetData )
    		{
    			PassParamter passParamter = listdata.getPassParamter() ;
	    		if(null!=passParamter){
	    			// The stored parameters are changed in place so the request asks for the
	    			// current page.
	    			passParamter.setPageInfo(pageInfo) ;
	    			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
	    			al.add(passParamter);
	    			// GETSHOWLIST is sent for show lists, GETPOILIST for all other categories.
	    			int callid = LinfoMainThread.GETPOILIST; 
	    			if(isShow){
	    				callid = LinfoMainThread.GETSHOWLIST; 
	    			}
	    			// Nothing is drawn in this branch; with no stored parameters nothing happens
	    			// at all.
	    			LinfoMainThread.doMethod(POIListActivity.this, callid , al) ;
	    		}

    		}else{
   				// Reuse path: take the rows already held and draw them without a request.
   				list = listdata.getList() ;
   				setUI() ;
    		}
    	}
    }
    
    /**
     * Sets the title to the search label, the quoted keyword, the total from the held page info
     * and the result-count label; returns at once with no held result and only logs when the
     * parameters are missing.
     */
    private void setSearchTitle(){
    	PassParamter passParamter;
    	
    	if(null==listdata) return ;
		passParamter = listdata.getPassParamter() ;
		if(null==passParamter)
		{
			Log.v("setSearchTitle","passParameter is empty.") ;
		}
		else
		{
			Resources res = getResources();
			setTitle(res.getString(R.string.search)+"  \""+passParamter.getKeyword()+"\"  "+listdata.getPageInfo().getTotal()+res.getString(R.string.resultNumber));
		}
    }
    
    protected void setUI(){
    	super.setUI() ;
    	// Runs after the base draw, replacing the category title that doInit set.
    	if(dataFromSearch)setSearchTitle() ;
    }
   
	@Override
	protected void doInit(){   		
		catid = this.getIntent().getStringExtra("catid");
		sid = this.getIntent().getStringExtra("sid");
		from = this.getIntent().getStringExtra("from") ;
		dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch", false);
		isShow = "10".equals(catid);	
		
		Button show_map = (Button)findViewById(R.id.show_map);
		show_map.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears the network-fetch setting in DataUtil before closing, as the back key
				// does.
				DataUtil.setGetDataFromNet(false);;
				POIListActivity.this.finish();
			}
		});
		
		Resources res = getResources();
		// Example: catid "02" gives title_around, "-", the shopping label, then mapList; a code
		// getCatidTitle does not list leaves the middle empty.
		setTitle(res.getString(R.string.title_around)+"-"+getCatidTitle(catid)+res.getString(R.string.mapList));
	}

	@Override
	protected void onListItemClick(ListView l,View v, int position, long id) {
		    super.onListItemClick(l, v, position, id) ;
		    if(null==list || 0==list.size()) return ;
		    Intent intent = new Intent();		
			if(isShow){
				intent.putExtra("poiid",((ShowListData)list.get(position)).getShowId());
			}
			else
			{
				intent.putExtra("poiid", ((POIListData)list.get(position)).getPoiId());// put poipid;
			}
			intent.putExtra("catid", catid);
			intent.putExtra("flag", "list");
			intent.putExtra("sid", String.valueOf(pageInfo.getSid()));
			intent.putExtra("bflag", dataFromSearch);
			
			// Food ("01") and show ("10") items open the tabbed POISearch screen; every other
			// category opens POISearchDetail directly.
			if(!"01".equals(catid) && !"10".equals(catid))
				intent.setClass(POIListActivity.this, POISearchDetail.class);
			else
				intent.setClass(POIListActivity.this, POISearch.class);
			
			startActivity(intent) ;
	}
	
	 @Override  
	 protected void drawOneListItem(View convertView,int position) {
			if(null==list || 0==list.size()) return ;
			if(null==bm_like) bm_like = BitmapFactory.decodeResource(getResources(), R.drawable.good);
			if(null==bm_unlike) bm_unlike = BitmapFactory.decodeResource(getResources(), R.drawable.bad);
			
			TextView result_name, result_distance, result_addr;
			if(isShow)
			{
				ShowListData data = ((ShowListData)list.get(position));
				
				result_name = ((TextView) convertView.findViewById(R.id.show_name));
				result_distance = ((TextView) convertView.findViewById(R.id.result_distance));
				result_addr = ((TextView) convertView.findViewById(R.id.show_addr));
				TextView result_time = ((TextView) convertView.findViewById(R.id.show_time));
				
				result_name.setText(data.getShowName());
				setDistanceText(result_distance, data.getLng(), data.getLat());
				result_addr.setText(data.getShowPlace());
				result_time.setText(data.getTime());
			}
			else{
				POIListData data = ((POIListData)list.get(position));
				result_name = ((TextView) convertView.findViewById(R.id.result_name));
				result_distance = ((TextView) convertView.findViewById(R.id.result_distance));
				result_addr = ((TextView) convertView.findViewById(R.id.result_addr));
				RatingBar ratingBar = ((RatingBar) convertView.findViewById(R.id.small_ratingbar));
				ImageView couponimg = ((ImageView) convertView.findViewById(R.id.couponimg));
				
				result_name.setText(data.getPoiName());
				setDistanceText(result_distance, data.getLng(), data.getLat());
				result_addr.setText(data.getAddr());
				
			    try{
			    	Log.v("list poi", "avgscore="+data.getAvgscore())  ;
			    	// Example: avgscore "7" gives f = 3.5, so 4 stars (Math.round) with a 3.5
			    	// rating in half steps; "0", a negative value or a non-number hides the bar.
			    	float f = (Float.parseFloat(data.getAvgscore())/2.0f) ;
			        if (f>0){	        	
			        	ratingBar.setStepSize(0.5f);
			        	int starNum = Math.round(f);
			        	ratingBar.setNumStars(starNum);
			        	ratingBar.setRating(f);
			        }
			        else
			        {
			        	ratingBar.setVisibility(View.GONE);
			        }
			        
			        // Inside the try, so a parse failure above also leaves the coupon icon unset.
			        if(StringUtil.isNotNull(data.getCouponid()))
			        	couponimg.setImageResource(R.drawable.small_coupon);
			    }catch (Exception e) {
			    	e.printStackTrace(); 
			    	ratingBar.setVisibility(View.GONE) ;
			    }
			    // Like and unlike icons and counts are filled only when StringUtil.isNotNull
			    // accepts the count string.
			    if(StringUtil.isNotNull(data.getLikenum())){
			    	ImageView poilist_likeimg = (ImageView) convertView.findViewById(R.id.poilist_likeimg);
			    	poilist_likeimg.setImageBitmap(bm_like);
			    	
			    	TextView poilist_likenum = (TextView) convertView.findViewById(R.id.poilist_likenum);
			    	poilist_likenum.setText(data.getLikenum());
			    }
			    
			    if(StringUtil.isNotNull(data.getUnlikenum())){
			    	ImageView poilist_unlikeimg = (ImageView) convertView.findViewById(R.id.poilist_unlikeimg);
			    	poilist_unlikeimg.setImageBitmap(bm_unlike);
			    	
			    	TextView poilist_unlikenum = (TextView) convertView.findViewById(R.id.poilist_unlikenum);
			    	poilist_unlikenum.setText(data.getUnlikenum());
			    }
			}
	 }
	 
	 /**
	  * Maps the two-digit category code to its string resource; a code with no branch, such as
	  * "04", gives an empty string.
	  */
	 private String getCatidTitle(String catid){
		Resources res = getResources();
		String catidTitle = new String();
		if(catid.equals("01")){
			catidTitle = res.getString(R.string.food);
		}else if(catid.equals("02")){
			catidTitle = res.getString(R.string.shopping);
		}else if(catid.equals("03")){
			catidTitle = res.getString(R.string.entertainment);
		}else if(catid.equals("05")){
			catidTitle = res.getString(R.string.bank);
		}else if(catid.equals("06")){
			catidTitle = res.getString(R.string.coffee_tea);
		}else if(catid.equals("07")){
			catidTitle = res.getString(R.string.life);
		}else if(catid.equals("08")){
			catidTitle = res.getString(R.string.stations);
		}else if(catid.equals("09")){
			catidTitle = res.getString(R.string.hospital);
		}
		else if(catid.equals("10")){
			catidTitle = res.getString(R.string.show);
		}
		return catidTitle;
	 }
	 
	 /**
	  * Computes the item's distance from the location stored in DataUtil with Distance.getDistance
	  * and writes it as metres or kilometres; a distance of zero or less, including when no
	  * distance was computed, hides the view.
	  */
	 private void setDistanceText(TextView result_distance, String lng, String lat){
		 double dis = 0;
			if(DataUtil.gld!=null && DataUtil.gld_hb.getLng()!=null){
				dis = Distance.getDistance(lng,lat, DataUtil.gld.getLng(),DataUtil.gld.getLat());
			}
			if(dis>0){
				if(dis>=1000){
					// kilometres with one decimal place
					dis = (int)(dis/100)/10.0;
					result_distance.setText(dis+"km");
				}else{
					result_distance.setText((int)dis+"m");
				}
			}else{
				result_distance.setVisibility(View.GONE);
			}
	 }

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){				
				DataUtil.setGetDataFromNet(false);
				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
