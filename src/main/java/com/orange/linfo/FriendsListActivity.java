/*
 * Shows a list of friends in one of several modes chosen by Intent extras: friends of a given
 * friend, search results, my friends, or the default list. doInit stores the mode flags and friend
 * id, and doGetList branches on them, so doInit must run before doGetList. The plain modes start
 * from the search result cached in DataUtil, then either show its list or ask LinfoMainThread for
 * a fresh page. drawOneListItem fills each row from the GetFriendList at its position. Leaving
 * through the back key or the map button clears DataUtil's getDataFromNet flag before the screen
 * finishes.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.util.ArrayList;

public class FriendsListActivity extends LinfoListActivity {

	/**
	 * Value of getIsonline(), after trimming, that marks a friend offline; any other value shows
	 * the online icon.
	 */
	private static final String OFFLINE = "0";

	/**
	 * Sex value that selects the male default avatar when a friend has no avatar URL.
	 */
	private static String man = "0";

	/**
	 * Copied from the "getDataFromNet" extra and consulted only when doGetList is called with
	 * source 0.
	 */
	private boolean getDataFromNet = false;// 首次加载时是否进行网络请求

	private boolean dataFromSearch = false; // 是否为查询列表

	private boolean frdfrdlist = false; // 是否进入朋友的朋友列表查看界面

	/**
	 * Friend id from the "frdid" extra, set only in friend-of-friend mode; when it is null,
	 * doGetList shows an empty-list toast instead of sending a request.
	 */
	private String frdfrd_frdid;

	/**
	 * Friend name from the "frdname" extra, placed between the section name and the
	 * friend-of-friend suffix in the title.
	 */
	private String frdfrd_frdname;

	private boolean myfrd = false; // 查看我的朋友

	/**
	 * Static accessors for the shared para list; doGetList builds its own local list of the same
	 * name and does not touch this one.
	 */
	public static ArrayList getPara() {

		return para;
	}

	public static void setPara(ArrayList para) {
		FriendsListActivity.para = para;
	}

	public static ArrayList para = null;

	/**
	 * Friend-of-friend mode always sends call GETFRIENDFRIENDLIST with only the friend id. Other modes start from
	 * the cached search result and do nothing if it is null.
	 */
	protected void doGetList(int source) {
		if (frdfrdlist) {
			if (frdfrd_frdid != null) {
				ArrayList al = new ArrayList();
				al.add(frdfrd_frdid);
				LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDFRIENDLIST, al);
			} else {
				Toast.makeText(FriendsListActivity.this, R.string.poiListEmpty,
						Toast.LENGTH_SHORT).show();
			}
		} else {

			listdata = DataUtil.getApplicationDataSearchResutl();
			Log.v("listdata", "listdatalistdatalistdata:" + listdata
					+ "  getDataFromNet:" + getDataFromNet);
			if (listdata != null) {
				boolean isGetData = true;
				// Source 0 is the first load: it fetches only if getDataFromNet was set, and it
				// adopts the cached page info. Any other source always fetches with the current
				// pageInfo. Example: source 0 with getDataFromNet false shows the cached list and
				// makes no network call.
				if (source == 0) {
					isGetData = getDataFromNet;
					pageInfo = listdata.getPageInfo();
				}
				if (isGetData) {
					ArrayList para = new ArrayList();
					FriendParamter fp = listdata.getFriendParamter();
					if (fp != null) {
						// The cached FriendParamter receives the page to request; a null parameter
						// means no request and no UI update.
						fp.setPageInfo(pageInfo);
						para.add(fp);

						LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLIST, para);

					}
				} else {
					list = listdata.getList();

					setUI();
				}

			}
		}
	}

	/**
	 * 设置标题
	 */
	private void setSearchActivityTitle() {
		// Each later check overwrites the title, so friend-of-friend beats myfrd, myfrd beats
		// search, and search beats the default. For example, with both myfrd and dataFromSearch
		// set, the title ends in the myfrd string.
		Resources res = this.getResources();
		this.setTitle(res.getString(R.string.app_name) + "-"
				+ res.getString(R.string.frd) + "-"
				+ res.getString(R.string.frdlistarround));
		if (dataFromSearch) {

			this.setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.frd) + "-"
					+ res.getString(R.string.frdsrhlist));
		}

		if (myfrd) {

			this.setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.frd) + "-"
					+ res.getString(R.string.myfrd));

		}

		if (frdfrdlist) {
			this.setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.frd) + "-" + frdfrd_frdname
					+ res.getString(R.string.frdfrdlist));
		}
	}

	protected void setUI() {

		super.setUI();
	}

	@Override
	protected void doInit() {

		// All four mode flags default to false, so an Intent without extras gives the default
		// list, and its first load shows the cached data without a request.
		getDataFromNet = this.getIntent().getBooleanExtra("getDataFromNet",
				false);
		dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch",
				false);
		frdfrdlist = this.getIntent().getBooleanExtra("frdfrdlist", false);
		myfrd = this.getIntent().getBooleanExtra("myfrd", false);

		if (frdfrdlist) {
			frdfrd_frdid = this.getIntent().getStringExtra("frdid");
			frdfrd_frdname = this.getIntent().getStringExtra("frdname");
		}
		setSearchActivityTitle();

		Button show_map = (Button) findViewById(R.id.show_map);
		// In search mode no listener is attached, and below the button is hidden in search and
		// myfrd modes; otherwise a click clears DataUtil's network flag and closes the screen.
		if (!dataFromSearch) {
			show_map.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DataUtil.setGetDataFromNet(false);
					finish();
				}
			});
		}

		if (dataFromSearch || myfrd) {
			show_map.setVisibility(View.GONE);
		}
		getResources();

	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Ignores taps on an empty list; otherwise position indexes list directly and the item
		// must be a GetFriendList.
		if (list == null || list.size() == 0) {
			return;
		}
		GetFriendList getFriendList = (GetFriendList) list.get(position);
		Intent in = new Intent();
		in.setClass(this, FriendDetail.class);
		in.putExtra("frdid", getFriendList.getFrdid());
		this.startActivity(in);
	}

	protected void drawOneListItem(View convertView, int position) {
		if (list == null || list.size() == 0) {
			return;
		}
		Resources res = getResources();
		try {
			GetFriendList getFriendList = (GetFriendList) list.get(position);
			ImageView frltpic = (ImageView) convertView
					.findViewById(R.id.fl_defult_pic);

			ImageView onOroffline = (ImageView) convertView
					.findViewById(R.id.onoroffline);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.fl_friend_name);
			TextView infoText = (TextView) convertView
					.findViewById(R.id.fl_result_info);
			TextView timeText = (TextView) convertView
					.findViewById(R.id.fl_result_time);
			TextView liveCityText = (TextView) convertView
					.findViewById(R.id.fl_result_livecity);

			// Cities longer than three characters are cut to their first two characters plus
			// "...". For example, "Beijing" becomes "Be...", while a three-character city shows in
			// full.
			if (StringUtil.isNotNull(getFriendList.getLivecity())) {
				String str = getFriendList.getLivecity();
				if (str.length() > 3) {
					str = str.substring(0, 2) + "...";
				}
				liveCityText.setText(str);
			} else {
				// INVISIBLE keeps the city view's space in the row, unlike GONE.
				liveCityText.setVisibility(View.INVISIBLE);
			}
			if (StringUtil.isNotNull(getFriendList.getAvatar())) {
				this.showListImage(frltpic, getFriendList.getAvatar(), position);
			} else {
				// Any other sex value, including null, gets the other default avatar.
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
			if (StringUtil.isNotNull(getFriendList.getFrdname())) {
				nameText.setText(getFriendList.getFrdname());
			}
			if (StringUtil.isNotNull(getFriendList.getMsg())) {
				String str = getFriendList.getMsg();
				infoText.setText(str);
			} else {
				infoText.setText(res.getString(R.string.defult_frdlist_msg));
			}
			if (StringUtil.isNotNull(getFriendList.getMsgtime())) {
				timeText.setText(getFriendList.getMsgtime());
			} else {
				timeText.setText("");
			}

			// The whole row sits inside one try. A null getIsonline() or a non-GetFriendList item
			// throws, the stack trace is printed, and views set before the failure keep their new
			// values.
			if (OFFLINE.equals(getFriendList.getIsonline().trim())) {
				Bitmap bm1 = BitmapFactory.decodeResource(res,
						R.drawable.offline);
				onOroffline.setImageBitmap(bm1);
			} else {
				Bitmap bm1 = BitmapFactory
						.decodeResource(res, R.drawable.online);
				onOroffline.setImageBitmap(bm1);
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
		// Reads the extra itself instead of using the field, so the layout choice does not depend
		// on doInit having run.
		dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch",
				false);
		return !dataFromSearch ? R.layout.around_search_result
				: R.layout.around_search_result1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When DataUtil's friend-name refresh flag is 5, each name is replaced by
		// UserNameUtil.getLocFrdName for that friend id. Errors while renaming are ignored, and
		// the adapter refresh and the reset of the flag to 0 still happen, so the renaming runs
		// once each time the flag is set.
		if (5 == DataUtil.getListRefreshFlag_FrdName()) {
			try {
				if (list != null && !list.isEmpty()) {
					for (int i = 0; i < list.size(); i++) {
						GetFriendList nearUser = (GetFriendList) list
								.get(i);
						nearUser.setFrdname(UserNameUtil.getLocFrdName(
								this, nearUser.getFrdid(), nearUser
										.getFrdname()));
					}
				}
			} catch (Exception e) {
			}
			adapter.notifyDataSetChanged();
			DataUtil.setListRefreshFlag_FrdName(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!frdfrdlist && !dataFromSearch) {

			}

			// Cached list images are cleared and the network flag is reset before finishing; the
			// key event is still passed on to super.
			ResultData.clearImage();
			DataUtil.setGetDataFromNet(false);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
