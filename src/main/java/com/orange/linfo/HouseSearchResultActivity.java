/*
 * Shows the house list for a search that was built elsewhere and stored in DataUtil. doInit reads
 * the intent extras. doGetList then either shows the stored list or sends GETHOUSELISTA with the
 * stored PassParamter and the current page. drawOneListItem fills each row, and tapping a row
 * opens DistrictAndHouseTab for that house. The "ht" extra, "1" for rent, chooses the title and
 * the row icon and is passed on to the detail screen.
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
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetHouseList;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class HouseSearchResultActivity extends LinfoScrollListActivity {
	/**
	 * When true, the first load goes to the network instead of showing the list already held in
	 * the stored ApplicationData.
	 */
	private boolean getDataFromNet = false;
	private boolean dataFromSearch = false;
	private boolean frdfrdlist = false;
	/**
	 * Compared with the "ht" extra: "1" selects rent wording and icon, and any other value, null
	 * included, is treated as secondhand.
	 */
	private static String RentHouse = "1";// 租房
	private static String SecondhandHouse = "0"; // 二手房
	private String housetype = null;
	private static final String OFFLINE = "0";

	/**
	 * Does nothing when DataUtil holds no data. On SOURCE_INIT it adopts the stored page info and,
	 * unless getDataFromNet is set, shows the stored list directly; every other source sends a
	 * request.
	 */
	@Override
	protected void doGetList(int source) {
		listdata = DataUtil.getApplicationDataSearchResutl();
		Log.v("listdata", "listdatalistdatalistdata:" + listdata + "  getDataFromNet:" + getDataFromNet);
		if (listdata != null) {
			boolean cn = true;// 是否发送网络请求
			if (source == SOURCE_INIT) {// 缓存
				if (!getDataFromNet) {
					cn = false;
				}
				pageInfo = listdata.getPageInfo();
			}

			if (cn) {
				ArrayList para = new ArrayList();
				PassParamter pp = listdata.getPassParamter();

				// Without a stored PassParamter no request is sent.
				if (pp != null) {
					// The current page info goes into the request, so call GETHOUSELISTA fetches the page
					// being shown.
					pp.setPageInfo(pageInfo);
					para.add(pp);
					LinfoMainThread.doMethod(this, LinfoMainThread.GETHOUSELISTA, para);
				}
			} else { // 不发送网络请求
				list = listdata.getList();
				setUI();
			}
		}
	}

	private void setSearchActivityTitle() {
		Resources res = getResources();
		if (RentHouse.equals(housetype)) {
			this.setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice) + "-"
					+ res.getString(R.string.dh_title_renthouse));
		} else {
			this.setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice) + "-"
					+ res.getString(R.string.dh_title_secondhandhouse));
		}

		// When dataFromSearch is set, the title chosen above is overwritten with one that adds the
		// search segment.
		if (dataFromSearch) {
			if (RentHouse.equals(housetype)) {
				this.setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice)
						+ "-" + res.getString(R.string.dh_title_search) + "-"
						+ res.getString(R.string.dh_title_renthouse));
			} else {
				this.setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice)
						+ "-" + res.getString(R.string.dh_title_search) + "-"
						+ res.getString(R.string.dh_title_secondhandhouse));
			}
		}
	}

	@Override
	protected void doInit() {
		housetype = this.getIntent().getStringExtra("ht");
		getDataFromNet = getIntent().getBooleanExtra("getDataFromNet", false);
		dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);

		setSearchActivityTitle();
		this.getResources();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes list directly, so rows must match list order one to one.
		if ((null == list) || (0 == list.size())) {
			return;
		}
		GetHouseList getHouseList = (GetHouseList) list.get(position);
		Intent in = new Intent();
		in.setClass(this, DistrictAndHouseTab.class);
		in.putExtra("id", getHouseList.getHousetId());
		in.putExtra("ht", housetype);
		startActivity(in);
	}

	@Override
	protected void drawOneListItem(View view, int index) {
		if (list == null || list.size() == 0) {
			return;
		}
		Resources res = this.getResources();
		try {
			GetHouseList getHouseList = (GetHouseList) list.get(index);

			ImageView imgv = (ImageView) view.findViewById(R.id.house_icon);
			TextView name = (TextView) view.findViewById(R.id.house_name);
			TextView addr = (TextView) view.findViewById(R.id.house_addr);
			TextView price = (TextView) view.findViewById(R.id.house_price);
			TextView area = (TextView) view.findViewById(R.id.house_area);
			TextView layout = (TextView) view.findViewById(R.id.house_layout);
			TextView fitment = (TextView) view.findViewById(R.id.house_fitment);
			TextView floor = (TextView) view.findViewById(R.id.house_floor);
			TextView tel = (TextView) view.findViewById(R.id.house_tel);
			Bitmap bm;
			if (!RentHouse.equals(housetype)) {
				bm = BitmapFactory.decodeResource(res, R.drawable.h_shh);
				imgv.setImageBitmap(bm);
			} else {
				bm = BitmapFactory.decodeResource(res, R.drawable.h_rh);
				imgv.setImageBitmap(bm);
			}
			// Name and address are set only when present, so a missing value leaves the text the
			// row view already holds; the other fields are cleared instead.
			if (StringUtil.isNotNull(getHouseList.getHouseName())) {
				name.setText(getHouseList.getHouseName());
			}

			if (StringUtil.isNotNull(getHouseList.getAddr())) {
				String address = getHouseList.getAddr();
				// Addresses longer than 13 characters are cut to 12 plus "...". For example, a
				// 20-character address becomes 15 characters, while a 13-character address is kept
				// whole.
				if (address.length() > 13) {
					address = address.substring(0, 12) + "...";
				}
				addr.setText(address);
			}

			if (StringUtil.isNotNull(getHouseList.getPrice())) {
				price.setText(getHouseList.getPrice());
			} else {
				price.setText("");
			}
			if (StringUtil.isNotNull(getHouseList.getArea())) {
				area.setText(getHouseList.getArea());
			} else {
				area.setText("");
			}
			if (StringUtil.isNotNull(getHouseList.getLayout())) {
				layout.setText(getHouseList.getLayout());
			} else {
				layout.setText("");
			}
			if (StringUtil.isNotNull(getHouseList.getFitment())) {
				fitment.setText(getHouseList.getFitment());
			} else {
				fitment.setText("");
			}

			if (StringUtil.isNotNull(getHouseList.getFloor())) {
				floor.setText(getHouseList.getFloor());
			} else {
				floor.setText("");
			}

			if (StringUtil.isNotNull(getHouseList.getTel())) {
				tel.setText(getHouseList.getTel());
			} else {
				tel.setText("");
			}

		} catch (Exception e) {
			// Any failure, such as an entry that is not a GetHouseList, is printed, and the row
			// stays as filled up to that point.
			e.printStackTrace();
		}

	}

	@Override
	protected int getListContentViewID() {
		return R.layout.houselist;
	}

	@Override
	protected int getListViewID() {
		// Reads the extra itself rather than relying on doInit. It picks the layout without tabs
		// for searches, and the around-search layout otherwise.
		dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);
		return (dataFromSearch) ? R.layout.privilegelist_withouttab
				: R.layout.around_search_result;
	}

	/** 监听返回按键事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity is finished and the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
