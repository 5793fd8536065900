/*
 * Finds where the user is, centres a Google MapView there and leaves the actual list loading to
 * overridable hooks. onCreate wires the map, zoom and paging buttons. It opens a city dialog when
 * lac is missing, or when neither a full GPS fix nor a cell id is present. Typed city or address
 * strings go out through LinfoMainThread with call id GETLOC and come back in
 * onCallbackFromThread, which stores the result in DataUtil and calls dogetData. List results
 * arrive in the same callback and are routed to initDistrictListData, initFriendsListData or
 * initPOIListData, after saveLocData has cached cell and GPS values in IMSI-keyed
 * SharedPreferences. isPositionChanged and getLocalDataFromFile read such a cache back so an
 * unchanged position or a dismissed dialog can reuse the last centre.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.LocationPointAndMaxRadius;
import com.orange.linfo.bean.MoveToCenter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.http.SystemAPI;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LinfoMapActivity extends MapActivity implements ThreadCallback {
    /**
     * Static so the static getCenterLatitudeLongitudeMaxRadius can read the map; each onCreate
     * overwrites it with that instance's view.
     */
    protected static MapView mapView;
    /**
     * Refreshed from mapView.getOverlays() in deleAllOverlays before it is cleared.
     */
    protected static List<Overlay> mapOverlays;
    protected MapMarkPopOverlay mapMarkPopOverlay2;
    /**
     * buttonNext and buttonPreviouss receive the clicks; the _1 views only change background to
     * show an enabled or greyed arrow.
     */
    protected View buttonPreviouss;
    protected View buttonNext;
    protected View buttonPreviouss_1;
    protected View buttonNext_1;
    protected View buttonRefresh;
    /**
     * Never assigned in this class, which is why allMapButtonRemove checks it for null before
     * hiding it.
     */
    protected ImageButton buttonShowList;
    protected ImageButton buttonRentHouse;// 代表出租房
    protected ImageButton buttonSecondhandHouse;// 代表二手房出租
    protected View my_locotion;
    // 缩放按钮
    protected Button new_zoom_in;
    protected Button new_zoom_out;
    protected View new_ButtonMenu;
    protected View menu_layout;
    protected static int maxR;
    protected String cur_picurl = null;
    /**
     * 如果 地图中心 点 等于mylocationid 说明此时查询的是以我为中心的信息
     */
    public static final String mylocationid = "thisismylocation";
    private static String userInputLoc = null;
    protected MoveToCenter moveToCenter;
    /**
     * Zoom used when a MoveToCenter has no positive zoom, and the minimum zoom forced before
     * measuring the visible radius.
     */
    protected static int intZoomLevel = 15;
    // 通过设置poi的id决定是否显示点击气泡
    public static boolean MapShowPopWindowByID = false;
    public static String MapShowPopWindowByID_Id = "";
    /**
     * Set to true by the my-location button and by a GETFRIENDLISTA result.
     */
    protected static boolean MyLocationToCenter = true;
    /**
     * Total number of results; together with count and pageNum it decides whether the next-page
     * arrow is greyed.
     */
    protected static int total = 0;
    /**
     * Last call id passed to onCallbackFromThread, stored even when that call timed out.
     */
    protected int currentCallid = 0;
    /**
     * Page size; the first item of page pageNum is count * pageNum + 1.
     */
    protected int count = 30;
    /**
     * Zero-based page index; POIListChange never lets it drop below 0.
     */
    protected int pageNum = 0;
    /**
     * One-based index string of the first item on the current page, "1" for page 0.
     */
    protected String currentSid = "1";
    /**
     * Static context, set in onCreate to the most recently created instance.
     */
    public static Context ctt = null;
    /**
     * Prefix of the SharedPreferences file name; an IMSI is appended, so each SIM keeps its own
     * cached position.
     */
    private static String LINFOLOCALDATA = "Linfo_localdata_";
    /**
     * 是否使用超宠功能
     */
    public static boolean isTransport = false;
    /**
     * Created lazily in refreshPositionInfo, which also registers the telephony and location
     * managers on that first call.
     */
    protected PositionInfo positionInfo;
    protected Resources res = null;
    /**
     * Cleared by onCreate when it has to open the city dialog because no usable position was
     * found.
     */
    protected boolean onCreateDoGetData = true;

    /**
     * A timeout is checked before any case: it greys both page arrows via initButton(0), leaves
     * transport mode and shows a toast. Otherwise the call id picks the handler. saveLocData runs
     * only outside transport mode, so a lookup for a typed address does not update the cached
     * position.
     */
    public void onCallbackFromThread(int callid) {
        this.currentCallid = callid;
        boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
        if (isNetworkTimeout) {
            initButton(0);
            // Resetting here keeps a timed-out transport request from making later GETLOC results
            // be treated as transport results.
            isTransport = false;
            Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
            return;
        }
        switch (callid) {
            // Falls through to case GETDISTRICTLIST once location data is ready, so GETDISTRICTLISTA differs from GETDISTRICTLIST only by
            // that readiness check.
            case LinfoMainThread.GETDISTRICTLISTA:
                if (!DataUtil.isGetLocDataReady()) {
                    noMyloc();
                    return;
                }
            case LinfoMainThread.GETDISTRICTLIST:
                if (!isTransport) {
                    saveLocData();
                }
                initDistrictListData();
                break;
            // Falls through to case GETFRIENDLIST after forcing the map to recentre on the user, so GETFRIENDLISTA is GETFRIENDLIST
            // plus the readiness check and recentring.
            case LinfoMainThread.GETFRIENDLISTA:
                if (!DataUtil.isGetLocDataReady()) {
                    noMyloc();
                    return;
                }
                MyLocationToCenter = true;
            case LinfoMainThread.GETFRIENDLIST:
                if (!isTransport) {
                    saveLocData();
                }
                initFriendsListData();
                break;
            case LinfoMainThread.GETPOILISTA:
            // Unlike cases GETPOILIST and GETSHOWLIST below, these paths need ready location data and save the
            // position before loading POIs.
            case LinfoMainThread.GETSHOWLISTA:
                if (DataUtil.isGetLocDataReady()) {
                    if (!isTransport) {
                        saveLocData();
                    }
                    initPOIListData();
                } else {
                    noMyloc();
                }
                break;
            case LinfoMainThread.GETPOILIST:
            case LinfoMainThread.GETSHOWLIST:
                initPOIListData();
                break;
            case LinfoMainThread.GETLINFODOWNLOADURL:
                doshare(callid);
                break;
            // Result of the lookup sent with call id GETLOC, either by getLoc (city) or by doTransport
            // (typed address). Only a non-null latitude with status "2000" counts as success;
            // anything else reopens the city dialog, or shows a toast in transport mode.
            case LinfoMainThread.GETLOC:
                // 是否是超宠功能
                ArrayList alist = ResultData.getResult(callid);
                if ((alist != null) && (alist.isEmpty() == false)) {
                    GetLocData locdata = (GetLocData) alist.get(0);
                    if (locdata != null && locdata.getLat() != null
                            && "2000".equals(locdata.getStatus())) {
                        if (isTransport) {
                            // d is the address dialog created in showEditUserInfoDialog, whose
                            // send button is what starts a transport lookup.
                            d.dismiss();
                            DataUtil.gld_transport = locdata;
                            // The text the user typed replaces the address returned by the lookup.
                            DataUtil.gld_transport.setAddr(transportPosition);
                        }
                        // gld is set in both modes, so dogetlcodata and later requests use the
                        // looked-up point as the current location.
                        DataUtil.gld = locdata;
                        dogetlcodata(locdata);// 根据定位的位置进行其他接口数据的获取
                    } else {
                        if (!isTransport) {
                            this.openSelectCityDialog();
                        } else {
                            Toast.makeText(this, R.string.linfomap_transport_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (!isTransport) {
                        this.openSelectCityDialog();
                    } else {
                        Toast.makeText(this, R.string.linfomap_transport_failed, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Does nothing in this class; called for GETLINFODOWNLOADURL results.
     */
    protected void doshare(int callid) {}

    /**
     * The city goes in the second slot of the argument list; doTransport puts its address in the
     * third slot instead. Both use call id GETLOC. A null or empty city sends nothing.
     */
    private void getLoc(String city) {
        if (StringUtil.isNotNull(city)) {
            ArrayList al = new ArrayList();
            al.add("1");
            al.add(city);
            al.add(null);
            LinfoMainThread.doMethod(LinfoMapActivity.this, LinfoMainThread.GETLOC, al, true);
        }
    }

    /**
     * 根据得到的 经纬度信息 进行其他接口数据的 调用
     * 
     * @param gld
     */
    private void dogetlcodata(GetLocData gld) {
        if (gld != null) {
            if (StringUtil.isNotNull(gld.getLat()) && StringUtil.isNotNull(gld.getLng())) {
                dogetData();
            } else {
                ProgressBarDialog.closePage();
                Toast.makeText(LinfoMapActivity.this, R.string.linfomap_transport_failed, Toast.LENGTH_LONG).show();
                this.showEditUserInfoDialog();
            }
        } else {// 以前没有城市则要求用户输入城市
            if (!isTransport) {
                this.openSelectCityDialog();
            } else {
                Toast.makeText(LinfoMapActivity.this, R.string.linfomap_transport_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds DataUtil's MoveToCenter from the transport point when it has a latitude, otherwise
     * from gld_hb. gld_hb is first fetched through SystemAPI.doGetLoc("0", null, null) when it
     * lacks a longitude. Decimal-degree strings are scaled to the micro-degrees GeoPoint expects,
     * e.g. "116.5" becomes 116500000. A parse failure is swallowed and leaves the previous centre
     * in place.
     */
    private void iniCenterData() {
        if (DataUtil.gld_transport != null && DataUtil.gld_transport.getLat() != null) {
            try {
                String curlng = DataUtil.gld_transport.getLng();
                String curlat = DataUtil.gld_transport.getLat();
                if (StringUtil.isNotNull(curlng) && StringUtil.isNotNull(curlat)) {
                    double lat1 = Double.valueOf(curlat) * 1E6;
                    double lng1 = Double.valueOf(curlng) * 1E6;
                    MoveToCenter mtc = new MoveToCenter();
                    mtc.setLatitude((int) lat1);
                    mtc.setLongitude((int) lng1);
                    mtc.setZoomLevel(intZoomLevel);
                    DataUtil.setMoveToCenter(mtc);
                }
            } catch (Exception e) {}
        } else {
            if (DataUtil.gld_hb == null || DataUtil.gld_hb.getLng() == null) {
                DataUtil.gld_hb = (new SystemAPI()).doGetLoc("0", null, null);
            }
            if (DataUtil.gld_hb != null && DataUtil.gld_hb.getLng() != null) {
                try {
                    String curlng = DataUtil.gld_hb.getLng();
                    String curlat = DataUtil.gld_hb.getLat();
                    if (StringUtil.isNotNull(curlng) && StringUtil.isNotNull(curlat)) {
                        double lat1 = Double.valueOf(curlat) * 1E6;
                        double lng1 = Double.valueOf(curlng) * 1E6;
                        MoveToCenter mtc = new MoveToCenter();
                        mtc.setLatitude((int) lat1);
                        mtc.setLongitude((int) lng1);
                        mtc.setZoomLevel(intZoomLevel);
                        DataUtil.setMoveToCenter(mtc);
                    }
                } catch (Exception e) {}
            }
        }
    }

    protected void initPOIListData() {}

    protected void initFriendsListData() {}

    protected void initDistrictListData() {}

    /**
     * Runs when a list result arrives before location data is ready. It removes every overlay,
     * including the popup overlays held by MapMarkPopOverlay, strips child views from the map,
     * greys the paging controls and tells the user that no location is available.
     */
    protected void noMyloc() {
        this.deleAllOverlays();
        MapMarkPopOverlay.deleCurrentOverlays();
        mapView.removeAllViews();
        allMapButtonRemove();
        openDialog(res.getString(R.string.lfm_nomylocation));
    }

    /**
     * Greys both arrow backgrounds and makes the two clickable paging buttons non-focusable.
     */
    private void allMapButtonRemove() {
        buttonNext.setFocusable(false);
        buttonPreviouss.setFocusable(false);
        buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
        buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
        if (buttonShowList != null) {
            buttonShowList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty message is replaced by a single space before the dialog is built; the OK
     * button only cancels the dialog.
     */
    private void openDialog(String message) {
        if ((message == null) || ("".equals(message))) {
            message = " ";
        }
        new AlertDialog.Builder(LinfoMapActivity.this).setTitle(res.getString(R.string.lfm_attention)).setMessage(
                message).setPositiveButton(res.getString(R.string.lfm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getListContentViewID());
        getWindowManager().getDefaultDisplay().getHeight();
        getWindowManager().getDefaultDisplay().getWidth();
        ctt = this;
        DataUtil.setGetDataFromNet(true);
        res = this.getResources();
        menu_layout = findViewById(R.id.menu_layout);
        mapView = (MapView) findViewById(R.id.myMapView1);
        // Each press shows the zoom buttons and records beginTime. Only a press made while no hide
        // check is pending schedules one, 8 seconds later. Returning false lets the map still
        // handle the gesture.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    new_zoom_in.setVisibility(View.VISIBLE);
                    new_zoom_out.setVisibility(View.VISIBLE);
                    beginTime = System.currentTimeMillis();
                    if (!flag) {
                        flag = true;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the timer's background thread, so the view
                                // changes are left to the handler.
                                handler.sendEmptyMessage(1);
                                flag = false;
                            }
                        };
                        timer.schedule(task, 8000);
                    }
                }
                return false;
            }
        });
        // 定位数据已就绪时先确定地图中心点
        if ((!DataUtil.isGetLocDataReady()) || mapView == null) {}
        else {
            this.iniCenterData();
        }
        mapView.setDrawingCacheEnabled(true);
        mapView.buildDrawingCache();
        mapView.setDrawingCacheQuality(1024 * 1024);
        mapView.preLoad();
        // A null MoveToCenter makes this do nothing, leaving the map where it starts.
        refreshMapViewByGeoPoint(DataUtil.getMoveToCenter());
        // 是否显示缩放控制焦点,
        mapView.displayZoomControls(true);
        mapView.setSatellite(false);
        mapView.setVisibility(View.VISIBLE);
        new_zoom_out = (Button) findViewById(R.id.new_zoom_out);
        new_zoom_out.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raises the zoom level by one step; the listener on new_zoom_in lowers it by one.
                int currentZoom = mapView.getZoomLevel();
                MapController controller = mapView.getController();
                currentZoom++;
                controller.setZoom(currentZoom);
            }
        });
        new_zoom_in = (Button) findViewById(R.id.new_zoom_in);
        new_zoom_in.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int currentZoom = mapView.getZoomLevel();
                MapController controller = mapView.getController();
                currentZoom--;
                controller.setZoom(currentZoom);
            }
        });
        // 定义底部按钮
        buttonNext = findViewById(R.id.ButtonNext);
        buttonNext_1 = findViewById(R.id.ButtonNext_1);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Paging forward lights the previous arrow, since there is now a page to go back
                // to.
                buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_2);
                POIListChange(true);
            }
        });
        my_locotion = findViewById(R.id.my_locotion);
        my_locotion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the recentring flag, then calls refreshData with type 0; the refresh button
                // uses type 1.
                LinfoMapActivity.MyLocationToCenter = true;
                refreshData(0);
            }
        });
        buttonPreviouss = findViewById(R.id.ButtonPreviouss);
        buttonPreviouss_1 = findViewById(R.id.ButtonPreviouss_1);
        buttonPreviouss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_2);
                POIListChange(false);
            }
        });
        buttonRefresh = findViewById(R.id.ButtonRefresh);
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mapView != null) { // 重绘view
                    mapView.invalidate();
                }
                refreshData(1);
            }
        });
        // 定义底部按钮 done
        new_ButtonMenu = findViewById(R.id.ButtonMenu);
        String lng = null, lat = null;
        String cellid = null, lac = null;
        try {
            PositionInfo posiInfo = PositionInfo.getInstance();
            posiInfo.refreshPoistionInfo();
            cellid = posiInfo.getCellid();
            lac = posiInfo.getLac();
            if (posiInfo.getCurrentLocation() != null) {
                lng = String.valueOf(posiInfo.getCurrentLocation().getLongitude());
                lat = String.valueOf(posiInfo.getCurrentLocation().getLatitude());
            }
        } catch (Exception e) {}
        // Exceptions from PositionInfo leave these values null and so also lead into this branch.
        if ((!StringUtil.isNotNull(lng) || !StringUtil.isNotNull(lat)) && (!StringUtil.isNotNull(cellid))
                || !StringUtil.isNotNull(lac)) {
            // The city dialog's buttons start the next request instead of onCreate.
            onCreateDoGetData = false;
            this.openSelectCityDialog();
        }
    }

    /**
     * Does nothing in this class; called once a usable centre exists, either after a successful
     * lookup or from the cache when the city dialog is dismissed.
     */
    protected void dogetData() {}

    /**
     * 刷新定位信息
     * 
     * @param context
     */
    protected void refreshPositionInfo(final Context context) {
        if (positionInfo == null) {
            positionInfo = PositionInfo.getInstance();
            positionInfo.registerTelManger((TelephonyManager) getSystemService(TELEPHONY_SERVICE),
                    (LocationManager) getSystemService(LOCATION_SERVICE));
        }
        positionInfo.refreshPoistionInfo();
    }

    /**
     * Returns true when the position should be requested again: no context or PositionInfo,
     * nothing cached for this IMSI, no cached centre, or any cached GPS coordinate, cell id or lac
     * differing from the current reading. Returns false when the reading is incomplete, when
     * reading the cache throws, or when all four match. In that last case, unless a transport
     * point is set, the cached centre and address become DataUtil.gld, and location data is marked
     * ready.
     */
    protected boolean isPositionChanged(final Context context) {
        boolean ipc = false;
        // 刷新定位信息
        refreshPositionInfo(context);
        if (context != null && positionInfo != null) {
            String cellid_local = null, lac_local = null, lng_local = null, lat_local = null;
            try {
                cellid_local = positionInfo.getCellid();
                lac_local = positionInfo.getLac();
                if (positionInfo.getCurrentLocation() != null) {
                    lng_local = String.valueOf(positionInfo.getCurrentLocation().getLongitude());
                    lat_local = String.valueOf(positionInfo.getCurrentLocation().getLatitude());
                }
            } catch (Exception e) {}
            if (((StringUtil.isNotNull(lng_local) && StringUtil.isNotNull(lat_local)) || (StringUtil
                    .isNotNull(cellid_local)))
                    && StringUtil.isNotNull(lac_local)) {// 经纬度或cellid 有值 且lac 不为空
                try {
                    boolean equals;
                    SharedPreferences preferences1 = context.getSharedPreferences(LINFOLOCALDATA
                            + positionInfo.getImsi(), Context.MODE_PRIVATE);
                    String lat = preferences1.getString("lat_last", null);
                    String lng = preferences1.getString("lng_last", null);
                    String lac = preferences1.getString("lac_last", null);
                    String cellid = preferences1.getString("cellid_last", null);
                    String centerlat = preferences1.getString("lat_center", null);
                    String centerlng = preferences1.getString("lng_center", null);
                    String addr = preferences1.getString("addr", null);
                    if (lat == null && lng == null && lac == null && cellid == null) {// 以前没请求过此数据 直接返回yes
                        return true;
                    }
                    if (centerlat == null || "".equals(centerlat) || centerlng == null || "".equals(centerlng)) {
                        return true;
                    }
                    String gpslat = null;
                    String gpslng = null;
                    if (positionInfo.getCurrentLocation() != null) {
                        gpslat = String.valueOf(positionInfo.getCurrentLocation().getLatitude());
                        gpslng = String.valueOf(positionInfo.getCurrentLocation().getLongitude());
                    }
                    // Values are compared as exact strings, so a difference in the last digit of a
                    // coordinate counts as a move.
                    equals = isEquals(lat, gpslat);
                    if (!equals) {
                        return true;
                    }
                    equals = isEquals(lng, gpslng);
                    if (!equals) {
                        return true;
                    }
                    equals = isEquals(cellid, positionInfo.getCellid());
                    if (!equals) {
                        return true;
                    }
                    equals = isEquals(lac, positionInfo.getLac());
                    if (!equals) {
                        return true;
                    } else if (DataUtil.gld_transport == null || DataUtil.gld_transport.getLat() == null) {
                        DataUtil.gld = new GetLocData();
                        DataUtil.gld.setLat(centerlat);
                        DataUtil.gld.setLng(centerlng);
                        DataUtil.gld.setAddr(addr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // 至此已获取定位成功 直接使用数据
                DataUtil.setGetLocDataReady(true);
                ipc = false;
            } else {// 至此定位信息不完整
                ipc = false;
            }
        } else {// 至此location还没有初始化
            ipc = true;
        }
        return ipc;
    }

    /**
     * Null-safe string equality: two nulls are equal, a single null is not, and otherwise
     * String.equals decides.
     */
    private static boolean isEquals(final String arg0, final String arg1) {
        boolean result = false;
        if (arg0 == null && arg1 == null) {
            result = true;
        } else if (arg0 == null && arg1 != null) {
            result = false;
        } else if (arg0 != null && arg1 == null) {
            result = false;
        } else if (arg0 != null && arg1 != null) {
            if (arg0.equals(arg1)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Shows the city prompt, pre-filled with the last city typed while this process has run.
     * Confirming with non-blank text looks the city up through getLoc; blank text does nothing
     * further. Cancel or back falls back to the cached position: if getLocalDataFromFile reports
     * it usable, it is marked for use and dogetData is called.
     */
    protected void openSelectCityDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.show_switchcity, null);
        final EditText switchcity = (EditText) textEntryView.findViewById(R.id.show_switchcity);
        if (StringUtil.isNotNull(userInputLoc)) {
            switchcity.setText(userInputLoc);
        }
        // The field starts unfocusable so it does not take focus when the dialog opens; the touch
        // listener makes it focusable on the first touch and returns false so the EditText still
        // gets the touch.
        switchcity.clearFocus();
        switchcity.setFocusable(false);
        switchcity.setFocusableInTouchMode(false);
        switchcity.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switchcity.requestFocus();
                switchcity.requestFocusFromTouch();
                switchcity.setFocusable(true);
                switchcity.setFocusableInTouchMode(true);
                return false;
            }
        });
        new AlertDialog.Builder(this).setTitle(R.string.show_getloccity_input).setView(textEntryView).setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (getLocalDataFromFile()) {// 这里将缓存的最新一次数据取出 以此为依据去请求周边信息
                                DataUtil.locDataBackUp_backBackup.setUseThisData(true);
                                dogetData();
                            }
                        }
                        // Returning false leaves the back key to the dialog's default handling.
                        return false;
                    }
                })
                .setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {// 确认输入的城市
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (switchcity != null && switchcity.getText() != null) {
                                    String city = switchcity.getText().toString();
                                    city = city.trim();
                                    if (city != null && !"".equals(city)) {
                                        userInputLoc = city;
                                        getLoc(city);// 根据城市请求经纬度
                                    }
                                }
                            }
                        })
                .setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() { // 取消
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (getLocalDataFromFile()) {// 这里将缓存的最新一次数据取出 以此为依据去请求周边信息
                                    DataUtil.locDataBackUp_backBackup.setUseThisData(true);
                                    dogetData();
                                }
                            }
                        }).show();
    }

    /**
     * Moves the page index, rebuilds currentSid and updates the arrow backgrounds. With count 30
     * and total 75, page 1 gives sid "31" and 30 + 1 + 30 = 61 ≤ 75, so the next arrow keeps its
     * look. Page 2 gives sid "61" and 91 > 75, so that arrow is greyed. pageNum has no upper limit
     * here; going back stops at 0 and greys the previous arrow there.
     */
    protected void POIListChange(boolean next) {
        if (next) {
            pageNum++;
        } else {
            if (pageNum > 0) {
                pageNum--;
            }
            if (pageNum < 1) {
                buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
            }
        }
        currentSid = String.valueOf(count * pageNum + 1);
        if ((count * pageNum + 1 + count) > total) {
            buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
        }
    }

    protected void getData(String sid, boolean changeCenter) {}

    protected void getData(String catid, String sid, boolean changeCenter) {}

    /**
     * Does nothing in this class; the my-location button calls it with 0 and the refresh button
     * with 1.
     */
    protected void refreshData(int type) {}

    protected void hideHouseButton() {}

    /**
     * Stops any running animation or pan first so the new centre is not overridden by motion still
     * in progress. The zoom comes from the MoveToCenter when it is positive, otherwise
     * intZoomLevel (15). A null argument does nothing, and exceptions are printed and ignored.
     */
    protected void refreshMapViewByGeoPoint(MoveToCenter mtc) {
        try {
            if (mtc != null) {
                MapController mc = mapView.getController();
                mc.stopAnimation(true);
                mc.stopPanning();
                GeoPoint gp = new GeoPoint(mtc.getLatitude(), mtc.getLongitude());
                mapView.displayZoomControls(true);
                mc.setCenter(gp);
                if (mtc.getZoomLevel() > 0) {
                    mc.setZoom(mtc.getZoomLevel());
                } else {
                    mc.setZoom(intZoomLevel);
                }
                mapView.setSatellite(false);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * If the map is zoomed out below intZoomLevel, it is zoomed to that level first. The radius is
     * the straight-line distance from the centre to the top-left screen pixel in degrees times
     * 100000, not a geodesic distance. Example: centre (116.40, 39.90) and corner (116.39, 39.91)
     * give a difference of 1000 on each axis, so the radius is sqrt(2,000,000) ≈ 1414.2, stored as
     * a double and as the int 1414.
     */
    protected static LocationPointAndMaxRadius getCenterLatitudeLongitudeMaxRadius() {
        if ((intZoomLevel > mapView.getZoomLevel()) || (mapView == null)) {
            mapView.getController().setZoom(intZoomLevel);
        }
        LocationPointAndMaxRadius lpr = new LocationPointAndMaxRadius();
        GeoPoint tp1 = mapView.getMapCenter();
        GeoPoint tp2 = mapView.getProjection().fromPixels(0, 0);
        double x1 = tp1.getLongitudeE6() / 1E6;
        double y1 = tp1.getLatitudeE6() / 1E6;
        lpr.setLongitude(x1);// 设置经度
        lpr.setLatitude(y1);// 设置纬度
        double x2 = tp2.getLongitudeE6() / 1E6;
        double y2 = tp2.getLatitudeE6() / 1E6;
        double dx = x1 - x2;
        double dy = y1 - y2;
        dx *= 100000;
        dy *= 100000;
        dx *= dx;
        dy *= dy;
        dx = dx + dy;
        dx = Math.sqrt(dx);
        lpr.setMaxRadius_double(dx);
        lpr.setMaxradius_int((int) dx);
        return lpr;
    }

    /**
     * 删除mapOverlays所有内容
     */
    protected void deleAllOverlays() {
        mapOverlays = mapView.getOverlays();
        if (mapOverlays != null) {
            if (mapOverlays.size() > 0) {
                mapOverlays.clear();
            }
        }
    }

    /**
     * 页面退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DataUtil.isProgressBarDialogShowFlag()) {
                DataUtil.setProgressBarDialogShowFlag(false);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by MapActivity; this screen never reports a displayed route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Returns 0 here; onCreate passes it to setContentView, so a subclass has to supply a real
     * layout id.
     */
    protected int getListContentViewID() {
        return 0;
    }

    protected void doInit() {}

    @Override
    protected void onResume() {
        initButton(total);
        flag = false;
        super.onResume();
        if (DataUtil.isProgressBarDialogShowFlag()) {
            ProgressBarDialog.show(this);
        }
    }

    /**
     * The arrows follow the same rule as POIListChange, but a currentPOIsize below 1 greys both;
     * the timeout path passes 0 for exactly that. The refresh button is always made visible here.
     */
    private void initButton(int currentPOIsize) {
        buttonRefresh.setVisibility(View.VISIBLE);
        if ((count * pageNum + 1 + count) > total) {
            buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
        } else {
            buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_2);
        }
        if (pageNum < 1) {
            buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
        } else {
            buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_2);
        }
        if (currentPOIsize < 1) {
            buttonPreviouss_1.setBackgroundResource(R.drawable.menubar_turnleft_11);
            buttonNext_1.setBackgroundResource(R.drawable.menubar_turnright_11);
        }
    }

    @Override
    protected void onPause() {
        ProgressBarDialog.closePage();
        super.onPause();
    }

    /**
     * Persists the last sent position (locDataBackUp_sendBackup) plus DataUtil.gld's centre and
     * address, but only when it differs from the copy in locDataBackUp_backBackup. Null fields in
     * that copy are first turned into "" so equals can be called on them. After writing, the copy
     * is updated, so repeated identical results are written once. Failures are printed and
     * ignored.
     */
    private void saveLocData() {// 保存定位信息到本地
        try {
            if (DataUtil.locDataBackUp_backBackup.getCellid() == null) {
                DataUtil.locDataBackUp_backBackup.setCellid("");
            }
            if (DataUtil.locDataBackUp_backBackup.getLac() == null) {
                DataUtil.locDataBackUp_backBackup.setLac("");
            }
            if (DataUtil.locDataBackUp_backBackup.getLat() == null) {
                DataUtil.locDataBackUp_backBackup.setLat("");
            }
            if (DataUtil.locDataBackUp_backBackup.getLng() == null) {
                DataUtil.locDataBackUp_backBackup.setLng("");
            }
            boolean sendBacup = true;
            if (DataUtil.locDataBackUp_backBackup.getCellid().equals(DataUtil.locDataBackUp_sendBackup.getCellid())
                    && DataUtil.locDataBackUp_backBackup.getLac().equals(DataUtil.locDataBackUp_sendBackup.getLac())
                    && DataUtil.locDataBackUp_backBackup.getLat().equals(DataUtil.locDataBackUp_sendBackup.getLat())
                    && DataUtil.locDataBackUp_backBackup.getLng().equals(DataUtil.locDataBackUp_sendBackup.getLng())) {
                sendBacup = false;
            }
            if (sendBacup) {
                SharedPreferences preferences = getSharedPreferences(LINFOLOCALDATA + HeartBeatUtilNew.getIMSI(),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("cellid_last", DataUtil.locDataBackUp_sendBackup.getCellid());
                editor.putString("lac_last", DataUtil.locDataBackUp_sendBackup.getLac());
                editor.putString("lat_last", DataUtil.locDataBackUp_sendBackup.getLat());
                editor.putString("lng_last", DataUtil.locDataBackUp_sendBackup.getLng());
                if (DataUtil.gld != null) {
                    editor.putString("lng_center", DataUtil.gld.getLng());
                    editor.putString("lat_center", DataUtil.gld.getLat());
                    editor.putString("addr", DataUtil.gld.getAddr());
                }
                editor.commit();
                DataUtil.locDataBackUp_backBackup.setCellid(DataUtil.locDataBackUp_sendBackup.getCellid());
                DataUtil.locDataBackUp_backBackup.setLac(DataUtil.locDataBackUp_sendBackup.getLac());
                DataUtil.locDataBackUp_backBackup.setLat(DataUtil.locDataBackUp_sendBackup.getLat());
                DataUtil.locDataBackUp_backBackup.setLng(DataUtil.locDataBackUp_sendBackup.getLng());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached position into DataUtil. gld is replaced by the cached centre and address
     * even when those are null, and locDataBackUp_backBackup receives the cached cell, GPS and
     * centre values. The data counts as usable when both coordinates, or both lac and cell id, are
     * non-empty, and as unusable when all four are empty. With only some present, e.g. latitude
     * alone, the previous flag is kept. Returns that flag, or false on an exception.
     */
    private boolean getLocalDataFromFile() {// 从文件取出内容
        try {
            SharedPreferences preferences1 = getSharedPreferences(LINFOLOCALDATA + HeartBeatUtilNew.getIMSI(),
                    Context.MODE_PRIVATE);
            String lat = preferences1.getString("lat_last", null);// 最后定位获取的
            String lng = preferences1.getString("lng_last", null);
            String lac = preferences1.getString("lac_last", null);
            String cellid = preferences1.getString("cellid_last", null);
            String centerlat = preferences1.getString("lat_center", null);
            String centerlng = preferences1.getString("lng_center", null);
            String addr = preferences1.getString("addr", null);
            DataUtil.gld = new GetLocData();
            DataUtil.gld.setLat(centerlat);
            DataUtil.gld.setLng(centerlng);
            DataUtil.gld.setAddr(addr);
            DataUtil.locDataBackUp_backBackup.setCellid(cellid);
            DataUtil.locDataBackUp_backBackup.setLac(lac);
            DataUtil.locDataBackUp_backBackup.setLat(lat);
            DataUtil.locDataBackUp_backBackup.setLng(lng);
            DataUtil.locDataBackUp_backBackup.setCenterLat(centerlat);
            DataUtil.locDataBackUp_backBackup.setCenterLng(centerlng);
            if ((lat == null || "".equals(lat)) && (lng == null || "".equals(lng)) && (lac == null || "".equals(lac))
                    && (cellid == null || "".equals(cellid))) {
                DataUtil.locDataBackUp_backBackup.setDataCanUsed(false);
            } else {
                if (lat != null && !"".equals(lat) && lng != null && !"".equals(lng)) {
                    DataUtil.locDataBackUp_backBackup.setDataCanUsed(true);
                }// 如果经纬度均不为空则有数据可用
                if (lac != null && !"".equals(lac) && cellid != null && !"".equals(cellid)) {
                    DataUtil.locDataBackUp_backBackup.setDataCanUsed(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DataUtil.locDataBackUp_backBackup.setDataCanUsed(false);
            return false;
        }
        return DataUtil.locDataBackUp_backBackup.isDataCanUsed();
    }

    /**
     * Shared by the map touch listener and the handler for the delayed checks that hide the zoom
     * buttons.
     */
    private Timer timer = new Timer();
    /**
     * Time of the most recent map press; null makes the next hide check hide the buttons at once.
     */
    private Long beginTime;
    private Long endTime;
    // 触摸地图后一段时间无操作则隐藏缩放按钮
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            endTime = System.currentTimeMillis();
            if (beginTime == null || endTime == null) {
                new_zoom_in.setVisibility(View.GONE);
                new_zoom_out.setVisibility(View.GONE);
                return;
            }
            if (endTime - beginTime > 6000) {
                new_zoom_in.setVisibility(View.GONE);
                new_zoom_out.setVisibility(View.GONE);
            } else {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        beginTime = null;
                        handler.sendEmptyMessage(1);
                    }
                };
                timer.schedule(task, 4000);
            }
        }
    };
    /**
     * True while a hide check is pending; the 8-second task clears it, and onResume resets it.
     */
    private boolean flag = false;
    private EditText msginput;
    /**
     * Address dialog built in showEditUserInfoDialog and dismissed by a successful transport
     * lookup.
     */
    private Dialog d;
    // 超宠设定地址
    private String transportPosition = null;

    /**
     * Builds a new untitled dialog pinned to the bottom at full width that keeps the screen on.
     * Its input is limited to 80 characters, and its send button passes the text to doTransport.
     * The soft keyboard is toggled once the dialog has been shown.
     */
    protected void showEditUserInfoDialog() {
        // 设置背景
        d = new Dialog(this, R.style.creategroupdialog);
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.simplemsginput);
        Window w = d.getWindow();
        w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        w.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        Button msgsend = (Button) d.findViewById(R.id.msgsend);
        msgsend.setText(R.string.linfomap_transport_sendbutton);
        msginput = (EditText) d.findViewById(R.id.msginputbox);
        msginput.setHint(R.string.linfomap_transport_hint);
        int maxLength = 80;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        msginput.setFilters(fArray);
        msgsend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doTransport(msginput.getText().toString());
            }
        });
        d.show();
        openKeyBorad();
    }

    /**
     * A one-shot Timer toggles the soft keyboard 200 ms later and then cancels itself, ending its
     * thread.
     */
    private void openKeyBorad() {// 打开输入框 自动弹出输入法
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) LinfoMapActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * isTransport is set before the request so the call id GETLOC result is handled as a transport
     * lookup; transportPosition supplies its address. Blank input shows a toast and sends nothing.
     */
    private void doTransport(String position) {
        // The trim check also rejects input made only of whitespace.
        if (StringUtil.isNotNull(position) && position.trim().length() > 0) {
            ArrayList al = new ArrayList();
            al.add("1");
            al.add(null);
            al.add(position);
            isTransport = true;
            transportPosition = position;
            LinfoMainThread.doMethod(LinfoMapActivity.this, LinfoMainThread.GETLOC, al, true);
        } else {
            Toast.makeText(LinfoMapActivity.this, R.string.linfomap_transport_notnull, Toast.LENGTH_SHORT).show();
        }
    }
}
