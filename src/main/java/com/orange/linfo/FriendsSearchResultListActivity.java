/*
 * Shows friend search results as a scrolling list. The search parameters come from DataUtil, where
 * the search form stores them before starting this activity. doGetList either requests a page
 * under GETFRIENDLIST or shows the stored list. setUI removes duplicate friend ids before the
 * inherited list drawing runs, and drawOneListItem fills each row. onResume rewrites names from
 * local storage when DataUtil's refresh flag is 5, and Back clears cached images.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.util.ArrayList;

public class FriendsSearchResultListActivity extends LinfoScrollListActivity{
	/**
	 * A sex value of "0" selects the male default avatar; any other value, null included, selects
	 * the other default.
	 */
	private static String man = "0";

	/**
	 * An isonline value equal to this after trimming shows the offline icon; every other value
	 * shows the online icon.
	 */
	private static final String OFFLINE = "0";

	private boolean getDataFromNet = false;
	private boolean dataFromSearch = false;
	private boolean frdfrdlist = false;
	private boolean myfrd = false;
    private String frdfrd_frdid;
    private String frdfrd_frdname;


    /**
     * When source is 0, the network is asked only if the Intent's getDataFromNet extra was true,
     * and pageInfo is taken from the stored data. Any other source always requests, reusing the
     * current pageInfo. A null FriendParamter means no request is made.
     */
    protected void doGetList(int source) {
		listdata = DataUtil.getApplicationDataSearchResutl();

		if (listdata != null) {
			boolean isGetData = true;
			if (0 == source) {
				isGetData = getDataFromNet;
				pageInfo = listdata.getPageInfo();
			}
			if (isGetData) {
				ArrayList para = new ArrayList();
				FriendParamter fp = listdata.getFriendParamter();
				if(fp !=null){
					// The page size is forced to 10 whatever the stored page info held.
					pageInfo.setPageRecordCount(10);
					fp.setPageInfo(pageInfo);
					para.add(fp);
					
					LinfoMainThread.doMethod(FriendsSearchResultListActivity.this,
							LinfoMainThread.GETFRIENDLIST, para);
				}
			} else {
				// Without a request, the list already held in the stored ApplicationData is drawn
				// directly.
				list = listdata.getList();
				
				setUI();
			}
		}

	}
    /**
     * Removes later entries that have the same frdid as an earlier one. Each outer pass removes
     * every match. itemCount is lowered with each removal so it stays equal to the list size.
     */
    @Override
    protected void setUI() {
		// Example: frdids [a, b, a, a]. With i=0 the entry at index 2 is removed; j-- makes the
		// loop check index 2 again, where the last "a" now sits, and removes it too. The result is
		// [a, b], and itemCount falls by 2.
		GetFriendList getFriendList1 = null;
		GetFriendList getFriendList2 = null;
		// 去除重复的好友
		if(null != list && !list.isEmpty())
		{
			for(int i = 0;i < list.size();i++)
			{
				getFriendList1 = (GetFriendList)list.get(i);
				for(int j = i + 1;j < list.size();j++)
				{
					getFriendList2 = (GetFriendList)list.get(j);
					if(getFriendList1.getFrdid().equals(getFriendList2.getFrdid()))
					{
						list.remove(j);
						itemCount-- ;
						j--;
					}
				}
			}
		}
    	super.setUI();
    }
	

	private void setSearchActivityTitle() {
		Resources res = getResources();
		// The nearby-list title is set first and replaced with the search-list title when
		// dataFromSearch is set.
		setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.frd) + "-" 
				+ res.getString(R.string.frdlistarround));
		if (dataFromSearch) {
			setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.frd) + "-" 
					+ res.getString(R.string.frdsrhlist));
		}
	}


	@Override
	protected void doInit() {
		// Extras default to false when absent; frdid and frdname are read only for a
		// friends-of-friend list.
		getDataFromNet = getIntent().getBooleanExtra("getDataFromNet", false);
		dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);
		frdfrdlist = getIntent().getBooleanExtra("frdfrdlist", false);
		myfrd = getIntent().getBooleanExtra("myfrd", false);
		if (frdfrdlist) {
			frdfrd_frdid = getIntent().getStringExtra("frdid");
			frdfrd_frdname = getIntent().getStringExtra("frdname");
		}
		setSearchActivityTitle();
		getResources();
	}
	
	/**
	 * position indexes list directly, so it relies on setUI's duplicate removal having kept the
	 * list and rows aligned.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		

		
		if (list == null|| list.size() == 0) {
			return;
		}
		GetFriendList getFriendList = (GetFriendList) list.get(position);
		Intent in = new Intent();
		in.setClass(FriendsSearchResultListActivity.this, FriendDetail.class);
		in.putExtra("frdid", getFriendList.getFrdid());
		startActivity(in);
	}

	/**
	 * Fills one row from the GetFriendList at position. Any exception while drawing is printed,
	 * and the row keeps whatever was set before it.
	 */
	protected void drawOneListItem(View convertView, int position) {
		if (list == null|| list.size() == 0) {
			return;
		}
		
		Resources res = this.getResources();
		try {
			GetFriendList getFriendList = (GetFriendList) list.get(position);
			
			ImageView frltpic = (ImageView) convertView.findViewById(R.id.fl_defult_pic);

			ImageView onOroffline = (ImageView)convertView.findViewById(R.id.onoroffline);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.fl_friend_name);
			TextView infoText = (TextView) convertView
					.findViewById(R.id.fl_result_info);
			TextView timeText = (TextView) convertView
					.findViewById(R.id.fl_result_time);
			TextView liveCityText = (TextView) convertView
					.findViewById(R.id.fl_result_livecity);
			
			// 当前位置信息
			if (StringUtil.isNotNull(getFriendList.getLivecity())) {
				String str = getFriendList.getLivecity();
				// A city longer than three characters is cut to its first two plus "...". Example:
				// "Shanghai" becomes "Sh...".
				if ( str.length() > 3) {
					str = str.substring(0, 2) + "...";
				}
				liveCityText.setText(str);
			} else {
				liveCityText.setVisibility(View.INVISIBLE);
			}
			
			// 设置图像
			if (StringUtil.isNotNull(getFriendList.getAvatar())) {
				showListImage(frltpic, getFriendList.getAvatar(), position);
			} else {
				if (man.equals(getFriendList.getSex())) {
					Bitmap bm = BitmapFactory.decodeResource(res,
							R.drawable.avatar_defaut_man58);
					frltpic.setImageBitmap(bm);
				} else {
					Bitmap bm = BitmapFactory.decodeResource(res,
							R.drawable.avatar_defaut_58);
					frltpic.setImageBitmap(bm);
				}

			}

			// 设置用户名
			if (StringUtil.isNotNull(getFriendList.getFrdname())) {
				nameText.setText(getFriendList.getFrdname());
			}
			// 设置消息
			if (StringUtil.isNotNull(getFriendList.getMsg())) {
				String str = getFriendList.getMsg();
				infoText.setText(str);
			} else {
				// Empty messages show a default string and empty times show blank text, so
				// recycled rows do not keep an earlier friend's values.
				infoText.setText(res.getString(R.string.defult_frdlist_msg));
			}
			// 消息时间
			if (StringUtil.isNotNull(getFriendList.getMsgtime())) {
				timeText.setText(getFriendList.getMsgtime());
			} else {
				timeText.setText("");
			}
			
			if (OFFLINE.equals(getFriendList.getIsonline().trim())) {
				Bitmap bm = BitmapFactory.decodeResource(res,
						R.drawable.offline);
				onOroffline.setImageBitmap(bm);
			}else {
				Bitmap bm = BitmapFactory.decodeResource(res,
						R.drawable.online);
				onOroffline.setImageBitmap(bm);
			}
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getListContentViewID() {
		return R.layout.friendslist;
	}

	@Override
	protected int getListViewID() {
		// Reads the extra straight from the Intent rather than the field, so the layout choice
		// does not depend on whether doInit has run.
		dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);
		if (!dataFromSearch) {
			return R.layout.around_search_result;
		}
		else {
			return R.layout.privilegelist_withouttab;
		}
	}

	/**
	 * Flag value 5 asks for each shown friend's name to be replaced by UserNameUtil.getLocFrdName.
	 * Errors are swallowed, the adapter is told to redraw, and the flag is set back to 0 so the
	 * update runs once per request.
	 */
	protected void onResume(){
		super.onResume();
		if(5==DataUtil.getListRefreshFlag_FrdName()){
			try{
				if(list != null && !list.isEmpty() ){
					for(int position = 0;position < list.size();position++){
			            // 更新该好友的本地名称
			        	GetFriendList getFriendList = (GetFriendList)list.get(position);
			        	
			        	getFriendList.setFrdname(UserNameUtil.getLocFrdName(this,getFriendList.getFrdid(),
			        			getFriendList.getFrdname()));
					}
				}
	        }catch(Exception e){
	 
	         }
	        adapter.notifyDataSetChanged(); 
			// 复位
			DataUtil.setListRefreshFlag_FrdName(0);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Cached images are cleared before finishing; the key is still passed on to the
    		// superclass.
    		ResultData.clearImage();
    		finish();
    	}
        return super.onKeyDown(keyCode, event);
    }
}
