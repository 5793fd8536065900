/*
 * Shows the user's messages in a three-group expandable list: group 0 is private messages, group 1
 * is requests and group 2 is reminders. The rows come from the static lists si, shen and ti on
 * InfoDetailsAdapter, and the user can open, delete, accept or refuse them. Every change goes
 * through HeartBeatUtilNew.getMsgDB() and is followed by InfoDetailsAdapter.initialData() and
 * notifyDataSetChanged() so the rows reload. Accept and refuse requests run through
 * LinfoMainThread.doMethod, and their replies come back later to onCallbackFromThread, which reads
 * the msgid and isAgree fields set just before the request.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

/**
 * 我的消息录
 *
 */
public class MyMsgActivity extends ExpandableListActivity implements ThreadCallback {

	/**
	 * Created in onCreate. Its rows are the static lists that initialData() rebuilds, so every
	 * reload must be followed by notifyDataSetChanged() on this instance.
	 */
	private InfoDetailsAdapter infoDetailsAdapter;
	/**
	 * Type codes sent as the second element of the EDITFRIENDRELATION request built by agree().
	 */
	private static final String M_REFUSE = "1";// 拒绝
	private static final String M_AGREE = "2";// 同意
	/**
	 * Message id of the request whose reply is pending. It is set before doMethod and cleared
	 * after a successful reply, so the callback deletes the right local message.
	 */
	private String msgid;
	/**
	 * True for an accept and false for a refuse. The callback uses it to decide whether to delete
	 * the local message and which toast to show.
	 */
	private boolean isAgree;

