/*
 * Shows a group's members, fetched ten at a time through the list framework of
 * LinfoScrollListActivity. doInit reads the group id and owner flag from the intent, doGetList
 * requests GETGROUPMEMBERLIST, and drawOneListItem fills each row. Two static fields are shared
 * with GroupMemberListDelete: the cached first page and the currently started instance. An owner
 * gets a menu item that opens GroupMemberListDelete. After a successful kick, that screen finishes
 * this one through the static reference and starts a new list.
 */
package com.orange.linfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.util.ArrayList;

// 群组成员列表
public class GroupMemberListActivity extends LinfoScrollListActivity implements
		ThreadCallback {

	// 离线状态
	private static final String OFFLINE = "0";

	/**
	 * Sex code compared with GetFriendList.getSex to choose the male default avatar; any other
	 * value gets the other default.
	 */
	private static String man = "0";
	/**
	 * Holds the first page (sid 1) of call GETGROUPMEMBERLIST. GroupMemberListDelete reads it when loading with
	 * source 0. Because it is static, it outlives this activity.
	 */
	public static ApplicationData backupData_groupmember = null;
	private String groupid = "";
	private boolean isGroupOwner = false;
	/**
	 * Set in onStart and cleared on Back or destroy. GroupMemberListDelete uses it to finish this instance
	 * before opening a fresh list after a successful kick.
	 */
	public static Activity app_groupmemberlist = null;

	@Override
	public void onCallbackFromThread(int callid) {
		// 判断获取数据是否超时
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			// Only a timeout on the member-list call (GETGROUPMEMBERLIST) closes the screen; other calls just show
			// the toast.
			if (callid == LinfoMainThread.GETGROUPMEMBERLIST){
				finish();
			}
		} else {
			// The title is reset on every successful callback, before the result is handed on.
			setTitle();
			// Everything except the title and the first-page cache is left to
			// super.onCallbackFromThread.
			super.onCallbackFromThread(callid);
			ArrayList result = ResultData.getResult(callid);
			if (callid == LinfoMainThread.GETGROUPMEMBERLIST) {
				if ((result != null) && (result.isEmpty() != true)) {
					ApplicationData list_app = (ApplicationData) result.get(0);
					// Only page 1 is cached, so later pages loaded by scrolling never replace the
					// backup.
					if (1 == list_app.getPageInfo().getSid()) {
						backupData_groupmember = list_app;
					}
				}
			}

		}
	}

	// 设置标题
	@Override
	protected void setTitle() {
		this.setTitle(this.getResources().getString(R.string.title_friend)
				+ "-"
				+ this.getResources().getString(R.string.group_groupmember));
	}

	// 获取列表
	@Override
	protected void doGetList(int source) {

		PassParamter passParamter = new PassParamter();
		// The page size of 10 is written into the shared pageInfo before it is attached, so every
		// page request uses it.
		pageInfo.setPageRecordCount(10);// 分页加载，一次加载十条数据
		passParamter.setPageInfo(pageInfo);
		passParamter.setGroupid(groupid);

		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETGROUPMEMBERLIST, al);
		// After each request the list view height is fixed at 400; LayoutParams.height is in
		// pixels.
		android.view.ViewGroup.LayoutParams params = getListView()
				.getLayoutParams();
		// 改变ListView在Layout里面的高度
		params.height = 400;
		// 重设LayoutParams
		getListView().setLayoutParams(params);
	}

	// 做初始化相关的事情
	@Override
	protected void doInit() {
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		isGroupOwner = intent.getBooleanExtra("isowner", false);
	}

	// list设置事件
	 @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// Ignores taps while the list is empty or not yet loaded.
		if ((list == null) || (list.size() == 0)) {
			return;
		}
		GetFriendList getFriendList = (GetFriendList) list.get(position);
		Intent in = new Intent();
		in.setClass(this, FriendDetail.class);

		in.putExtra("frdid", getFriendList.getFrdid());

		// When the tapped member is the logged-in user, FriendDetail also receives myloc=true.
		if (DataUtil.getUserID().equals(getFriendList.getFrdid())) {
			in.putExtra("myloc", true);
		}
		startActivity(in);

	}

	// 一个一个绘制控件list
	@Override
	protected void drawOneListItem(View convertView, int position) {

		if ((list == null) || (list.size() == 0)) {
			return;
		}

		Resources res = getResources();
		// Any exception while filling a row is caught and printed, leaving that row partly filled,
		// so one bad entry does not stop the list from drawing.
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

			// 头像显示
			if (StringUtil.isNotNull(getFriendList.getAvatar())) {
				// A non-empty avatar value is loaded through showListImage; otherwise a bundled
				// default chosen by sex is shown.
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
			// 好友名称
			if (StringUtil.isNotNull(getFriendList.getFrdname())) {
				nameText.setText(getFriendList.getFrdname());
			}
			// 最新签到
			if (StringUtil.isNotNull(getFriendList.getMsg())) {
				String str = getFriendList.getMsg();
				infoText.setText(str);
			} else {
				infoText.setText(res.getString(R.string.defult_frdlist_msg));
			}
			// 如果签到时间
			if (StringUtil.isNotNull(getFriendList.getMsgtime())) {
				timeText.setText(getFriendList.getMsgtime());
			} else {
				timeText.setText("");
			}
			// 在线图标显示
			if (OFFLINE.equals(getFriendList.getIsonline().trim())) {
				// getIsonline is trimmed before comparing, so " 0" also counts as offline; every
				// other value shows the online icon.
				Bitmap bm = BitmapFactory.decodeResource(res,
						R.drawable.offline);
				onOroffline.setImageBitmap(bm);
			} else {
				Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.online);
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
		return R.layout.privilegelist_withouttab;
	}

	// 在页面显示时，刷新数据
	@Override
	protected void onResume() {
		super.onResume();
		if (selectedItemPosition != -1) {
			doListResume();
		}
		// When DataUtil's name-refresh flag is 5, each member's name is replaced with
		// UserNameUtil.getLocFrdName, which is given the member id and the current name. The
		// adapter is then told to redraw. An exception during renaming is swallowed, but the
		// redraw still happens.
		if (5 == DataUtil
				.getListRefreshFlag_FrdName()) {
			try {
				if ((list != null) && !(list.isEmpty())) {
					for (int position = 0; position < list.size(); position++) {
						GetFriendList getFriendList = (GetFriendList) list
								.get(position);
						getFriendList.setFrdname(UserNameUtil.getLocFrdName(
								this, getFriendList.getFrdid(),
								getFriendList.getFrdname()));
					}
				}

			} catch (Exception ex) {

			}
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Publishing this instance lets GroupMemberListDelete finish it after a kick.
		app_groupmemberlist = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so destroying an older instance does not clear a
		// newer one.
		if (app_groupmemberlist == this) {
			app_groupmemberlist = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the group owner, flagged by the isowner extra, gets the kick item with id 0 handled
		// below.
		if (isGroupOwner) {
			menu.add(0, 0, 0,
					R.string.group_kickoutofgroup)
					.setIcon(R.drawable.myfavorite_del_icon);

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 0:// 踢出群组成员
			Intent intent = new Intent();
			// GroupMemberListDelete receives only the group id; its first page comes from
			// backupData_groupmember.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("groupid", groupid);
			intent.setClass(GroupMemberListActivity.this,
					GroupMemberListDelete.class);
			this.startActivity(intent);
			break;

		}

		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back clears the static instance reference and ResultData's cached images before
		// finishing; the key is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			app_groupmemberlist = null;
			ResultData.clearImage();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
