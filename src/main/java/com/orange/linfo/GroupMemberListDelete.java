/*
 * Lets a group owner pick members and remove them from the group. The first load reuses the page
 * cached by GroupMemberListActivity instead of asking the network, and later pages use the same
 * GETGROUPMEMBERLIST call. Tapping a row toggles its selection in two maps keyed by list position.
 * drawOneListItem redraws the delete icon from those maps, so selections survive row recycling.
 * The kick button opens a confirmation dialog, and its positive button sends all selected ids as
 * one MANAGEGROUPMEMBER request. On status 2000 the callback finishes any open member list, starts
 * a fresh one as owner and closes itself; other outcomes show a message and keep this screen open.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupMemberListDelete extends LinfoScrollListActivity implements
		ThreadCallback {

	private Button del_button, cancel_button;
	// 离线状态
	private static final String OFFLINE = "0";
	// 性别
	private static String man = "0";

	// 最终需要踢出的群组成员
	private HashMap<Integer, String> delbookmark = new HashMap<Integer, String>();
	/**
	 * Selection flag per list position; a position never tapped or drawn has no entry and reads as
	 * not selected. delbookmark, keyed the same way, holds the friend id of each position flagged
	 * true.
	 */
	private HashMap<Integer, Boolean> isClicked = new HashMap<Integer, Boolean>();
	private String groupid = "";

	@Override
	public void onCallbackFromThread(int callid) {
		// 判断获取数据是否超时
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);

		// A timeout only shows the toast; unlike the member list screen, this one stays open.
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		} else {
			super.onCallbackFromThread(callid);
			ArrayList result = ResultData.getResult(callid);
			// Only the kick call (MANAGEGROUPMEMBER) is handled here; list loads (GETGROUPMEMBERLIST) are handled by super.
			if (callid == LinfoMainThread.MANAGEGROUPMEMBER) {
				// An empty result counts as a failed kick. A result whose data or application data
				// is null returns with no message.
				if (!(result.isEmpty())) {
					ApplicationData listdata = (ApplicationData) result.get(0);
					if ((listdata == null)
							|| (listdata.getApplicationdata() == null)) {
						return;
					}
					// The first application-data entry carries the server's response text, used
					// only on failure.
					GetResponseInfo managegroupmember = (GetResponseInfo) listdata
							.getApplicationdata().get(0);

					// Status "2000" is the only value treated as success; anything else goes to
					// the failure branches.
					if ("2000".equals(listdata.getStatus())) {
						Toast.makeText(
								GroupMemberListDelete.this,
								GroupMemberListDelete.this.getResources()
										.getString(
												R.string.group_kickoutofgroupsuc),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(GroupMemberListDelete.this,
								GroupMemberListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("groupid", groupid);
						intent.putExtra("isowner", true);
						// The old list is finished through the static reference before the new
						// one, started with isowner true, is launched.
						if (GroupMemberListActivity.app_groupmemberlist != null) {
							GroupMemberListActivity.app_groupmemberlist
									.finish();
						}
						startActivity(intent);
						finish();
					} else if (managegroupmember != null) {
						if (StringUtil
								.isNotNull(managegroupmember.getResponse())) {
							Toast.makeText(GroupMemberListDelete.this,
									managegroupmember.getResponse(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									GroupMemberListDelete.this,
									GroupMemberListDelete.this
											.getResources()
											.getString(
													R.string.group_kickoutofgroupfailed),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								GroupMemberListDelete.this,
								GroupMemberListDelete.this
										.getResources()
										.getString(
												R.string.group_kickoutofgroupfailed),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							GroupMemberListDelete.this,
							GroupMemberListDelete.this.getResources()
									.getString(
											R.string.group_kickoutofgroupfailed),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	// 设置标题
	protected void setTitle() {
		this.setTitle(this.getResources().getString(R.string.title_friend)
				+ "-"
				+ this.getResources().getString(R.string.group_groupmember));
	}

	// 获取列表
	protected void doGetList(int source) {

		// source为0时从缓存加载数据，否则从网络获取
		if (source == SOURCE_INIT) {
			// With SOURCE_INIT the page cached by GroupMemberListActivity is used; if that cache
			// is null, nothing is shown and no request is made.
			listdata = GroupMemberListActivity.backupData_groupmember;

			if (listdata != null) {

				list = listdata.getList();
				android.view.ViewGroup.LayoutParams params = getListView()
						.getLayoutParams();
				// 改变ListView在Layout里面的高度
				params.height = 350;
				// 重设LayoutParams
				getListView().setLayoutParams(params);
				// No network callback follows this path, so setUI and setTitle are called
				// directly.
				setUI();
				setTitle();
			}
		} else {
			// Otherwise fetches through the same call (GETGROUPMEMBERLIST) and page size of 10 as the member list
			// screen.
			PassParamter passParamter = new PassParamter();
			pageInfo.setPageRecordCount(10);// 分页加载，一次加载十条数据
			passParamter.setPageInfo(pageInfo);
			passParamter.setGroupid(groupid);

			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);
			LinfoMainThread.doMethod(this, LinfoMainThread.GETGROUPMEMBERLIST, al);
			android.view.ViewGroup.LayoutParams params = getListView()
					.getLayoutParams();
			// 改变ListView在Layout里面的高度
			params.height = 350;
			// 重设LayoutParams
			getListView().setLayoutParams(params);
		}
	}

	// list设置事件
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		GetFriendList getFriendList = (GetFriendList) list.get(position);

		if ((list == null) || (list.size() == 0)) {
			return;
		}

		if ((isClicked != null) && (isClicked.get(position) != null)
				&& isClicked.get(position)) {

			// Tapping a selected row deselects it: normal icon, its id removed from delbookmark,
			// flag set to false. Tapping position 2 twice thus first adds {2: id}, then removes
			// it.
			ImageView image_del = (ImageView) v
					.findViewById(R.id.CollectionList_delete_icon);
			Bitmap mIcon_del = null;
			mIcon_del = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_delete_normal);
			image_del.setImageBitmap(mIcon_del);

			if (delbookmark.get(position) != null) {
				delbookmark.remove(position);
			}
			isClicked.remove(position);
			isClicked.put(position, false);

		} else {

			// Tapping an unselected row records its friend id under the position and shows the
			// pressed icon.
			ImageView image_del = (ImageView) v
					.findViewById(R.id.CollectionList_delete_icon);

			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_delete_pressed);
			image_del.setImageBitmap(mIcon_del);
			delbookmark.put(position, getFriendList.getFrdid());
			isClicked.remove(position);
			isClicked.put(position, true);

		}
	}

	// 一个一个绘制控件list
	protected void drawOneListItem(View convertView, int position) {

		if ((list == null) || (list.size() == 0)) {
			return;
		}

		Resources res = getResources();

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

		// The delete icon is rebuilt from isClicked on every draw, so a recycled row view shows
		// the state of the position it now holds. A position not yet selected is recorded as
		// false.
		ImageView image_del = (ImageView) convertView
				.findViewById(R.id.CollectionList_delete_icon);
		// 隐藏第一项的删除图标
		if(position == 0){
			image_del.setVisibility(View.GONE);
		}

		// 设置删除图标
		if ((isClicked != null) && (isClicked.get(position) != null)
				&& isClicked.get(position)) {

			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_delete_pressed);
			image_del.setImageBitmap(mIcon_del);

		} else {
			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_delete_normal);
			image_del.setImageBitmap(mIcon_del);
			isClicked.put(position, false);
		}

		// 头像显示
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
			// getIsonline is trimmed before comparing; only "0" shows the offline icon.
			Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.offline);
			onOroffline.setImageBitmap(bm);
		} else {
			Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.online);
			onOroffline.setImageBitmap(bm);
		}

	}

	// 做初始化相关的事情
	protected void doInit() {
		// This group id is used for list requests and the kick request, and is passed on to the
		// new list after success.
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");

		// The delete button is relabelled with the kick text; cancel just finishes without sending
		// anything.
		del_button = (Button) findViewById(R.id.CollectionList_delete_button);
		cancel_button = (Button) findViewById(R.id.CollectionList_cancel_button);

		del_button.setText(R.string.group_kickoutofgroup);

		del_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog opens only when at least one member is selected, so
				// delBmList always has a non-empty id list to send.
				if (!delbookmark.isEmpty()) {
					showDeleDialog();
				}
			}

		});

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
	}

	@Override
	protected int getListContentViewID() {
		return R.layout.groupmemberlist;
	}

	@Override
	protected int getListViewID() {
		return R.layout.show_favorite_withouttab;
	}

	// 在页面显示时，刷新数据
	@Override
	protected void onResume() {
		super.onResume();
		if (selectedItemPosition != -1) {
			doListResume();
		}
	}

	private void showDeleDialog() {
		// The negative button only closes the dialog; selections stay as they were.
		new AlertDialog.Builder(this)
				.setMessage(R.string.group_kickoutofgroupconfirm)
				.setPositiveButton(R.string.group_kickoutofgroup,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								delBmList();
							}
						})
				.setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	// 踢出选中的群组成员
	private void delBmList() {

		ArrayList<PassParamter> delbbm = new ArrayList<PassParamter>();
		PassParamter passParamter = new PassParamter();
		passParamter.setGroupid(groupid);
		passParamter.setType("1");

		String showDelList = "";
		// Ids are joined in HashMap iteration order, not list order. For example selections
		// {1:"a", 3:"b"} build "a,b,", and the trailing comma is then cut to give "a,b".
		Iterator it = delbookmark.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Object v = entry.getValue();
			showDelList = new StringBuilder(showDelList).append(v)
					.append(",").toString();
		}
		// 控制将showDelList最后一个逗号删掉
		if (!"".equals(showDelList))
			showDelList = showDelList.substring(0, showDelList
					.lastIndexOf(","));
		passParamter.setFriendid(showDelList);

		delbbm.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.MANAGEGROUPMEMBER, delbbm);

	}

	/**
	 * Back clears ResultData's cached images before finishing; the selection maps live only in
	 * this instance and are lost with it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ResultData.clearImage();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
