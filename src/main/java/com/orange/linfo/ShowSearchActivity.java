/*
 * Collects show search criteria from a keyword box, a type spinner, a time spinner and a city
 * field, then opens the hot-list screen with them. The search button's listener reads the widgets
 * and refuses a search that has no real criterion. Otherwise it turns the chosen labels into codes
 * on a PassParamter, stores that in a new ApplicationData through DataUtil, and passes the raw
 * values as intent extras. Static fields keep the spinner positions saved by the last search so
 * onResume can reselect them, and onCreate resets them whenever the screen is created.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.util.KeywordManager;
import com.orange.linfo.util.SearchbarTextView;

/**
 * 演出搜索类
 */
public class ShowSearchActivity extends LinfoActivity{
	
	
	private EditText searchcontent;
	private String keyword = "";
	/**
	 * Static, so it is shared by every instance; onCreate clears it, and onResume copies it into
	 * the search box only when it is non-empty.
	 */
	private static String keyWords = null;
    private Button search_button;
    
    private Spinner spinner_type_show;
    private Spinner spinner_time_show;
    private EditText edit_city_show;
    
    /**
     * Spinner positions saved by the last search; both are static and are reset to the first entry
     * in onCreate.
     */
    private static int typeIndex = 0;
    private static int timeIndex = 0;
    Resources res;
    String centerlat;
	String centerlng;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before the layout is built so a new screen starts with an empty keyword and the
		// first spinner entries, even if an earlier instance saved other positions.
		keyWords = null;
		typeIndex = 0;
		timeIndex = 0;
		setContentView(R.layout.search_show);
		
		// The layout must declare a SearchbarTextView for this id, or the cast throws
		// ClassCastException.
		searchcontent = (SearchbarTextView)findViewById(R.id.search_keyword_show);	
	    search_button = (Button)findViewById(R.id.search_button_show);
	    
	    edit_city_show = (EditText)findViewById(R.id.edit_city_show);
	    
	    spinner_type_show = (Spinner)findViewById(R.id.spinner_type_show);
	    // Position 0 of each spinner array is treated by the click handler as no selection.
	    ArrayAdapter<CharSequence> adapter_province = ArrayAdapter.createFromResource(ShowSearchActivity.this, R.array.search_show_type, R.layout.simple_spinner_item);
	    adapter_province.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_type_show.setAdapter(adapter_province);
	    
	    spinner_time_show = (Spinner)findViewById(R.id.spinner_time_show);
	    ArrayAdapter<CharSequence> adapter_sex = ArrayAdapter.createFromResource(ShowSearchActivity.this, R.array.search_show_time, R.layout.simple_spinner_item);
	    adapter_sex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_time_show.setAdapter(adapter_sex);
	    
	    search_button.setOnClickListener(search_list);
	    
	    res = this.getResources();
		setTitle(res.getString(R.string.show_title)+"-"+res.getString(R.string.show_search));
	    