	@Override
	public void onCallbackFromThread(int callid) {

		// On a timeout the user gets a toast and the screen is closed, with no list update.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);

		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Raw list whose element types depend on the call id.
			ArrayList result = ResultData.getResult(callid);

			// These call ids match the ones passed to LinfoMainThread.doMethod: EDITFRIENDRELATION
			// from agree(), EDITGROUPRELATION from the group-join choice in openDialog().
			switch (callid) {
			case LinfoMainThread.EDITFRIENDRELATION:

				// For EDITFRIENDRELATION the first element is a Boolean success flag. If the list
				// is empty or the flag is false, nothing changes and msgid stays set.
				if (!result.isEmpty()) {
					boolean b = (Boolean) result.get(0);
					if (b) {
						// Only an accepted request is removed from the local store. A refused one
						// stays and only gets a toast.
						if (isAgree) {
							HeartBeatUtilNew.getMsgDB().deleteMsg(msgid);
							Toast.makeText(MyMsgActivity.this, R.string.agree_response, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyMsgActivity.this, R.string.refuse_response, Toast.LENGTH_SHORT).show();
						}
						// Clear the pending id, then rebuild the lists so the row reflects the new
						// state.
						msgid = null;
						InfoDetailsAdapter.initialData();
						infoDetailsAdapter.notifyDataSetChanged();
					}
				}
				break;

			case LinfoMainThread.EDITGROUPRELATION:
				if (!result.isEmpty()) {
					// For EDITGROUPRELATION the first element is an ApplicationData. A null value
					// or null payload skips the whole update.
					ApplicationData listdata = (ApplicationData) result.get(0);
					if ((listdata != null) && (listdata.getApplicationdata() != null)) {
						GetResponseInfo info = listdata.getApplicationdata().isEmpty() ? null
								: (GetResponseInfo) listdata.getApplicationdata().get(0);
						// Only status "2000" deletes the pending invitation. Any other status
						// shows the failure toast and keeps the message.
						if ("2000".equals(listdata.getStatus())) {// 群成员里
							HeartBeatUtilNew.getMsgDB().deleteMsg(msgid);
							Toast.makeText(MyMsgActivity.this, R.string.group_joingroupsuc, Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(MyMsgActivity.this, R.string.group_joingroupfailed, Toast.LENGTH_LONG)
									.show();
						}
						msgid = null;
						InfoDetailsAdapter.initialData();
						infoDetailsAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg_expandable);
		
		infoDetailsAdapter = new InfoDetailsAdapter(this);
		setListAdapter(infoDetailsAdapter);

	}

	/**
	 * 长按菜单
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Cast is valid because the menu is registered on the expandable list in onResume.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		MsgData msgData;
		// A child value of -1 means a group header was pressed, so headers get no menu. For a
		// child row the title combines the category name with the sender name.
		if (child != -1) {
			switch (group) {
			case 0:
				msgData = InfoDetailsAdapter.si.get(child);
				menu.setHeaderTitle(getResources().getString(R.string.message_sixin) + " - "
						+ msgData.getFromfrdname());
				break;
			case 1:
				msgData = InfoDetailsAdapter.shen.get(child);
				menu.setHeaderTitle(getResources().getString(R.string.message_shenqing) + " - "
						+ msgData.getFromfrdname());
				break;
			case 2:
				msgData = InfoDetailsAdapter.ti.get(child);
				menu.setHeaderTitle(getResources().getString(R.string.message_tixing) + " - "
						+ msgData.getFromfrdname());
				break;
			}
			// Single item with id 0. onContextItemSelected therefore treats any selection as a
			// delete.
			menu.add(0, 0, 0, getResources().getString(R.string.menu_delete));
		}
	}

	/**
	 * 长按菜单选择
	 */
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		switch (group) {
		case 0:
			MsgData msgData_si = InfoDetailsAdapter.si.get(child);
			// Private messages are deleted by sender id, which removes the whole conversation with
			// that friend. Requests and reminders are deleted by their own message id.
			showDeleDialog("sixing", msgData_si.getFromfrdid());
			break;
		case 1:
			MsgData msgData_shenqing = InfoDetailsAdapter.shen.get(child);
			showDeleDialog("shenqing", msgData_shenqing.getMsgid());
			break;
		case 2:
			MsgData msgData_ti = InfoDetailsAdapter.ti.get(child);
			showDeleDialog("tixing", msgData_ti.getMsgid());
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume rather than once in onCreate.
		registerForContextMenu(getExpandableListView());

		// Reloading on every resume picks up changes made in the delete screens started from the
		// options menu.
		InfoDetailsAdapter.initialData();
		infoDetailsAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Ids 0 to 4 match the cases in onOptionsItemSelected. Ids 1 to 3 are passed on unchanged
		// to showDeleDialog(int).
		menu.add(0, 0, 0, R.string.menu_delete).setIcon(R.drawable.myfavorite_del_all_icon);
		menu.add(0, 1, 1, getResources().getString(R.string.message_del_siliao)).setIcon(
				R.drawable.myfavorite_del_icon);
		menu.add(0, 2, 2, getResources().getString(R.string.message_del_shenqing)).setIcon(
				R.drawable.myfavorite_del_all_icon);
		menu.add(0, 3, 3, getResources().getString(R.string.message_del_tixing)).setIcon(
				R.drawable.myfavorite_del_all_icon);
		menu.add(0, 4, 4, getResources().getString(R.string.message_del_huihua)).setIcon(
				R.drawable.myfavorite_del_icon);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(MyMsgActivity.this, MsgListNewDeleteNew.class);
			// Tells MsgListNewDeleteNew it was opened from this screen with the value "my".
			intent.putExtra("flag", "my");
			startActivity(intent);
			break;
		case 1:
			// The item id doubles as the category selector: 1 is private, 2 is requests, 3 is
			// reminders.
			showDeleDialog(item.getItemId());
			break;
		case 2:
			showDeleDialog(item.getItemId());
			break;
		case 3:
			showDeleDialog(item.getItemId());
			break;
		case 4:// 按好友勾选删除整个会话
			startActivity(new Intent(MyMsgActivity.this, MsgListNewDelete.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 删除消息对话框
	 */
	private void showDeleDialog(final int postion) {
		// Asks for confirmation and then deletes a whole category. Cancel does nothing.
		new AlertDialog.Builder(this).setTitle(R.string.menu_delete).setMessage(R.string.menu_delete_yesorno)
				.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (postion) {
						case 1:
							HeartBeatUtilNew.getMsgDB().delete_siliao_FriMsg();
							break;
						case 2:
							HeartBeatUtilNew.getMsgDB().delete_shenqing_FriMsg();
							break;
						case 3:
							HeartBeatUtilNew.getMsgDB().delete_tixing_FriMsg();
							break;
						}
						// Runs for any position, so the list is refreshed even when no category
						// matched.
						InfoDetailsAdapter.initialData();
						infoDetailsAdapter.notifyDataSetChanged();

					}

				}).setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * expandablelist上的监听
	 */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent intent_group;
		Intent in;
		MsgData msgData_si;
		// Group 0 opens the conversation with the sender, group 1 opens the accept or refuse
		// choice, and group 2 picks a screen from msgtype and msgsubtype.
		switch (groupPosition) {
		case 0:
			msgData_si = InfoDetailsAdapter.si.get(childPosition);
			intent_group = new Intent();
			intent_group.putExtra("frdid", msgData_si.getFromfrdid());
			intent_group.putExtra("frdname", msgData_si.getFromfrdname());
			intent_group.setClass(this, MsgListNewByGroupActivity.class);
			startActivity(intent_group);
			break;
		case 1:
			MsgData msgData_shenqing = InfoDetailsAdapter.shen.get(childPosition);
			openDialog(msgData_shenqing);
			break;
		case 2:
			MsgData msgData_ti = InfoDetailsAdapter.ti.get(childPosition);
			Intent intent;
			// For type "5" the sender id field carries the group id, which is passed on as
			// "groupid".
			if (msgData_ti.getMsgtype().equals("5")) {// 加入群的提醒
				intent = new Intent();
				intent.putExtra("groupid", msgData_ti.getFromfrdid());
				intent.setClass(this, GroupMsgListActivity.class);
				startActivity(intent);
			} else if (msgData_ti.getMsgtype().equals("3") && msgData_ti.getMsgsubtype().equals("1")) {// 位置添加评论或者回复
				intent = new Intent();
				intent.putExtra("msgid", msgData_ti.getMsgid());
				// The extra is comma-separated and its second field is the place id. For example,
				// "x,123" yields "123".
				intent.putExtra("poiid", msgData_ti.getExtra().split(",")[1]);
				intent.setClass(this, POISearchDetail.class);
				// Category is fixed at "01" for this detail screen.
				intent.putExtra("catid", "01");
				startActivity(intent);
			} else if (msgData_ti.getMsgtype().equals("0") && msgData_ti.getMsgsubtype().equals("7")) {// 发布评论
				// 或者回复
				intent = new Intent();
				intent.putExtra("msgid", msgData_ti.getMsgid());
				intent.setClass(this, PublishDetailActivity.class);
				startActivity(intent);
			} else {// 加好友的提醒
				in = new Intent();
				// Every other reminder type is treated as a friend reminder and opens that
				// friend's details loaded from the network.
				in.putExtra("frdid", msgData_ti.getFromfrdid());
				in.putExtra("dataFromNet", true);
				
				//传提醒的msgid
				in.putExtra("msgid", msgData_ti.getMsgid());
				in.setClass(this, FriendDetail.class);
				startActivity(in);
			}
			break;
		}
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	/**
	 * 删除消息对话框
	 * 
	 * @param type
	 *            sixing:私信,shenqing:好友申请,tixing:好友提醒
	 */
	private void showDeleDialog(final String type, final String id) {
		// The type string must be one of "sixing", "shenqing" or "tixing" because deleallmsg
		// branches on those exact values.
		new AlertDialog.Builder(this).setTitle(R.string.menu_delete).setMessage(R.string.menu_delete_yesorno)
				.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						deleallmsg(type, id);

					}

				}).setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 删除确定后执行的操作
	 */
	private void deleallmsg(String type, String id) {
		// The sender id is wrapped in a one-element list because deleteGroupMsgByFrdid takes a
		// list of friend ids.
		if (type.equals("sixing")) {
			ArrayList<String> frdidlist = new ArrayList<String>();
			frdidlist.add(id);
			boolean flag = HeartBeatUtilNew.getMsgDB().deleteGroupMsgByFrdid(frdidlist);// 删除私聊的单个消息
			if (flag) {
				Toast.makeText(MyMsgActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyMsgActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("shenqing") || type.equals("tixing")) {
			boolean flag = HeartBeatUtilNew.getMsgDB().deleteMsg(id);
			if (flag) {
				Toast.makeText(MyMsgActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyMsgActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
			}
		}
		// Reload and recount run even for an unrecognised type, which deletes nothing and shows no
		// toast.
		InfoDetailsAdapter.initialData();
		infoDetailsAdapter.notifyDataSetChanged();

		// 修改主界面上的未读消息数目，重新获得未读消息的数量
		String siliao_count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType(
				"siliao");
		// These category keys ("siliao", "shenqing", "tixing") are the store's names and differ
		// from the dialog's type strings.
		String shenqing_count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType(
				"shenqing");
		String tixing_count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType(
				"tixing");
		// The three counts come back as strings and are summed. For example, "2", "1" and "0" give
		// 3, which is sent as "3". A non-numeric string would make Integer.valueOf throw
		// NumberFormatException.
		Integer my_count1 = Integer.valueOf(siliao_count).intValue()
				+ Integer.valueOf(shenqing_count).intValue() + Integer.valueOf(tixing_count).intValue();
		
		String count=my_count1.toString();
		// Broadcast so that a receiver listening for "update_my_msg_count" can update the unread
		// badge with the new total.
		Intent intent1 = new Intent("update_my_msg_count");
		intent1.putExtra("count", count);
		sendBroadcast(intent1);
	}

	/**
	 * 打开同意或者拒绝对话框
	 */
	private void openDialog(final MsgData msgData) {
		String[] items;
		// Subtype "5" marks a group invitation and offers only two choices, with no refuse. Other
		// requests offer three, so "which" runs from 0 to 1 or from 0 to 2.
		if (msgData.getMsgsubtype().equals("5")) {
			items = new String[] { getResources().getString(R.string.menu_group_info),
					getResources().getString(R.string.start_confirm) };
		} else {
			items = new String[] { getResources().getString(R.string.strengerdetailtitle),
					getResources().getString(R.string.start_confirm),
					getResources().getString(R.string.start_refuse) };
		}

		// The message status is updated as soon as the dialog opens, even if the user then
		// dismisses it.
		HeartBeatUtilNew.getMsgDB().updateMsgStatusByMsgid(msgData.getMsgid());
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.linfomap_choice))
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent in;
						switch (which) {
						case 0:
							if (msgData.getMsgsubtype().equals("5")) {
								in = new Intent();
								in.setClass(MyMsgActivity.this, GroupMsgListActivity.class);
								// For group invitations the extra field holds the group id, used
								// both to view the group and to join it.
								in.putExtra("groupid", msgData.getExtra());
								startActivity(in);
							} else {
								in = new Intent();
								in.setClass(MyMsgActivity.this, FriendDetail.class);
								in.putExtra("dataFromNet", true);
								in.putExtra("frdid", msgData.getFromfrdid());
								startActivity(in);
							}
							break;
						case 1:// 同意
							if (msgData.getMsgsubtype().equals("5")) {
								ArrayList<PassParamter> al = new ArrayList<PassParamter>();
								PassParamter passParamter = new PassParamter();
								passParamter.setGroupid(msgData.getExtra());
								// The join request carries the group id and type "0". The reply
								// arrives in the EDITGROUPRELATION case of the callback.
								passParamter.setType("0");
								al.add(passParamter);
								// Stored before the request starts so the callback can delete the
								// invitation on success.
								MyMsgActivity.this.msgid = msgData.getMsgid();
								LinfoMainThread.doMethod(MyMsgActivity.this, LinfoMainThread.EDITGROUPRELATION, al);
							} else {
								isAgree = true;
								MyMsgActivity.this.msgid = msgData.getMsgid();
								agree(msgData.getFromfrdid(), M_AGREE);
							}
							break;
						case 2:// 拒绝
							// A refusal leaves msgid unchanged and sets isAgree false, so the
							// callback shows only the refusal toast.
							isAgree = false;
							agree(msgData.getFromfrdid(), M_REFUSE);
							break;
						}
					}
				}).show();
	}

	/**
	 * 同意或拒绝申请
	 */
	private void agree(String frdid, String type) {
		// The request is positional: the friend id, then the type code ("2" for accept, "1" for
		// refuse), then an empty third element.
		ArrayList<String> efr = new ArrayList<String>();
		efr.add(frdid);
		efr.add(type);
		efr.add("");
		// Asynchronous call; the result comes back through onCallbackFromThread under
		// EDITFRIENDRELATION.
		LinfoMainThread.doMethod(this, LinfoMainThread.EDITFRIENDRELATION, efr);
	}
}
