/*
 * Shows the hot-coupon tab. Each load ignores its type argument: it sends one PassParamter with
 * the current pageInfo to LinfoMainThread and then forces the list height to 350 pixels. Each row
 * shows the POI name and the coupon title. A tap opens POISearch for that coupon's POI as catid
 * "01", with flag "Coupon" and dataFromCoupon set.
 */
package com.orange.linfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.GetCouponListData;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;

import java.util.ArrayList;

/**
 * "Hot" coupons tab, requested with type "2" through method GETCOUPONLIST.
 */
public class PrivilegeHotList extends LinfoScrollListActivity{

	@Override
	protected void doGetList(int type) {
		PassParamter passParamter = new PassParamter();
		passParamter.setType(LinfoConstants.COUPON_HOT_TYPE);
		passParamter.setPageInfo(pageInfo);
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETCOUPONLIST, al);
		// The height is set again after every request; layout-param heights are in pixels.
		ViewGroup.LayoutParams lp = getListView().getLayoutParams();   
		lp.height=350;
		getListView().setLayoutParams(lp);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// An empty or missing list makes the tap do nothing.
		if(list==null||list.size()==0)
			return;
		
		GetCouponListData coupon=(GetCouponListData)list.get(position);
		Intent it=new Intent();
		// Catid "01" sends POISearch down its POI path; unlike the nearby and new tabs, this tab
		// sends no "isprivilege" extra and uses flag "Coupon".
		it.putExtra("catid","01");
		it.putExtra("poiid",coupon.getPoiid());
		it.putExtra("flag","Coupon");
		it.setClass(this, POISearch.class);
		it.putExtra("dataFromCoupon", true);
		startActivity(it);
		
	}
	
	@Override
	protected void drawOneListItem(View convertView, int position) {
		if(list==null||list.size()==0)
			return;
		GetCouponListData coupon=(GetCouponListData)list.get(position);	
		TextView contactname=(TextView)convertView.findViewById(R.id.contactname);
		TextView contactnumber=(TextView)convertView.findViewById(R.id.contactnumber);
		contactname.setText(coupon.getPoiname());
		contactnumber.setText(coupon.getCoupontitle());
	}
	@Override
	protected int getListContentViewID() {
		return R.layout.privilege_listmode;
	}
	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}
}
