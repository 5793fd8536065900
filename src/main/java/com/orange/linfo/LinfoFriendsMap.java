/*
 * Shows the user's friends as markers on a map and offers friend actions through a bottom menu
 * dialog. Friend requests go out through LinfoMainThread.doMethod with a FriendParamter list built
 * from the map's current center and radius. initFriendsListData() calls getData() to choose
 * between a result fetched by call id, a stored search result and the static backupData. It then
 * draws one overlay for the user's own position and one overlay per gender group. getData() also
 * sets pageNum, total and currentSid, which initButton() reads to enable the page buttons; static
 * fields keep backupData, getdatatype and maxR across instances.
 */
package com.orange.linfo;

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
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.LocationPointAndMaxRadius;
import com.orange.linfo.bean.MapMarkInfo;
import com.orange.linfo.bean.MapPopInfo;
import com.orange.linfo.bean.MoveToCenter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class LinfoFriendsMap extends LinfoMapActivity {
	/**
	 * Type code sent in every friend request built here; refreshData() sets it back to "2".
	 */
	private static String getdatatype = "2";
	/**
	 * Last friend result that was shown. It is static, so it outlives the activity, and getData()
	 * and showList() fall back to it when no newer result is available.
	 */
	private static ApplicationData backupData = null;

	/**
	 * Number of records asked for per request; onCreate sets count to the same 30 so the paging
	 * math in getData() and initButton() matches.
	 */
	public static String pageRecordCount = "30";
	private Dialog d;

	// 性别 + 在线状态
	private String frdMO = "01";
	/**
	 * Codes are the sex digit followed by the online digit. getIco() draws a first digit of 0 with
	 * the man icon and a first digit of 1 with the woman icon.
	 */
	private String frdMOff = "00";
	private String frdWO = "11";
	private String frdWOff = "10";

	/**
	 * Fallback request radius, used by dogetData() when the map reports a radius of 10 or less.
	 */
	private int defuleR = 2000;
	/**
	 * Set when onCreateOptionsMenu opens the menu dialog. The dialog's key listener clears it and
	 * onResume resets it, so one menu-key press does not both open and cancel the dialog.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Static switch on the shared overlay class, so markers drawn by MapMarkPopOverlay behave
		// in friend mode from here on.
		MapMarkPopOverlay.FRD = true;
		res = getResources();
		ctt = this;
		count = 30;
		hideHouseButton();
		setTitle(res.getString(R.string.app_name) + "-"
				+ res.getString(R.string.main_friend));
		new_ButtonMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
			}
		});
		// When the base class could not get a location it has already opened a city dialog and
		// leaves this false, so no request is sent yet.
		if (onCreateDoGetData) {// 无法定位时基类已打开城市对话框
			dogetData();
		}
	}

	/**
	 * Each menu entry starts its action first and then dismisses the dialog. The dialog is full
	 * width and anchored to the bottom of the screen.
	 */
	private void showDialog() {
		d = new Dialog(LinfoFriendsMap.this, R.style.creategroupdialog1);
		d.setCanceledOnTouchOutside(true);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		d.setContentView(R.layout.mapmenu_fri);
		final Window window = d.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		View new_search_city = d.findViewById(R.id.new_search_city);
		View new_poi_items = d.findViewById(R.id.new_poi_items);
		View new_transmit_locotion = d.findViewById(R.id.new_transmit_locotion);

		TextView new_transmit_locotion_text = (TextView) d
				.findViewById(R.id.new_transmit_locotion_text);
		new_transmit_locotion_text.setText(getResources().getString(
				R.string.linfomap_transport_menu));
		View new_ButtonShowList = d.findViewById(R.id.new_ButtonShowList);
		View mapmenu_imageview = d.findViewById(R.id.mapmenu_imageview);
		mapmenu_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});

		new_search_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addfriendOptions();
				d.dismiss();
			}
		});

		new_poi_items.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				friendmg();
				d.dismiss();
			}
		});
		new_transmit_locotion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEditUserInfoDialog();
				d.dismiss();
			}
		});

		new_ButtonShowList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showList();
				d.dismiss();
			}
		});
		d.findViewById(R.id.new_mydetail).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mydetailOptions();
				d.dismiss();
			}
		});
		d.findViewById(R.id.new_begin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				beginOptions();
				d.dismiss();
			}
		});
		d.findViewById(R.id.new_invite).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inviteFriend();
				d.dismiss();
			}
		});
		d.show();
		d.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false lets the dialog's default key handling continue. A menu-key
				// event that arrives while flag is set only clears the flag; a later one cancels
				// the dialog.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (flag) {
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

	/**
	 * Does nothing until some friend result has been cached. The cached data is handed to the list
	 * screen with getDataFromNet false, so the list shows the same friends without a new request.
	 */
	private void showList() {
		if (backupData != null) {
			DataUtil.clear();
			DataUtil.setApplicationDataSearchResutl(backupData);
			Intent in = new Intent();
			in.putExtra("getDataFromNet", false);
			in.setClass(this, FriendsListActivity.class);
			startActivity(in);
		}
	}

	private void showLocotionDialog() {
		Dialog locotionDialog = new Dialog(LinfoFriendsMap.this,
				R.style.creategroupdialog);
		locotionDialog.setCanceledOnTouchOutside(true); // Sets whether this
		// dialog is canceled when touched outside the window's bounds. If
		// setting to true, the dialog is set to be cancelable if not
		// already set.
		locotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		locotionDialog.setContentView(R.layout.simplemsginput);
		final Window window = locotionDialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		Button msgsend = (Button) locotionDialog.findViewById(R.id.msgsend);
		msgsend.setText(R.string.fdt_dialog_eidtusersignok);
		EditText msginput = (EditText) locotionDialog
				.findViewById(R.id.msginputbox);
		msginput.setHint(R.string.fdt_dialog_eidtusersign);
		// Keeps the typed signature to at most 10 characters.
		InputFilter[] fArray = { new InputFilter.LengthFilter(10) };
		msginput.setFilters(fArray);
		msgsend.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		locotionDialog.show();
	}

	/**
	 * Sends the first-page friend request for the visible map area. The radius falls back to the
	 * default when the map gives too small a value. For example, a map radius of 8 sends "2000"
	 * and also stores 2000 as maxR, so later requests built from getMaxR() reuse it.
	 */
	protected void dogetData() {
		LocationPointAndMaxRadius locationpointandmaxradius = new LocationPointAndMaxRadius();
		locationpointandmaxradius = this.getCenterLatitudeLongitudeMaxRadius();
		setMaxR(locationpointandmaxradius.getMaxradius_int());
		ArrayList<FriendParamter> para = new ArrayList<FriendParamter>();
		FriendParamter fp = new FriendParamter();
		fp.setSid(currentSid);// 1Page id
		fp.setType(LinfoFriendsMap.getdatatype);
		fp.setCount(pageRecordCount);
		if (getMaxR() > 10) {
			fp.setRadius(String.valueOf(getMaxR()));
		} else {
			fp.setRadius(String.valueOf(defuleR));
			setMaxR(defuleR);
		}
		para.add(fp);

		LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLISTA, para);

	}

	@Override
	protected int getListContentViewID() {
		return R.layout.linfomap;
	}

	/**
	 * Builds the marker for the user's own position from DataUtil.gld, scaled to microdegrees. The
	 * icon and popup name switch to the transport location when DataUtil.gld_transport has a
	 * latitude.
	 */
	private void iniMyLocationData() {
		MapMarkInfo mmi = new MapMarkInfo();
		if (DataUtil.gld_transport != null
				&& DataUtil.gld_transport.getLat() != null) {
			mmi.setIcoId(R.drawable.mylocation_transport);
		} else {
			mmi.setIcoId(R.drawable.mylocation);
		}
		// Degrees times 1E6 gives the integer microdegrees GeoPoint expects, for example 39.9
		// becomes 39900000.
		double lat1 = (Double.valueOf(DataUtil.gld.getLat())) * 1E06;
		mmi.setLatitude((int) (lat1));
		double lng1 = (Double.valueOf(DataUtil.gld.getLng())) * 1E06;
		mmi.setLongitude((int) (lng1));
		mmi.setId("thisismylocation");

		String t = DataUtil.getIsopenloc();
		// A missing location-open state is shown as "0".
		if (t == null || "".equals(t) || "null".equals(t)) {
			t = "0";
		}
		if (DataUtil.gld_transport != null
				&& DataUtil.gld_transport.getLat() != null
				&& StringUtil.isNotNull(DataUtil.gld_transport.getAddr())) {
			// The detail string holds latitude and longitude joined by "@", then "^" and the text.
			// Own-position strings end with "1", matching popType "1"; friend strings end with
			// "2".
			mmi.setDetailInfo(lat1 + "@" + lng1 + "@^"
					+ DataUtil.gld_transport.getAddr());
		} else {
			if (DataUtil.gld != null & StringUtil.isNotNull(DataUtil.gld.getAddr()))
				mmi.setDetailInfo(lat1
						+ "@"
						+ lng1
						+ "@^"
						+ res.getString(R.string.lfm_here)
						+ DataUtil.gld.getAddr() + "^"
						+ res.getString(R.string.lfm_state) + t + "1");
			else
				mmi.setDetailInfo(lat1 + "@" + lng1 + "@^"
						+ res.getString(R.string.lfm_here) + "^"
						+ res.getString(R.string.lfm_state) + t + "1");

		}
		MapPopInfo mpi = new MapPopInfo();
		if (DataUtil.gld_transport != null
				&& DataUtil.gld_transport.getLat() != null
				&& StringUtil.isNotNull(DataUtil.gld_transport.getAddr())) {
			mpi.setName(DataUtil.gld_transport.getAddr());
		} else {
			if (DataUtil.gld != null & StringUtil.isNotNull(DataUtil.gld.getAddr()))
				mpi.setName(res.getString(R.string.lfm_here)
						+ DataUtil.gld.getAddr());
			else
				mpi.setName(res.getString(R.string.lfm_here));

			// The state line goes into the popup only when no transport address is shown.
			mpi.setAddr(res.getString(R.string.lfm_state) + t);
		}
		mpi.setId(DataUtil.getUserID());

		mpi.setPopType("1");
		mpi.setOtherInfo2(" ");
		mpi.setLat(String.valueOf(lat1));
		mpi.setLng(String.valueOf(lng1));
		mmi.setMapPopInfo(mpi);
		initMyLocation(mmi);
		// Centers the map on the user only once per refresh; the flag is cleared afterward. The
		// zoom used is the larger of intZoomLevel and the current zoom, for example 15 when
		// intZoomLevel is 15 and the map is at 12.
		if (MyLocationToCenter) {
			MoveToCenter mtc = new MoveToCenter();
			mtc.setLatitude((int) (lat1));
			mtc.setLongitude((int) (lng1));
			if (mapView != null) {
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

	/**
	 * Rebuilds every marker from scratch by clearing existing overlays and child views. Friends
	 * are grouped so each group becomes one overlay.
	 */
	protected void initFriendsListData() {
		deleAllOverlays();
		MapMarkPopOverlay.deleCurrentOverlays();
		mapView.removeAllViews();
		if (DataUtil.isGetLocDataReady()) {
			iniMyLocationData();
		}
		int totalsize = 0;
		ArrayList al = getData();
		ArrayList<ArrayList<MapMarkInfo>> data_all = new ArrayList<ArrayList<MapMarkInfo>>();
		ArrayList<MapMarkInfo> dataMOn = new ArrayList<MapMarkInfo>();// 男性好友
		ArrayList<MapMarkInfo> dataWOn = new ArrayList<MapMarkInfo>();// 女性好友

		if (al != null && al.size() > 0) {
			for (int i = 0; i < al.size(); i++) {
				GetFriendList getfriendlist = (GetFriendList) al.get(i);
				if (getfriendlist != null) {
					MapMarkInfo mmi = new MapMarkInfo();
					// Example: sex "1" and online "0" give "10", which selects the woman icon and
					// the second group. A code outside the four listed ones gets icon id 0, joins
					// neither group, but is still counted in totalsize.
					String ti = getfriendlist.getSex().trim()
							+ getfriendlist.getIsonline().trim();
					int icoid = getIco(ti);
					mmi.setIcoId(icoid);
					mmi.setId(getfriendlist.getFrdid());
					double lat = (Double.valueOf(getfriendlist.getLat()))
							* 1E06;
					mmi.setLatitude((int) (lat));
					double lng = (Double.valueOf(getfriendlist.getLng()))
							* 1E06;
					mmi.setLongitude((int) (lng));
					mmi.setDetailInfo(lat + "@" + lng
							+ "@^" + getfriendlist.getFrdname()
							+ "~" + getfriendlist.getTime() + "^" + getfriendlist.getMsg()
							+ "~" + getfriendlist.getMsgtime() + "2");
					MapPopInfo mpi = new MapPopInfo();
					mpi.setName(getfriendlist.getFrdname());
					mpi.setAddr(getfriendlist.getMsg());
					mpi.setId(getfriendlist.getFrdid());
					mpi.setIcoUrl(getfriendlist.getAvatar());
					mpi.setMsgTime(getfriendlist.getMsgtime());
					mpi.setPopType("2");
					mpi.setLat(String.valueOf(lat));
					mpi.setLng(String.valueOf(lng));
					mpi.setSex(getfriendlist.getSex());
					mmi.setMapPopInfo(mpi);
					if (frdMOff.equals(ti) || frdMO.equals(ti)) {
						dataMOn.add(mmi);
					}
					if (frdWOff.equals(ti) || frdWO.equals(ti)) {
						dataWOn.add(mmi);
					}
					totalsize++;
				}
			}
			// Group order is fixed: men first, women second. initFriendsList() relies on this
			// order.
			data_all.add(dataMOn);
			data_all.add(dataWOn);
		}
		initFriendsList(data_all);
		// The empty-list toast appears only when data was found but held no friends; a null result
		// shows nothing.
		if (al != null && totalsize < 1) {
			Toast.makeText(this, R.string.poiListEmpty, Toast.LENGTH_SHORT)
					.show();
		}
		initButton(totalsize);
	}

	/**
	 * Example with count 30 and pageNum 0: 0 + 1 + 30 = 31, so next is disabled when total is 30
	 * and enabled when total is 31. An empty current page disables both directions whatever total
	 * says.
	 */
	private void initButton(int currentPOIsize) {
		buttonRefresh.setVisibility(View.VISIBLE);
		if (((count * pageNum) + 1 + count) > total) {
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
	 * Puts the own-position marker in its own overlay, with the marker's icon as the overlay
	 * drawable. Each overlay item is added together with its popup data so the two stay paired.
	 */
	private void initMyLocation(MapMarkInfo mmi) {
		if (mmi != null) {
			mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(
					mmi.getIcoId());
			mapMarkPopOverlay2 = new MapMarkPopOverlay(drawable);
			GeoPoint gp = new GeoPoint(mmi.getLatitude(), mmi.getLongitude());

			OverlayItem overlayitem = new OverlayItem(gp, mmi.getId(),
					mmi.getDetailInfo());

			mapMarkPopOverlay2.addOverlay(overlayitem);

			mapMarkPopOverlay2.addCurrentOverlayData(mmi.getMapPopInfo());
			mapOverlays.add(mapMarkPopOverlay2);
		}
	}

	/**
	 * Each non-empty group gets one overlay whose drawable comes from the group's first item, so
	 * all markers in a group share that icon.
	 */
	private void initFriendsList(ArrayList al) {

		if (al != null && al.size() > 0) {
			mapOverlays = mapView.getOverlays();
			for (int i = 0; i < al.size(); i++) {
				// Reset per group, so an empty group does not add the previous group's overlay
				// again.
				mapMarkPopOverlay2 = null;
				ArrayList<MapMarkInfo> tal = (ArrayList) al.get(i);
				if (tal != null && tal.size() > 0) {
					for (int j = 0; j < tal.size(); j++) {
						MapMarkInfo mi = tal.get(j);
						Drawable drawable = this.getResources().getDrawable(
								mi.getIcoId());
						if (mapMarkPopOverlay2 == null) {
							mapMarkPopOverlay2 = new MapMarkPopOverlay(
									drawable);
						}
						GeoPoint gp = new GeoPoint(mi.getLatitude(),
								mi.getLongitude());
						OverlayItem overlayitem = new OverlayItem(gp,
								mi.getId(), mi.getDetailInfo());
						mapMarkPopOverlay2.addOverlay(overlayitem);
						mapMarkPopOverlay2.addCurrentOverlayData(mi
								.getMapPopInfo());
					}
					mapOverlays.add(mapMarkPopOverlay2);
				}
			}
			// After the loop this holds the last group's overlay only when that group was
			// non-empty; otherwise it is null and the lookup by user id is skipped.
			if (mapMarkPopOverlay2 != null && DataUtil.userID != null
					&& !"".equals(DataUtil.userID)) {
				mapMarkPopOverlay2.traverseAllmOverlaysById(DataUtil.userID);
			}
		}
	}

	/**
	 * Type 0 clears the transport location, re-requests with GETFRIENDLISTA and recenters on the
	 * user at the next draw. Type 1 searches again around the current map center with
	 * GETFRIENDLIST. Any other type sends nothing, but every type resets paging to the first page.
	 */
	protected void refreshData(int type) {

		LocationPointAndMaxRadius locationpointandmaxradius = new LocationPointAndMaxRadius();
		locationpointandmaxradius = this.getCenterLatitudeLongitudeMaxRadius();
		DataUtil.mapData.setCenterLat(String.valueOf(locationpointandmaxradius
				.getLatitude()));
		DataUtil.mapData.setCenterLon(String
				.valueOf(locationpointandmaxradius.getLongitude()));
		setMaxR(locationpointandmaxradius.getMaxradius_int());
		ArrayList<FriendParamter> para = new ArrayList<FriendParamter>();
		FriendParamter fp = new FriendParamter();
		// Starts again from the first page.
		currentSid = "01";
		fp.setSid(currentSid);
		LinfoFriendsMap.getdatatype = "2";
		fp.setType(LinfoFriendsMap.getdatatype);
		fp.setCount(pageRecordCount);
		fp.setRadius(String.valueOf(getMaxR()));
		para.add(fp);
		if (0 == type) {
			DataUtil.gld_transport = null;
			DataUtil.gld_transport = new GetLocData();
			isTransport = false;
			LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLISTA, para);
			MyLocationToCenter = true;
		}
		if (1 == type) {
			LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLIST, para);
			MyLocationToCenter = false;
		}
		pageNum = 0;
	}

	/**
	 * Accessors for the inherited moveToCenter field.
	 */
	public MoveToCenter getMoveToCenter() {
		return moveToCenter;
	}

	public void setMtc(MoveToCenter moveToCenter) {
		this.moveToCenter = moveToCenter;
	}

	/**
	 * Returning false stops the system options menu from showing; the custom bottom dialog takes
	 * its place. The flag keeps a second call from opening another dialog while it is set.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!flag) {
			flag = true;
			showDialog();
		}
		return false;
	}

	/**
	 * Item ids 0 to 6 map to the same actions as the dialog entries. Id 0 recenters, and id 1
	 * searches again around the current center.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:

			MyLocationToCenter = true;
			refreshData(0);
			break;
		case 1:
			// 重新搜索此处
			refreshData(1);
			break;
		case 2:
			addfriendOptions();
			break;
		case 3:
			mydetailOptions();
			break;
		case 4:
			friendmg();
			break;
		case 5:
			beginOptions();
			break;
		case 6:
			inviteFriend();
			break;
		}
		return true;
	}

	// 邀请好友
	private void inviteFriend() {
		Intent intent = new Intent();
		intent.setClass(this, SynchFriendsActivity.class);
		startActivity(intent);
	}

	/**
	 * Requests page "1" around the present map center without moving the map to the user.
	 */
	private void lookhereOptions() {
		MyLocationToCenter = false;

		currentSid = "1";
		getData(currentSid, true);
	}

	/**
	 * Once the base class has handled the page change, the request is sent for currentSid with the
	 * map center left unchanged.
	 */
	protected void POIListChange(boolean next) {
		super.POIListChange(next);
		getData(currentSid, false);
	}

	/**
	 * 查看自己的详情
	 */
	private void mydetailOptions() {
		Intent in = new Intent();
		in.putExtra("fromFrd", true);
		in.putExtra("myloc", true);
		in.putExtra("frdid", DataUtil.getUserID());
		in.setClass(this, FriendDetail.class);
		startActivity(in);
	}

	/**
	 * 添加好友
	 */
	private void addfriendOptions() {
		Intent intent = new Intent();
		intent.setClass(this, FriendsSearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Hands the friend-management screen a request with type "3", a page size of 10 and the
	 * current radius. The request is stored in DataUtil, and the intent flags tell that screen to
	 * fetch it from the network.
	 */
	private void friendmg() {
		ApplicationData applicationData = new ApplicationData();
		FriendParamter fp = new FriendParamter();
		fp.setSid("01");
		fp.setType("3");
		fp.setRadius(String.valueOf(getMaxR()));
		applicationData.setFriendParamter(fp);
		applicationData.getPageInfo().setPageRecordCount(10);
		DataUtil.setApplicationDataSearchResutl(applicationData);
		Intent intent = new Intent();
		intent.putExtra("myfrd", true);
		intent.putExtra("getDataFromNet", true);
		intent.putExtra("dataFromSearch", true);
		intent.setClass(this, FriendsMyFrdListActivity.class);
		startActivity(intent);
	}

	private void beginOptions() {
		Intent intent1 = new Intent();

		intent1.setClass(this, SendAroundActivity.class);
		startActivity(intent1);
	}

	private void helpOptions() {
		Intent intent = new Intent();
		intent.setClass(this, HelpTabActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取好友列表
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected void getData(String sid, boolean changeCenter) {
		if (changeCenter) {
			LocationPointAndMaxRadius locationpointandmaxradius = new LocationPointAndMaxRadius();
			locationpointandmaxradius = this
					.getCenterLatitudeLongitudeMaxRadius();
			DataUtil.mapData.setCenterLat(String
					.valueOf(locationpointandmaxradius.getLatitude()));
			DataUtil.mapData.setCenterLon(String
					.valueOf(locationpointandmaxradius.getLongitude()));
			setMaxR(locationpointandmaxradius.getMaxradius_int());
		}
		ArrayList<FriendParamter> para = new ArrayList<FriendParamter>();
		FriendParamter fp = new FriendParamter();
		fp.setSid(sid);// 1Page id
		fp.setType(LinfoFriendsMap.getdatatype);
		fp.setRadius(String.valueOf(getMaxR()));
		fp.setCount(pageRecordCount);
		para.add(fp);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLIST,
				para);
	}

	/**
	 * maxR is a static field shared by all instances, so the setter changes it for every instance.
	 */
	public int getMaxR() {
		return maxR;
	}

	public void setMaxR(int maxR) {
		LinfoFriendsMap.maxR = maxR;
	}

	private int getIco(String catid) {
		int icoid = 0;
		int index = Integer.parseInt(catid);
		switch (index) {
		case 00:
			icoid = R.drawable.man;
			break;
		case 01:
			icoid = R.drawable.man;
			break;
		case 10:
			icoid = R.drawable.woman;
			break;
		case 11:
			icoid = R.drawable.woman;
			break;
		}
		return icoid;
	}

	/**
	 * Rebuilds markers from cached data only when no network fetch is pending, then resets flag so
	 * the next menu key opens the dialog again.
	 */
	protected void onResume() {
		super.onResume();
		if (!DataUtil.isGetDataFromNet()) {
			initFriendsListData();
		}
		flag = false;
	}

	@SuppressWarnings("unchecked")
	private ArrayList getData() {
		ArrayList al = null;
		currentSid = "1";
		ApplicationData apld = null;
		ArrayList result = null;
		// A network result is read once by its call id, and the id is zeroed so it is not read
		// again.
		if (DataUtil.isGetDataFromNet() && currentCallid != 0) {
			result = ResultData.getResult(currentCallid);
			currentCallid = 0;
		}
		if (DataUtil.isGetDataFromNet()) {
			if (result != null && result.size() > 0) {
				apld = (ApplicationData) result.get(0);
				backupData = apld;
			}
		} else {
			if (DataUtil.getApplicationDataSearchResutl() != null) {
				ApplicationData apld1 = DataUtil
						.getApplicationDataSearchResutl();
				if (apld1 != null && apld1.getApplicationdata() != null
						&& apld1.getApplicationdata().size() > 0) {
					// A stored search result is used only when it holds friend entries. In that
					// case it is marked as network data and cached; otherwise the cached
					// backupData is used.
					if ((apld1.getApplicationdata().get(0) instanceof GetFriendList)) {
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
		if (apld != null && apld.getTotal() != null) {
			try {
				int sid = apld.getPageInfo().getSid();
				// The page number comes from the starting record: sid 31 with count 30 gives (31 -
				// 1) / 30 = 1, and sid 61 gives 2.
				if (sid > 1) {
					currentSid = String.valueOf(sid);
					pageNum = (sid - 1) / count;
				} else {
					currentSid = "1";
					pageNum = 0;
				}
				al = apld.getApplicationdata();
				// If the total cannot be parsed, total becomes 0 but the list already assigned is
				// still returned, so initButton() disables next.
				total = Integer.parseInt(apld.getTotal());
			} catch (Exception e) {
				total = 0;
			}
		}
		return al;
	}
}
