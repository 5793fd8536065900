/*
 * Lists search results on top of LinfoScrollListActivity, which drives doInit, doGetList, setUI
 * and the row hooks. Catid "10" means shows and every other catid means POIs. On the first load it
 * reads the cached search result from DataUtil. When opened from the map it draws that cached list
 * directly; otherwise, and on every later load, it resends the stored search parameters through
 * LinfoMainThread. Rows show the name, address and distance from DataUtil.gld. POI rows add a
 * halved score rating, a coupon icon and like/unlike counts. A tap opens POISearch or
 * POISearchDetail depending on catid.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class POISearchResultListActivity extends LinfoScrollListActivity {
	
	String catid;
	
	String sid;
	
	String from;
	
	boolean dataFromSearch;
	
	/**
	 * True only when catid is "10"; set in both getListContentViewID and doInit.
	 */
	boolean isShow=false;
	
	/**
	 * Decoded on the first row drawn and then reused for every row.
	 */
	private Bitmap bm_like=null;
	private Bitmap bm_unlike=null;
	
	@Override
	protected void doGetList(int type){
		// Replaced on every call by the cached search result; if that is null, nothing is
		// requested or drawn.
		listdata=DataUtil.getApplicationDataSearchResutl();
		if(listdata != null){
			boolean isGetData;
			// Type 0 is the first load and takes pageInfo from the cached data; any other type
			// keeps the pageInfo field as it stands.
			if(type==0){
				// Results reached from the map are drawn from the cache without a new request.
				if("map".equals(from))
					isGetData=false;
				else
					isGetData=true;
				pageInfo=listdata.getPageInfo();
			}
			else
				isGetData=true;
			if(isGetData){
				PassParamter passParamter = listdata.getPassParamter();
				if(passParamter != null){
					// Later pages reuse the original search parameters with the current pageInfo.
					// Show searches use method GETSHOWLIST, and all others use method GETPOILIST.
					passParamter.setPageInfo(pageInfo);
					ArrayList<PassParamter> al = new ArrayList<PassParamter>();
					al.add(passParamter);
					if(isShow)
						LinfoMainThread.doMethod(this,LinfoMainThread.GETSHOWLIST,al);
					else
						LinfoMainThread.doMethod(this,LinfoMainThread.GETPOILIST,al);
				}
			}else{
				list=listdata.getList();
				setUI();
			}
		}		
	}
	private void setSearchTitle(){
		
		if(listdata != null){
			PassParamter passParamter = listdata.getPassParamter();
			if(passParamter != null){
				Resources res = getResources();
				// Builds a title such as app name, "-", the search label, the quoted keyword, then
				// the total and the result-count text; listdata.getPageInfo() must not be null
				// here.
				this.setTitle(res.getString(R.string.app_name) + "-"
						+ res.getString(R.string.search) + "  "
						+ "\"" + passParamter.getKeyword() + "\"  "
						+ listdata.getPageInfo().getTotal() + res.getString(R.string.resultNumber));
			}
		}
	}
	@Override
	protected void setUI() {
		// Only results that came from a search get the keyword title.
		if(dataFromSearch)
			setSearchTitle();
		super.setUI();
	}
	@Override
	protected void doInit() {
		catid=getIntent().getStringExtra("catid");
		sid=getIntent().getStringExtra("sid");
		from=getIntent().getStringExtra("from");
		dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);
		isShow=(("10".equals(catid))?true:false);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(list==null||list.size()==0)
			return;
		Intent it=new Intent();
		if(isShow)
			it.putExtra("poiid",((ShowListData)list.get(position)).getShowId());
		else
			it.putExtra("poiid",((POIListData)list.get(position)).getPoiId());
		it.putExtra("catid",catid);
		it.putExtra("flag","list");
		// The sid comes from the current pageInfo, not from the "sid" extra read in doInit.
		it.putExtra("sid",String.valueOf(pageInfo.getSid()));
		it.putExtra("bflag", dataFromSearch);
		
		// Catid "01" and "10" open POISearch; every other catid opens POISearchDetail.
		if(!"01".equals(catid)&&!"10".equals(catid))
			it.setClass(this, POISearchDetail.class);
		else
			it.setClass(this, POISearch.class);
		startActivity(it);
	}
	
	
	
	@Override
	protected void drawOneListItem(View convertView, int position) {
		if(list==null||list.size()==0)
			return;
		if(bm_like==null)
			bm_like=BitmapFactory.decodeResource(getResources(), R.drawable.good);
		if(bm_unlike==null)
			bm_unlike=BitmapFactory.decodeResource(getResources(), R.drawable.bad);
		
		if(isShow){
			ShowListData show=(ShowListData)list.get(position);
			TextView name=(TextView)convertView.findViewById(R.id.show_name);
			TextView distcne=(TextView)convertView.findViewById(R.id.result_distance);
			TextView addr=(TextView)convertView.findViewById(R.id.show_addr);
			TextView time=(TextView)convertView.findViewById(R.id.show_time);
			name.setText(show.getShowName());
			setDistanceText(distcne,show.getLng(),show.getLat());
			addr.setText(show.getShowPlace());
			time.setText(show.getTime());
		}
		else{
			POIListData poi=(POIListData)list.get(position);
			TextView name=(TextView)convertView.findViewById(R.id.result_name);
			TextView distcne=(TextView)convertView.findViewById(R.id.result_distance);
			TextView addr=(TextView)convertView.findViewById(R.id.result_addr);
			RatingBar ratingBar = (RatingBar)convertView.findViewById(R.id.small_ratingbar);
			ImageView couponimg = (ImageView)convertView.findViewById(R.id.couponimg);
			name.setText(poi.getPoiName());
			setDistanceText(distcne,poi.getLng(),poi.getLat());
			addr.setText(poi.getAddr());
			
			try{
				Log.v("list poi", "avgscore="+poi.getAvgscore());
				// A score of "7" becomes 3.5, so the bar gets round(3.5) = 4 stars and a rating of
				// 3.5 in half steps. A zero or negative score hides the bar. A null or unparseable
				// score throws, which hides the bar and also skips the coupon icon below.
				float a =  Float.parseFloat(poi.getAvgscore());
				a=a/2;
				if(a>0){
					ratingBar.setStepSize(0.5f);
					int stepNumber = Math.round(a);
					ratingBar.setNumStars(stepNumber);
					ratingBar.setRating(a);
				}else{
					ratingBar.setVisibility(View.GONE);
				}
				if(StringUtil.isNotNull(poi.getCouponid())){
					couponimg.setImageResource(R.drawable.small_coupon);
				}	
				
			}catch(Exception e){	
				e.printStackTrace();
				ratingBar.setVisibility(View.GONE);
			}
			
			// The like and unlike images and counts are filled only when their counts are
			// non-empty.
			if(StringUtil.isNotNull(poi.getLikenum())){			
				ImageView imgLayout = (ImageView) convertView.findViewById(R.id.poilist_likeimg);
				imgLayout.setImageBitmap(bm_like);
				TextView likenumTextView = (TextView) convertView.findViewById(R.id.poilist_likenum);
				likenumTextView.setText(poi.getLikenum());
				
			}
			if(StringUtil.isNotNull(poi.getUnlikenum())){			
				ImageView unlikeimgLayout = (ImageView) convertView.findViewById(R.id.poilist_unlikeimg);
				unlikeimgLayout.setImageBitmap(bm_unlike);
				TextView unlikeNumTextView = (TextView) convertView.findViewById(R.id.poilist_unlikenum);
				unlikeNumTextView.setText(poi.getUnlikenum());
				
			}
			
		}
	}
	
	@Override
	protected int getListContentViewID() {
		// Reads catid and sets isShow here from the intent, so the row layout choice holds whether
		// or not doInit has run yet.
		catid=getIntent().getStringExtra("catid");
		isShow=(("10".equals(catid))?true:false);
		return isShow?R.layout.result_showlist:R.layout.result_list;
	}
	
	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}
	
	
	private void setDistanceText(TextView textView,String lng,String lat){
		double distcne=0;
		// Without a stored location that has a longitude, the distance stays 0 and the view is
		// hidden.
		if(DataUtil.gld!=null && DataUtil.gld.getLng()!=null)
			distcne=Distance.getDistance(lng,lat,DataUtil.gld.getLng(),DataUtil.gld.getLat());
		if(distcne>0){
			// From 1000 m up, 2345 m becomes (int)23.45 = 23, then 2.3km, so the value is
			// truncated, not rounded; below that the metres are truncated too, so 456.7 shows
			// "456m".
			if(distcne>=1000){
				// kilometres with one decimal place
				distcne=(int)(distcne/100)/10.0;
				textView.setText(distcne + "km");
			}else
				textView.setText((int)distcne + "m");
		}else
			textView.setVisibility(View.GONE);
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Back finishes the activity and still passes the key on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
	
		return super.onKeyDown(keyCode, event);
		
	}
}
