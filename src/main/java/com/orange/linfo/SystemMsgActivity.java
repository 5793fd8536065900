/*
 * Shows the stored system messages as a list, loading them from the message database behind
 * HeartBeatUtilNew.getMsgDB() into the list field that the inner adapter reads. Tapping a row
 * opens MsgDetailNewActivity and marks that message read. A long press offers deleting one
 * message, and the options menu offers a batch-delete screen or deleting all. Deletes are
 * confirmed in a dialog, then the list is reloaded. onResume and each successful delete send an
 * "update_system_msg_count" broadcast carrying the current unread count for the "system" type.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.core.HeartBeatUtilNew;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class SystemMsgActivity extends ListActivity {
	/**
	 * MsgData rows in display order, so adapter positions index this list directly; it is replaced
	 * by a fresh database read in onCreate, onResume and after each successful delete.
	 */
	private ArrayList list;
	private Myadpter myadpter;
	/**
	 * Longest preview kept whole: a 30-character message is cut to its first 27 characters plus
	 * "......".
	 */
	private static final int msglistcontextsize = 28;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getListViewID());
		// The list must be loaded before the adapter is attached, because Myadpter.getCount reads
		// list.size().
		doGetList();
		myadpter = new Myadpter();
		setListAdapter(myadpter);
	}

	protected void doGetList() {
		list = HeartBeatUtilNew.getMsgDB().getAllSystemMsgFromDB().getList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (list == null || list.size() == 0) {
			return;
		}

		MsgData show = (MsgData) list.get(position);
		String type = show.getMsgtype();
		String subtype = show.getMsgsubtype();
		Intent intent = new Intent();

		// The detail screen gets the id, the row's position and the list size, but not the message
		// itself.
		intent.putExtra("msgid", show.getMsgid());
		intent.putExtra("position", position);
		intent.putExtra("msgtotal", list.size());

		intent.setClass(this, MsgDetailNewActivity.class);
		startActivity(intent);
		// The message is marked read only after the detail screen has been started; the row icon
		// changes when onResume reloads the list.
		HeartBeatUtilNew.getMsgDB().updateMsgStatusByMsgid(show.getMsgid());
	}

	protected void drawOneListItem(View convertView, int position) {
		if (list == null || list.size() == 0) {
			return;
		}

		MsgData msglist = (MsgData) list.get(position);

		Button image = (Button) convertView.findViewById(R.id.Messageicon);
		TextView titleText = (TextView) convertView
				.findViewById(R.id.MessageTitle);
		TextView timeText = (TextView) convertView
				.findViewById(R.id.MessageTime);
		TextView contentText = (TextView) convertView
				.findViewById(R.id.MessageContent);
		ImageView image_del = (ImageView) convertView
				.findViewById(R.id.Message_delete_icon);
		image_del.setVisibility(View.GONE);
		ImageView attachment = (ImageView) convertView
				.findViewById(R.id.Message_attachment_icon);
		attachment.setVisibility(View.GONE);

		// The literal text "null" is treated like an empty attachment.
		if (msglist.getAttachment() != null
				&& !"".equals(msglist.getAttachment())
				&& !"null".equals(msglist.getAttachment())) {
			attachment.setVisibility(ImageView.VISIBLE);
		}

		int mIcon = 0;
		// A row gets the unread icon when its message still counts as unread in the database; if
		// the database is unavailable it is drawn as read.
		if (HeartBeatUtilNew.getMsgDB() != null) {
			if (HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByMsgId(
					msglist.getMsgid()) > 0) {
				mIcon = R.drawable.message_unread;
				String msgtypestr = msglist.getMsgtype();
				if ("5".equals(msgtypestr)) {
				}
			} else {
				mIcon = R.drawable.message_read;
			}
		} else {
			mIcon = R.drawable.message_read;
		}
		image.setBackgroundResource(mIcon);

		titleText.setText(msglist.getFromfrdname());

		String time = msglist.getTimeLong();
		try {
			timeText.setText(getTimeInterval(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (msglist.getMsgcontent() != null
				&& !"".equals(msglist.getMsgcontent())
				&& !"null".equals(msglist.getMsgcontent())) {
			String str = msglist.getMsgcontent();
			// Contents of 28 characters or fewer are shown whole.
			if (str.length() > msglistcontextsize) {
				str = str.substring(0, msglistcontextsize - 1)
						+ "......";
			}
			contentText.setText(str);
		} else {
			// With no text content the row shows the message_onlyapic string instead.
			contentText.setText(R.string.message_onlyapic);
		}
	}

	/**
	 * Turns a stored epoch-milliseconds string into a single-unit "ago" label, using the absolute
	 * difference so future times work too. Example: 5,000,000 ms ago gives 0 days and 5,000
	 * seconds, so 5000 / 3600 = 1 plus message_hourago.
	 */
	private String getTimeInterval(String detailTime) throws ParseException {
		String interval = null;
		// Returns null when there is no time, or when the gap is under one second.
		if (detailTime != null) {
			Calendar calendar = Calendar.getInstance();
			long curMS = calendar.getTimeInMillis();
			long msgMS = Long.parseLong(detailTime);
			long intervalMS = Math.abs(curMS - msgMS);

			long intervalDay = millisecondsToDays(intervalMS);
			long intervalSeconds = millisecondsToSeconds(intervalMS);

			// Larger units are tested first. Years and months use 365-day and 30-day blocks: 400
			// days gives 1 year, 45 days gives 1 month.
			if (intervalDay > 364) {
				intervalDay = intervalDay / 365;
				interval = String.valueOf(intervalDay)
						+ getResources().getString(R.string.message_yearago);
			} else if (intervalDay > 29) {
				intervalDay = intervalDay / 30;
				interval = String.valueOf(intervalDay)
						+ getResources().getString(R.string.message_monthago);
			} else if (intervalDay > 0) {
				interval = String.valueOf(intervalDay)
						+ getResources().getString(R.string.message_dayago);
			} else if (intervalSeconds > 3599) {
				intervalSeconds = intervalSeconds / 3600;
				interval = String.valueOf(intervalSeconds)
						+ getResources().getString(R.string.message_hourago);
			} else if (intervalSeconds > 59) {
				intervalSeconds = intervalSeconds / 60;
				interval = String.valueOf(intervalSeconds)
						+ getResources().getString(R.string.message_minuteago);
			} else if (intervalSeconds > 0) {
				interval = String.valueOf(intervalSeconds)
						+ getResources().getString(R.string.message_secondago);
			}
		}
		return interval;
	}

	private long millisecondsToDays(long intervalMs) {
		// 1000 * 86400 = 86,400,000 fits in an int, so the divisor does not overflow.
		return (intervalMs / (1000 * 86400));
	}

	private long millisecondsToSeconds(long intervalMs) {
		return (intervalMs / 1000);
	}

	protected void setTitle() {
		setTitle(getResources().getString(R.string.msglsttitle));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume so that read status and deletions made in other
		// screens show up.
		registerForContextMenu(getListView());
		refreshListView();
		myadpter.notifyDataSetChanged();

		// The unread count comes back as a String and is broadcast as-is.
		String count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType(
				"system");
		Intent intent = new Intent("update_system_msg_count");
		intent.putExtra("count", count);
		sendBroadcast(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The menu position is the adapter position, which matches the index in list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int selectedPosition = info.position;
		if (list == null || list.size() == 0) {
			return;
		}

		MsgData show = (MsgData) list.get(selectedPosition);
		menu.setHeaderTitle(show.getFromfrdname());
		// Item id 0 is the only entry and is handled as "delete one" in onContextItemSelected.
		menu.add(0, 0, 0, getResources().getString(R.string.menu_delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (list == null || list.size() == 0) {
			return false;
		}

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int selectedPosition = info.position;
		MsgData show = (MsgData) list.get(selectedPosition);
		switch (item.getItemId()) {
		case 0:
			String msgId = show.getMsgid();
			showDeleDialog("one", msgId);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen in LinfoApplication while it is started; the back key clears the
		// reference again.
		LinfoApplication.app_msglist = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LinfoApplication.app_msglist = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected int getListContentViewID() {
		return R.layout.message_listmode;
	}

	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}

	private void refreshListView() {
		ApplicationData msgdata = HeartBeatUtilNew
				.getMsgDB().getAllSystemMsgFromDB();
		list = msgdata.getList();
	}

	protected void doListResume() {
		myadpter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Option id 0 opens the batch-delete screen for the "system" flag, and option id 1 deletes
		// all messages.
		menu.add(0, 0, 0, R.string.menu_delete).setIcon(
				R.drawable.myfavorite_del_all_icon);
		menu.add(0, 1, 1, R.string.delemsglst).setIcon(
				R.drawable.myfavorite_del_all_icon);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(SystemMsgActivity.this,
					MsgListNewDeleteNew.class);
			intent.putExtra("flag", "system");
			startActivity(intent);
			break;
		case 1:
			// An empty list gets a toast instead of a confirmation dialog.
			if (list == null || list.size() <= 0) {
				Toast.makeText(this,
						this.getResources().getString(R.string.currentlistisempty),Toast.LENGTH_SHORT).show();
			} else {
				showDeleDialog("all", null);
			}
			break;
		}
		return true;
	}

	/**
	 * dels is "one" (with msgid) or "all" (msgid null). It is passed unchanged to deleallmsg when
	 * the user confirms; cancel does nothing.
	 */
	private void showDeleDialog(final String dels, final String msgid) {
		new AlertDialog.Builder(SystemMsgActivity.this)
				.setTitle(R.string.menu_delete)
				.setMessage(R.string.menu_delete_yesorno)
				.setPositiveButton(R.string.menu_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								deleallmsg(dels, msgid);
							}
						}).setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked cancel! */
							}
						}).show();
	}

	private void deleallmsg(String type, String id) {
		boolean flag = false;
		// Any other type leaves flag false and produces the failure toast.
		if (type.equals("all")) {
			flag = HeartBeatUtilNew.getMsgDB().deleteSystemMsg();
		} else if (type.equals("one")) {
			flag = HeartBeatUtilNew.getMsgDB().deleteMsg(id);
		}
		if (flag) {
			Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT)
					.show();

			// After a delete, the list is reloaded before notifying the adapter, so the removed
			// rows are not drawn from the old list.
			refreshListView();
			myadpter.notifyDataSetChanged();

			String count = HeartBeatUtilNew.getMsgDB()
					.getGroupUnreadCountByType("system");
			Intent intent = new Intent("update_system_msg_count");
			intent.putExtra("count", count);
			sendBroadcast(intent);

		} else {
			Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; row data is read from list by position in
			// drawOneListItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(SystemMsgActivity.this).inflate(
					getListContentViewID(), null);
			drawOneListItem(view, position);
			return view;
		}

	}
}
