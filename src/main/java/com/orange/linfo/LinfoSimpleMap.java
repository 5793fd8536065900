/*
 * Shows one friend, or the user, as a single marker on a Google map, taking coordinates and icon
 * choice from the static GetFriendData shared by every instance of this activity. onCreate
 * restores lat/lng from a saved bundle when one is present. initMarkInfo then picks an icon
 * through selectIcoId, turns the string coordinates into microdegrees and hands the result to
 * icoMark. icoMark adds a one-item MapMarkOverlay and centres the map through
 * refreshMapViewByGeoPoint. onSaveInstanceState writes the same "lat"/"lng" keys that onCreate
 * reads back.
 */
package com.orange.linfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.MapMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单地图
 * */
public class LinfoSimpleMap extends MapActivity {
	private MapView mapView;
	private MapController mapController;
	private List<Overlay> mapOverlays;
	// Zoom 级别
	private int intZoomLevel = 15;
	/**
	 * Static, so the value set through setGetFriendData outlives this activity instance and is
	 * read by selectIcoId, initMarkInfo and onSaveInstanceState.
	 */
	private static GetFriendData getFriendData;
	private static final String male="0";//男
	private static final String female="1";//女
	private static final String online="1";//在线
	private static final String offline="0";//离线
	
	private ImageButton buttonRentHouse;// 租房按钮
	private ImageButton buttonSecondhandHouse;// 二手房按钮
	private ImageButton buttonPreviouss;

	private ImageButton buttonNext;

	private ImageButton buttonRefresh;

