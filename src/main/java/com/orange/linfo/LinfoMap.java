/*
 * Shows a map of points of interest (POIs) around the user's location, with a bottom menu dialog,
 * paging buttons and a pop-up for each marker. The request methods (dogetData, refreshData,
 * getData with arguments) build a PassParamter and hand it to LinfoMainThread.doMethod under a
 * call id. initPOIListData then reads the latest result through the private getData(). It turns
 * each POIListData or ShowListData into a MapMarkInfo plus MapPopInfo, and initPOIlist places them
 * on one MapMarkPopOverlay. Several static fields outlive the activity instance and tie requests
 * to display: currentCatid, maxR, backupData and the poiBackupApd cache. Paging uses pageNum and
 * count, with currentSid = count * pageNum + 1.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetLinfoDownloadUrl;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.LocationPointAndMaxRadius;
import com.orange.linfo.bean.MapMarkInfo;
import com.orange.linfo.bean.MapPopInfo;
import com.orange.linfo.bean.MoveToCenter;
import com.orange.linfo.bean.POIListData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.ShowListData;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.Vector;

/*
 * 功能：主窗体，提供菜单操作，提供地图功能
 */
public class LinfoMap extends LinfoMapActivity {

	/**
	 * 移动到地图中心位置的经度纬度等相关信息
	 */
	private MoveToCenter moveToCenter;

	/**
	 * Markers built by initPOIListData; it stores them here and reads them back at once for
	 * initPOIlist.
	 */
	private Vector POIListVector;

	/**
	 * 地图最大半径
	 */
	private static int maxR;

	/**
	 * Menu dialog; showDialog creates a new one on every call, and each entry's click handler
	 * dismisses this field.
	 */
	private Dialog d;

	/**
	 * 是否使用缓存
	 */
	private static boolean usePoiBackupApdFlag = false;
	/**
	 * Cached first page of catid "01". onCreate and POIListChange can redraw from it without a
	 * request. It is static, so a later instance of this activity can still use it.
	 */
	private static ApplicationData poiBackupApd = null;

	/**
	 * 显示数据的类型
	 */
	private final String PerformCatId = "10";
	/**
	 * Two-digit category id that is parsed with Integer.parseInt in getIco, so "01" counts as 1.
	 * It is static, so onCreate always resets it, from the intent or to "01".
	 */
	private static String currentCatid = "01";

	/**
	 * 不同分类POI的图标
	 */
	private static int currentIcoid = 0;

	/**
	 * 保存查看类型
	 */
	private static int currentSearchTypeId = 0;

	/**
	 * 从Intent传递过来的POI的id
	 */
	private String poiId_formIntent = "";
	/**
	 * Title taken from the intent; null, empty or the text "null" fall back to the default title.
	 */
	private String title = "";

	/**
	 * 缓存数据
	 */
	private static ApplicationData backupData = null;

	/**
	 * 地图中心点及最大半径
	 */
	LocationPointAndMaxRadius lpr = null;

