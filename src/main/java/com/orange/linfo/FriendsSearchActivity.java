/*
 * Builds the friend search screen and hands its choices to FriendsSearchResultListActivity. The
 * choices go through DataUtil rather than through the Intent. The search click reads the keyword
 * and five spinners into a FriendParamter, stores it with DataUtil.setApplicationDataSearchResutl,
 * then starts the result list, which reads it back. Separately, onCreate fires a GETFRIENDLIST
 * request whose answer reaches setmbykUI through onCallbackFromThread. The static index fields are
 * cleared in onCreate, written by each search click and reapplied in onResume, so the form comes
 * back with the last choices after the result list closes.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.KeywordManager;
import com.orange.linfo.util.SearchbarTextView;

import java.util.ArrayList;

/**
 * Friend search form. It also requests the "maybe know" friends under call id GETFRIENDLIST and shows their
 * names as clickable links in mbyk.
 */
public class FriendsSearchActivity extends LinfoActivity implements
		ThreadCallback {
	private Spinner spinner_province;
	private Spinner spinner_age;
	private Spinner spinner_sex;
	private Spinner spinner_marry;
	private Spinner spinner_constellation;
	Resources res;
	private ImageButton search_button;
	private String city = "";
	private String keyword;
	/**
	 * Sent unchanged with every search; city likewise always goes out as the empty string.
	 */
	private String sort = "0";
	private String type = "1";
	private String sid = "1";
	/**
	 * Filled in onCreate only when DataUtil.gld_hb has a longitude; otherwise both stay null and
	 * the search click does not send them.
	 */
	String centerlat;
	String centerlng;
	private EditText searchcontent;
	/**
	 * Reset to null in onCreate; onResume copies it into the search box only when it is non-empty.
	 */
	private static String keyWords = null;
	/**
	 * Static, so the last spinner positions outlive the activity instance; position 0 means the
	 * filter was left unset.
	 */
	private static int provIndex = 0;
    private static int ageIndex = 0;
    private static int sexIndex = 0;
    private static int marryIndex = 0;
    private static int constellationIndex = 0;
	/**
	 * Parallel arrays filled by setmbykUI: index i of each comes from the same GetFriendList. Both
	 * stay null until a non-empty answer arrives.
	 */
	private String[] maybeknow = null;
	private String[] maybeknow_id = null;
	
	private TextView mbyk;
	
	/**
	 * A timeout shows only a toast. Otherwise only call id GETFRIENDLIST with a non-empty result is used, and
	 * its first element is read as the ApplicationData for the "maybe know" list.
	 */
	@Override
	public void onCallbackFromThread(int callid) {
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);

		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();

		} else {
			ArrayList result = ResultData.getResult(callid);
			if (LinfoMainThread.GETFRIENDLIST == callid && !(result.isEmpty())) {
				ApplicationData listdata = (ApplicationData)result.get(0);
				setmbykUI(listdata);
			}
		}

	}
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Clearing the statics on each creation gives a fresh form, while onResume after returning
        // from the result list still restores the positions saved by the last search.
        keyWords = null;
        provIndex = 0;
        ageIndex = 0;
        sexIndex = 0;
        marryIndex = 0;
        constellationIndex = 0;
        
        setContentView(R.layout.searchfriends);
		if (DataUtil.gld_hb != null && DataUtil.gld_hb.getLng() != null) {
			centerlng = DataUtil.gld_hb.getLng();
			centerlat = DataUtil.gld_hb.getLat();
		}

		searchcontent = (SearchbarTextView) findViewById(R.id.search_keyword);
		search_button = (ImageButton) findViewById(R.id.search_button);
		// 构造年龄列表
		spinner_age = (Spinner) findViewById(R.id.spinner_age);
		// Each spinner's entry 0 is read by the search click as "no filter", so the arrays are
		// expected to start with such an entry.
		ArrayAdapter<CharSequence> adapter_age = ArrayAdapter
				.createFromResource(this, R.array.search_ages,
						R.layout.simple_spinner_item);
		adapter_age.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_age.setAdapter(adapter_age);
		// 构造省市列表
		spinner_province = (Spinner) findViewById(R.id.spinner_province);
		ArrayAdapter<CharSequence> adapter_province = ArrayAdapter
				.createFromResource(this, R.array.search_province,
						R.layout.simple_spinner_item);
		adapter_province.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_province.setAdapter(adapter_province);
		// 构造性别列表
		spinner_sex = (Spinner) findViewById(R.id.spinner_sex);
		ArrayAdapter<CharSequence> adapter_sex = ArrayAdapter
				.createFromResource(this, R.array.search_sex,
						R.layout.simple_spinner_item);
		adapter_sex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_sex.setAdapter(adapter_sex);
		// 构造婚姻列表
		spinner_marry = (Spinner) findViewById(R.id.spinner_marry);
		ArrayAdapter<CharSequence> adapter_marry = ArrayAdapter
				.createFromResource(this, R.array.search_marry,
						R.layout.simple_spinner_item);
		adapter_marry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_marry.setAdapter(adapter_marry);

		// 构造星座列表
		spinner_constellation = (Spinner) findViewById(R.id.spinner_constellation);
		ArrayAdapter<CharSequence> adapter_constellation = ArrayAdapter
				.createFromResource(this, R.array.search_constellation,
						R.layout.simple_spinner_item);
		adapter_constellation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_constellation.setAdapter(adapter_constellation);

		// 增加点击监听
		search_button.setOnClickListener(search_list);
		
		// mbyk must be found before the request below, because setmbykUI writes into it when call
		// GETFRIENDLIST returns.
		mbyk = (TextView)findViewById(R.id.mbyk);
		res = getResources();
		setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.frd) + "-" 
				+ res.getString(R.string.frdadd));
		// The request is asynchronous; mbyk stays as the layout set it until onCallbackFromThread
		// delivers the answer.
		getmybeKonwFrdData();
		
		// Initialised here, before any search click can call KeywordManager.getInstance().
		KeywordManager.init(this);
		
    }
	
	/**
	 * Joins all names into one string with six spaces between them, then puts bold, link and
	 * colour spans over each name. A null ApplicationData or an empty list leaves mbyk unchanged.
	 */
	private void setmbykUI(ApplicationData listdata) {
		ArrayList list = null;
		String textdata = "";
		SpannableString ss = null;
		int begin;
		int end;
		if (listdata != null) {
			list = listdata.getList();
		}
		if (list != null && list.size() > 0) {
			maybeknow = new String[list.size()];
			maybeknow_id = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				GetFriendList getFriendList1 = (GetFriendList)list.get(i);
				maybeknow[i] = new String(getFriendList1.getFrdname());
				maybeknow_id[i] = new String(getFriendList1.getFrdid());
				// The first name starts the string; each later name is appended after six spaces,
				// which the span offsets below depend on.
				if (textdata != null && textdata != "") {
					textdata = textdata + "      " + getFriendList1.getFrdname();
				}
				else {
					textdata = getFriendList1.getFrdname();
				}

			}
			
		}
		if (textdata != null && !"".equals(textdata)) {
			ss = new SpannableString(textdata);
			// Makes the first six characters bold (fewer if the text is shorter) and sets begin to
			// 0 before the loop.
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), begin = 0, end = Math.min(6, textdata.length()), 0);
			for (int j = 0; j < maybeknow_id.length; j++) {
				// 名字之间以 6 个空格分隔
				if (j > 0) {
					// Each name starts after the previous name plus its six separator spaces.
					// Example: names "Amy" and "Bob" give "Amy      Bob"; j=0 spans 0..3, and j=1
					// starts at 0+3+6=9 and spans 9..12.
					begin += maybeknow[j-1].length() + 6;
				}
				else {
					begin = 0;
				}
				end = begin + maybeknow[j].length();
				if (j == maybeknow_id.length) {
					end = end - 1;
				}
				
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), begin, end, 0);
				// The link span carries the friend id, so a tap on a name opens that friend's
				// detail screen.
				ss.setSpan(new showFrdDetail(maybeknow_id[j]), begin, end, 0);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), begin, end, 0);
			}
			mbyk.setText(ss);
			// Without LinkMovementMethod the TextView does not pass taps to the link spans.
			mbyk.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * Asks for the "maybe know" list under call id GETFRIENDLIST. The answer comes back through
	 * onCallbackFromThread with the same id.
	 */
	private void getmybeKonwFrdData() {
		FriendParamter passParamter = new FriendParamter();
		passParamter.setCount("0");
		passParamter.setType("4");
		passParamter.setSid("1");
		ArrayList para1 = new ArrayList();
		para1.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLIST, para1);
	}
	
	/**
	 * Link span with an empty URL whose onClick starts FriendDetail with the friend id and
	 * dataFromNet=true instead of opening a URL. The Intent is built once when the span is made.
	 */
	private class showFrdDetail extends URLSpan {
		Intent in = null;
		showFrdDetail(String frdid) {
			super("");
			in = new Intent();
			in.setClass(FriendsSearchActivity.this, FriendDetail.class);
			in.putExtra("frdid", frdid);
			in.putExtra("dataFromNet", true);
		}
	
		@Override
		public void onClick(View widget) {
			startActivity(in);
		}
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
	 * Lists the names in a dialog; the tapped index "which" is looked up in maybeknow_id because
	 * both arrays share positions. Nothing is shown before the list has arrived.
	 */
	private void maybeKnowList() {
		if (maybeknow != null) {
			new AlertDialog.Builder(this).setTitle(res.getString(R.string.linfomap_choice))
					.setItems(maybeknow, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								showFrdDetail(maybeknow_id[which]);
							}
						}
			).show();
		}
	}
	
	private void showFrdDetail(String frdid) {
		Intent in = new Intent();
		in.setClass(this, FriendDetail.class);
		in.putExtra("frdid", frdid);
		in.putExtra("dataFromNet", true);
		startActivity(in);
	}

	// 监听
	private View.OnClickListener search_list = new View.OnClickListener() {

		public void onClick(View v) {
		    // The trimmed keyword counts toward KeywordManager only when it is non-empty, but it
		    // is sent as the keyword even when empty.
		    keyword = searchcontent.getText().toString();
		    keyword = keyword.trim();
		    if(keyword.length() > 0){
		    	KeywordManager.getInstance().increaseFrequency(keyword);
		    }
		    
		    //年龄
		    String search_age    = null;
		    // Spinner position minus one is the value sent. Example: position 3 sends age "2" and
		    // stores ageIndex 3 for onResume; position 0 gives -1, so no age filter is sent.
		    int ageIndex1 = spinner_age.getSelectedItemPosition() - 1;
		    ageIndex = ageIndex1 + 1;
		    if(ageIndex1 > -1){
		    	search_age = String.valueOf(ageIndex1);
		    }
		    //性别
		    String search_sex    = null;
		    int sexIndex1 = spinner_sex.getSelectedItemPosition() - 1;
		    sexIndex = sexIndex1 + 1;
			if (sexIndex1 > -1) {
				search_sex = String.valueOf(sexIndex1);
			}
		    //婚姻
			String search_marry = null;
		    int marryIndex1 = spinner_marry.getSelectedItemPosition() - 1;
		    marryIndex = marryIndex1 + 1;
		    if(marryIndex1 > -1){
		    	search_marry = String.valueOf(marryIndex1);
		    }
		    //星座
		    String search_constellation = null;
		    int constellationIndex1 = spinner_constellation.getSelectedItemPosition() - 1;
		    constellationIndex = constellationIndex1 + 1;
			if (constellationIndex1 > -1) {
				search_constellation = String.valueOf(constellationIndex1);
			}
		    //省市
			String province = null;
		    // Unlike the other filters, the province is sent as the selected entry's text, not as
		    // its index.
		    int provIndex1 = spinner_province.getSelectedItemPosition() - 1;
		    provIndex = provIndex1 + 1;
			if (provIndex1 > -1) {
				province = spinner_province.getSelectedItem().toString();
			}
			
			Intent intent = new Intent();
			intent.setClass(FriendsSearchActivity.this, FriendsSearchResultListActivity.class);
			// 增加标识
			intent.putExtra("dataFromSearch", true);
			intent.putExtra("getDataFromNet", true);
			// 搜索条件
			ApplicationData applicationData = new ApplicationData();
			FriendParamter frdpassParamter = new FriendParamter();
			//根据输入的值设置性别，年龄等参数
			if(search_age != null && !"".equals(search_age)){
				frdpassParamter.setAge(search_age);
			}
			if(search_sex != null && !"".equals(search_sex) ){
				frdpassParamter.setSex(search_sex);
			}
			if(search_marry != null && !"".equals(search_marry)){
				frdpassParamter.setMarry(search_marry);
			}
			if(search_constellation != null && !"".equals(search_constellation)){
				frdpassParamter.setConstellation(search_constellation);
			}
			if(province != null && !"".equals(province)){
				frdpassParamter.setArea(province);
			}
			//最近好友请求参数
			if (DataUtil.gld_hb != null && DataUtil.gld_hb.getLng() != null) {
				frdpassParamter.setCenterlat(centerlat);
				frdpassParamter.setCenterlng(centerlng);
			}
			frdpassParamter.setCity(city);
			// The count and the page record count are both 10, matching the page size the result
			// list sets when it makes the request.
			frdpassParamter
					.setCount(String.valueOf(10));
			frdpassParamter.setKeyword(keyword);
			frdpassParamter.setSid(sid);
			frdpassParamter.setSort(sort);
			frdpassParamter.setType(type);

			applicationData.setFriendParamter(frdpassParamter);
			applicationData
					.getPageInfo()
					.setPageRecordCount(10);

			// Must be stored before startActivity, because the result list reads it back with
			// DataUtil.getApplicationDataSearchResutl when it loads.
			DataUtil.setApplicationDataSearchResutl(applicationData);
			startActivity(intent);
		}
	};
	/**
	 * Reapplies the saved spinner positions; after onCreate they are all 0, so the first showing
	 * has every filter unset.
	 */
	protected void onResume() {
		super.onResume();
		if( null!=keyWords && !"".equals(keyWords)){
			searchcontent.setText(keyWords);
		}
		spinner_age.setSelection(ageIndex);
		spinner_province.setSelection(provIndex);
		spinner_sex.setSelection(sexIndex);
		spinner_marry.setSelection(marryIndex);
		spinner_constellation.setSelection(constellationIndex);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity and the key is still passed on to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    		finish();
        return super.onKeyDown(keyCode, event);
    }
}
