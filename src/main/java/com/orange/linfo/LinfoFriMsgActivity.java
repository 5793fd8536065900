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

public class LinfoFriMsgActivity extends ListActivity {
	
	private ArrayList list;
	private final static int msglistcontextsize = 28;
    private Myadpter myadpter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(getListViewID());
		
		// The list must be loaded before the adapter is set, because getCount reads list.size()
		// directly.
		doGetList();
		myadpter = new Myadpter();
		setListAdapter(myadpter);
	}
	
	
	protected void doGetList() {
		list = HeartBeatUtilNew.getMsgDB().getAllLinfoFriMsgFromDB().getList();
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
	if (list == null || list.size() == 0)
	{
		return;
	}
	MsgData show = (MsgData)list.get(position);
	String msgType = show.getMsgtype();
	String msgSubType = show.getMsgsubtype();
	// Type and subtype pick the detail screen. Any other pair opens nothing and leaves the message
	// unread. Both values must be non-null.
	if(msgType.equals("0")&&msgSubType.equals("1"))
	{
        	Intent in = new Intent();
        	in.putExtra("frdid", show.getFromfrdid());
        	in.putExtra("dataFromNet", true);
        	in.putExtra("msgid", show.getMsgid());
        	in.putExtra("from", true);
        	in.setClass(this, FriendDetail.class);
        	startActivity(in);
			// The message is marked read only after its detail screen has been started.
			HeartBeatUtilNew.getMsgDB().updateMsgStatusByMsgid(show.getMsgid());
	}
	if(msgType.equals("6")&&msgSubType.equals("1"))
	{
            	Intent intent = new Intent();
            	intent.putExtra("msgid", show.getMsgid());
            	intent.putExtra("poiid", show.getPoiId());
            	intent.setClass(this, POISearchDetail.class);
            	intent.putExtra("from", true);
            	intent.putExtra("catid", "01");
            	startActivity(intent);
            	
			HeartBeatUtilNew.getMsgDB().updateMsgStatusByMsgid(show.getMsgid());
	}
	// The position and list size are passed so PublishDetailActivity can place this message within
	// the list.
	if (msgType.equals("2") || (msgType.equals("6") && msgSubType.equals("0")) ||(msgType.equals("0") && msgSubType.equals("6")))
	{
	    	Intent intent = new Intent();
        	intent.putExtra("msgid", show.getMsgid());
        	intent.putExtra("position", position);
        	intent.putExtra("from", true);
        	intent.putExtra("msgtotal", list.size());
        	intent.setClass(this, PublishDetailActivity.class);
        	startActivity(intent);
			HeartBeatUtilNew.getMsgDB().updateMsgStatusByMsgid(show.getMsgid());
	}
    }
	
	protected void drawOneListItem(View convertView, int position) {
		if (null == list || list.size() == 0) {
			return;
		}

		final MsgData msglist = (MsgData) list.get(position);
		Button image = (Button) convertView.findViewById(R.id.Messageicon);
		TextView titleText = (TextView) convertView.findViewById(R.id.MessageTitle);
		TextView timeText = (TextView) convertView.findViewById(R.id.MessageTime);
		TextView contentText = (TextView) convertView.findViewById(R.id.MessageContent);
		ImageView image_del = (ImageView) convertView.findViewById(R.id.Message_delete_icon); 
		image_del.setVisibility(View.GONE);
		ImageView attachment = (ImageView) convertView.findViewById(R.id.Message_attachment_icon);
		attachment.setVisibility(View.GONE);
		// The literal string "null" counts as no attachment, like null or empty.
		if (msglist.getAttachment() != null && !"".equals(msglist.getAttachment()) && !"null".equals(msglist.getAttachment()))
		{
			attachment.setVisibility(View.VISIBLE);
		}
		
		int mIcon;
		// The unread icon depends on the unread count kept in the message DB for this msgid, not
		// on a field of the MsgData itself.
		if ( HeartBeatUtilNew.getMsgDB() != null && HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByMsgId(msglist.getMsgid()) >0)
		{
			mIcon = R.drawable.message_unread;
			if ("5".equals(msglist.getMsgtype()))
			{
			}
		} 
		else
		{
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
		
		if (msglist.getMsgcontent() != null && !"".equals(msglist.getMsgcontent()) && !"null".equals(msglist.getMsgcontent()))
		{
			String str = msglist.getMsgcontent(); 
			// Only content over 28 characters is cut; a 30-character text becomes its first 27
			// characters plus six dots, and exactly 28 is shown whole.
			if (str.length() > msglistcontextsize)	
			{
				str = str.substring(0,27) +"......";
			}
			contentText.setText(str);
		}
		else
			contentText.setText(R.string.message_onlyapic);
	}
	
	private String getTimeInterval(String detailTime) throws ParseException {
		
		String interval = null;
		if (null != detailTime) {
	       Calendar calendar = Calendar.getInstance();
	       long curMS = calendar.getTimeInMillis();
	       // Long.parseLong expects epoch milliseconds; a non-numeric value throws
	       // NumberFormatException, which the ParseException catch in drawOneListItem does not
	       // handle.
	       long msgMS = Long.parseLong(detailTime);
	       // Math.abs makes a timestamp in the future show the same "ago" label as one equally far
	       // in the past.
	       long intervalMS = Math.abs(curMS - msgMS);
	       long intervalDay = millisecondsToDays(intervalMS);
	       long intervalSeconds = millisecondsToSeconds(intervalMS); 
			// Largest unit wins and counts are floored: 400 days gives 1 year, 45 days gives 1
			// month, 7,200 seconds gives 2 hours. Years and months assume 365- and 30-day lengths.
			if (intervalDay > 364)
			{
				intervalDay = intervalDay / 365;
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_yearago);
			}
			else if (intervalDay > 29)
			{
				intervalDay = intervalDay / 30;
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_monthago);
			}
			else if (intervalDay > 0)
			{
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_dayago);
			}
			else if (intervalSeconds > 3599)
			{
				intervalSeconds = intervalSeconds / 3600;
				interval =  String.valueOf(intervalSeconds) + getResources().getString(R.string.message_hourago);
			}
			else if (intervalSeconds > 59)
			{
				intervalSeconds = intervalSeconds / 60;
				interval =  String.valueOf(intervalSeconds) + getResources().getString(R.string.message_minuteago);
			} 
			else if (intervalSeconds > 0)
			{
				interval =  String.valueOf(intervalSeconds) + getResources().getString(R.string.message_secondago);
			}
        }
		// Null when detailTime is null or the gap is under one second, since no branch matches
		// then.
		return interval;
	}   
	
    private long millisecondsToDays(long intervalMs) {
        // 1000 * 86400 = 86,400,000 still fits in an int, so the divisor does not overflow.
        return intervalMs / (1000 * 86400);
    }
	
    private long millisecondsToSeconds(long intervalMs) {
        return intervalMs / (1000);
    }
	
	protected void setTitle() {
		setTitle(getResources().getString(R.string.msglsttitle));
	}
	
	@Override
	protected void onResume() {  	
		super.onResume();
		registerForContextMenu(getListView());
		// Reloads from the DB on every resume so changes made in the detail or delete screens are
		// shown. The unread count is then broadcast again.
		refreshListView();
		myadpter.notifyDataSetChanged();
		String count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType("linfofri");
		Intent intent1 = new Intent("update_linfofri_msg_count");
		intent1.putExtra("count",count);
		sendBroadcast(intent1);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu position indexes list directly, so the adapter and list must stay in step.
		int selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (list == null || list.size() == 0) {
			return;
		}
		final MsgData show =(MsgData)list.get(selectedPosition);
		menu.setHeaderTitle(show.getFromfrdname());
		menu.add(0, 0, 0, this.getResources().getString(R.string.menu_delete));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (list == null || list.size() == 0) {
			return false;
		}
		
		int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		final MsgData show =(MsgData)list.get(selectedPosition);
		switch (item.getItemId()) {
		// Item id 0 matches the single delete entry added in onCreateContextMenu.
		case 0:
			
			String msgId = show.getMsgid();
			showDeleDialog("one", msgId);
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
        // Registers this screen globally while it is started; the back key clears the reference
        // again.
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
			
	private void refreshListView() 
	{
		ApplicationData msgdata = HeartBeatUtilNew.getMsgDB().getAllLinfoFriMsgFromDB();
		this.list = (ArrayList)(msgdata.getList());
	}

	protected void doListResume() {
		myadpter.notifyDataSetChanged();
	}
	
	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the MsgData; callers must index list themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View msgListItemLayout = LayoutInflater.from(LinfoFriMsgActivity.this).inflate(getListContentViewID(), null);
			drawOneListItem(msgListItemLayout, position);
			return msgListItemLayout;
		}
		
	}
	
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	        menu.add(0, 0, 0, R.string.menu_delete).setIcon(R.drawable.myfavorite_del_all_icon);
	        menu.add(0, 1, 1, R.string.delemsglst).setIcon(R.drawable.myfavorite_del_all_icon); 
		 return super.onCreateOptionsMenu(menu);
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        super.onOptionsItemSelected(item);
			Intent intent = null;
			switch(item.getItemId())
			{
	        case 0:
                // Opens the separate batch-delete screen for the "linfofri" group instead of
                // deleting here.
                intent = new Intent(this, MsgListNewDeleteNew.class);
                intent.putExtra("flag", "linfofri");
                startActivity(intent);
                break;
	        case 1:
	        	// An empty list gets a toast instead of a confirmation dialog.
	        	if (list == null || list.size() <= 0) {
	        		Toast.makeText(this, getResources().getString(R.string.currentlistisempty), Toast.LENGTH_SHORT).show();
	        		break;
	        	}
	            showDeleDialog("all", null);
	        	break;
			}
	        return true;
	    }
	    
		/**
		 * type is "one" with a msgid, or "all" with a null id. Nothing is deleted until the user
		 * confirms.
		 */
		private void showDeleDialog(final String type, final String id) {
			
			new AlertDialog.Builder(this).setTitle(R.string.menu_delete).setMessage(R.string.menu_delete_yesorno).setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {	
					deleallmsg(type, id);
				}
			}).setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			}).show();
		}
		
		private void deleallmsg (final String type, final String id) 
		{
			// Only a successful delete reloads the list and rebroadcasts the unread count; on
			// failure the list on screen stays as it was.
			boolean flag = HeartBeatUtilNew.getMsgDB().deleteLinfoFriMsg(type, id);
			if (flag)
			{
				 Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();	
				 refreshListView();
				 myadpter.notifyDataSetChanged();
				String count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType("linfofri");
				Intent intent1 = new Intent("update_linfofri_msg_count");
				intent1.putExtra("count",count);
				sendBroadcast(intent1);	
			}
			else
			{
				Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();	
			}
		}
}
