/*
 * Full-screen landscape augmented-reality view. A camera preview is drawn under an ARLayout
 * overlay. For each point of interest in the shared search result, a marker is added with its
 * bearing and distance measured from ar.curLocation and a random tilt. The camera and the overlay
 * are released on destroy.
 */
package com.orange.linfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.orange.linfo.arview.ARLayout;
import com.orange.linfo.arview.CustomCameraView;
import com.orange.linfo.arview.FourSqareVenue;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.Distance;
import com.orange.linfo.bean.POIListData;

import java.util.ArrayList;
import java.util.Random;

public class HoldMeUp extends Activity
{
	/**
	 * Both are static and set in onCreate, so ar is reachable from outside this instance while the
	 * activity lives.
	 */
	public static volatile Context ctx;
	public static ARLayout ar;
	CustomCameraView cv;
	//赤道半径
	private final double EARTHRADIUS = 6378.137;

	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			ctx = getApplicationContext();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
			// Window features and flags take effect only when set before setContentView.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉Activity上面的状态栏
			ar = new ARLayout(getApplicationContext());
			cv = new CustomCameraView(ctx);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			int width = d.getWidth();
			int height = d.getHeight();
			// The overlay is given the display size so it can place markers on screen.
			ar.screenHeight = height;
			ar.screenWidth = width;
			FrameLayout rl = new FrameLayout(ctx);
			// The camera view is added first, so the AR layer is drawn on top of it.
			rl.addView(cv, width, height);
			ar.debug = true;
			rl.addView(ar, width, height);
			setContentView(rl);
			// Any exception here, including a bad coordinate string in initPOIData, is only
			// printed.
			initPOIData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public void initPOIData()
	{
		ApplicationData listdata = null;
		listdata = DataUtil.getApplicationDataSearchResutl();// 取得数据
		ArrayList list = null;
		// Markers are drawn only when the shared result has a non-empty list.
		if (listdata != null && listdata.getList() != null && listdata.getList().size() > 0)
		{
			list = listdata.getList();
		}

		// 没有数据时不显示任何标记
		if (list == null || list.size() < 1)
		{

		}
		else
		{
			// Existing markers are cleared first, so repeated calls do not stack duplicates.
			ar.clearARViews();
			for (int i = 0; i < list.size(); i++)
			{

				// Each list item is cast to POIListData, and its lat and lng strings are parsed as
				// doubles.
				POIListData poi = (POIListData) list.get(i);
				FourSqareVenue fsv = new FourSqareVenue(ctx);// 装入ar中需要的数据
				fsv.name = poi.getPoiName();// 设置名称
				fsv.location = new Location("LinfoAPI");// 设置位置信息
				fsv.location.setLatitude(Double.parseDouble(poi.getLat()));// 设置纬度
				fsv.location.setLongitude(Double.parseDouble(poi.getLng()));// 设置经度
				// bearingTo returns degrees from -180 to 180; negatives are shifted into 0 to 360,
				// so -90 becomes 270.
				fsv.azimuth = ar.curLocation.bearingTo(fsv.location);
				if (fsv.azimuth < 0) {
					fsv.azimuth = fsv.azimuth+360;
				}
				Random ran = new Random();// 随机生成一个0-10之间的倾斜角度
				// nextFloat is in [0,1), so the tilt falls between 0 and 10 degrees.
				fsv.inclination = (float) (ran.nextFloat() * 10.00);// 设置倾斜角度(deg)
				// Distance.getDistance takes longitude before latitude for both points.
				fsv.distance = (float) Distance.getDistance(fsv.location.getLongitude(), fsv.location.getLatitude(), ar.curLocation.getLongitude(), ar.curLocation.getLatitude());
				Log.v("Where4", "LocalLat:" + ar.curLocation.getLatitude() + "LocalLng:" + ar.curLocation.getLongitude());
				Log.v("Where4", "Lat:" + fsv.location.getLatitude() + "Lng:" + fsv.location.getLongitude());
				Log.v("Where4", "Azimuth: " + fsv.azimuth);				
				Log.v("Where4", "inclination: " + fsv.inclination);
				Log.v("Where4", "distance: " + fsv.distance);
				
				ar.addARView(fsv);// 装入ar中并显示
				

			}
		}
	}

	@Override
	public void onDestroy() {
		// The camera is closed before the overlay and before super.onDestroy.
		if (cv != null)
			cv.closeCamera();
			
		if (ar != null)
			ar.close();
		
		super.onDestroy();
					
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK 
				){
			finish();
		}
		// Back finishes the activity, and returning false without calling super skips the default
		// key handling for every key.
		return false;	
		}
}
