/*
 * Shows a list of messages chosen by the intent extra "flag" ("linfofri", "system" or "my"). The
 * user taps rows to mark them for deletion, then confirms to delete those messages from the
 * message database. The field list holds the rows, which are MsgData objects or, in "my" mode,
 * String section markers. delbookmark and isClicked record, by row position, which rows are marked
 * and with what message id. The inner adapter renders each row through drawOneListItem. After a
 * successful delete both maps are cleared and list is reloaded.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgListNewDeleteNew extends ListActivity {
	private String flag;
	private ArrayList list;
	private Myadpter myadpter;
	/**
	 * Maximum number of content characters shown before truncation; see drawOneListItem for how
	 * longer text is cut.
	 */
	private static final int msglistcontextsize = 28;
	private Button del_button, cancel_button;
	/**
	 * Maps list position to message id, only for rows currently marked for deletion. Keys are
	 * positions, so they only match the current contents of list; that is why the map is cleared
	 * whenever list is reloaded after a delete.
	 */
	private HashMap<Integer, String> delbookmark = new HashMap<Integer, String>();
	/**
	 * Maps list position to whether that row is marked; both the click handler and row drawing
	 * read it so the delete icon matches the selection.
	 */
	private HashMap<Integer, Boolean> isClicked = new HashMap<Integer, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the overridable getListViewID, and both buttons must exist in that
		// layout.
		setContentView(getListViewID());
		del_button = (Button) findViewById(R.id.MsgList_delete_button);
		cancel_button = (Button) findViewById(R.id.MsgList_cancel_button);
		del_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing marked the delete button does nothing; the confirmation dialog only
				// appears when at least one row is selected.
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
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getStringExtra("flag");
		} 
		// doGetList needs flag, so it runs after the extra is read, and the adapter reads list, so
		// it is created afterwards.
		doGetList();
		myadpter = new Myadpter();
		setListAdapter(myadpter);
	}

	private void showDeleDialog(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.lfm_attention)
		.setMessage(R.string.menu_delete_yesorno)
		.setPositiveButton(R.string.menu_confirm,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delMsgList();
			}
		})
		.setNegativeButton(R.string.menu_cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	/**
	 * Gathers every marked message id from delbookmark and deletes them in one database call. On
	 * failure the selections and icons are kept, so the user can press delete again.
	 */
	private void delMsgList() {
		
		ArrayList<String> delmsg = new ArrayList<String>();
		Iterator<Map.Entry<Integer, String>> iter = delbookmark.entrySet().iterator();
		while (iter.hasNext()) {
		    Map.Entry<Integer, String> entry = iter.next();
		    String v = entry.getValue();
		    delmsg.add(v);
		}
		// This local flag is the delete result and shadows the field holding the list mode.
		boolean flag = HeartBeatUtilNew.getMsgDB().deleteGroupMsgByMsgid(delmsg);
		if (flag) {
			Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
			delbookmark.clear();
			isClicked.clear();
			refreshListView();
		} else {
			Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads list the same way as doGetList, but is guarded by the database being present and
	 * then tells the adapter to redraw.
	 */
	private void refreshListView() {
		ApplicationData msgdata;
		List msgdata_shenqing;
		List msgdata_siliao;
		List msgdata_tixing;
		if (HeartBeatUtilNew.getMsgDB() != null) {
			if (flag.equals("linfofri")) {
				msgdata = HeartBeatUtilNew.getMsgDB()
						.getAllLinfoFriMsgFromDB();
				list = msgdata.getList();
			}
			if (flag.equals("system")) {
				msgdata = HeartBeatUtilNew.getMsgDB()
						.getAllSystemMsgFromDB();
				list = msgdata.getList();
			}
			if (flag.equals("my")) {
				msgdata_shenqing = HeartBeatUtilNew.getMsgDB()
						.getAllMyMsg_shenqing_FromDB();
				msgdata_siliao = HeartBeatUtilNew.getMsgDB()
						.getAllMyMsg_siliao_FromDB();
				msgdata_tixing = HeartBeatUtilNew.getMsgDB()
						.getAllMyMsg_tixing_FromDB();
				// "my" mode builds one flat list: each section marker string is followed by its
				// messages. For example, 2 "shenqing", 0 "siliao" and 1 "tixing" messages give
				// [shenqing, m1, m2, siliao, tixing, m3], size 6, so an empty section still shows
				// its header.
				list = new ArrayList();
				list.add("shenqing");
				for (int i = 0; i < msgdata_shenqing.size(); i++) {
					list.add(msgdata_shenqing.get(i));
				}
				list.add("siliao");
				for (int i = 0; i < msgdata_siliao.size(); i++) {
					list.add(msgdata_siliao.get(i));
				}
				list.add("tixing");
				for (int i = 0; i < msgdata_tixing.size(); i++) {
					list.add(msgdata_tixing.get(i));
				}

			}
			myadpter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills list from the database for the current flag without notifying the adapter, because in
	 * onCreate it runs before the adapter exists.
	 */
	protected void doGetList() {
		ApplicationData msgdata;
		List msgdata_shenqing;
		List msgdata_siliao;
		List msgdata_tixing;
		if (flag != null) {
			if (flag.equals("linfofri")) {
				msgdata = HeartBeatUtilNew.getMsgDB()
						.getAllLinfoFriMsgFromDB();
				list = msgdata.getList();
			}
			if (flag.equals("system")) {
				msgdata = HeartBeatUtilNew.getMsgDB()
						.getAllSystemMsgFromDB();
				list = msgdata.getList();
			}

			if (flag.equals("my")) {
				msgdata_shenqing = HeartBeatUtilNew.getMsgDB()
						.getAllMyMsg_shenqing_FromDB();
				msgdata_siliao = HeartBeatUtilNew.getMsgDB()
						.getAllMyMsg_siliao_FromDB();
				msgdata_tixing = HeartBeatUtilNew.getMsgDB()
						.getAllMyMsg_tixing_FromDB();
				list = new ArrayList();
				list.add("shenqing");
				for (int i = 0; i < msgdata_shenqing.size(); i++) {
					list.add(msgdata_shenqing.get(i));
				}
				list.add("siliao");
				for (int i = 0; i < msgdata_siliao.size(); i++) {
					list.add(msgdata_siliao.get(i));
				}
				list.add("tixing");
				for (int i = 0; i < msgdata_tixing.size(); i++) {
					list.add(msgdata_tixing.get(i));
				}

			}

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// section header rows are plain strings and cannot be selected
		if ((list != null) && (list.size() != 0) && !(list.get(position) instanceof String)) {
			MsgData msglist = (MsgData) list.get(position);
			// Toggles the row. A marked row gets the normal icon, is dropped from delbookmark and
			// is recorded as false. An unmarked row gets the pressed icon and its message id is
			// stored under its position. The icon is changed directly on the tapped view, so no
			// adapter refresh is needed.
			if (isClicked != null && isClicked.get(position)!=null && isClicked.get(position)==true) {
				ImageView image_del = (ImageView) v
						.findViewById(R.id.Message_delete_icon);
				Bitmap mIcon_del = BitmapFactory.decodeResource(
						getResources(), R.drawable.btn_delete_normal);
				image_del.setImageBitmap(mIcon_del);
				if(delbookmark.get(position)!=null){
					delbookmark.remove(position);
				}
				isClicked.remove(position);
				isClicked.put(position, false);
			} else {
				ImageView image_del = (ImageView) v
						.findViewById(R.id.Message_delete_icon);
				Bitmap mIcon_del = BitmapFactory.decodeResource(
						getResources(), R.drawable.btn_delete_pressed);
				image_del.setImageBitmap(mIcon_del);
				delbookmark.put(position, msglist.getMsgid());
				isClicked.remove(position);
				isClicked.put(position, true);
			}
		}
	}

	/**
	 * Binds one freshly inflated row. String markers become section headers: every view but the
	 * title is hidden and the title is set from the matching string resource. MsgData rows show
	 * unread count, sender name, relative time and shortened content.
	 */
	protected void drawOneListItem(View convertView, int position) {
		Button image;
		ImageView image_del;
		TextView titleText;
		TextView timeText;
		TextView contentText;
		ImageView attachment;

		if ((list != null) && (list.size() != 0)) {
			if(list.get(position) instanceof String){
				contentText = (TextView) convertView
				.findViewById(R.id.MessageTitle);
				image = (Button) convertView.findViewById(R.id.Messageicon);//返回一个button
				image.setText(null);
				convertView.findViewById(R.id.Messageicon).setVisibility(View.GONE);
				convertView.findViewById(R.id.MessageTime).setVisibility(View.GONE);
				convertView.findViewById(R.id.MessageContent).setVisibility(View.GONE);
				convertView.findViewById(R.id.Message_attachment_icon).setVisibility(View.GONE);
				convertView.findViewById(R.id.Message_delete_icon).setVisibility(View.GONE);
				if(list.get(position).equals("shenqing")){
					contentText.setText(getResources().getString(R.string.message_shenqing));
				}
				if(list.get(position).equals("siliao")){
					contentText.setText(getResources().getString(R.string.message_sixin));
				}
				if(list.get(position).equals("tixing")){
					contentText.setText(getResources().getString(R.string.message_tixing));
				}
			} else{
				MsgData msglist = (MsgData) list.get(position);
				image = (Button) convertView.findViewById(R.id.Messageicon);
				titleText = (TextView) convertView
						.findViewById(R.id.MessageTitle);
				timeText = (TextView) convertView.findViewById(R.id.MessageTime);
				contentText = (TextView) convertView
						.findViewById(R.id.MessageContent);
				attachment = (ImageView) convertView
						.findViewById(R.id.Message_attachment_icon);
				attachment.setVisibility(View.GONE);
				image_del = (ImageView) convertView.findViewById(R.id.Message_delete_icon);//返回一个imageview
				// Rows are re-inflated on every redraw, so the marked state is restored from
				// isClicked; unmarked rows are stored as false.
				if (isClicked != null && isClicked.get(position)!=null && isClicked.get(position)==true) {
					Bitmap mIcon_del = BitmapFactory.decodeResource(
							getResources(), R.drawable.btn_delete_pressed);
					image_del.setImageBitmap(mIcon_del);
				}
				else {
					Bitmap mIcon_del = BitmapFactory.decodeResource(
							getResources(), R.drawable.btn_delete_normal);
					image_del.setImageBitmap(mIcon_del);
					isClicked.put(position, false);
				}
				int mIcon;
				// The unread count is looked up per sender id. A positive count is written onto
				// the icon button over the unread background; otherwise, or with no database, the
				// read background is used and no text is set.
				if (HeartBeatUtilNew.getMsgDB() != null) {
					long msgcount = HeartBeatUtilNew.getMsgDB()
							.getGroupUnreadCount(msglist.getFromfrdid());
					if (msgcount > 0) {
						mIcon = R.drawable.message_unread;
						image.setText(String.valueOf(msgcount));
					} else {
						mIcon = R.drawable.message_read;
					}
				} else {
					mIcon = R.drawable.message_read;
				}
				image.setBackgroundResource(mIcon);
				titleText.setText(msglist.getFromfrdname());
				String time = msglist.getTimeLong();//get the time which was saved in sqlite.
				try {
					// The stored time is an epoch-millisecond string; a ParseException is only
					// printed, leaving the time text as inflated.
					timeText.setText(getTimeInterval(time));
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
				if ((msglist.getMsgcontent() != null)
						&& (!"".equals(msglist.getMsgcontent()))&&(!"null".equals(msglist.getMsgcontent()))) {
					String str = msglist.getMsgcontent();
					// Content of 28 characters or fewer is shown whole. A 40-character message
					// becomes its first 27 characters plus "......".
					if (str.length() > msglistcontextsize) {
						str = str.substring(0, msglistcontextsize - 1)
						+ "......";
					}
					contentText.setText(str);
				} else{
					contentText.setText(R.string.message_onlyapic);
				}
			}
		}
	}
	/**
	 * Turns an epoch-millisecond string into a relative label using the absolute difference from
	 * now and the largest fitting unit: years (365-day), months (30-day), days, hours, minutes,
	 * seconds, each by integer division. Example: a difference of 7,500,000 ms is 0 days and 7500
	 * seconds, which is above 3599, so 7500/3600 gives "2" plus the hour suffix. It returns null
	 * when detailTime is null or the difference is under one second.
	 */
	private String getTimeInterval(String detailTime) throws ParseException { 
		String interval = null; 
		if(detailTime !=null){
			long curMS;
			Calendar calendar = Calendar.getInstance();
			curMS =calendar.getTimeInMillis();       //当前毫秒数
			long msgMS = Long.parseLong(detailTime);  //消息毫秒数
			long intervalMS = Math.abs(curMS - msgMS);   //时间差毫秒数
			long intervalDay = millisecondsToDays(intervalMS);  //时间差天数
			long intervalSeconds = millisecondsToSeconds(intervalMS);   //时间差秒数
			if (intervalDay > 364) {
				intervalDay = intervalDay / 365;
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_yearago);
			} else if (intervalDay > 29) {
				intervalDay = intervalDay / 30;
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_monthago);
			} else if (intervalDay > 0) {
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_dayago);
			} else if (intervalSeconds > 3599) {
				intervalSeconds = intervalSeconds / 3600;
				interval = String.valueOf(intervalSeconds) + getResources().getString(R.string.message_hourago);
			} else if (intervalSeconds > 59) {
				intervalSeconds = intervalSeconds / 60;
				interval = String.valueOf(intervalSeconds) + getResources().getString(R.string.message_minuteago);
			} else if (intervalSeconds > 0) {
				interval = String.valueOf(intervalSeconds) + getResources().getString(R.string.message_secondago);
			}

		}
		return interval;
	}

	
	private long millisecondsToDays(long intervalMs) {
		// 1000 * 86400 is 86,400,000 ms per day, which still fits in an int; the division
		// truncates partial days.
		return  intervalMs / (1000 * 86400);
	}

	private long millisecondsToSeconds(long intervalMs) {
		return intervalMs / 1000;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the shared LinfoApplication.app_msglist reference before finishing, and
			// the event is still passed to the superclass.
			LinfoApplication.app_msglist = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	

	/**
	 * getItem returns the position rather than the row object. getView inflates a new row on every
	 * call and ignores convertView, so drawOneListItem always starts from default view visibility.
	 */
	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = LayoutInflater.from(MsgListNewDeleteNew.this).inflate(
					getListContentViewID(), null);
			drawOneListItem(convertView, position);

			return convertView;
		}

	}

	/**
	 * Both layout ids are returned by overridable methods, so a subclass can swap the row or
	 * screen layout as long as it keeps the same view ids.
	 */
	protected int getListContentViewID() {
		return R.layout.message_listmode;
	}

	protected int getListViewID() {
		return R.layout.messagelist_withouttab;
	}

}
