/*
 * Shows the places a user has gone, for the user id in the "frdid" extra, loaded 20 records per
 * request through LinfoMainThread with request GETUSERGOLIST. Replies come back in
 * onCallbackFromThread: a timeout shows a toast, and a normal reply sets the title before the
 * superclass handles it. Tapping a place opens POISearch in list mode for category "01" or "10",
 * and POISearchDetail for any other category. The "myloc" extra picks between the own-footprints
 * and friend-footprints titles.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.GetUserGoList;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class FriendsGoPoiListActivity extends LinfoScrollListActivity {
	
	/**
	 * Doubled in doGetList, so each request asks for 10 × 2 = 20 records.
	 */
	private final static int msglistcontextsize = 10;
	private boolean myloc = false;
	private static String submsg = "3";
	private Resources res;
	
	@Override
	public void onCallbackFromThread(int callid) {
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if(isNetworkTimeout){
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			// A timeout on request GETFRIENDDATA also closes the screen. Other timeouts only show a toast.
			if(callid == LinfoMainThread.GETFRIENDDATA)
				finish();
		}else{
			ResultData.getResult(callid);
			// The title is set only once request GETUSERGOLIST returns. It needs res, which is assigned in
			// onResume.
			if(callid == LinfoMainThread.GETUSERGOLIST){
				setTitle();
			}
			super.onCallbackFromThread(callid);
		}
	}
	
	/**
	 * The source argument is ignored. Every call sends a fresh request for the current page, using
	 * the shared pageInfo with its size forced to 20.
	 */
	protected void doGetList(int source) {
		PassParamter passParamter = new PassParamter();
		pageInfo.setPageRecordCount(msglistcontextsize*2);
		passParamter.setPageInfo(pageInfo);
		passParamter.setFriendid(getIntent().getStringExtra("frdid"));
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETUSERGOLIST, al);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (list != null && list.size() != 0) {
			GetUserGoList golist = (GetUserGoList) list.get(position);
			Intent intent = new Intent();
			
			intent.putExtra("catid", golist.getCatid());
			intent.putExtra("poiid", golist.getPoiid());

			// Categories "01" and "10" open a list search, passing the sid from the current page
			// info. Every other category goes straight to the detail screen.
			if ("01".equals(golist.getCatid()) || "10".equals(golist.getCatid())) {
				intent.putExtra("flag", "list");
				intent.putExtra("sid", String.valueOf(pageInfo.getSid()));
				intent.putExtra("bflag", false);
				intent.setClass(this, POISearch.class);
			} else {
				intent.setClass(this, POISearchDetail.class);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void drawOneListItem(View convertView, int position) {
		if (list != null && list.size() != 0) {
			GetUserGoList msglist = (GetUserGoList)list.get(position);

			TextView title=(TextView)convertView.findViewById(R.id.MessageTitle_fp);
			TextView time=(TextView)convertView.findViewById(R.id.MessageTime_fp);
			// The time is set with no null check, unlike the name below.
			time.setText(msglist.getTime());

			// A null name or the literal text "null" leaves the title untouched. Names longer than
			// 10 characters show the first 9 plus "...". For example, an 11-character name shows
			// as 9 characters followed by "...".
			if(msglist.getPoiname()!=null&&!msglist.getPoiname().equals("null")) {
				String str = msglist.getPoiname();
				if (str.length() > 10) 
					str = str.substring(0, 9) + "...";
				title.setText(str);
			}

		}
	}

	protected void doInit() {
		// Read once here. setTitle uses it to choose the title text.
		this.myloc = this.getIntent().getBooleanExtra("myloc", false);
		
	}
	
	protected void setTitle() {
		if(myloc)
			setTitle(res.getString(R.string.title_friend) + "-" + res.getString(R.string.fdt_myfootprint));
		else
			setTitle(res.getString(R.string.title_friend) + "-" + res.getString(R.string.fdt_ftdfootprint_ta));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setTitle reads res, so it must be assigned before any request GETUSERGOLIST callback.
		this.res = getResources();
		// A position of -1 skips doListResume.
		if (selectedItemPosition != -1) {
			doListResume();
		}
	}
	
	@Override
	protected int getListContentViewID() {
		return R.layout.footprints_listmode;
	}

	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}

}
