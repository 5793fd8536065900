/*
 * Displays a friend list that is fetched from the network on every doGetList call: either the
 * plain list, or the friends of one friend chosen by Intent extras. doInit stores the mode flags
 * and friend id that doGetList and the title depend on, so it must run first. Each request reuses
 * the FriendParamter from DataUtil's cached search result. In the callback, timeouts and empty
 * friend-list results show a toast and never reach the base class, while other call ids pass
 * straight through. Rows are filled from GetFriendList items, and tapping one opens FriendDetail
 * with its friend id.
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
import android.widget.Toast;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.util.ArrayList;

/**
 * Friend list that always loads from the network. It uses call GETFRIENDLIST for a plain list and call GETFRIENDFRIENDLIST for
 * a friend's friends.
 */
public class FriendsMyFrdListActivity extends LinfoScrollListActivity {

	/**
	 * Value of getIsonline(), after trimming, that selects the offline icon; anything else shows
	 * the online icon.
	 */
	private static final String OFFLINE = "0";

	/**
	 * Sex value that picks the male default avatar when no avatar URL is present.
	 */
	private static String man = "0";

	private boolean getDataFromNet = false;// 首次加载时是否进行网络请求

	private boolean dataFromSearch = false; // 是否为查询列表

	private boolean frdfrdlist = false; // 是否进入朋友的朋友列表查看界面

	/**
	 * Friend id from the "frdid" extra, sent as the second request parameter; it is set only when
	 * frdfrdlist is true.
	 */
	private String frdfrd_frdid;

	private String frdfrd_frdname;

	private boolean myfrd = false; // 查看我的朋友

	public static ArrayList para = null;

	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout closes the screen only for call GETFRIENDLIST. After a call GETFRIENDFRIENDLIST timeout the screen stays
		// open with the message.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			if (callid == LinfoMainThread.GETFRIENDLIST) {
				this.finish();
			}
		} else {
			// The result is fetched only after the timeout check, so a timed-out call never reads
			// a result or reaches super.
			ArrayList result = ResultData.getResult(callid);

			switch (callid) {
			case LinfoMainThread.GETFRIENDLIST:
				// An empty or null result for call GETFRIENDLIST or GETFRIENDFRIENDLIST closes the screen without reaching
				// super. Other call ids go straight to super.
				if (result == null || result.isEmpty()) {
					Toast.makeText(this, R.string.poiListEmpty,
							Toast.LENGTH_LONG).show();
					this.finish();
					return;
				}
				break;
			case LinfoMainThread.GETFRIENDFRIENDLIST:
				if (result == null || result.isEmpty()) {
					Toast.makeText(this, R.string.poiListEmpty,
							Toast.LENGTH_LONG).show();
					this.finish();
					return;
				}
				break;

			}
			super.onCallbackFromThread(callid);
		}

	}

	protected void doGetList(int source) {
		// There is no cached-list path here. When a cached result and a FriendParamter are both
		// present, every call sends a request. A null cached result or a null FriendParamter means
		// no request and no message.
		listdata = DataUtil.getApplicationDataSearchResutl();
		if (listdata != null) {

			// Source 0 adopts the cached page info; any other source sends the page info already
			// held in pageInfo.
			if (source == 0) {
				pageInfo = listdata.getPageInfo();
			}

			// Local list, separate from the static "para". Call GETFRIENDFRIENDLIST expects the FriendParamter
			// first and the friend id second.
			ArrayList para = new ArrayList();
			FriendParamter fp = listdata.getFriendParamter();
			if (fp != null) {
				// The page to request is set on the cached FriendParamter before it is sent.
				fp.setPageInfo(pageInfo);
				para.add(fp);
				if (frdfrdlist) {
					if (frdfrd_frdid != null) {
						para.add(frdfrd_frdid);
						LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDFRIENDLIST, para);
					} else {
						Toast.makeText(FriendsMyFrdListActivity.this,
								R.string.poiListEmpty, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDLIST, para);
				}
			}

		}
	}

	/**
	 * 设置标题
	 */
	private void setSearchActivityTitle() {
		// The default title is overwritten by myfrd and then by friend-of-friend, so the last true
		// flag wins. There is no search-specific title in this class.
		Resources res = this.getResources();
		this.setTitle(res.getString(R.string.app_name) + "-"
				+ res.getString(R.string.frd) + "-"
				+ res.getString(R.string.frdlistarround));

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

	@Override
	protected void doInit() {

		// All flags default to false, which leads to the plain GETFRIENDLIST request.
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
		// FriendDetail receives only the friend id.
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

			// Example: "Hangzhou" (8 characters) becomes "Ha...", while a city of up to three
			// characters shows unchanged.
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
				// Any sex value other than man, including null, gets the other default avatar.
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

			// The whole row is in one try. A null getIsonline() or a non-GetFriendList item
			// throws, the stack trace is printed, and views already set keep their new values.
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
		// Reads the extra directly, so the layout choice does not depend on doInit having run;
		// search mode uses the layout without tabs.
		dataFromSearch = this.getIntent().getBooleanExtra("dataFromSearch",
				false);
		return !dataFromSearch ? R.layout.around_search_result
				: R.layout.privilegelist_withouttab;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When DataUtil's friend-name refresh flag is 5, each friend name is replaced by its local
		// name from UserNameUtil. Renaming errors are ignored, and the adapter refresh and the
		// reset of the flag to 0 still follow.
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
			// Back clears cached list images, finishes, and still passes the event to super;
			// DataUtil's network flag is left as it is.
			ResultData.clearImage();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
