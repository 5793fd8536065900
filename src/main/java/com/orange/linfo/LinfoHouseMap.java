/*
 * Shows housing districts as map markers for either second-hand or rental housing, with paging and
 * a bottom menu dialog. onCreate, dogetData, refreshData and the paged getData(String, boolean)
 * send district-list requests through LinfoMainThread. initDistrictListData rebuilds the map from
 * whatever getData() picks: a fresh call result, a search result in DataUtil, backupData, or the
 * cached first page houseBackupApd. The static fields (house type, caches, flags) are shared
 * across instances, so their values survive leaving and re-entering the activity. The house-type
 * switches redraw the same backupData with other icons and titles instead of fetching again.
 */
package com.orange.linfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetDistrictList;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.LocationPointAndMaxRadius;
import com.orange.linfo.bean.MapMarkInfo;
import com.orange.linfo.bean.MapPopInfo;
import com.orange.linfo.bean.MoveToCenter;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class LinfoHouseMap extends LinfoMapActivity {
	/**
	 * One-shot switch read by getData(): while set and houseBackupApd exists, the cached first
	 * page wins over every other source. getData() clears it, so it must be set just before
	 * initDistrictListData.
	 */
	private static boolean useHouseBackupApdFlag = false;
	/**
	 * Last first-page (sid "1") result, kept statically so page 1 can be redrawn without a network
	 * call.
	 */
	private static ApplicationData houseBackupApd = null;
	private static String getdatatype="2";
	/**
	 * The data set shown most recently. The list button hands it to DistrictListActivity, and a
	 * house-type switch redraws from it.
	 */
	private static ApplicationData backupData=null;
	public static String RentHouse="1";
	public static String SecondhandHouse="0";
	/**
	 * Picks the marker icon and the title. searchOptions parses it as an int, so it must hold a
	 * numeric string.
	 */
	public static String currentHouseType=SecondhandHouse;
	private Dialog d;
	/**
	 * Set when onCreateOptionsMenu opens the menu dialog. While it is true, the dialog's next MENU
	 * key event only clears it; the MENU event after that cancels the dialog. onResume resets it.
	 */
	private boolean flag;	
	/**
	 * Radius sent when the map reports a radius of 10 or less, e.g. a reported 5 is replaced by
	 * 2000 and stored with setMaxR.
	 */
	private int  defuleR=2000;
	ArrayList<MapMarkInfo> data_all =null;
	/**
	 * Tells getData() to redraw from backupData instead of reading network or search data. Set by
	 * the house-type switches and when a district search result is adopted; getData() clears it.
	 */
	private boolean locchangetype=false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Page size. It goes into every request and is the divisor when getData() turns a start
		// sid into pageNum.
		count=30;
		MapMarkPopOverlay.FRD = false;
		res=getResources();
		ctt=this;
		setTitle(res.getString(R.string.app_name) + "-"
				+ res.getString(R.string.dh_title_houseprice)+"-"+res.getString(R.string.dh_title_secondhandhouse));
		new_ButtonMenu.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				showDialog();				
			}
		});	
		// With an unchanged position, page 1 is replayed from the static cache when available,
		// skipping the request.
		if(isPositionChanged(this) && onCreateDoGetData) {// 无法定位时基类已打开城市对话框
			dogetData();
		} else if (onCreateDoGetData) {
			   
			if("1".equals(currentSid)&&houseBackupApd!=null){
				   this.useHouseBackupApdFlag = true;
				initDistrictListData();
			} else {
				dogetData();
			}
			
		}
	}	
	/**
	 * Builds a fresh bottom-anchored menu dialog on each call. Each entry runs its action and then
	 * dismisses the dialog.
	 */
	private void showDialog(){		
		d=new Dialog(this,R.style.creategroupdialog1);
		d.setCanceledOnTouchOutside(true);		
		d.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {			
			}			
		});
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.mapmenu);
		Window window = d.getWindow()	;
		window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Keeps the screen on while the dialog is visible.
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		View new_search_city=d.findViewById(R.id.new_search_city);
		TextView new_search_city_text=(TextView)d.findViewById(R.id.new_search_city_text);
		new_search_city_text.setText(getResources().getString(R.string.title_search));
		View new_favorite=d.findViewById(R.id.new_favorite);
		TextView new_favorite_text=(TextView)d.findViewById(R.id.new_favorite_text);
		new_favorite_text.setText(getResources().getString(R.string.dh_title_secondhandhouse));
		View new_poi_items=d.findViewById(R.id.new_poi_items);
		TextView new_poi_items_text=(TextView)d.findViewById(R.id.new_poi_items_text);
		new_poi_items_text.setText(getResources().getString(R.string.dh_title_renthouse));		
		View new_transmit_locotion=d.findViewById(R.id.new_transmit_locotion);
		TextView new_transmit_locotion_text=(TextView)d.findViewById(R.id.new_transmit_locotion_text);
		new_transmit_locotion_text.setText(getResources().getString(R.string.linfomap_transport_menu));		
		View new_ButtonShowList=d.findViewById(R.id.new_ButtonShowList);
		TextView new_ButtonShowList_text=(TextView)d.findViewById(R.id.new_ButtonShowList_text);
		new_ButtonShowList_text.setText(getResources().getString(R.string.look_items));
		View mapmenu_imageview= d.findViewById(R.id.mapmenu_imageview);
		mapmenu_imageview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				d.dismiss();					
			}				
		});
		
		ImageView new_favorite_image=(ImageView) d.findViewById(R.id.new_favorite_image);
		new_favorite_image.setBackgroundResource(R.drawable.menubar_secondhand_housing);
		
		ImageView new_poi_items_image=(ImageView) d.findViewById(R.id.new_poi_items_image);
		new_poi_items_image.setBackgroundResource(R.drawable.menubar_rental_housing);
		new_search_city.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				searchOptions();
				d.dismiss();				
			}
		});		
		new_favorite.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				secondhandhouse();
				d.dismiss();			
			}
		});	
		new_poi_items.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				renthouse();
				d.dismiss();				
			}
		});
		new_transmit_locotion.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showEditUserInfoDialog();
				d.dismiss();				
			}
		});
		new_ButtonShowList.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Acts only when backupData exists; otherwise the tap does nothing and the dialog
				// stays open. getDataFromNet=false sends the list screen to the data just placed
				// in DataUtil.
				if(backupData!=null){
					DataUtil.clear();
					DataUtil.setApplicationDataSearchResutl(backupData);
			        Intent in = new Intent();
				    in.putExtra("getDataFromNet", false);
				    in.putExtra("ht", currentHouseType);
				    in.setClass(LinfoHouseMap.this, DistrictListActivity.class);
				    LinfoHouseMap.this.startActivity(in);
				    d.dismiss();				    
				}
			}
		});	
			
		d.show();		
		// Returning false lets every key event continue to the dialog's default handling, so BACK
		// still works.
		d.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {				
				if (keyCode==KeyEvent.KEYCODE_MENU){					
					if(flag){
						flag=false;
					}else{
					d.cancel();
					flag=false;
					}
					 		    
				}
				return false;
			}			
		});		
	}
	/**
	 * Builds an input dialog whose text box is capped at 10 characters by a LengthFilter.
	 */
	private void showLocotionDialog(){
	Dialog locotionDialog=new Dialog(this,R.style.creategroupdialog);
	locotionDialog.setCanceledOnTouchOutside(true);		
	locotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
	locotionDialog.setContentView(R.layout.simplemsginput);
	Window window = locotionDialog.getWindow()	;
	window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
	Button msgsend=(Button)locotionDialog.findViewById(R.id.msgsend);
	msgsend.setText(R.string.fdt_dialog_eidtusersignok);
	EditText msginput=(EditText)locotionDialog.findViewById(R.id.msginputbox);
	msginput.setHint(R.string.fdt_dialog_eidtusersign);
	InputFilter[] fArray = new InputFilter[1];
	fArray[0] = new InputFilter.LengthFilter(10);
	msginput.setFilters(fArray);
	msgsend.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View v) {
		}
	});
	locotionDialog.show();	
		}
	
	@Override
	protected void dogetData() {
		MyLocationToCenter = true;		
		LocationPointAndMaxRadius centerpoint = new LocationPointAndMaxRadius();
		centerpoint = getCenterLatitudeLongitudeMaxRadius();		
		setMaxR(centerpoint.getMaxradius_int());
		ArrayList para = new ArrayList();
		PassParamter pp = new PassParamter();
		pp.setSid(currentSid);
		pp.setType(getdatatype);
		pp.setCount(String.valueOf(count));
		// Radii of 10 or less, e.g. an unmeasured map, fall back to defuleR, which is also stored
		// as the new maxR.
		if(getMaxR()>10){
			pp.setRadiu(String.valueOf(getMaxR()));
		}else{
			pp.setRadiu(String.valueOf(defuleR));
			setMaxR(defuleR);
		}			
		para.add(pp);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETDISTRICTLISTA, para);	
	}
	private void setHousemapTitle(){
		// Any value other than RentHouse, including an unexpected one, gets the second-hand title.
		if(RentHouse.equals(LinfoHouseMap.currentHouseType)){
			setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.dh_title_houseprice)+"-"+res.getString(R.string.dh_title_renthouse));
		}else{
			setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.dh_title_houseprice)+"-"+res.getString(R.string.dh_title_secondhandhouse));
		}
	}
	@Override
	protected int getListContentViewID() {
		return R.layout.linfomap;
	}
	/**
	 * Builds the marker for the user's own position from DataUtil.gld, which must hold numeric
	 * lat/lng strings. Coordinates are scaled to microdegrees, e.g. 31.2304 becomes 31230400. The
	 * text prefers the transport address when gld_transport has a latitude and an address.
	 */
	private void iniMyLocationData(){
		MapMarkInfo mmi = new MapMarkInfo();		
		if(DataUtil.gld_transport==null||DataUtil.gld_transport.getLat()==null){
			mmi.setIcoId(R.drawable.mylocation); 
		}else{
			mmi.setIcoId(R.drawable.mylocation_transport);
		}		
		// The int cast truncates toward zero, dropping digits past the sixth decimal.
		double lat = Double.valueOf(DataUtil.gld.getLat()).doubleValue() * 1E6 ;
		mmi.setLatitude((int)lat);
		double lng = Double.valueOf(DataUtil.gld.getLng()).doubleValue() * 1E6 ;
		mmi.setLongitude((int)lng);
		mmi.setId("thisismylocation");	
		String t= DataUtil.getIsopenloc();
		// A missing state, including the literal text "null", is shown as "0".
		if(t==null||"".equals(t)||"null".equals(t)){
			t ="0";
		}
		if(DataUtil.gld_transport!=null&&DataUtil.gld_transport.getLat()!=null&&StringUtil.isNotNull(DataUtil.gld_transport.getAddr())){
			mmi.setDetailInfo(lat +"@"+ lng + "@" + "^" + DataUtil.gld_transport.getAddr());		
		}else if(DataUtil.gld!=null&StringUtil.isNotNull(DataUtil.gld.getAddr())){
			mmi.setDetailInfo(lat + "@" + lng+"@" + "^" + res.getString(R.string.lfm_here) + DataUtil.gld.getAddr() + "^" + res.getString(R.string.lfm_state) +t+"1");			
		}else{
			mmi.setDetailInfo(lat +"@"+ lng +"@" + "^" + res.getString(R.string.lfm_here) + "^" + res.getString(R.string.lfm_state)+t+"1");
		}		
		MapPopInfo mpi = new MapPopInfo();
		if(DataUtil.gld_transport!=null&&DataUtil.gld_transport.getLat()!=null&&StringUtil.isNotNull(DataUtil.gld_transport.getAddr())){		
			mpi.setName(DataUtil.gld_transport.getAddr());
		}else{
			if(DataUtil.gld!=null&StringUtil.isNotNull(DataUtil.gld.getAddr())){
				mpi.setName(res.getString(R.string.lfm_here) + DataUtil.gld.getAddr());
			}else{
				mpi.setName(res.getString(R.string.lfm_here));
			}						
			// Only the non-transport popup gets a state line as its address.
			mpi.setAddr(res.getString(R.string.lfm_state)+t);
		}
		mpi.setId(DataUtil.getUserID());
		mpi.setPopType("1");
		mpi.setOtherInfo2("hava");
		mpi.setLat(String.valueOf(lat));
		mpi.setLng(String.valueOf(lng));
		mmi.setMapPopInfo(mpi);		
		initMyLocation(mmi);
		if(MyLocationToCenter){
			MoveToCenter mtc = new MoveToCenter();
			mtc.setLatitude((int)lat);
			mtc.setLongitude((int)lng);
			if(mapView!=null){
				// Zooms to the larger of the default and current levels, e.g. default 15 with the
				// map at 12 gives 15, and with the map at 17 gives 17.
				if(intZoomLevel>mapView.getZoomLevel()){
					mtc.setZoomLevel(intZoomLevel);
				}else{
					mtc.setZoomLevel(mapView.getZoomLevel());
				}							
			}else{
				mtc.setZoomLevel(intZoomLevel);
			}
			refreshMapViewByGeoPoint(mtc);
			// Cleared so later redraws keep the user's current view until a refresh asks to
			// recenter.
			MyLocationToCenter = false;			
		}
	
	}
	@Override
	protected void initDistrictListData() {		
		deleAllOverlays();
		MapMarkPopOverlay.deleCurrentOverlays();
		mapView.removeAllViews();
		setHousemapTitle();
		if(DataUtil.isGetLocDataReady()){
			iniMyLocationData();
		}			
		int totalsize = 0;
		ArrayList al = getData();		
		data_all = new ArrayList<MapMarkInfo>();
		if (al != null && al.size() > 0) {
			for (int i = 0; i < al.size(); i++) {
				GetDistrictList gedistlist = (GetDistrictList) al.get(i);
				if (gedistlist != null) {
					MapMarkInfo mmi = new MapMarkInfo();
					int icoid;
					if(SecondhandHouse.equals(LinfoHouseMap.currentHouseType)){
						icoid=R.drawable.secondhandhousepop;
					}else{
						icoid = R.drawable.renthousepop;	
					}
					mmi.setIcoId(icoid);
					mmi.setId(gedistlist.getDistrictId());		
					double lat = Double.valueOf(gedistlist.getLat()).doubleValue() * 1E6 ;
					mmi.setLatitude((int)lat);
					double lng = Double.valueOf(gedistlist.getLng()).doubleValue() * 1E6 ;
					mmi.setLongitude((int)lng);					
					// Detail text carries name~house count; the popup stores the house count in
					// MsgTime, the rental count in OtherInfo1 and the average price in OtherInfo2.
					mmi.setDetailInfo(lat + "@" + lng+"@" + "^"+gedistlist.getDistrictName()+"~"+gedistlist.getHousecount()+"^"+"2");
					MapPopInfo mpi = new MapPopInfo();
					mpi.setName(gedistlist.getDistrictName());
					mpi.setAddr(gedistlist.getAddr());
					mpi.setId(gedistlist.getDistrictId());
					mpi.setMsgTime(gedistlist.getHousecount());
					mpi.setOtherInfo1(gedistlist.getRenthousecount());
					mpi.setOtherInfo2(gedistlist.getAvgprice());
					mpi.setPopType("3");
					mpi.setLat(String.valueOf(lat));
					mpi.setLng(String.valueOf(lng));				
					mmi.setMapPopInfo(mpi);			
					data_all.add(mmi);
					totalsize++;
				}
			}
		}
		initDistList(data_all);
		// The empty toast appears only when a list arrived with no usable entries; a null list
		// shows nothing.
		if(al!=null&&totalsize<1){
			Toast.makeText(this, R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
		}
		initButton(totalsize);
	}
	/**
	 * Sets the paging arrows from count, pageNum and the static total. Next is off when
	 * count*pageNum+1+count > total, e.g. count 30, page 0, total 30 gives 31 > 30 (off); total 31
	 * gives 31 > 31 false (on). Previous is off on page 0, and an empty page turns both off.
	 */
	private void initButton(int currentPOIsize) {				
		buttonRefresh.setVisibility(View.VISIBLE);
		if (count * pageNum + 1 + count > total) {
			buttonNext_1
					.setBackgroundResource(R.drawable.menubar_turnright_11);
			buttonNext.setEnabled(false);
		} else {
			buttonNext_1
					.setBackgroundResource(R.drawable.menubar_turnright_2);
			buttonNext.setEnabled(true);
		}
				
		if (pageNum < 1) {
			buttonPreviouss_1
					.setBackgroundResource(R.drawable.menubar_turnleft_11);
			buttonPreviouss.setEnabled(false);
		} else {			
			buttonPreviouss_1
					.setBackgroundResource(R.drawable.menubar_turnleft_2);
			buttonPreviouss.setEnabled(true);
		}
		
		if (currentPOIsize < 1) {	
			buttonPreviouss.setEnabled(false);
			
			buttonNext.setEnabled(false);
			
			
			buttonPreviouss_1
					.setBackgroundResource(R.drawable.menubar_turnleft_11);
			buttonNext_1
					.setBackgroundResource(R.drawable.menubar_turnright_11);
			
		} 
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * Adds a separate overlay holding only the own-location marker. mapMarkPopOverlay2 is then
	 * reassigned by initDistList, so it ends up referring to the district overlay.
	 */
	private void initMyLocation(MapMarkInfo mmi) {
		if(mmi!=null){
			mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(mmi.getIcoId());
			mapMarkPopOverlay2 = new MapMarkPopOverlay(drawable);		
			GeoPoint gp = new GeoPoint(mmi.getLatitude(),mmi.getLongitude());
			OverlayItem overlayitem = new OverlayItem(gp,mmi.getId(), mmi.getDetailInfo());
			mapMarkPopOverlay2.addOverlay(overlayitem);
			mapMarkPopOverlay2.addCurrentOverlayData(mmi.getMapPopInfo());		
			mapOverlays.add(mapMarkPopOverlay2);
		}
		
	}
	/**
	 * Puts every district into one overlay whose default marker is the first item's icon. Every
	 * item in one call carries the same house-type icon. With an empty or null list nothing is
	 * added.
	 */
	private void initDistList(ArrayList al) {		
		if(al!=null&&al.size()>0){
		mapOverlays = mapView.getOverlays();
		mapMarkPopOverlay2 = null;
		for (int i = 0; i < al.size(); i++) {
			MapMarkInfo mi = (MapMarkInfo) al.get(i);
			Drawable drawable = this.getResources().getDrawable(mi.getIcoId());			
			if(mapMarkPopOverlay2 == null){
				mapMarkPopOverlay2 = new MapMarkPopOverlay(drawable);
			}			
			GeoPoint gp = new GeoPoint(mi.getLatitude(),mi.getLongitude());
			OverlayItem overlayitem1 = new OverlayItem(gp,mi.getId(), mi.getDetailInfo());			
			mapMarkPopOverlay2.addOverlay(overlayitem1);
			mapMarkPopOverlay2.addCurrentOverlayData(mi.getMapPopInfo());
			
		}
			// Called only when a user id is set; the empty string counts as unset.
			if(DataUtil.userID!=null&&!"".equals(DataUtil.userID)){
				mapMarkPopOverlay2.traverseAllmOverlaysById(DataUtil.userID);
			}				
			mapOverlays.add(mapMarkPopOverlay2);			
		}
		
	}
	@Override
	protected void refreshData(int type) {			
		LocationPointAndMaxRadius centerpoint = new LocationPointAndMaxRadius();			
		centerpoint = getCenterLatitudeLongitudeMaxRadius();
		DataUtil.mapData.setCenterLat(String.valueOf(centerpoint.getLatitude()));
		DataUtil.mapData.setCenterLon(String.valueOf(centerpoint.getLongitude()));
		setMaxR(centerpoint.getMaxradius_int());
		ArrayList<PassParamter> para = new ArrayList<PassParamter>();					
		PassParamter pp = new PassParamter();
		currentSid="1";
		pp.setSid(currentSid);
		pp.setType(getdatatype);
		pp.setCount(String.valueOf(count));
		if(getMaxR()>10){
			pp.setRadiu(String.valueOf(getMaxR()));
		}else{
			pp.setRadiu(String.valueOf(defuleR));
			setMaxR(defuleR);
		}			
		para.add(pp); 		
		// Type 0 drops any transport location, uses request GETDISTRICTLISTA and recenters on the user. Type 1
		// uses request GETDISTRICTLIST and keeps the current view.
		if(0==type){		
			DataUtil.gld_transport = null;
			// Replaced with an empty GetLocData rather than left null, so the null checks
			// elsewhere see an object with no latitude.
			DataUtil.gld_transport = new GetLocData();
			isTransport = false;
			LinfoMainThread.doMethod(this, LinfoMainThread.GETDISTRICTLISTA, para);
			MyLocationToCenter=true;
		}
		if(1==type){
			LinfoMainThread.doMethod(this, LinfoMainThread.GETDISTRICTLIST, para);
			MyLocationToCenter=false;
		}		
		pageNum = 0;
	}
	/**
	 * Exposes the base activity's moveToCenter field.
	 */
	public MoveToCenter getMoveToCenter() {
		return moveToCenter;
	}

	public void setMtc(MoveToCenter mtc) {
		this.moveToCenter = mtc;
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		if (!flag) {
			flag=true;
			showDialog();
		}
        return false;
    }
	/**
	 * Returns true for every id, including unknown ones, after letting the base class see the
	 * item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);		
		switch (item.getItemId()) {		
		case 0:
			MyLocationToCenter=true;  
			refreshData(0);			
			break;
		case 1:
			secondhandhouse();
			break;
		case 2:
			renthouse();		
			break;			
		case 3:
			searchOptions();
			break;
		case 4:	
			refreshData(1);
			break;
		case 5:	
			mydetailOptions();
			break;			
		default:
			break;
		}
		return true;
	}
	/**
	 * Switching type fetches nothing: locchangetype makes getData() reuse backupData, so the same
	 * districts reappear with the second-hand icon.
	 */
	private void secondhandhouse(){
		LinfoHouseMap.currentHouseType=LinfoHouseMap.SecondhandHouse;		 		 
		setHousemapTitle();	
		locchangetype=true;
		initDistrictListData();
	}
	/**
	 * Same as secondhandhouse but with the rental icon and title; the rental count is already in
	 * each popup.
	 */
	private void renthouse(){
		LinfoHouseMap.currentHouseType=LinfoHouseMap.RentHouse;
		setHousemapTitle();	
		locchangetype=true;
		initDistrictListData();		
	}
	/**
	 * Opens the user's own detail screen, marked as coming from the friend view and as the user's
	 * own location.
	 */
	private void mydetailOptions() {
		Intent in = new Intent();		
		in.putExtra("fromFrd", true);
		in.putExtra("myloc", true);
		in.putExtra("frdid", DataUtil.getUserID());							
		in.setClass(LinfoHouseMap.this, FriendDetail.class);
		startActivity(in);
	}
	private void searchOptions() {
		Intent intent = new Intent();
		intent.setClass(LinfoHouseMap.this, HouseSearchActivity.class);	
		// "0" or "1" becomes the integer search type 0 or 1.
		intent.putExtra("st", Integer.parseInt(currentHouseType));
		startActivity(intent);
	}
	
	private void helpOptions() {
		Intent intent = new Intent();
		intent.setClass(LinfoHouseMap.this, HelpTabActivity.class);	
		startActivity(intent);
	}
	@Override
	protected void getData(String sid,boolean changeCenter) {
		if(changeCenter){
			LocationPointAndMaxRadius centerpoint = new LocationPointAndMaxRadius();		
			centerpoint = getCenterLatitudeLongitudeMaxRadius();
			DataUtil.mapData.setCenterLat(String.valueOf(centerpoint.getLatitude()));
			DataUtil.mapData.setCenterLon(String.valueOf(centerpoint.getLongitude()));
			setMaxR(centerpoint.getMaxradius_int());	
		}
		ArrayList<PassParamter> para =new ArrayList<PassParamter>();		
		PassParamter pp = new PassParamter();
		pp.setSid(sid);
		pp.setType(getdatatype);
		pp.setRadiu(String.valueOf(getMaxR()));
		pp.setCount(String.valueOf(count));
		para.add(pp);		
		LinfoMainThread.doMethod(this, LinfoMainThread.GETDISTRICTLIST, para);
	
	}
	public int getMaxR() {
		return maxR;
	}
	public void setMaxR(int maxR) {
		this.maxR = maxR;
	}
	@Override
	protected void onResume(){
		super.onResume();
		if(!DataUtil.isGetDataFromNet()){
			initDistrictListData();
		}
		flag = false;		
	}
	/**
	 * Chooses the data to draw, in rising priority: the network result or the search
	 * result/backupData, then backupData when switching type, then the cached first page. It
	 * updates currentSid, pageNum and total to match the chosen data.
	 */
	private ArrayList getData() {
		ArrayList al=null;
		ApplicationData apld = null;
		ArrayList result = null;
		// Each call id is read once and then zeroed, so a second call within the same refresh does
		// not fetch the result again.
		if (currentCallid != 0) {			
			result = ResultData.getResult(currentCallid);		
			currentCallid = 0;
		}	
		if (DataUtil.isGetDataFromNet()&&!locchangetype) {
			if (result != null) {
				if (result.size() > 0) {
					apld = (ApplicationData) result.get(0);
					backupData =apld;
					// Only the first page (sid "1") is cached in houseBackupApd, replacing any
					// earlier copy. Because the field is static, it outlives this activity instance.
					if("1".equals(currentSid))
					houseBackupApd=apld;
				}
			}
		}else {				
			if (DataUtil.getApplicationDataSearchResutl() != null&&!locchangetype) {
				apld = DataUtil
						.getApplicationDataSearchResutl();
				if(apld != null && apld.getApplicationdata() != null&&apld.getApplicationdata().size() > 0&&apld.getApplicationdata().get(0) != null){
					Object obj = apld.getApplicationdata().get(0);			
					// A search result is adopted only when its first element is a district; any
					// other search result falls back to backupData.
					if(obj instanceof GetDistrictList){
						locchangetype=true;
						DataUtil.setGetDataFromNet(true);				
						apld.getPageInfo().getSid();
						backupData = apld;
					}else{apld = backupData;}
				}else{
					apld = backupData;
				}
			}else if(backupData!=null){
				apld = backupData;
			}
		}
		if(locchangetype){
			apld = backupData;
			locchangetype = false;
		}
		if(useHouseBackupApdFlag&&houseBackupApd!=null){
			useHouseBackupApdFlag=false;
			// Forces the cached page back to sid 1 so the paging state restarts at page 0.
			houseBackupApd.getPageInfo().setSid(1);
			apld = houseBackupApd;
			backupData = houseBackupApd;
		}
		if(apld == null){
			al=null;
		}else{
			String total=apld.getTotal();				
			try {
				if(total != null){
					int sid = apld.getPageInfo().getSid();					
					if(sid>1){
						currentSid=String.valueOf(sid);
						// Example with count 30: sid 31 gives pageNum 1, and sid 61 gives pageNum
						// 2.
						pageNum=(sid-1)/count;										
					}else{
						currentSid="1";
						pageNum=0;						
					}	
					al = apld.getApplicationdata();
					LinfoMapActivity.total = Integer.parseInt(apld.getTotal());
				}
			} catch (Exception e) {
				// If parsing fails, total becomes 0, and al keeps whatever was assigned before the
				// failure.
				LinfoMapActivity.total = 0;
			}
		}
		return al;
	}
	/**
	 * Dragging shows both zoom buttons; nothing here hides them again.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			new_zoom_out.setVisibility(View.VISIBLE);
			new_zoom_in.setVisibility(View.VISIBLE);
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void POIListChange(boolean next) {
		super.POIListChange(next);
		if ("1".equals(currentSid.trim())&&houseBackupApd!=null){
			   this.useHouseBackupApdFlag = true;
			initDistrictListData();						
		}else{
			getData(currentSid, false);
		}
	}
}
