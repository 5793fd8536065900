/*
 * Shows a paged list of groups taken from the shared search result that DataUtil holds. On the
 * first load it renders the cached list unless the intent asks for network data; reloads and page
 * turns send a GETUSERGROUPLIST request through LinfoMainThread. Before rendering, setUI builds a
 * title with the total count and drops rows whose group id repeats. A static backup of the request
 * parameter is used for the first request after each onResume. Tapping a row opens
 * GroupMsgListActivity.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GroupData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class GroupSearchResultListActivity extends LinfoScrollListActivity {
	private boolean getDataFromNet = false;
	private boolean dataFromSearch = false;
	private boolean frdfrdlist = false;
	private String frdfrd_frdid;
	private String frdfrd_frdname;
	private static final String OFFLINE = "0";
	private static String man = OFFLINE;
	private boolean myfrd = false;
	/**
	 * Static, so it is shared by every instance of this activity. Each network request overwrites
	 * it, and the first request after onResume reads it.
	 */
	private static PassParamter passparamterBackup = null;// 用于保存下passparamter，当程序Lock后，再回来的时候，避免出错
	/**
	 * Set in onResume and cleared as soon as one request has used the backup.
	 */
	private  boolean useBackupPassparamterFlag = false;//用于测试Lock后，和锁前的passparamter是否相同

	/**
	 * 获得搜索结果 当从网络获取时，不从缓存拿数据。当翻页时，同样从网络获取数据 第一次时，从缓存获取数据
	 * 
	 * @param source
	 *            <br>
	 *            =0 onCreate第一次调用<br>
	 *            =1 重新加载数据时调用<br>
	 */
	protected void doGetList(int source) {
		// If the shared search result is null, nothing is requested and nothing is drawn.
		listdata = DataUtil.getApplicationDataSearchResutl();
		if (listdata != null) {
			boolean isGetData = false;
			// On the first call, the network is used only when the intent's getDataFromNet extra
			// is true; every other source always fetches.
			if (source == SOURCE_INIT) {
				if (getDataFromNet) {
					isGetData = true;
				} else {
					isGetData = false;
				}
				// pageInfo is taken from the cached result only on the first call; later calls
				// reuse the pageInfo this activity already holds.
				this.pageInfo = listdata.getPageInfo();
			} else {
				isGetData = true;
			}
			if (isGetData) {
				ArrayList para = new ArrayList();
				PassParamter pp = null;
				// After a resume, the backup is used once and the flag is reset, so later page
				// turns read the parameter from listdata again.
				if(!useBackupPassparamterFlag){
					pp = (PassParamter) listdata.getPassParamter();//获取程序id和sig等参数
				}else{
					pp = passparamterBackup;
					useBackupPassparamterFlag = false;
				}
				// With no parameter, no request is sent and the UI is left untouched.
				if (pp != null) {
					// The page size is forced to 10 on every request.
					pageInfo.setPageRecordCount(10);
					pp.setPageInfo(pageInfo);
					para.add(pp);
					passparamterBackup = pp;
					LinfoMainThread.doMethod(this, LinfoMainThread.GETUSERGROUPLIST, para);// 通过网络获取搜索列表数据
				}
			} else {
				// The cached path renders at once, without a request.
				list = listdata.getList();
				setUI();
			}
		}
	}

	protected void setUI() {
		TextView searchTitleText = (TextView) this.findViewById(R.id.show_searchtitle);
		// 设置列表title值
		Resources res = this.getResources();
		String keywords = this.getIntent().getStringExtra("keywords");
		// A null or blank keyword gives a title of only the total; for the keyword run it becomes
		// "run" followed by grouptotal, the total and groupresult.
		if (keywords == null || "".equals(keywords.trim())) {
			searchTitleText.setText(res.getString(R.string.grouptotal) + listdata.getTotal()
					+ res.getString(R.string.groupresult));
		} else
			searchTitleText.setText("\"" + this.getIntent().getStringExtra("keywords") + "\" "
					+ res.getString(R.string.grouptotal) + listdata.getTotal() + res.getString(R.string.groupresult));
		/********************* 去除重复股 **************************/
		if(list!=null&&list.size()>0)
			for(int i=0;i<list.size();i++){
				// Quadratic dedupe that keeps the first row for each group id. For example, ids
				// A,B,A,A become A,B, and itemCount drops by 2.
				GroupData gd1 = (GroupData)list.get(i);
				for(int j=i+1;j<list.size();j++){
					GroupData gd2 = (GroupData)list.get(j);
					if(gd1.getGroupid().equals(gd2.getGroupid())){
						list.remove(j);
						itemCount--;
						// Step back so the row that shifted into index j after the removal is also
						// compared.
						j--;
					}
				}
			}
		/********************* 去除重复股 **************************/
		super.setUI();
	}

	/**
	 * 设置Activity title
	 */
	private void setSearchActivityTitle() {
		// 添加Context值
		Resources res = this.getResources();
		String SearchAreaStr = res.getString(R.string.frdlistarround);
		String title = res.getString(R.string.app_name) + "-" + res.getString(R.string.grouptitle) + "-"+ SearchAreaStr;

		this.setTitle(title);

		// Search results replace the default area title set just above.
		if (dataFromSearch) {
			String SearchAreaStr_Request = res.getString(R.string.frdsrhlist);
			String title_Request = res.getString(R.string.app_name) + "-" + res.getString(R.string.grouptitle) + "-"+ SearchAreaStr_Request;

			this.setTitle(title_Request);

		}

	}

	protected void doInit() {
		// Both extras default to false when absent.
		this.getDataFromNet = this.getIntent().getBooleanExtra("getDataFromNet", false);
		this.dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch", false);
		ImageButton btn_local = (ImageButton) this.findViewById(R.id.show_list_button);
		// Hides the list and category buttons, which this screen does not use.
		btn_local.setVisibility(View.GONE);
		ImageButton btn_cate = (ImageButton) this.findViewById(R.id.show_cate_button);
		btn_cate.setVisibility(View.GONE);
		this.setSearchActivityTitle();
		Resources res = this.getResources();
	}

	/**
	 * 列表点击事件
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		if (list == null || list.size() == 0) {
			return;
		}
		GroupData gd = (GroupData) list.get(position);

		// showlist点击事件
		Intent in = new Intent();
		// Forwards the clicked group id, plus the frdid and myloc extras this activity itself
		// received.
		in.putExtra("groupid",gd.getGroupid());
		in.putExtra("frdid",this.getIntent().getStringExtra("frdid"));
		in.putExtra("myloc",this.getIntent().getBooleanExtra("myloc",false));
		in.setClass(this, GroupMsgListActivity.class);
		// Finishes the activity held in LinfoApplication.app_groupmsglist before starting the new
		// one.
		if (LinfoApplication.app_groupmsglist != null) {
			LinfoApplication.app_groupmsglist.finish();
		}
		this.startActivity(in);
	}

	/**
	 * 绘制一个列表项
	 */
	protected void drawOneListItem(View convertView, int position) {
		if (list == null || list.size() == 0) {
			return;
		} 
		Resources res = this.getResources();
		try { // 显示listitem要显示的内容
			final GroupData gd = (GroupData) list.get(position);

			TextView GROUPNAMEText = (TextView) convertView.findViewById(R.id.groupname);
			TextView GROUPOWNERText = (TextView) convertView.findViewById(R.id.groupowner);
			TextView GROUPDECLARATIONText = (TextView) convertView.findViewById(R.id.groupdeclaration);
			
			// The name is shown with its member count, e.g. "Hikers(12)".
			if (StringUtil.isNotNull(gd.getGroupname()))
				GROUPNAMEText.setText(gd.getGroupname()+"("+gd.getMembercount()+")");

			if (StringUtil.isNotNull(gd.getOwnername())) {
				GROUPOWNERText.setText(this.getResources().getString(R.string.groupower) + gd.getOwnername());
			} else {
				// A blank owner hides the owner line instead of showing only the label.
				GROUPOWNERText.setVisibility(View.GONE);
			}
			if (StringUtil.isNotNull(gd.getGroupsign())) {
				GROUPDECLARATIONText.setText(this.getResources().getString(R.string.groupsign) + gd.getGroupsign());
			} else {
				GROUPDECLARATIONText.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Any failure while filling a row is only printed, and the row keeps its current
			// content.
			e.printStackTrace();
		}
	}
	
	protected int getListContentViewID() {
		return R.layout.groupslist;
	}
	
	protected int getListViewID() {
		return R.layout.showlist_withouttab;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK 
				){
			// Back finishes the activity, and the key is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);	}
	protected void onResume() {
		super.onResume();
		// Each resume makes the next request reuse the last parameter that was sent.
		useBackupPassparamterFlag = true;
	}
}
