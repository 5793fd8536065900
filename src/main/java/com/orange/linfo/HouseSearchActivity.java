/*
 * Collects house-search criteria from a form of spinners and a keyword box and hands them to the
 * result list. onCreate resets the remembered choices, fires an asynchronous GETCITY request and
 * wires up the spinners. The city spinner's listener refills the region spinner, and the GETCITY
 * reply in onCallbackFromThread preselects the city through getCityPosition. The search button
 * packs the choices into a PassParamter inside a new ApplicationData, stores it through DataUtil
 * and starts HouseSearchResultActivity, which reads it back. Chosen positions are kept in static
 * fields so that onResume can restore them when the user returns.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetCity;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.KeywordManager;
import com.orange.linfo.util.SearchbarTextView;

import java.util.ArrayList;

public class HouseSearchActivity extends LinfoActivity implements ThreadCallback {

	private EditText searchcontent;
	private Spinner spinner_type;
	private Spinner spinner_city;
	private Spinner spinner_region;
	private Spinner spinner_area;
	private Spinner spinner_room;
	private Spinner spinner_avgprice;
	private Spinner spinner_totalprice;
	private TextView avgprice;
	private TextView totalprice;

	private ImageButton search_button;
	Resources res;
	private String city = "";
	private String sort = "0";
	private String type = "1";
	private String sid = "1";
	private int searchType = 0;
	/**
	 * Region array resource for each city position. The city listener uses the selected city
	 * position as the index, so the city spinner must not offer more than these 22 entries, or the
	 * lookup throws.
	 */
	private int[] items = {
			R.array.items_items_house_search_city_region_0,
			R.array.items_items_house_search_city_region_1,
			R.array.items_items_house_search_city_region_2,
			R.array.items_items_house_search_city_region_3,
			R.array.items_items_house_search_city_region_4,
			R.array.items_items_house_search_city_region_5,
			R.array.items_items_house_search_city_region_6,
			R.array.items_items_house_search_city_region_7,
			R.array.items_items_house_search_city_region_8,
			R.array.items_items_house_search_city_region_9,
			R.array.items_items_house_search_city_region_10,
			R.array.items_items_house_search_city_region_11,
			R.array.items_items_house_search_city_region_12,
			R.array.items_items_house_search_city_region_13,
			R.array.items_items_house_search_city_region_14,
			R.array.items_items_house_search_city_region_15,
			R.array.items_items_house_search_city_region_16,
			R.array.items_items_house_search_city_region_17,
			R.array.items_items_house_search_city_region_18,
			R.array.items_items_house_search_city_region_19,
			R.array.items_items_house_search_city_region_20,
			R.array.items_items_house_search_city_region_21 };
	
	/**
	 * Written by both spinner listeners before they read it, so it only carries a meaningful value
	 * within a single callback.
	 */
	int selected = -1;
	private String keyword;		
	/**
	 * Static copies of the form's state, written on each search and read back in onResume. Because
	 * they are static they outlive this instance, which is why onCreate resets them.
	 */
	private static String keyWords = null;
	private static int typeIndex=0;
	private static int cityIndex=0;
	private static int regionIndex=0;
	private static int areaIndex=0;
	private static int roomIndex=0;
	private static int avgpriceIndex=0;
	private static int totalpriceIndex=0;
	String centerlat;
	String centerlng;
	/**
	 * City names in spinner order, matched against the GETCITY reply. While this is null,
	 * getCityPosition returns 1.
	 */
	private String[] cityValues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before the layout exists, so a freshly opened form starts blank (of the map's house
		// type) and not with an earlier instance's choices.
		keyWords = null;
		// onResume applies typeIndex to the type spinner, so the "st" type is what the form shows;
		// a missing extra gives 0.
		typeIndex=getIntent().getIntExtra("st", 0);
		cityIndex=0;
		regionIndex=0;
		areaIndex=0;
		roomIndex=0;
		avgpriceIndex=0;
		totalpriceIndex=0;
		// The request is started before the layout is set; the reply handler checks spinner_city
		// for null before using it.
		doGetCity();
		searchType = getIntent().getIntExtra("st", 0);
		this.setContentView(R.layout.searchhouse);
		// Map centre for the search request. Both values stay null when no location with a
		// longitude is known.
		if (DataUtil.gld != null && DataUtil.gld.getLng() != null) {
			centerlng = DataUtil.gld.getLng();// 经度；
			centerlat = DataUtil.gld.getLat();// 纬度；
		}

		cityValues = getResources().getStringArray(
				R.array.items_house_search_city);

		avgprice = (TextView) findViewById(R.id.house_search_avgprice);
		totalprice = (TextView) findViewById(R.id.house_search_totalprice);

		// The layout view must be a SearchbarTextView, otherwise this cast throws
		// ClassCastException.
		searchcontent = (SearchbarTextView) findViewById(R.id.house_search_keyword);
		search_button = (ImageButton) findViewById(R.id.house_search_button);
		spinner_type = (Spinner) findViewById(R.id.spinner_house_search_type);
		ArrayAdapter<CharSequence> adapter_type = ArrayAdapter
				.createFromResource(this, R.array.items_house_search_type,
						R.layout.simple_spinner_item);
		adapter_type
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_type.setAdapter(adapter_type);
		spinner_type.setOnItemSelectedListener(searchtypelinster);
		// This selection triggers searchtypelinster, which shows or hides the price controls for
		// the chosen type.
		spinner_type.setSelection(searchType);

		spinner_city = (Spinner) findViewById(R.id.spinner_house_search_city);
		ArrayAdapter<CharSequence> adapter_city = ArrayAdapter
				.createFromResource(this, R.array.items_house_search_city,
						R.layout.simple_spinner_item);
		adapter_city
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_city.setAdapter(adapter_city);
		// No initial selection is set here; the city comes from the GETCITY reply or from
		// onResume, and each change rebuilds the region spinner.
		spinner_city.setOnItemSelectedListener(mClickedHandler);

		spinner_area = (Spinner) findViewById(R.id.spinner_house_search_area);
		ArrayAdapter<CharSequence> adapter_area = ArrayAdapter
				.createFromResource(this, R.array.items_house_search_area,
						R.layout.simple_spinner_item);
		adapter_area
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_area.setAdapter(adapter_area);

		spinner_room = (Spinner) findViewById(R.id.spinner_house_search_room);
		ArrayAdapter<CharSequence> adapter_room = ArrayAdapter
				.createFromResource(this, R.array.items_house_search_room,
						R.layout.simple_spinner_item);
		adapter_room
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_room.setAdapter(adapter_room);

		spinner_avgprice = (Spinner) findViewById(R.id.spinner_house_search_avgprice);
		ArrayAdapter<CharSequence> adapter_avgprice = ArrayAdapter
				.createFromResource(this, R.array.items_house_search_avgprice,
						R.layout.simple_spinner_item);
		adapter_avgprice
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_avgprice.setAdapter(adapter_avgprice);

		spinner_totalprice = (Spinner) findViewById(R.id.spinner_house_search_totalprice);
		ArrayAdapter<CharSequence> adapter_totalprice = ArrayAdapter
				.createFromResource(this, R.array.items_house_search_totalprice,
						R.layout.simple_spinner_item);
		adapter_totalprice
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_totalprice.setAdapter(adapter_totalprice);

		search_button.setOnClickListener(search_list);
		res = this.getResources();
		this.setTitle(res.getString(R.string.app_name) + "-"
				+ res.getString(R.string.house) + "-"
				+ res.getString(R.string.house_search));
		// Must run before the search click, which calls KeywordManager.getInstance().
		KeywordManager.init(this);
	}

	/**
	 * Call GETCITY with a single blank argument. The reply arrives in onCallbackFromThread and
	 * preselects the city.
	 */
	protected void doGetCity() {
		ArrayList<String> al = new ArrayList<String>();
		al.add("");
		LinfoMainThread.doMethod(this, LinfoMainThread.GETCITY, al);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilds the region spinner for the chosen city. The position picks the region array from
	 * items, and regionIndex reselects the region saved by the last search (0 after onCreate).
	 */
	private AdapterView.OnItemSelectedListener mClickedHandler = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			selected = position;
			if (selected > -1) {
				spinner_region = (Spinner) findViewById(R.id.spinner_house_search_region);
				ArrayAdapter<CharSequence> adapter_region = ArrayAdapter
						.createFromResource(HouseSearchActivity.this,
								items[selected],
								R.layout.simple_spinner_item);
				adapter_region
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_region.setAdapter(adapter_region);
				spinner_region.setSelection(regionIndex);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * Position 1 of the type spinner hides both price labels and both price spinners; any other
	 * position shows them. The search click likewise leaves prices out when the type id is 1.
	 */
	private AdapterView.OnItemSelectedListener searchtypelinster = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			selected = position;
			if (selected > -1) {
				if (1 == selected) {
					avgprice.setVisibility(View.INVISIBLE);
					totalprice.setVisibility(View.INVISIBLE);
					spinner_avgprice.setVisibility(View.INVISIBLE);
					spinner_totalprice.setVisibility(View.INVISIBLE);
				} else {
					avgprice.setVisibility(View.VISIBLE);
					totalprice.setVisibility(View.VISIBLE);
					spinner_avgprice.setVisibility(View.VISIBLE);
					spinner_totalprice.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	private View.OnClickListener search_list = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			keyword = searchcontent.getText().toString();
			keyword = keyword.trim();
			// Only non-blank keywords count toward keyword frequency, but the trimmed text is sent
			// even when it is empty.
			if (keyword.length()>0){
				   KeywordManager.getInstance().increaseFrequency(keyword);	  
			   }
			String city = (String) spinner_city.getSelectedItem();
			String region = null;
			// Item id 0 is the first region entry and means no region, so region stays null and is
			// not set on the request.
			if (spinner_region.getSelectedItemId() > 0) {
				region = (String) spinner_region.getSelectedItem();
			}
			// Positions are shifted down by one so that the first entry becomes "-1". For example,
			// position 0 gives "-1" and position 3 gives "2".
			String area = String.valueOf((spinner_area.getSelectedItemPosition()-1));
			String room = String.valueOf((spinner_room.getSelectedItemPosition()-1));
			String avgprice = String
					.valueOf((spinner_avgprice.getSelectedItemPosition()-1));
			String totalprice = String
					.valueOf((spinner_totalprice.getSelectedItemPosition()-1));
			// Saved before leaving so that onResume can restore the form when the user comes back
			// from the results.
			keyWords=keyword;
			typeIndex=spinner_type.getSelectedItemPosition();
			cityIndex=spinner_city.getSelectedItemPosition();
			regionIndex=spinner_region.getSelectedItemPosition();
			areaIndex=spinner_area.getSelectedItemPosition();
			roomIndex=spinner_room.getSelectedItemPosition();
			
			avgpriceIndex=spinner_avgprice.getSelectedItemPosition();
			totalpriceIndex=spinner_totalprice.getSelectedItemPosition();
			Intent intent = new Intent();
			intent.setClass(HouseSearchActivity.this,
					HouseSearchResultActivity.class);
			// HouseSearchResultActivity reads these extras. getDataFromNet makes its first load
			// use the network, dataFromSearch picks its search layout and title, and ht (the type
			// position as text) picks rent or secondhand.
			intent.putExtra("dataFromSearch", true);
			intent.putExtra("getDataFromNet", true);
			intent.putExtra("ht",
					String.valueOf(spinner_type.getSelectedItemId()));
			ApplicationData applicationData = new ApplicationData();
			PassParamter passParamter = new PassParamter();
			passParamter.setType("1");
			passParamter.setHousetype(String.valueOf(spinner_type
					.getSelectedItemId()));
			if (region != null) {
				passParamter.setRegion(region);
			}
			passParamter.setArea(area);
			passParamter.setRoom(room);
			// Prices are left unset for type 1, matching the hidden price spinners.
			if (1 != spinner_type.getSelectedItemId()) {

				passParamter.setAvgprice(avgprice);
				passParamter.setTotalprice(totalprice);
			}

			// The centre taken from DataUtil.gld in onCreate is attached only when DataUtil.gld_hb
			// has a longitude.
			if (DataUtil.gld_hb != null && DataUtil.gld_hb.getLng() != null) {
				passParamter.setCenterlat(centerlat);
				passParamter.setCenterlng(centerlng);
			}

			passParamter.setCity(city);
			// Requests 10 rows, and the page info is sized to the same 10 so that paging lines up.
			passParamter.setCount(String.valueOf(10));
			passParamter.setKeyword(keyword);
			passParamter.setSort(sort);
			applicationData.setPassParamter(passParamter);
			applicationData.getPageInfo().setPageRecordCount(10);
			// The result activity fetches this object in doGetList, so it must be stored before
			// startActivity.
			DataUtil.setApplicationDataSearchResutl(applicationData);
			startActivity(intent);
		}
	};

	@Override
	public void onCallbackFromThread(int callid) {
		boolean timeout = ResultData.isNetworkTimeout(callid);
		if (timeout) {
			Toast toast = Toast.makeText(this, R.string.timeout,
					Toast.LENGTH_LONG);
			toast.show();
		} else {
			ArrayList result = ResultData.getResult(callid);
			switch (callid) {
			case LinfoMainThread.GETCITY:
				// Takes the first GetCity inside the first ApplicationData; an empty result leaves
				// the city unchanged.
				if (!result.isEmpty()) {
					ApplicationData listdata = (ApplicationData) result.get(0);
					GetCity getcity = (GetCity) listdata.getApplicationdata()
							.get(0);
					// Changing the city selection fires mClickedHandler, which reloads the regions
					// for that city.
					if (spinner_city != null && getcity.getCityname() != null) {
						spinner_city
								.setSelection(getCityPosition(getcity
										.getCityname()));
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns the index of cityName in cityValues, falling back to 1 when the name is null or
	 * empty, when cityValues is not loaded, or when no entry matches. If a name appears twice, the
	 * last index wins. For example, a name at index 4 gives 4 and an unknown name gives 1.
	 */
	private int getCityPosition(String cityName) {
		int p = 1;
		if (cityName == null || "".equals(cityName)) {
			return p;
		}
		if (cityValues == null) {
			return p;
		}
		for (int i = 0; i < cityValues.length; i++) {
			if (cityName.equals(cityValues[i])) {
				p = i;
			}
		}
		return p;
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
	
	@Override
	protected void onResume() {
		super.onResume();
		if(keyWords!=null && !"".equals(keyWords)){
			searchcontent.setText(keyWords);
		}
		// Region is not restored here; mClickedHandler reads regionIndex once the city selection
		// lands. Price positions are restored only when typeIndex is 1.
		spinner_type.setSelection(typeIndex);
		spinner_city.setSelection(cityIndex);
		spinner_area.setSelection(areaIndex);
		spinner_room.setSelection(roomIndex);
		if (1==typeIndex) {
			spinner_avgprice.setSelection(avgpriceIndex);
			spinner_totalprice.setSelection(totalpriceIndex);
		}

		
	}
}