		// Initialised with this context before the click handler calls
		// KeywordManager.getInstance().
		KeywordManager.init(this);
	}	
	
	@Override
	protected void onResume(){
		super.onResume();
		if (keyWords != null && !"".equals(keyWords)) {
			searchcontent.setText(keyWords);
		}
		// Runs after onCreate and on return from the results screen, so the spinners show the
		// positions saved by the last search.
		spinner_type_show.setSelection(typeIndex);
		spinner_time_show.setSelection(timeIndex);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private View.OnClickListener search_list = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// The trimmed text is kept in the field so the frequency count, the empty check, the
			// extras and PassParamter all use the same value.
			keyword = searchcontent.getText().toString();
			keyword = keyword.trim();
			if (keyword.length() > 0) {
				//记录关键字使用频率
				KeywordManager.getInstance().increaseFrequency(keyword);
			}
			// Shifting by one turns entry 0 into -1, which leaves an empty label; for example
			// position 3 gives pos 2, saves typeIndex 3 and reads that entry's text.
			int pos = spinner_type_show.getSelectedItemPosition()-1;
			typeIndex = pos+1;
			String search_type = "";
			if(pos > -1){
				search_type =spinner_type_show.getSelectedItem().toString();
			}
			
			pos = spinner_time_show.getSelectedItemPosition()-1;
			timeIndex = pos+1;
			String search_time = "";
			if(pos > -1){
				search_time = spinner_time_show.getSelectedItem().toString();
			}
			
			String search_city = edit_city_show.getText().toString().trim();
			// A search needs at least a city, a keyword, or a type or time other than the no-limit
			// label; otherwise a toast is shown and nothing is started.
			if((search_city == null || "".equals(search_city)) && 
					(search_time == null 
					|| "".equals(search_time)
					|| res.getString(R.string.show_nolimit).equals(search_time))
					&& (search_type == null 
					|| "".equals(search_type)
					|| res.getString(R.string.show_nolimit).equals(search_type))
					&& (keyword == null 
					|| "".equals(keyword))){
				Toast toast = Toast.makeText(ShowSearchActivity.this, R.string.show_search_condition, Toast.LENGTH_SHORT);
				toast.show();
				return ;
			}
			
			// The extras carry the raw labels and texts, while the coded parameters are stored
			// separately through DataUtil before the activity starts.
			Intent intent = new Intent();
			intent.setClass(ShowSearchActivity.this, ShowHotListActivity.class);
			intent.putExtra("dataFromSearch",true);
			intent.putExtra("showkeyword",keyword);
			intent.putExtra("showname",search_type);
			intent.putExtra("showcity",search_city);
			intent.putExtra("showtime",search_time);
			ApplicationData applicationData = new ApplicationData();
			PassParamter passParamter = new PassParamter();
			// The type label is compared with string resources in order: no-limit gives "0", each
			// known label gets its own code, and any other non-empty label falls through to
			// "5310". An empty label leaves the subcategory unset.
			if(search_type != null && !"".equals(search_type)){
				if(res.getString(R.string.show_nolimit).equals(search_type)){
					passParamter.setSubcate("0");
				}else if(res.getString(R.string.show_concert).equals(search_type)){
					passParamter.setSubcate("5301");
				}
				else if(res.getString(R.string.show_philharmonic).equals(search_type)){
					passParamter.setSubcate("5302");
				}
				else if(res.getString(R.string.show_drama).equals(search_type)){
					passParamter.setSubcate("5303");
				}
				else if(res.getString(R.string.show_family).equals(search_type)){
					passParamter.setSubcate("5304");
				}
				else if(res.getString(R.string.show_dance).equals(search_type)){
					passParamter.setSubcate("5305");
				}
				else if(res.getString(R.string.show_magic).equals(search_type)){
					passParamter.setSubcate("5306");
				}
				else if(res.getString(R.string.show_opera).equals(search_type)){
					passParamter.setSubcate("5307");
				}
				else {
					passParamter.setSubcate("5310");
				}
			}
			
			// The time label is matched the same way but has no fallback, so a label that matches
			// no resource leaves the time unset.
			if(search_time != null && !"".equals(search_time)){
				if(res.getString(R.string.show_nolimit).equals(search_time)){
					passParamter.setTime("0");
				}else if(res.getString(R.string.show_threeday).equals(search_time)){
					passParamter.setTime("1");
				}
				else if(res.getString(R.string.show_sevenday).equals(search_time)){
					passParamter.setTime("2");
				}
				else if(res.getString(R.string.show_onemonth).equals(search_time)){
					passParamter.setTime("3");
				}
				else if(res.getString(R.string.show_threemonth).equals(search_time)){
					passParamter.setTime("4");
				}
			}
			
			if(search_city != null && !"".equals(search_city)){
				passParamter.setCity(search_city);
			}
			
			if(keyword != null && !"".equals(keyword)){
				passParamter.setKeyword(keyword);
			}
			
			// Type "2" is set on every search, whatever the criteria.
			passParamter.setType("2");
			applicationData.setPassParamter(passParamter);
			// Results are requested ten records per page, and this object is stored in DataUtil
			// before the new screen is started.
			applicationData.getPageInfo().setPageRecordCount(10);
			DataUtil.setApplicationDataSearchResutl(applicationData);
			
			ShowSearchActivity.this.startActivity(intent);
		}
		
	};

}
