/*
 * Shows the list of categories for one city and lets the user open a category, switch city or jump
 * to the hot list. Requests go through LinfoMainThread with call id GETSHOWCATEGORY, and the reply
 * comes back in onCallbackFromThread, which caches first pages and draws the rows. Search
 * parameters travel through the shared object held by DataUtil: doListInit and onListItemClick
 * replace it, while doGetList and refreshList read it and send its PassParamter. The city lives in
 * the static cateCity and is reconciled with ShowHotListActivity.hotCity and the tab activity's
 * switch city. Changing city in the dialog resets the list state with refreshInitData, then
 * fetches again with refreshList.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.ShowCategoryData;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

/**
 * 分类信息展示
 */
public class ShowCategoryListActivity extends LinfoScrollListActivity implements
		ThreadCallback {

	/**
	 * Static, so it outlives this activity. Only the first page (sid 1) of a result for call GETSHOWCATEGORY is
	 * stored. doGetList reuses it when arriving from the hot list with an unchanged city, which
	 * skips a network request.
	 */
	private static ApplicationData backupData = null;
	/**
	 * Static current city, sent as the city in every request and shown as the title. Both null and
	 * the literal string "null" count as having no city.
	 */
	public  static String cateCity = null;
	private ImageButton hotlist_button = null;
	private ImageButton catelist_button = null;
	/**
	 * Read from the "dataFromHot" intent extra in doInit. When true, doGetList compares cateCity
	 * with the hot list's city and may reuse backupData.
	 */
	private boolean dataFromHot = false;
	/**
	 * Read from the "dataFromHotFocus" extra. It only selects which pair of button images doInit
	 * shows first.
	 */
	private boolean dataFromHotFocus = false;

	@Override
	public void onCallbackFromThread(int callid) {
		// On timeout the method only shows a toast, so neither the title nor
		// super.onCallbackFromThread runs for that call.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		// 连接异常的情况
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		} else {

			ArrayList result = ResultData.getResult(callid);
			// GETSHOWCATEGORY is the call id passed to LinfoMainThread.doMethod in refreshList and doGetList.
			// Other ids only refresh the title and reach super.
			if (LinfoMainThread.GETSHOWCATEGORY == callid
					&& !result.isEmpty()) {
				// The reply list is known to be non-empty here, and its first element is taken as
				// the page result.
				ApplicationData list_app = (ApplicationData) result.get(0);
				// 当请求分页编号为1时，将该list备份，当从热门切换过来，且地点没有变化时，可调取该备份数据
				if (1 == list_app.getPageInfo().getSid()) {
					backupData = list_app;
				}
				// The UI is redrawn here only when the status equals "2002". For other statuses
				// nothing is redrawn here, though the title and super still run.
				if ("2002".equals(list_app
						.getStatus())) {
					setUI();
				}
			}
			// 设置UI界面上的title
			setThisTitle();
			// Runs after the cache and title are updated, so the base class sees the same result.
			super.onCallbackFromThread(callid);
		}

	}

	// 设置切换城市是否显示
	private void setSwitchCityText(boolean isSet) {
		// Passing false hides the text. Passing true makes the whole text a bold, coloured link
		// that opens the city dialog.
		TextView switchCityText = (TextView) findViewById(R.id.show_switchcity_text);
		if (!isSet) {
			switchCityText.setVisibility(View.GONE);
		} else {
			String switchCity = getResources().getString(
					R.string.show_switchcity);
			SpannableString ss = new SpannableString(switchCity);
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
					switchCity.length(), 0);
			ss.setSpan(new showSwitchDialog(), 0, switchCity.length(), 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0,
					switchCity.length(), 0);
			switchCityText.setText(ss);
			// Without LinkMovementMethod the TextView would not send taps to the showSwitchDialog
			// span.
			switchCityText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	protected void setUI() {
		// An empty or missing list shows a "no city" toast instead of drawing rows.
		if (list == null || list.size() == 0) {
			Toast.makeText(ShowCategoryListActivity.this,
					R.string.show_switchcity_nocity, Toast.LENGTH_SHORT).show();
		} else {
			super.setUI();
		}
	}

	// 重写设置title
	protected void setThisTitle() {
		TextView searchTitleText = (TextView) findViewById(R.id.show_searchtitle);
		if (cateCity != null && !"null".equals(cateCity)) {
			searchTitleText.setText(cateCity);
			searchTitleText.setVisibility(View.VISIBLE);
		} else {
			searchTitleText.setVisibility(View.GONE);
		}
	}

	// 刷新各项数据
	public void refreshInitData() {
		// Clears the old rows before dropping the reference. The -1 matches
		// ListView.INVALID_POSITION, so onResume will not call doListResume.
		if (list != null) {
			list.clear();
		}
		itemCount = 0;
		list = null;
		listdata = null;
		selectedItemPosition = -1;
	}

	// 刷新列表
	public void refreshList() {

		// doListInit replaces the shared search object first, so listdata here holds the new
		// cateCity and a page size of 10.
		doListInit();
		listdata = DataUtil.getApplicationDataSearchResutl();

		pageInfo = listdata.getPageInfo();
		PassParamter passParamter = listdata.getPassParamter();
		// The page info is put back onto the parameters so the request carries the fresh paging.
		passParamter.setPageInfo(pageInfo);

		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		al.add(passParamter);
		// 执行网络访问
		LinfoMainThread.doMethod(this, LinfoMainThread.GETSHOWCATEGORY, al);

		// 调整List的高度
		ViewGroup.LayoutParams params = getListView().getLayoutParams();
		// Fixed list height of 300, set in layout units (pixels). The same value is used in
		// doGetList.
		params.height = 300;
		getListView().setLayoutParams(params);
		// Redraws the adapter so the cleared list disappears before the reply arrives.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 数据初始化(参数)
	 */
	private void doListInit() {
		// 初始化
		ApplicationData applicationData = new ApplicationData();
		// Builds a fresh request holding only the city and a page size of 10, and stores it as the
		// shared search object.
		PassParamter passParamter = new PassParamter();

		passParamter.setCity(cateCity);
		applicationData.setPassParamter(passParamter);
		applicationData.getPageInfo().setPageRecordCount(10);

		DataUtil.setApplicationDataSearchResutl(applicationData);
	}

	/**
	 * 取得当前列表里的数据
	 * 
	 * @param source
	 *            数据来源
	 */
	@Override
	protected void doGetList(int source) {
		// If no shared search object exists, nothing is requested.
		listdata = DataUtil.getApplicationDataSearchResutl();
		if (listdata != null) {
			PassParamter passParamter = listdata.getPassParamter();
			// Only source 0 works out the city and takes page info from the shared object. Other
			// sources send with the existing pageInfo and cateCity.
			if (source == 0) {
				pageInfo = listdata.getPageInfo();
				// 当前请求城市和热门城市都不为空,且不相同的情况下，重新获取数据
				if (dataFromHot) {
					if (cateCity != null && !"null".equals(cateCity)) {
						if (ShowHotListActivity.hotCity != null
								&& !"null".equals(ShowHotListActivity.hotCity)) {
							if (cateCity.equals(ShowHotListActivity.hotCity)) {
								// Example: cateCity and hotCity are both "X" and backupData holds
								// rows, so those rows are shown and the method returns without a
								// request. If the backup is null or empty, a request is sent for
								// "X" instead.
								listdata = backupData;
								// 当数据不为空的情况下，重新设置UI
								if (listdata != null
										&& listdata.getList() != null
										&& !listdata.getList().isEmpty()) {
									list = listdata.getList();

									// 调整List的高度
									ViewGroup.LayoutParams params = getListView()
											.getLayoutParams();
									params.height = 300;
									getListView().setLayoutParams(params);
									setUI();
									setThisTitle();
									return;
								}
							} else {
								// The cities differ, so the hot list's city is adopted and the
								// request below fetches it.
								cateCity = ShowHotListActivity.hotCity;
							}
						}
					}
				} else if (ShowListTabsActivity.getSwitchCity() != null) {
					// 在标签页中打开：采用标签页的城市（标签切换的回调在本页创建之后才执行）
					cateCity = ShowListTabsActivity.getSwitchCity();
				}
				// 当前请求城市为空，采用热门城市
				if (cateCity == null) {
					// Fallback for when no branch set a city. hotCity may itself be null.
					cateCity = ShowHotListActivity.hotCity;
				}
			}
			passParamter.setPageInfo(pageInfo);
			// The city is written after it has been resolved, so the request always carries the
			// final cateCity.
			passParamter.setCity(cateCity);
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);
			// 执行网络访问
			LinfoMainThread
					.doMethod(this, LinfoMainThread.GETSHOWCATEGORY, al);

			// 调整List的高度
			ViewGroup.LayoutParams params = getListView().getLayoutParams();
			params.height = 300;
			getListView().setLayoutParams(params);
		}
	}

	/**
	 * 取得ListItem点击事件处理
	 * 
	 * @param l
	 *            ListView
	 * @param v
	 *            View
	 * @param position
	 *            选择项的编号
	 * @param id
	 *            项目ID
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Opens the chosen category: it builds a new shared search object with this city, the
		// category id as subcate, type "1" and 10 rows a page. It then starts ShowHotListActivity
		// with dataFromCateList set.
		super.onListItemClick(l, v, position, id);
		// 通过编号, 取得选中项, 跳转到该分类的列表页面
		ShowCategoryData showcatelist = (ShowCategoryData) list.get(position);
		if (list != null && list.size() != 0) {
			ApplicationData applicationData = new ApplicationData();
			PassParamter passParamter = new PassParamter();
			passParamter.setCity(cateCity);
			passParamter.setSubcate(showcatelist.getCateId());
			passParamter.setType("1");
			applicationData.setPassParamter(passParamter);
			applicationData.getPageInfo().setPageRecordCount(10);

			DataUtil.setApplicationDataSearchResutl(applicationData);

			Intent intent = new Intent();
			intent.setClass(this, ShowHotListActivity.class);
			intent.putExtra("showname", showcatelist.getShowName());// 类名字
			intent.putExtra("dataFromCateList", true);
			startActivity(intent);
		}
	}

	/**
	 * ListItem绘制
	 * 
	 * @param convertView
	 *            View view
	 * @param position
	 *            选择项的编号
	 */
	@Override
	protected void drawOneListItem(View convertView, int position) {
		// The icon is hidden. The count is wrapped in parentheses, for example 12 becomes "(12)".
		if (list != null && list.size() != 0) {
			ShowCategoryData showcatelist = (ShowCategoryData) list
					.get(position);
			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.show_icon_cate);
			imageview.setVisibility(View.GONE);
			TextView titleText = (TextView) convertView
					.findViewById(R.id.show_name_cate);
			TextView countText = (TextView) convertView
					.findViewById(R.id.show_count_cate);
			titleText.setText(showcatelist.getShowName());
			countText.setText("(" + showcatelist.getCount() + ")");
		}
	}

	@Override
	protected int getListContentViewID() {
		return R.layout.show_categorylist;
	}

	@Override
	protected int getListViewID() {
		return R.layout.showlist_withouttab;
	}

    /**
     * 取得用户按键按下事件
     * 
     * @param keyCode
     *            keyCode
     * @param event
     *            event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the images held by ResultData before finishing.
        switch (keyCode) {
        // 返回按钮
        case KeyEvent.KEYCODE_BACK:
            ResultData.clearImage();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * 取得默认的图片
	 */
	private void getDefaultPic(String para_picurl) {
		// Passes this activity and the URL to LinfoMainThread.getHttpImage.
		LinfoMainThread.getHttpImage(this, para_picurl);
	}

	@Override
	protected void doInit() {
		
		Intent intent = getIntent();
		dataFromHot = intent.getBooleanExtra("dataFromHot", false);
		dataFromHotFocus = intent.getBooleanExtra("dataFromHotFocus", false);
		setSwitchCityText(true);
		
		hotlist_button = (ImageButton) findViewById(R.id.show_list_button);
		catelist_button = (ImageButton) findViewById(R.id.show_cate_button);
		// The category button takes focus because this screen is the category tab.
		catelist_button.requestFocus();
		catelist_button.requestFocusFromTouch();
		if (!dataFromHotFocus) {
			catelist_button.setImageResource(R.drawable.show_cate_pressed);
			hotlist_button.setImageResource(R.drawable.show_list_normal);
		}
		else{
			catelist_button.setImageResource(R.drawable.show_cate_focus);
			hotlist_button.setImageResource(R.drawable.show_list_focus_cate);
		}
		// Focusing the hot button switches tabs: it resets the shared search object, starts the
		// hot list with both dataFromCate and dataFromCateFocus, and finishes this activity.
		hotlist_button.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hotlist_button.setImageResource(R.drawable.show_list_focus);
					catelist_button.setImageResource(R.drawable.show_cate_focus_hot);
					doListInit();
					Intent intent = new Intent();
					intent.putExtra("dataFromCate", true);
					intent.putExtra("dataFromCateFocus", true);
					intent.setClass(ShowCategoryListActivity.this, ShowHotListActivity.class);
					startActivity(intent);
					ShowCategoryListActivity.this.finish();
				}
			}
			
		});
		
		// A click does the same as focusing, but omits dataFromCateFocus, so the hot list gets no
		// focus flag.
		hotlist_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				hotlist_button.setImageResource(R.drawable.show_list_focus);
				catelist_button.setImageResource(R.drawable.show_cate_focus_hot);
				doListInit();
				Intent intent = new Intent();
				intent.putExtra("dataFromCate", true);
				intent.setClass(ShowCategoryListActivity.this, ShowHotListActivity.class);
				startActivity(intent);
				ShowCategoryListActivity.this.finish();
			}
		});
		
		// Swaps the two button images to match whether the category button has focus.
		catelist_button.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					catelist_button.setImageResource(R.drawable.show_cate_focus);
					hotlist_button.setImageResource(R.drawable.show_list_focus_cate);
				}
				else{
					catelist_button.setImageResource(R.drawable.show_cate_pressed);
					hotlist_button.setImageResource(R.drawable.show_list_normal);
				}
			}
			
		});
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Only redraws when a row was selected, which refreshInitData and doListResume reset.
        if (selectedItemPosition != ListView.INVALID_POSITION) {
            doListResume();
        }
    }
    
	@Override
	protected void doListResume() {
		// Clears the selection and redraws, so the highlighted row is drawn plain again.
		selectedItemPosition = ListView.INVALID_POSITION;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示菜单
	 * 
	 * @param menu
	 *            menu
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.show_search).setIcon(
				R.drawable.search);
		menu.add(0, 1, 1,
				R.string.show_favorites).setIcon(R.drawable.myfavorite_icon);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单选择处理
	 * 
	 * @param item
	 *            选择的Menu
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// 通过菜单编号，判断选中项， 跳转选中后的页面
		case 0:
			Intent intent1 = new Intent();
			// Search and favourites are started with FLAG_ACTIVITY_NEW_TASK.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setClass(this, ShowSearchActivity.class);
			startActivity(intent1);
			break;
		case 1:
			Intent intent2 = new Intent();
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClass(this, CollectionListShow.class);
			startActivity(intent2);
			break;
		default: // Nothing to do
			break;
		}
		// Returns true for every item, including unknown ids.
		return true;
	}

	/**
	 * A URLSpan built with an empty URL whose onClick opens the city dialog instead of following a
	 * link.
	 */
	private class showSwitchDialog extends URLSpan {

		showSwitchDialog() {
			super("");

		}

		@Override
		public void onClick(View widget) {
			switchCityDialog();
		}
	}


	private void switchCityDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.show_switchcity,
				null);
		final EditText switchcity = (EditText) textEntryView
				.findViewById(R.id.show_switchcity);
		AlertDialog builder = new AlertDialog.Builder(this).setTitle(
				R.string.show_switchcity_input)
				.setView(textEntryView).setPositiveButton(
						R.string.menu_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取得输入的城市
								if (switchcity != null
										&& switchcity.getText() != null) {
									String city = switchcity.getText()
											.toString();
									// The input is trimmed first, so "  Paris " becomes "Paris".
									// An empty result, or the current city, closes the dialog with
									// no change.
									city = city.trim();
									if (city == null || "".equals(city)
											|| city.equals(cateCity)) {
										return;
									}
									cateCity=city;
									// Also stored in the tab activity, so doGetList picks this
									// city up when the page is opened from the tabs.
									ShowListTabsActivity.setSwitchCity(city);
									// The state is reset before refreshList so that the old rows
									// and the old selection are cleared before the new request.
									refreshInitData();
									refreshList();
								}
							}
						}).setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
}
