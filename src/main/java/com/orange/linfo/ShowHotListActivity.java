/*
 * Shows a paged list of performances for one city, fetched through LinfoMainThread with call id
 * GETSHOWLISTNEW and drawn by the scrolling-list base class. doGetList builds each request from
 * the shared search entity in DataUtil, or reuses the static backupData when the city has not
 * changed. onCallbackFromThread keeps a first page as backupData, refreshes the title and hands
 * the result on to the base class. Intent flags read in doInit choose the list height, the city
 * sent and the tab buttons, while the static hotCity is shared with the tab host. A city typed in
 * the switch dialog goes into hotCity, then refreshInitData and refreshList reload the list.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.ShowListData;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class ShowHotListActivity extends LinfoScrollListActivity implements ThreadCallback{

	private TextView switchCityText;
	private ImageButton hotlist_button;
	private ImageButton catelist_button;
	/**
	 * Set from intent extras in doInit. dataFromCateList and dataFromSearch make the list 350 px
	 * tall and change which city a request carries.
	 */
	private boolean dataFromMain = false;
	private boolean dataFromSearch = false;
	private boolean dataFromCate = false;
	private boolean dataFromCateList = false;
	private boolean dataFromCateFocus = false;
	/**
	 * Static so the tab host and the switch dialog can set it. It is checked against the string
	 * "null" as well as against null.
	 */
	public static String hotCity = null;
	/**
	 * Static so it outlives this activity. doGetList reuses it when the city has not changed, and
	 * setThisTitle reads its status and total.
	 */
	private static ApplicationData backupData = null;//看演出列表备份
	
	@Override
	public void onCallbackFromThread(int callid) {
		// On a timeout only the toast is shown; the title and the base class are not updated.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if(isNetworkTimeout){
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		} else {
			ArrayList result = ResultData.getResult(callid);
			// Only call id GETSHOWLISTNEW is inspected here. Any other id goes straight to setThisTitle and
			// the base class.
			if(LinfoMainThread.GETSHOWLISTNEW == callid){
				// An empty result leaves the list untouched, but the title is still refreshed
				// below.
				if(!result.isEmpty()){
					ApplicationData list_app = (ApplicationData)result.get(0);
					//不是从分类列表过来,并且sid为1时备份
					if(!dataFromCateList && 1 == list_app.getPageInfo().getSid()){
						backupData = list_app;
					}
					//判断状态码
					if("2002".equals(list_app.getStatus())){
						setUI();
					}
				}
			} 
			// The title is set before the base class handles the same result.
			setThisTitle();
			super.onCallbackFromThread(callid);
		}
	}
	/**
	 * 清空旧数据
	 * 
	 */
	public void refreshInitData(){
		// Nulling list and listdata makes setUI and drawOneListItem treat the list as empty until
		// the next callback. Resetting selectedItemPosition to -1 makes onResume skip
		// doListResume.
		if(list != null){
			list.clear();
		}
		itemCount = 0;
		list = null;
		listdata = null;
		selectedItemPosition = -1;
	}
	/**
	 * 获取新数据并刷新
	 * 
	 */
	public void refreshList(){
		// doListInit replaces the shared entity with a fresh one for hotCity and 10 rows per page.
		// The request below therefore always carries hotCity and sends count "10", whatever the
		// source flags are.
		doListInit();
		//获取搜索结果
		listdata = DataUtil.getApplicationDataSearchResutl();
		pageInfo = listdata.getPageInfo();
		PassParamter passParamter = listdata.getPassParamter();
		passParamter.setPageInfo(pageInfo);
		passParamter.setCount(String.valueOf(pageInfo.getPageRecordCount()));
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		al.add(passParamter);
		//取数据
		LinfoMainThread.doMethod(this,LinfoMainThread.GETSHOWLISTNEW, al);
		// The height is in pixels: 350 for the category-list and search cases, 300 otherwise.
		ViewGroup.LayoutParams params = getListView().getLayoutParams();
		//从分类列表过来和搜索界面过来全屏显示
		if(dataFromCateList || dataFromSearch){
			params.height = 350;
		} else {
			params.height = 300;
		}
		getListView().setLayoutParams(params);
		// Redraws the list emptied by refreshInitData while the new request is still pending.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 数据初始化
	 * 
	 */
	private void doListInit() {
		//保存搜索实体对象
		ApplicationData applicationData = new ApplicationData();
		// Also called before leaving for the category list, so that list starts from a fresh
		// entity with only the city set.
		PassParamter passParamter = new PassParamter();
		passParamter.setCity(hotCity);
		applicationData.setPassParamter(passParamter);
		//每页数据条数
		applicationData.getPageInfo().setPageRecordCount(10);
		DataUtil.setApplicationDataSearchResutl(applicationData);
	}
	/**
	 * 获取列表数据
	 * 
	 * @param source
	 * 			0 第一次加载,1 加载更多
	 */
	@Override
	protected void doGetList(int source) {
		listdata = DataUtil.getApplicationDataSearchResutl();
		// With no shared entity, nothing is requested.
		if(null != listdata){
			PassParamter passParamter = listdata.getPassParamter();
			if(0 == source){
				// Only a first load (source 0) takes pageInfo from the entity; loading more keeps
				// the pageInfo field as the base class left it.
				pageInfo = listdata.getPageInfo();
				//第一次取当前城市数据
				if(dataFromMain && hotCity != null && !"null".equals(hotCity) 
						&& MainActivityNew.switchCity != null && !"null".equals(MainActivityNew.switchCity)){
					//热门界面当前城市还是原城市
					if(hotCity.equals(MainActivityNew.switchCity)){
						//取备份数据
						listdata = backupData;
						if(null != listdata && null != listdata.getList() && !listdata.getList().isEmpty()){
							list = listdata.getList();
							//高度设置成300
							ViewGroup.LayoutParams params = getListView().getLayoutParams();
							params.height = 300;
							getListView().setLayoutParams(params);
							setUI();
							setThisTitle();
							// Returning here skips the request entirely, so the cached list is
							// shown with no call id GETSHOWLISTNEW.
							return;
						}
					} else {
						hotCity = MainActivityNew.switchCity;
					}
				}
				// Same reuse-or-adopt rule as above, this time against the category list's city.
				if(dataFromCate && hotCity != null && !"null".equals(hotCity) 
						&& ShowCategoryListActivity.cateCity != null && !"null".equals(ShowCategoryListActivity.cateCity)){
					//热门界面当前城市还是原城市
					if(hotCity.equals(ShowCategoryListActivity.cateCity)){
						//取备份数据
						listdata = backupData;
						if(null != listdata && null != listdata.getList() && !listdata.getList().isEmpty()){
							list = listdata.getList();
							//高度设置成300
							ViewGroup.LayoutParams params = getListView().getLayoutParams();
							params.height = 300;
							getListView().setLayoutParams(params);
							setUI();
							setThisTitle();
							return;
						}
					} else {
						hotCity = ShowCategoryListActivity.cateCity;
					}
				}
				// With neither source flag matched, the main screen's city is used.
				if(hotCity == null){
					hotCity = MainActivityNew.switchCity;
				}
			}
			passParamter.setPageInfo(pageInfo);
			passParamter.setCount(String.valueOf(pageInfo.getPageRecordCount()));
			// For search, the city already stored in the entity is sent unchanged.
			if(dataFromSearch){
				//从搜索界面过来，不设置城市了
			} else {
				//从分类列表过来
				if(dataFromCateList){
					// The category list's city is sent instead of hotCity.
					passParamter.setCity(ShowCategoryListActivity.cateCity);
				} else {
					passParamter.setCity(hotCity);
				}
			}
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);
			LinfoMainThread.doMethod(this,LinfoMainThread.GETSHOWLISTNEW, al);
			ViewGroup.LayoutParams params = getListView().getLayoutParams();
			//从分类列表过来和搜索界面过来全屏显示
			if(dataFromCateList || dataFromSearch){
				params.height = 350;
			} else {
				params.height = 300;
			}
			getListView().setLayoutParams(params);
		}
	}
	
	
	/**
	 * 城市切换
	 */
	private void setSwitchCityText(boolean isSet){
		// isSet false hides the link. true makes the whole string a bold green span that opens the
		// city dialog.
		switchCityText = (TextView) findViewById(R.id.show_switchcity_text);
		//不设置切换城市
		if(!isSet){
			switchCityText.setVisibility(View.GONE);
		}else{
			String switchCity = getResources().getString(R.string.show_switchcity);
			SpannableString ss = new SpannableString(switchCity);
			StyleSpan span = new StyleSpan(Typeface.BOLD);
			ss.setSpan(span, 0, switchCity.length(), 0);
			ss.setSpan(new showSwitchDialog(), 0, switchCity.length(), 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")),0,switchCity.length(),0);
			switchCityText.setText(ss);
			// Without LinkMovementMethod a click on the span would not reach
			// showSwitchDialog.onClick.
			switchCityText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * A URLSpan with an empty URL whose onClick is overridden, so a click opens the dialog instead
	 * of a link.
	 */
	private class showSwitchDialog extends URLSpan {
		showSwitchDialog(){
			super("");
		}
		@Override
		public void onClick(View widget) {
			switchCityDialog();
		}
	}
	
	@Override
	protected void setUI() {
		//没数据
		if(null == list || list.size() == 0){
			Toast.makeText(this, R.string.show_switchcity_nocity, Toast.LENGTH_SHORT).show();
		} else{
			super.setUI();
		}
	}
	
	@Override
	protected void doInit() {
		// The flags are read first because the tab setup below and later doGetList calls depend on
		// them.
		dataFromMain = getIntent().getBooleanExtra("dataFromMain", false);
		dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);
		dataFromCate = getIntent().getBooleanExtra("dataFromCate", false);
		dataFromCateList = getIntent().getBooleanExtra("dataFromCateList", false);
		dataFromCateFocus = getIntent().getBooleanExtra("dataFromCateFocus", false);
		//切换城市
		setSwitchCityText(true);
		//TAB按钮初始化
		hotlist_button = (ImageButton) findViewById(R.id.show_list_button);
		catelist_button = (ImageButton) findViewById(R.id.show_cate_button);
		// Keyword-search and named-category results hide both tab buttons.
		if(null != getIntent().getStringExtra("showkeyword")) {
			hotlist_button.setVisibility(View.GONE);
			catelist_button.setVisibility(View.GONE);
		} else if(null != getIntent().getStringExtra("showname")){
			hotlist_button.setVisibility(View.GONE);
			catelist_button.setVisibility(View.GONE);
		} else {
			// dataFromCateFocus chooses the focused image pair instead of the pressed one.
			if(!dataFromCateFocus){
				hotlist_button.setImageResource(R.drawable.show_list_pressed);
				catelist_button.setImageResource(R.drawable.show_cate_normal);
			} else {
				hotlist_button.setImageResource(R.drawable.show_list_focus);
				catelist_button.setImageResource(R.drawable.show_cate_focus_hot);
			}
			// Focus starts on the hot tab, so the listener below swaps its images as focus moves.
			hotlist_button.requestFocus();
			hotlist_button.requestFocusFromTouch();		
			hotlist_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						hotlist_button.setImageResource(R.drawable.show_list_focus);
						catelist_button.setImageResource(R.drawable.show_cate_focus_hot);
					} else {
						hotlist_button.setImageResource(R.drawable.show_list_pressed);
						catelist_button.setImageResource(R.drawable.show_cate_normal);
					}
				}
			});
			
			// Clicking the category tab resets the shared entity, opens the category list with
			// dataFromHot, and finishes this activity.
			catelist_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//TAB切换图片
					hotlist_button.setImageResource(R.drawable.show_list_focus_cate);
					catelist_button.setImageResource(R.drawable.show_cate_focus);
					//数据初始化
					doListInit();
					Intent intent = new Intent();
					intent.putExtra("dataFromHot", true);
					intent.setClass(ShowHotListActivity.this, ShowCategoryListActivity.class);
					//页面跳转
					startActivity(intent);
					ShowHotListActivity.this.finish();
				}
			});
			
			// Gaining focus alone, for example by moving with the keys, navigates too. It also
			// adds dataFromHotFocus.
			catelist_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						//TAB切换图片
						hotlist_button.setImageResource(R.drawable.show_list_focus_cate);
						catelist_button.setImageResource(R.drawable.show_cate_focus);
						//数据初始化
						doListInit();
						Intent intent = new Intent();
						intent.putExtra("dataFromHot", true);
						intent.putExtra("dataFromHotFocus", true);
						intent.setClass(ShowHotListActivity.this, ShowCategoryListActivity.class);
						//页面跳转
						startActivity(intent);
						ShowHotListActivity.this.finish();
					} 
				}
			});
		}
	}
	
	protected void setThisTitle(){
		// There are three cases, decided by intent extras: a keyword search, a named category, or
		// the plain hot list headed by hotCity.
		TextView searchTitleText = (TextView) findViewById(R.id.show_searchtitle);
		if(null != getIntent().getStringExtra("showkeyword")){
			setTitle(this.getResources().getString(R.string.show_title) + "-" + this.getResources().getString(R.string.show_searchresult));
			//取消切换城市
			setSwitchCityText(false);
			// An empty keyword drops the quoted keyword from the text. With backupData null, the
			// text is left as it was.
			if(!"".equals(getIntent().getStringExtra("showkeyword"))){
				if(backupData != null){
					if("2002".equals(backupData.getStatus())){
						// Example: keyword "x", city "c", name "n", time "t" gives "\"x\" c n t "
						// followed by the total label, 0 and the result label.
						searchTitleText.setText("\"" + getIntent().getStringExtra("showkeyword") + "\" " + getIntent().getStringExtra("showcity")
								+ " " + getIntent().getStringExtra("showname") + " " + getIntent().getStringExtra("showtime") + " " + getResources().getString(R.string.show_total) + "0" + getResources().getString(R.string.show_resultnum));
					}else{
						searchTitleText.setText("\"" + getIntent().getStringExtra("showkeyword") + "\" " + getIntent().getStringExtra("showcity")
								+ " " + getIntent().getStringExtra("showname") + " " + getIntent().getStringExtra("showtime") + " " + getResources().getString(R.string.show_total) + backupData.getTotal() + getResources().getString(R.string.show_resultnum));
					}
				}
			} else {
				if(backupData != null){
					if("2002".equals(backupData.getStatus())){
						searchTitleText.setText(getIntent().getStringExtra("showcity")
								+ " " + getIntent().getStringExtra("showname") + " " + getIntent().getStringExtra("showtime")
								+ " " + getResources().getString(R.string.show_total) + "0" + getResources().getString(R.string.show_resultnum));
					}else{
						searchTitleText.setText(getIntent().getStringExtra("showcity")
								+ " " + getIntent().getStringExtra("showname") + " " + getIntent().getStringExtra("showtime")
								+ " " + getResources().getString(R.string.show_total) + backupData.getTotal() + getResources().getString(R.string.show_resultnum));
					}
				}
			}
			
		} else if(getIntent().getStringExtra("showname") != null && !"null".equals(getIntent().getStringExtra("showname"))){
			//取消切换城市
			setSwitchCityText(false);
			// The title reads show_title-name. The text becomes "city >> name" when the category
			// list has a real city.
			setTitle(this.getResources().getString(R.string.show_title) + "-" + getIntent().getStringExtra("showname"));
			if(ShowCategoryListActivity.cateCity != null && !"".equals(ShowCategoryListActivity.cateCity) && !"null".equals(ShowCategoryListActivity.cateCity)){
				searchTitleText.setText(ShowCategoryListActivity.cateCity + " >> " + getIntent().getStringExtra("showname"));
			} else {
				searchTitleText.setText(getIntent().getStringExtra("showname"));
			}
		} else {
			//热门列表前面显示当前所在城市
			if(hotCity != null && !"null".equals(hotCity)){
				searchTitleText.setText(hotCity);
				searchTitleText.setVisibility(View.VISIBLE);
			} else {
				//没有城市数据
				searchTitleText.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//有数据的情况下
		if(list != null && list.size() != 0) {
			// The position indexes list directly. The detail screen gets the show id and the
			// current page's sid.
			ShowListData show = (ShowListData)list.get(position);
			Intent intent = new Intent();
			intent.putExtra("poiid", show.getShowId());
			intent.putExtra("catid", LinfoConstants.CATID_SHOW);
			intent.putExtra("flag", "showlist");
			intent.putExtra("sid", String.valueOf(pageInfo.getSid()));
			intent.putExtra("bflag", true);
			intent.setClass(this, POISearch.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void drawOneListItem(View convertView, int position) {
		//有数据的情况下
		if(list != null && list.size() != 0) {
			ShowListData showlist = (ShowListData)list.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.show_icon_hot);
			TextView titleText = (TextView) convertView.findViewById(R.id.show_name_hot);
			TextView contentText = (TextView) convertView.findViewById(R.id.show_content_hot);
			TextView timeText = (TextView) convertView.findViewById(R.id.show_time_hot);
			//演出不显示图片
			image.setVisibility(View.GONE);
			// 标题
			titleText.setText(showlist.getShowName());
			// 时间日期
			timeText.setText(getResources().getString(R.string.showTime) + " " + showlist.getTime());
			// 地点
			if(null != showlist.getShowPlace() && !"null".equals(showlist.getShowPlace())){
				// The place line is set only when a place is present and not the string "null".
				contentText.setText(getResources().getString(R.string.show_addr_name) + " " + showlist.getShowPlace());
			}
		}		
	}
	
	@Override
	protected int getListContentViewID() {
		return R.layout.show_hotlist;
	}

	@Override
	protected int getListViewID() {
		return R.layout.showlist_withouttab;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only a position other than -1 triggers the reset and redraw.
		if(-1 != selectedItemPosition){
			doListResume();
		}
	}
	@Override
	protected void doListResume(){
		selectedItemPosition = -1;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 创建系统按钮
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 match the cases in onOptionsItemSelected. Both are omitted for keyword
		// search results.
		if (null == getIntent().getStringExtra("showkeyword")) {
			menu.add(0, 0, 0, R.string.show_search).setIcon(R.drawable.search);
			menu.add(0, 1, 1, R.string.show_favorites).setIcon(R.drawable.myfavorite_icon);
		}
		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * 系统按钮功能实现
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class runs first, and the result is always true.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			// 转到演出搜索界面
			Intent searchIntent = new Intent();
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			searchIntent.setClass(this, ShowSearchActivity.class);
			startActivity(searchIntent);
			break;
		case 1:
			Intent favoritesIntent = new Intent();
			favoritesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			favoritesIntent.setClass(this, CollectionListShow.class);
			startActivity(favoritesIntent);
			break;
		}
		return true;
	}
	
	private void switchCityDialog(){
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.show_switchcity, null);
		final EditText switchcity = (EditText)textEntryView.findViewById(R.id.show_switchcity);
		new AlertDialog.Builder(this)
			.setTitle(R.string.show_switchcity_input).setView(textEntryView)
			.setPositiveButton(R.string.menu_confirm, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The input is trimmed. Blank input, or the current hotCity, is ignored.
						if(null != switchcity && null != switchcity.getText()){
							String city = switchcity.getText().toString();
							city = city.trim();
							if(null != city && !"".equals(city) && !city.equals(hotCity)){
								// hotCity must be set before refreshList, because doListInit reads
								// it. Setting the tab host's city to match means returning to this
								// tab does not reload again.
								hotCity = city;
								ShowListTabsActivity.setSwitchCity(city);
								//刷新列表
								refreshInitData();
								refreshList();
							}
						} 
					}
				})
			.setNegativeButton(R.string.menu_cancel, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
			.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//搜索结果只供本页标题使用,离开时不留作热门列表的备份
			if(dataFromSearch) backupData = null;
			ShowHotListActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