	private ImageButton buttonShowList;
	
 
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.linfomap);
		findViewById(R.id.menu_layout).setVisibility(View.GONE);
		mapView = (MapView) findViewById(R.id.myMapView1);
		
		// 得到mapview上的Controller
		mapController = mapView.getController();
		//icicle为null说明首次启动onCreate()方法操作
		if(icicle!=null){
			//启动两次地图之间的数据共享
			String lat =icicle.getString("lat");
			String lng = icicle.getString("lng");
			// Only lat and lng are restored, so sex and online status are null afterwards and
			// selectIcoId falls through to one of the location icons.
			GetFriendData gfd = new GetFriendData();
			gfd.setLat(lat);
			gfd.setLng(lng);
			setGetFriendData(gfd);
		}
		// onCreate中画点
		initMarkInfo();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * 根据不同的Sex和isOnline来显示不同地图图标
	 */

	private int selectIcoId() {
	    // Stays 0 when there is no friend data, when sex is a value other than "0" or "1", or when
	    // isonline is neither "1" nor "0".
	    int icoid =0;
		if(getGetFriendData()!=null){
		String sex = getGetFriendData().getSex();
		String onln = getGetFriendData().getIsonline();
		if (sex!=null && !"".equals(sex.trim())) {
			if (male.equals(sex.trim())) {
				if (online.equals(onln)) {
					icoid = R.drawable.man;
				} else {
					if(offline.equals(onln))
						icoid = R.drawable.man_offline;
				}
			} else if (female.equals(sex.trim())) {
				if (online.equals(onln)) {
					icoid = R.drawable.woman;
				} else {
					if(offline.equals(onln))
						icoid = R.drawable.woman_offline;
				}
			}
		} else {
			// Empty or missing sex is treated as the user's own position; the transport icon is
			// chosen only when DataUtil.gld_transport carries a latitude.
			if(DataUtil.gld_transport!=null&&DataUtil.gld_transport.getLat()!=null){
				icoid = R.drawable.mylocation_transport;
			}else{
				icoid = R.drawable.mylocation;
			}
		}
		}
		return icoid;
	}

	

	private void initMarkInfo() {
		// 将MapMarkInfo类型的地理坐标信息赋值给MapMarkInfo
		MapMarkInfo mmi = new MapMarkInfo();
		mmi.setIcoId(selectIcoId());
		String lat_s = getGetFriendData().getLat();
		String lng_s = getGetFriendData().getLng();
		//处理在位置服务中获取不到地理位置信息（空、'null'或'0'）的情况
		if(lat_s!=null &&!"".equals(lat_s)&&!"null".equals(lat_s)&&lng_s!=null&&!"".equals(lng_s)&&!"null".equals(lng_s)&&!"0".equals(lat_s)&&!"0".equals(lng_s)){
			// GeoPoint takes integer microdegrees, so the degrees are scaled by 1e6 and the casts
			// below truncate toward zero, e.g. "31.5" becomes 31500000.
			double lat = Double.parseDouble(getGetFriendData().getLat()) * 1e6;
			double lng = Double.parseDouble(getGetFriendData().getLng()) * 1e6;
			mmi.setLatitude((int) (lat));
			mmi.setLongitude((int) (lng));
		}else{
			mmi = null;
			Toast.makeText(this,R.string.poiListEmpty,Toast.LENGTH_SHORT).show();
		}

		icoMark(mmi);
	}

	private void icoMark(MapMarkInfo mmi) {
		// 取得overlays
		mapOverlays = mapView.getOverlays();
		if (mmi != null) {
			// 加载要画的图标
			Drawable drawable = this.getResources()
					.getDrawable(mmi.getIcoId());
			// MapMarkInfo类型的对象加载进真正可以在地图上显示的MapMarkOverlay对象
			MapMarkOverlay mapMarkOverlay = new MapMarkOverlay(drawable);
			// GeoPoint坐标对象
			GeoPoint gp = new GeoPoint(mmi.getLatitude(), mmi.getLongitude());
			// 将GeoPoint加载入OverlayItem中
			OverlayItem overlayitem = new OverlayItem(gp, mmi.getId(), mmi
					.getDetailInfo());
			// The single item goes into a fresh overlay, and that overlay is appended to the map's
			// list without removing any added earlier.
			mapMarkOverlay.addOverlay(overlayitem);
			// 将MapMarkOverlay加入mapOverLays中
			mapOverlays.add(mapMarkOverlay);
			// 设置绽放的级别和确定显示的坐标
			refreshMapViewByGeoPoint(mmi);
		}
	}
	
	private void backupdata(){
	}

	/**
	 * 刷新地图
	 */
	private void refreshMapViewByGeoPoint(MapMarkInfo mmi) {
		// Centres with an animated pan and applies zoom level 15 from intZoomLevel; any exception
		// is printed and swallowed, so the activity keeps running without the recentring.
		try {
			if (mmi != null) {
				GeoPoint gp = new GeoPoint(mmi.getLatitude(), mmi
						.getLongitude());// 将你的Location 对像转换成一个 GeoPoint对像
				mapView.displayZoomControls(true);// 设定当使用pinch gesture 或metatouch 的时候是否显示缩放控制器 up&down 的按钮。
				MapController mc = mapView.getController(); // 取得可控制平移屏幕的 MapController 对象（能让地图平移, 缩放等）
				mc.animateTo(gp);
				mc.setZoom(intZoomLevel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 私有类来处理MapMarkOverLay对象
	 * 
	 * 
	 */
	private class MapMarkOverlay extends ItemizedOverlay<OverlayItem> {
		// 将 OVerlayItem的集合放入一个 ArrayLIst中
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public MapMarkOverlay(Drawable defaultMarker) {
			// boundCenterBottom sets the drawable bounds so the bottom centre of the icon sits on
			// the GeoPoint.
			super(boundCenterBottom(defaultMarker));
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate() makes ItemizedOverlay re-read size() and createItem(), so it has to
			// follow each change to mOverlays or the new item is not drawn.
			populate();
		}

		/**
		 * @see com.google.android.maps.ItemizedOverlay#createItem(int)
		 */
		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		/**
		 * @see com.google.android.maps.ItemizedOverlay#size()
		 */
		@Override
		public int size() {
			return mOverlays.size();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		//返回键关闭
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key finishes the activity and the event is still passed on to the
			// superclass.
			LinfoSimpleMap.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public GetFriendData getGetFriendData() {
		return getFriendData;
	}

	public void setGetFriendData(GetFriendData getFriendData) {
		LinfoSimpleMap.getFriendData = getFriendData;
	}
	
	//支持启动Activity之间的数据传递
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		String lat_s = getGetFriendData().getLat();
		String lng_s = getGetFriendData().getLng();
		// These keys must match the ones read in onCreate; the values are the raw strings,
		// including null or "null", and are checked again when initMarkInfo runs.
		savedInstanceState.putString("lat", lat_s);
		savedInstanceState.putString("lng", lng_s);
	}
	
}