	/*******************************************************************************
	 * 1.定位信息改变且需要获取数据时,使用dogetData()方法获取服务<br>
	 * 2.否则如果是第一页美食分类并且有缓存,则直接从缓存中进行数据读取initPOIListData()<br>
	 * 3.否则如果需要获取数据,使用dogetData()进行服务获取<br>
	 * 4.否则(无法定位)基类已打开对话框供用户输入要搜索的城市
	 ******************************************************************************/
	@Override
	protected void onCreate(Bundle icicle) {
		// The base class may already have started location work here, so the fields below are set
		// after it returns.
		super.onCreate(icicle);
		MapMarkPopOverlay.FRD = false;// 隐藏
		hideHouseButton();// 隐藏
		// Page size: it is sent as the request count and used in every sid and page calculation,
		// e.g. page 2 starts at sid 61.
		count = 30;
		res = getResources();
		setTitle(res.getString(R.string.lfm_title));
		ctt = this;
		Intent in = getIntent();
		poiId_formIntent = in.getStringExtra("POIId");
		// "".equals(null) is false, so the null check can come second without risk. A real id
		// turns on popup-by-id; initPOIListData later looks for a matching item to center on.
		if (!"".equals(poiId_formIntent)  && poiId_formIntent!= null && !"null".equals(poiId_formIntent)) {
			MapShowPopWindowByID = true;
			MapShowPopWindowByID_Id = poiId_formIntent;
		} else {
			MapShowPopWindowByID = false;
		}
		String cid = in.getStringExtra("currentCatid");
		// A missing or empty catid extra always resets the shared static value to "01", so a
		// category from an earlier instance is not reused.
		if (cid != null && !"".equals(cid)) {
			currentCatid = cid;
		} else {
			currentCatid = "01";
		}
		title = in.getStringExtra("title");
		if (title != null && !"".equals(title) && !"null".equals(title)) {
			setTitle(title);
		} else {
			setTitle(res.getString(R.string.lfm_title));
		}
		// The on-screen menu button opens the same dialog as the hardware menu key.
		new_ButtonMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				showDialog();
			}
		});
		// The branch order matters. A changed position forces a fresh request. The cache is used
		// only for page sid "1" of catid "01". Otherwise a request is made only if
		// onCreateDoGetData allows it.
		if (isPositionChanged(this) && onCreateDoGetData) {// 判断定位信息是否改变
			dogetData();
		} else if (currentCatid.equals("01") && "1".equals(currentSid) && poiBackupApd != null) {
			//缓存策略进行初始化地址
			usePoiBackupApdFlag = true;
			initPOIListData();
		} else if (onCreateDoGetData) {
			dogetData();
		}

	}

	/**
	 * Builds a full-width, title-less dialog pinned to the bottom edge. Each entry starts one
	 * action and then dismisses the dialog. FLAG_KEEP_SCREEN_ON stops the screen from sleeping
	 * while the dialog is open.
	 */
	private void showDialog() {
		d = new Dialog(this, R.style.creategroupdialog1);
		d.setCanceledOnTouchOutside(true);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
			}
		});
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.mapmenu_create_poi);
		Window window = d.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    window.getAttributes();
	    window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		
		View new_search_city = d.findViewById(R.id.new_search_city);
		TextView new_search_city_text = (TextView) d
				.findViewById(R.id.new_search_city_text);
		new_search_city_text.setText(getResources().getString(
				R.string.title_search));

		View new_favorite = d.findViewById(R.id.new_favorite);
		TextView new_favorite_text = (TextView) d
				.findViewById(R.id.new_favorite_text);
		new_favorite_text.setText(getResources().getString(
				R.string.show_favorites));

		View new_poi_items = d.findViewById(R.id.new_poi_items);
		TextView new_poi_items_text = (TextView) d
				.findViewById(R.id.new_poi_items_text);
		new_poi_items_text.setText(getResources().getString(
				R.string.menu_map_category));

		View new_transmit_locotion = d.findViewById(R.id.new_transmit_locotion);
		TextView new_transmit_locotion_text = (TextView) d.findViewById(R.id.new_transmit_locotion_text);
		new_transmit_locotion_text.setText(getResources().getString(R.string.linfomap_transport_menu));
		
		View new_ButtonShowList = d.findViewById(R.id.new_ButtonShowList);
		TextView new_ButtonShowList_text = (TextView) d.findViewById(R.id.new_ButtonShowList_text);
		new_ButtonShowList_text.setText(getResources().getString(R.string.look_items));
		
		View mapmenu_imageview = d.findViewById(R.id.mapmenu_imageview);
		View create_new_poi = d.findViewById(R.id.create_new_poi);
		// A new POI starts from the last located address and coordinates held in DataUtil.gld.
		create_new_poi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(LinfoMap.this,
						AddNewPoiActivity.class);
				intent.putExtra("poi_addr", DataUtil.gld.getAddr());
				intent.putExtra("poi_lat", DataUtil.gld.getLat());
				intent.putExtra("poi_lng", DataUtil.gld.getLng());
				startActivity(intent);
				d.dismiss();
			}
		});
	
		
		// The AR screen reads its points from DataUtil, so backupData (the last loaded page) is
		// stored there before the screen starts.
		d.findViewById(R.id.new_arview).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 实景：HoldMeUp 读取 DataUtil 中地图当前显示的 POI
				DataUtil.setApplicationDataSearchResutl(backupData);
				startActivity(new Intent(LinfoMap.this, HoldMeUp.class));
				d.dismiss();
			}
		});
		mapmenu_imageview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				d.dismiss();
			}
		});

		
		new_search_city.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				searchincityOptions();
				d.dismiss();
			}
		});

		
		new_favorite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setClass(LinfoMap.this, CollectionListPoi.class);
				startActivity(intent2);				
				d.dismiss();
			}
		});
		
		new_poi_items.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				lookhereOptions();
				d.dismiss();
			}
		});
		

		new_transmit_locotion.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showEditUserInfoDialog();
						d.dismiss();
			}
		});
		
		
		// DataUtil is cleared first, and then only backupData is put back. The list screen
		// therefore shows the same page, with catid, sid and a "map" origin marker.
		new_ButtonShowList.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent in = new Intent();
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(backupData);
				in.putExtra("catid", currentCatid);
				in.putExtra("sid", currentSid);
				in.putExtra("from", "map");
				in.setClass(LinfoMap.this, POIListActivity.class);
				startActivity(in);
				d.dismiss();
			}
		});
		d.findViewById(R.id.new_mydetail).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mydetailOptions();
				d.dismiss();
			}
		});
		d.findViewById(R.id.new_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doGetLinfoDownloadUrl();
				d.dismiss();
			}
		});
		d.show();
	    
		// The listener is attached after show(). The first MENU event after onCreateOptionsMenu
		// opened the dialog only clears flag; a later MENU press cancels the dialog. Returning
		// false leaves every key unconsumed.
		d.setOnKeyListener(new Dialog.OnKeyListener() {
			
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (flag) {//菜单刚由onCreateOptionsMenu打开时,此次按键不关闭菜单
						flag = false;
					} else {
						d.cancel();
						flag = false;
					}					
				}
				return false;
			}
		});
	}
	private void showLocotionDialog() {
		Dialog locotionDialog = new Dialog(this, R.style.creategroupdialog);
		locotionDialog.setCanceledOnTouchOutside(true);

		locotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		locotionDialog.setContentView(R.layout.simplemsginput);
		Window window = locotionDialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
        
		   window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
				   , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		   
		
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL); // 此处可以设置dialog显示的位置
		
		Button msgsend = (Button) locotionDialog.findViewById(R.id.msgsend);
		msgsend.setText(R.string.fdt_dialog_eidtusersignok);
		final EditText msginput = (EditText) locotionDialog.findViewById(R.id.msginputbox);
		msginput.setHint(R.string.fdt_dialog_eidtusersign);
		InputFilter[] fArray = new InputFilter[1];// 限定长度为10
		fArray[0] = new InputFilter.LengthFilter(10);
		msginput.setFilters(fArray);
		msgsend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
		locotionDialog.show();
	}
	/**
	 * Always asks for catid "01" with call id GETPOILISTA, whatever the current category is.
	 */
	@Override
	protected void dogetData() {
		// The next iniMyLocationData call recenters on the user once and then clears this flag.
		MyLocationToCenter = true;
		ArrayList al = new ArrayList();
		lpr = null;
		lpr = getCenterLatitudeLongitudeMaxRadius();
		PassParamter pp = new PassParamter();
		pp.setCatid("01");
		pp.setType("2");
		pp.setCount(String.valueOf(count));
		// The visible map radius is used only when it is at least 100. For example, 80 sends
		// "2000", while 1500 sends "1500".
		if (lpr != null && lpr.getMaxradius_int() >= 100) {
			pp.setRadiu(String.valueOf(lpr.getMaxradius_int()));
		} else {
			pp.setRadiu("2000");
		}
		// The radius is read back from pp, so paging through getData(catid, sid, false) reuses
		// exactly what was sent.
		setMaxR(Integer.parseInt(pp.getRadiu()));// 翻页时沿用此半径
		al.add(pp);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETPOILISTA, al);
	}

	protected int getListContentViewID() {
		return R.layout.linfomap;
	}

	/**
	 * Called when no location is available. It clears every overlay and child view, disables
	 * paging, and tells the user through openDialog.
	 */
	protected void noMyloc() {
		deleAllOverlays();
		MapMarkPopOverlay.deleCurrentOverlays();
		mapView.removeAllViews();
		allMapButtonRemove();
		openDialog(res.getString(R.string.lfm_nomylocation));
	}

	/**
	 * The "_11" drawables are the greyed arrows; each is paired with disabling its button.
	 */
	private void allMapButtonRemove() {
		buttonNext.setEnabled(false);
		buttonPreviouss.setEnabled(false);
		buttonNext_1
				.setBackgroundResource(R.drawable.menubar_turnright_11);
		buttonPreviouss_1
				.setBackgroundResource(R.drawable.menubar_turnleft_11);
		buttonRefresh.setVisibility(View.INVISIBLE);
		if (buttonShowList != null) {
			buttonShowList.setVisibility(View.INVISIBLE);
		}
	}

	/*******************************************************************************
	 * 1.pageNum<br>
	 * 2.currentSid设置
	 * 3.判断展示是否设置成下一页按钮为不能点击<br>
	 * 4.使用查缓存策略显示poi点<br>
	 * 5.重新进行服务数据进行拉取
	 ******************************************************************************/
	protected void POIListChange(boolean next) {
		if (next) {
			pageNum++;
		} else {
			if (pageNum > 0) {
				pageNum--;
			}
			if (pageNum < 1) {
				buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
				buttonPreviouss.setEnabled(false);
			}
		}
		currentSid = String.valueOf(count * pageNum + 1);
		if (count * pageNum + 1 + count > total) {
			buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
			buttonNext.setEnabled(false);
		}
		// Only the first page of catid "01" can come from the cache; every other page goes through
		// getData without recentering.
		if (currentCatid.equals("01") && "1".equals(currentSid) && poiBackupApd != null) {
			usePoiBackupApdFlag = true;
			initPOIListData();
		} else {
			getData(currentCatid, currentSid, false);
		}
	}

	/**
	 * Builds the own-location marker. The transport icon is used when a transport location with a
	 * latitude exists. Degree strings are scaled by 1E6 and truncated, so "31.2304" becomes
	 * 31230400.
	 */
	private void iniMyLocationData() {
		MapMarkInfo mmi = new MapMarkInfo();
		// 判断是否存在动态位置
		if (DataUtil.gld_transport != null
				&& DataUtil.gld_transport.getLat() != null) {
			mmi.setIcoId(R.drawable.mylocation_transport);
		} else {
			mmi.setIcoId(R.drawable.mylocation);
		}
		double lat = Double.valueOf(DataUtil.gld.getLat()) * 1E6;
		mmi.setLatitude((int) lat);
		double lng = Double.valueOf(DataUtil.gld.getLng()) * 1E6;
		mmi.setLongitude((int) lng);
		mmi.setId("thisismylocation");
		// A missing open-location setting is shown as "0" in the state text.
		String t = DataUtil.getIsopenloc();
		if (t == null || "".equals(t) || "null".equals(t)) {
			t = "0";
		}
		if (DataUtil.gld_transport != null
				&& DataUtil.gld_transport.getLat() != null
				&& StringUtil.isNotNull(DataUtil.gld_transport.getAddr())) {
			// lat and lng are doubles, so the concatenation gives scientific notation: 31230400.0
			// appears as "3.12304E7". The detail text uses the form lat@lng@^text. A transport
			// address replaces the "here" label and the state text.
			mmi.setDetailInfo(lat + "@" + lng + "@" + "^"
					+ DataUtil.gld_transport.getAddr());// 3.info
		} else if (DataUtil.gld != null & StringUtil.isNotNull(DataUtil.gld.getAddr())) {
			mmi.setDetailInfo(lat + "@" + lng + "@" + "^"
					+ res.getString(R.string.lfm_here) + DataUtil.gld.getAddr()
					+ "^" + res.getString(R.string.lfm_state) + t + "1");// 3.info

		} else {
			mmi.setDetailInfo(lat + "@" + lng + "@" + "^"
					+ res.getString(R.string.lfm_here) + "^"
					+ res.getString(R.string.lfm_state) + t + "1");// 3.info
		}
		MapPopInfo mpi = new MapPopInfo();

		if (DataUtil.gld_transport != null
				&& DataUtil.gld_transport.getLat() != null
				&& StringUtil.isNotNull(DataUtil.gld_transport.getAddr())) {
			mpi.setName(DataUtil.gld_transport.getAddr());
		} else {
			if (DataUtil.gld != null
					& StringUtil.isNotNull(DataUtil.gld.getAddr())) {
				mpi.setName(res.getString(R.string.lfm_here) + DataUtil.gld.getAddr());
			} else {
				mpi.setName(res.getString(R.string.lfm_here));
			}
			// The state line is added only when no transport address is shown.
			mpi.setAddr(res.getString(R.string.lfm_state) + t);
		}

		mpi.setId(DataUtil.getUserID());
		// Pop type "1" marks the user's own marker; POI markers use "0".
		mpi.setPopType("1");

		mpi.setOtherInfo2("hava");
		mpi.setLat(String.valueOf(lat));// 4.lat
		mpi.setLng(String.valueOf(lng));// 5.lng
		mmi.setMapPopInfo(mpi);
		initMyLocation(mmi);
		if (MyLocationToCenter) {
			MoveToCenter mtc = new MoveToCenter();
			mtc.setLatitude((int) lat);
			mtc.setLongitude((int) lng);
			if (mapView != null) {
				// The larger of intZoomLevel and the current zoom is used, so recentering can zoom
				// in but never out.
				if (intZoomLevel > mapView.getZoomLevel()) {
					mtc.setZoomLevel(intZoomLevel);
				} else {
					mtc.setZoomLevel(mapView.getZoomLevel());
				}
			} else {
				mtc.setZoomLevel(intZoomLevel);
			}

			refreshMapViewByGeoPoint(mtc);
			MyLocationToCenter = false;
		}

	}

	/*******************************************************************************
	 * 1.从缓存中获取当前搜索POI点的列表<br>
	 * 2.判断是否有我的位置数据存在使用iniMyLocationData()进行初始化<br>
	 * 3.如果存在传递过来的POI点,则将其移动到地图中心<br>
	 * 4.使用 MapShowPopWindowByID = false 取消显示窗体<br>
	 * 5.将初始化构建出来的POILISTVector传递给地图初始化方法<br>
	 * 进行地图的初始化工作<br>
	 * 6.对按钮进行初始化，用于按钮是否显示或可以点击<br>
	 ******************************************************************************/
	protected void initPOIListData() {
		deleAllOverlays();
		MapMarkPopOverlay.deleCurrentOverlays();
		mapView.removeAllViews();

		if (DataUtil.isGetLocDataReady()) {
			iniMyLocationData();
		}

		// getIco must run before the loop, because each marker takes its icon from currentIcoid.
		getIco(currentCatid);
		ArrayList al = getData();
		Vector v = new Vector();
		// Catid "10" holds ShowListData items, while every other category holds POIListData, so
		// the two branches cast differently.
		if (!PerformCatId.equals(currentCatid)) {//如果不是周边精彩活动
			POIListData pld1 = null;
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					POIListData pld = (POIListData) al.get(i);
					// String.valueOf turns a null id into the text "null", so a missing id does
					// not throw here. After a match, poiId_formIntent is cleared so that later
					// reloads do not recenter again.
					if (String.valueOf(poiId_formIntent).equals(
							pld.getPoiId())) {
						pld1 = pld;
						poiId_formIntent = "";
					}
					MapMarkInfo tmi = new MapMarkInfo();
					tmi.setIcoId(currentIcoid);
					tmi.setId(pld.getPoiId()); // 1.id					
					double lat = Double.valueOf(pld.getLat()) * 1E6;					
					tmi.setLatitude((int) lat); // 1.lat
					double lng = Double.valueOf(pld.getLng()) * 1E6;
					tmi.setLongitude((int) lng); // 2.lng
					tmi.setLongitude((int) lng);
					// The POI detail text ends with "0" after the address; the own-location text
					// ends with the state followed by "1".
					tmi.setDetailInfo(lat + "@" + lng + "@" + "^"
							+ pld.getPoiName() + "^" + pld.getAddr() + "0");// 3.info

					MapPopInfo mpi = new MapPopInfo();
					mpi.setName(pld.getPoiName());
					mpi.setAddr(pld.getAddr());
					mpi.setId(pld.getPoiId());
					mpi.setPopType("0");// 0 POI,1:palyer
					mpi.setAvgscore(pld.getAvgscore());
					mpi.setCoupon(pld.getCouponid());

					mpi.setOtherInfo1(pld.getAvgscore());
					mpi.setOtherInfo2("hava");

					mpi.setLat(String.valueOf(lat));// 4.lat
					mpi.setLng(String.valueOf(lng));// 5.lng
					mpi.setLikeNum(pld.getLikenum());
					mpi.setUnLikeNum(pld.getUnlikenum());
					
					tmi.setMapPopInfo(mpi);

					v.add(tmi);
				}
				// When the point from the intent is in this page, the map centers on it. Otherwise
				// popup-by-id is turned off, so no pop-up waits for an absent id.
				if (pld1 != null) {
					MoveToCenter mtc = new MoveToCenter();
					double lat = Double.valueOf(pld1.getLat()) * 1E6;
					mtc.setLatitude((int) lat);
					double lng = Double.valueOf(pld1.getLng()) * 1E6;
					mtc.setLongitude((int) lng);
					if ( intZoomLevel > mapView.getZoomLevel() || mapView == null) {//设置移动到中心点的放大值
						mtc.setZoomLevel(intZoomLevel);
					} else {
						mtc.setZoomLevel(mapView.getZoomLevel());
					}
					
					refreshMapViewByGeoPoint(mtc);
				} else {
					MapShowPopWindowByID = false;
				}
			} else {
				Toast.makeText(this, R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
			}
			
		} else {
			ShowListData sld1 = null;
			if (al != null) {
				for (int i = 0; i < al.size(); i++) {
					ShowListData sld = (ShowListData) al.get(i);
					// Unlike the POI branch, a match here leaves poiId_formIntent set.
					if (String.valueOf(poiId_formIntent).equals(
							sld.getShowId())) {
						sld1 = sld;
					}
					MapMarkInfo tmi = new MapMarkInfo();
					tmi.setIcoId(currentIcoid);
					tmi.setId(sld.getShowId()); // 1.id
					double lat = Double.valueOf(sld.getLat()) * 1E6;
					tmi.setLatitude((int) lat); // 1.lat
					double lng = Double.valueOf(sld.getLng()) * 1E6;
					tmi.setLongitude((int) lng); // 2.lng
					tmi.setDetailInfo(lat + "@" + lng + "@" + "^"
							+ sld.getShowName() + "^" + sld.getShowPlace() + "0");// 3.info

					MapPopInfo mpi = new MapPopInfo();
					mpi.setName(sld.getShowName());
					mpi.setAddr(sld.getShowPlace());
					mpi.setId(sld.getShowId());
					mpi.setPopType("0");// 0 POI,1:palyer
					mpi.setIcoUrl(sld.getDefaultpic());
					mpi.setOtherInfo1("");
					mpi.setOtherInfo2("hava");
					mpi.setLat(String.valueOf(lat));// 4.lat
					mpi.setLng(String.valueOf(lng));// 5.lng

					tmi.setMapPopInfo(mpi);

					v.add(tmi);
				}
				if (sld1 != null) {
					MoveToCenter mtc = new MoveToCenter();
					double lat = Double.valueOf(sld1.getLat()) * 1E6;
					mtc.setLatitude((int) lat);
					double lng = Double.valueOf(sld1.getLng()) * 1E6;
					mtc.setLongitude((int) lng);
					if ( intZoomLevel > mapView.getZoomLevel() || mapView == null) {//设置移动到中心点的放大值
						mtc.setZoomLevel(intZoomLevel);
					} else {
						mtc.setZoomLevel(mapView.getZoomLevel());
					}

					refreshMapViewByGeoPoint(mtc);
				} else {
					MapShowPopWindowByID = false;
				}
			} else {
				Toast.makeText(this, R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
			}
		}
		// The vector is stored first, and initPOIlist then reads it back through the getter.
		setPOIListVector(v);
		initPOIlist(getPOIListVector());
		int alsize = 0;
		if (al != null) {
			alsize = al.size();
			if (alsize < 1) {
				Toast.makeText(this, R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
			}
		}
		// The buttons are updated from the item count of this page, so an empty page disables both
		// arrows.
		initButton(alsize);
	}

	/**
	 * Next is enabled only if count * pageNum + 1 + count <= total. With count 30 and page 0, a
	 * total of 30 gives 31 > 30 (disabled), and a total of 31 enables it. A count below 1 disables
	 * both arrows whatever the page is.
	 */
	private void initButton(int currentPOIsize) {
		buttonRefresh.setVisibility(View.VISIBLE);
		if (count * pageNum + 1 + count > total) {
			buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
			buttonNext.setEnabled(false);
		} else {
			buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_2);
			buttonNext.setEnabled(true);
		}
		
		if (pageNum < 1) {
			buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
			buttonPreviouss.setEnabled(false);
		} else {
			buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_2);
			buttonPreviouss.setEnabled(true);
		}
		if (currentPOIsize < 1) {
			buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
			buttonPreviouss.setEnabled(false);
			buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
			buttonNext.setEnabled(false);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Own location gets its own overlay with its own icon, added before the POI overlay.
	 */
	private void initMyLocation(MapMarkInfo mmi) {
		if (mmi != null) {
			mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(
					mmi.getIcoId());
			mapMarkPopOverlay2 = new MapMarkPopOverlay(drawable);
			GeoPoint gp = new GeoPoint(mmi.getLatitude(),
					mmi.getLongitude());
			OverlayItem overlayitem = new OverlayItem(gp, mmi.getId(),
					mmi.getDetailInfo());
			mapMarkPopOverlay2.addOverlay(overlayitem);
			
			mapMarkPopOverlay2.setCurrentCatid(currentCatid);
			mapMarkPopOverlay2.addCurrentOverlayData(mmi.getMapPopInfo());
			mapOverlays.add(mapMarkPopOverlay2);
		}
	}

	/**
	 * All POI markers share one overlay, built with the icon of the first marker; initPOIListData
	 * gives every marker the same currentIcoid. Nothing is added for an empty or null vector.
	 */
	private void initPOIlist(Vector<MapMarkInfo> v) {
		if (v != null && v.size() > 0) {
			mapOverlays = mapView.getOverlays();
			mapMarkPopOverlay2 = null;
			for (int i = 0; i < v.size(); i++) {
				MapMarkInfo mi = (MapMarkInfo) v.elementAt(i);
				Drawable drawable = this.getResources().getDrawable(
						mi.getIcoId());
				drawable.getIntrinsicHeight();
				if (mapMarkPopOverlay2 == null) {
					mapMarkPopOverlay2 = new MapMarkPopOverlay(drawable);
				}

				GeoPoint gp = new GeoPoint(mi.getLatitude(), mi.getLongitude());
				OverlayItem overlayitem = new OverlayItem(gp, mi.getId(), mi
						.getDetailInfo());
				mapMarkPopOverlay2.addOverlay(overlayitem);
				mapMarkPopOverlay2.addCurrentOverlayData(mi.getMapPopInfo());
				mapMarkPopOverlay2.setCurrentCatid(currentCatid);
			}
			if (DataUtil.userID != null && !"".equals(DataUtil.userID)) {
				// This is skipped when there is no user id.
				mapMarkPopOverlay2.traverseAllmOverlaysById(DataUtil.userID);// 设置传过来的对象为显示窗体
			}
			mapOverlays.add(mapMarkPopOverlay2);
		}
	}

	/**
	 * Type 0 resets the transport location, requests with call ids GETPOILISTA or GETSHOWLISTA and re-centers on own
	 * location. Type 1 requests with GETPOILIST or GETSHOWLIST and keeps the view. Any type resets pageNum to 0 and
	 * turns off popup-by-id.
	 */
	protected void refreshData(int type) {
		lpr = null;
		lpr = getCenterLatitudeLongitudeMaxRadius();
		DataUtil.mapData.setCenterLat(String.valueOf(lpr.getLatitude()));
		DataUtil.mapData.setCenterLon(String.valueOf(lpr.getLongitude()));
		setMaxR(lpr.getMaxradius_int());
		ArrayList al = new ArrayList();
		PassParamter pp = new PassParamter();
		pp.setCatid(currentCatid);
		pp.setType("2");
		pp.setSid("1");
		pp.setCount(String.valueOf(count));
		currentSid = "01";
		pp.setRadiu(String.valueOf(getMaxR()));
		// Show lists (catid "10") also need the subcate and time fields.
		if (PerformCatId.equals(currentCatid)) {
			pp.setSubcate("");
				pp.setTime("0");
			
		}
		al.add(pp);
		if (type == 0) {//初始化
			// A fresh empty GetLocData replaces any transport location, and isTransport is
			// cleared, before the new request goes out.
			DataUtil.gld_transport = null;
			DataUtil.gld_transport = new GetLocData();
			isTransport = false;
			if (!PerformCatId.equals(currentCatid)) {
				LinfoMainThread.doMethod(this, LinfoMainThread.GETPOILISTA, al);
			} else {
				LinfoMainThread.doMethod(this, LinfoMainThread.GETSHOWLISTA, al);
			}
			MyLocationToCenter = true;
		}
		if (1 == type) {//刷新
			if (!PerformCatId.equals(currentCatid)) {
				LinfoMainThread.doMethod(this, LinfoMainThread.GETPOILIST, al);
			} else {
				LinfoMainThread.doMethod(this, LinfoMainThread.GETSHOWLIST, al);
			}
			MyLocationToCenter = false;
		}
		MapShowPopWindowByID = false;
		// Page reset: any refresh starts again at page 0.
		pageNum = 0;
	}

	public MoveToCenter getMoveToCenter() {
		return moveToCenter;
	}

	public void setMtc(MoveToCenter moveToCenter) {
		this.moveToCenter = moveToCenter;
	}

	public Vector getPOIListVector() {
		return POIListVector;
	}

	public void setPOIListVector(Vector listVector) {
		POIListVector = listVector;
	}

	/*******************************************************************************
	 * 显示地图的EXT形式的菜单
	 ******************************************************************************/
	//重写onCreateOptionsMenu方法来显示EXT形式的菜单
	private boolean flag = false;
	
	/**
	 * Returns false, so no system menu is shown and the custom dialog is used instead. flag stops
	 * the dialog from opening again until it is cleared, either by the dialog's key listener or by
	 * onResume.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!flag) {
			flag = true;
			showDialog();
		}
		return false;
	}

	/*******************************************************************************
	 * 重写进行点击EXT形式的菜单进行使用
	 ******************************************************************************/

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			MyLocationToCenter = true;
			refreshData(0);
			break;
		case 1:
			lookhereOptions();
			break;
		case 2:
			searchincityOptions();
			break;
		case 3:
			mydetailOptions();
			break;
		case 4:
			Intent intent2 = new Intent();
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClass(this, CollectionListPoi.class);
			startActivity(intent2);
			break;
		case 5:
			doGetLinfoDownloadUrl();
			break;
		case 6:
			showEditUserInfoDialog();
			break;
		}
		return true;
	}

	/**
	 * The chosen index is kept in a static field, so the city search screen opened later receives
	 * the same search type.
	 */
	private void lookhereOptions() {
		new AlertDialog.Builder(this).setTitle(
				res.getString(R.string.linfomap_choice)).setItems(
				R.array.search_type,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						currentSearchTypeId = which;
						doDetail(which);
					}
				}).show();
	}

	private void searchincityOptions() {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		intent.putExtra("currentSearchTypeId", currentSearchTypeId);
		startActivity(intent);
	}

	private void mydetailOptions() {
		Intent in = new Intent();
		in.putExtra("fromFrd", true);
		in.putExtra("myloc", true);
		in.putExtra("frdid", DataUtil.getUserID());
		in.setClass(this, FriendDetail.class);
		startActivity(in);
	}

	private String getWebUrl(String webUrl) {
		String s = "&";
		String imsi = "imsi=" + PositionInfo.getInstance().getImsi();
		String ua = "ua=android";
		String cellid = "cellid=" + PositionInfo.getInstance().getCellid();
		String lac = "lac=" + PositionInfo.getInstance().getLac();
		String _loc = "_loc=zh";
		String URL = "http://www.service.example/linfo/" + webUrl;
		String para = imsi + s + ua + s + cellid + s + lac+ s + _loc;
		String result = URL + para;
		return result;
	}

	private void shareOptions() {
		String userNickName = DataUtil.getUserName();
		if (userNickName == null || "".equals(userNickName)) {
			userNickName = " ";
		}
		String userID = DataUtil.getUserID();
		if (userID == null || "".equals(userID)) {
			userID = " ";
		}
		String shareMessage = res.getString(R.string.ShareMessage) + userID;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", userNickName + shareMessage);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	private void helpOptions() {
		Intent intent = new Intent();
		intent.setClass(this, HelpTabActivity.class);
		startActivity(intent);
	}

	/**
	 * Maps a list index to a catid. Index 3 gives "05", so "04" and "10" cannot be chosen here.
	 * Paging is reset, and the map is not recentered on the user.
	 */
	private void doDetail(int which) {
		String catid = "";
		switch (which) {
		case 0:
			catid = "01";
			break;
		case 1:
			catid = "02";
			break;
		case 2:
			catid = "03";
			break;
		case 3:
			catid = "05";
			break;
		case 4:
			catid = "06";
			break;
		case 5:
			catid = "07";
			break;
		case 6:
			catid = "08";
			break;
		case 7:
			catid = "09";
			break;
		}
		pageNum = 0;
		currentCatid = catid;
		getIco(currentCatid);
		currentSid = "1";
		MyLocationToCenter = false;
		// changeCenter is true, so the new category is searched around the current map center and
		// visible radius.
		getData(catid, "01", true);
	}

	/**
	 * With changeCenter, the center is stored in DataUtil.mapData and maxR is refreshed from the
	 * map. Without it, the last stored radius is reused, which keeps a radius stable across pages.
	 * Catid "10" is sent as GETSHOWLIST with empty subcate and time "0"; every other catid goes as
	 * GETPOILIST.
	 */
	protected void getData(String catid, String sid, boolean changeCenter) {
		if (changeCenter) {
			LocationPointAndMaxRadius lpr = new LocationPointAndMaxRadius();
			lpr = getCenterLatitudeLongitudeMaxRadius();
			DataUtil.mapData.setCenterLat(String.valueOf(lpr.getLatitude()));
			DataUtil.mapData.setCenterLon(String.valueOf(lpr.getLongitude()));
			setMaxR(lpr.getMaxradius_int());
		}
		ArrayList al = new ArrayList();
		PassParamter pp = new PassParamter();
		pp.setCatid(catid);
		pp.setSid(sid);
		pp.setCount(String.valueOf(count));
		pp.setType("2");
		pp.setRadiu(String.valueOf(getMaxR()));
		if (!catid.equals(PerformCatId)) {
			al.add(pp);
			LinfoMainThread.doMethod(this, LinfoMainThread.GETPOILIST, al);
		} else {
			pp.setSubcate("");
				pp.setTime("0");

			pp.setRadiu(String.valueOf(getMaxR()));
			al.add(pp);
			LinfoMainThread.doMethod(this, LinfoMainThread.GETSHOWLIST, al);
		}
	}

	/**
	 * maxR is static and shared by every request path in this class.
	 */
	public int getMaxR() {
		return maxR;
	}

	public void setMaxR(int maxR) {
		LinfoMap.maxR = maxR;
	}

	/**
	 * Catid "01" parses to 1 (food title, restaurant icon). A number with no case, such as 4,
	 * leaves the title unchanged and sets the icon id to 0.
	 */
	private void getIco(String catid) {
		int icoid = 0;
		int index = Integer.parseInt(catid);
		switch (index) {
		case 1:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.food));
			icoid = R.drawable.restaurant;
			break;
		case 2:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.shopping));
			icoid = R.drawable.shopping;
			break;
		case 3:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.entertainment));
			icoid = R.drawable.freetime;
			break;
		case 5:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.bank));
			icoid = R.drawable.bank;
			break;
		case 6:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.coffee_tea));
			icoid = R.drawable.cafe;
			break;
		case 7:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.life));
			icoid = R.drawable.life;
			break;
		case 8:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.stations));
			icoid = R.drawable.gaz;
			break;
		case 9:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.hospital));
			icoid = R.drawable.hospital;
			break;
		case 10:
			setTitle(res.getString(R.string.lfm_title_) + res.getString(R.string.show));
			icoid = R.drawable.show_icon;
			break;
		}
		currentIcoid = icoid;
	}

	/**
	 * An empty message is replaced by a single space before the dialog is built.
	 */
	private void openDialog(String message) {
		if (message == null || "".equals(message)) {
			message = " ";
		}
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.lfm_attention))
				.setMessage(message)
				.setPositiveButton(res.getString(R.string.lfm_ok),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Resetting flag lets the next menu key open the dialog. When no network data is pending, the
	 * map is rebuilt from memory. initButton then gets total as its count, so a total of 0
	 * disables both arrows.
	 */
	protected void onResume() {
		super.onResume();
		flag = false;
		if (!DataUtil.isGetDataFromNet()) {
			 //如果没有获取到数据则进行数据重新拉取
			initPOIListData();
		}initButton(total);
	}

	/*******************************************************************************
	 * 获取当前POI点数据列表<br>
	 * 优先使用网络返回的结果,否则使用内存中的搜索结果或缓存数据<br>
	 * 根据结果中的sid计算当前页数,并更新总数
	 ******************************************************************************/
	private ArrayList getData() {
		ArrayList al = null;
		currentSid = "1";
		ApplicationData apld = null;
		ArrayList result = null;
		if (DataUtil.isGetDataFromNet())
		{
			// The call id is consumed once and reset to 0, so the same result is not read twice.
			if (currentCallid != 0)
			{
				result = ResultData.getResult(currentCallid);
				currentCallid = 0;
			}
		}
		if (DataUtil.isGetDataFromNet()) { //如果需要进行网络进行数据获取
			if (result != null && result.size() > 0) {
				apld = (ApplicationData) result.get(0);
				// The latest network page is kept as backupData, which the list and AR screens
				// receive from the menu.
				backupData = apld;
				// The cache holds the latest first page (sid 1) of catid "01", or the first result
				// when empty. Because currentSid was set to "1" above, that part of the check always
				// holds here.
				if (poiBackupApd == null || apld.getPageInfo().getSid() == 1) {  //缓存为空或新的第一页
					if (currentCatid.equals("01") && "1".equals(currentSid)) {
						poiBackupApd = apld;
					}
				}
			}
		} else {  //如果通过不需要进行网络来获取
			// A search result held in memory is used only if its first item is a POIListData or
			// ShowListData; it then switches the source back to network mode. Anything else falls
			// back to backupData.
			if (DataUtil.getApplicationDataSearchResutl() != null) { //获取内存中对应的POI点列表
				ApplicationData apld1 = DataUtil
						.getApplicationDataSearchResutl();
				if (apld1.getApplicationdata() != null
						&& apld1.getApplicationdata().size() > 0) {
					if (apld1.getApplicationdata().get(0) instanceof POIListData
							|| apld1.getApplicationdata().get(0) instanceof ShowListData) {
						DataUtil.setGetDataFromNet(true);
						apld = DataUtil.getApplicationDataSearchResutl();
						backupData = apld;
					} else {
						if (backupData != null) {
							apld = backupData;
						}
					}
				} else {
					if (backupData != null) {
						apld = backupData;
					}
				}
			} else {
				if (backupData != null) {
					apld = backupData;
				}
			}
		}
		//判断时候使用缓存
		if (usePoiBackupApdFlag && poiBackupApd != null) {
			poiBackupApd.getPageInfo().setSid(1);
			apld = poiBackupApd;
			backupData = poiBackupApd;
			usePoiBackupApdFlag = false;
		}

		if (apld != null && ((ApplicationData) apld).getTotal() != null) {
			try {
				// With count 30, sid 31 gives pageNum (31 - 1) / 30 = 1, and sid 61 gives 2. Any
				// sid of 1 or less maps to page 0.
				int sid = apld.getPageInfo().getSid();
				if (sid > 1) {
					currentSid = String.valueOf(sid);
					pageNum = (sid - 1) / count;
				} else {
					currentSid = "1";
					pageNum = 0;
				}
				al = ((ApplicationData) apld).getApplicationdata();
				// The list is taken before total is parsed. If the total text is not a number, the
				// page is still returned, but total becomes 0 and Next stays disabled.
				total = Integer.parseInt(apld.getTotal());
			} catch (Exception e) {
				total = 0;
			}
			initButton(total);
		} else {
			al = null;
		}
		return al;
	}

	/**
	 * Reads a download-URL result. An empty result list or a missing GetLinfoDownloadUrl shows the
	 * error toast. A null, empty or "null" URL also gives the error toast; only a real URL reaches
	 * recommendOptions.
	 */
	protected void doshare(int callid) {
		ArrayList result = ResultData.getResult(callid);
		ApplicationData listdata = result.isEmpty() ? null : (ApplicationData) result.get(0);
		GetLinfoDownloadUrl gldu = listdata == null ? null : (GetLinfoDownloadUrl) listdata.getApplicationdata().get(0);
		String url = null;
		if (gldu != null) {
			url = gldu.getResponse();
		} else {
			Toast.makeText(LinfoMap.this,getResources().getString(R.string.getLinfodownloadUrlerror),Toast.LENGTH_SHORT).show();
		}
		if (url == null || "".equals(url) || "null".equals(url)) {
			Toast.makeText(LinfoMap.this,getResources().getString(R.string.getLinfodownloadUrlerror),Toast.LENGTH_SHORT).show();
		}else{
			recommendOptions(gldu.getResponse());
		}
	}

	/**
	 * Opens the SMS composer with the nickname, the share text and the URL as the body. A missing
	 * nickname becomes a space.
	 */
	private void recommendOptions(String url) {
		String userNickName = DataUtil.getUserName();
		if (userNickName == null || "".equals(userNickName)) {
			userNickName = " ";
		}
		res = getResources();
		String shareMessage = res.getString(R.string.ShareMessage);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", userNickName + shareMessage + url);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	/**
	 * The request carries one empty string as its only parameter. doshare expects a
	 * GetLinfoDownloadUrl as the first item of such a result.
	 */
	private void doGetLinfoDownloadUrl() {
		ArrayList<String> al = new ArrayList<String>();
		al.add("");
		LinfoMainThread.doMethod(this, LinfoMainThread.GETLINFODOWNLOADURL, al);
	}
}
