/*
 * Lists one contact's messages, with frdid and frdname taken from the launching Intent. Each row
 * shows the sender, the message's age and a content preview, and the menu opens the contact, a
 * screen for picking messages to delete, or a confirmation to clear them all. The scroll-list base
 * class drives loading through doInit, doGetList and drawOneListItem, and network results come
 * back into onCallbackFromThread, which handles this screen's call ids before passing them to the
 * base. While started, the activity registers itself in LinfoApplication.app_msglist_group so the
 * delete screen can finish it, and DataUtil refresh flags tell doListResume whether to drop one
 * row or the whole list.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.UserNameUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the messages stored under one frdid. Call GETMSGLISTNEWBYGROUP loads them 50 per page, and
 * call CLEARMSGNEWBYGROUP deletes the whole conversation. Both results come back through
 * onCallbackFromThread.
 */
public class MsgListNewByGroupActivity extends LinfoScrollListActivity{
	
	/**
	 * Contact id from the "frdid" Intent extra; every load, clear and local-store query on this
	 * screen is keyed by it.
	 */
	private String frdid="";
	private String frdname="";
	@Override
	public void onCallbackFromThread(int callid) {
		// May be null or empty; a clear then counts as failed, and a load skips the local-store
		// work.
		ArrayList al = ResultData.getResult(callid);
		// result of deleting the whole conversation
		if (LinfoMainThread.CLEARMSGNEWBYGROUP == callid) {
			if(al!=null && !al.isEmpty()){
				// Success only when the first element is "2000". The list counter is zeroed, any
				// registered main-list activity is finished, a fresh one is started and this
				// screen closes.
				if("2000".equals(al.get(0))){
					Toast.makeText(this,getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					if(listdata!=null){
						listdata.setsubTotal("0");
					}
					Intent intent = new Intent();
					intent.setClass(this, MsgListNewActivityNew.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            if(LinfoApplication.app_msglist != null){
		            	LinfoApplication.app_msglist.finish();
		            }
					startActivity(intent);
					finish();
				}else
					Toast.makeText(this,getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this,getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
			}
			// Runs after both success and failure: flag 2 makes doListResume discard the list and
			// reset itemCount to 0.
			DataUtil.setListRefreshFlag(2);
			doListResume();
		}
		
		// result of loading the conversation list
		if (LinfoMainThread.GETMSGLISTNEWBYGROUP == callid) {
			if(al!=null && !al.isEmpty()){
				// If the local store still has messages for frdid, their status is updated by
				// frdid; if the count is 0, the screen is replaced by the main list.
				if(HeartBeatUtilNew.getMsgDB()!=null&&HeartBeatUtilNew.getMsgDB().getGroupTotalCount(frdid) > 0){
					HeartBeatUtilNew.getMsgDB().updateMsgStatusByFrdid(frdid);
				}
				else{
					Intent intent = new Intent();
					intent.setClass(this, MsgListNewActivityNew.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(LinfoApplication.app_msglist != null){
					    LinfoApplication.app_msglist.finish();
					}
					startActivity(intent);
					finish();
					}
				// Stores the unread count under a key made of MSGUNREADCOUNT plus the IMSI; a
				// count of -1 is not written.
				if(HeartBeatUtilNew.getMsgDB()!=null&&-1!=HeartBeatUtilNew.getMsgDB().getUnreadCount()){
					HeartBeatUtilNew.WriteMsgFile(this,HeartBeatUtilNew.MSGUNREADCOUNT+HeartBeatUtilNew.getIMSI(),String.valueOf(HeartBeatUtilNew.getMsgDB().getUnreadCount()));
				}
			
			}
			
		}
		super.onCallbackFromThread(callid);
		// Flag 5 rewrites each row's fromfrdname with the locally stored name once the reloaded
		// list has arrived. The flag is reset to 0 even if the rewrite throws.
		if (LinfoMainThread.GETMSGLISTNEWBYGROUP == callid && 5 == DataUtil.getListRefreshFlag_FrdName()) {
			try{
				if(list!=null&&!list.isEmpty()){
					for(int i = 0 ;i<list.size();i++){
						MsgData userData = (MsgData)list.get(i);
						userData.setFromfrdname(UserNameUtil.getLocFrdName(this, userData.getFromfrdid(), userData.getFromfrdname()));
					}
				}
			}catch(Exception e){

			}
			DataUtil.setListRefreshFlag_FrdName(0);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void doGetList(int source) {

		// The page size is set on the shared pageInfo before it is attached, so every load from
		// this screen asks for 50 rows.
		PassParamter passParamter = new PassParamter();	
		pageInfo.setPageRecordCount(50);
		passParamter.setPageInfo(pageInfo);
		passParamter.setFriendid(frdid);
		ArrayList<PassParamter> al = new ArrayList();
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETMSGLISTNEWBYGROUP, al);
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		if(list!=null&&list.size()!=0){
			MsgData show_user = (MsgData) list.get(position);
			// The detail screen receives the row's msgid, its position and the current list size.
			Intent in = new Intent();
			in.putExtra("msgid", show_user.getMsgid());
			in.putExtra("position", position);
			in.putExtra("msgtotal", list.size());
			in.setClass(MsgListNewByGroupActivity.this, MsgDetailNewActivity.class);
			startActivity(in);
		}
		
	}

	@Override
	protected void drawOneListItem(View convertView, int position) {
		if(list!=null&&list.size()!=0){
		// Only the attachment icon depends on the data, and it is shown only for a value that is
		// not null, not empty and not the literal text "null". The icon button and the delete
		// marker are always hidden here.
		MsgData msglist = (MsgData) list.get(position);
		
		Button image = (Button) convertView.findViewById(R.id.Messageicon);
		TextView titleText = (TextView) convertView
				.findViewById(R.id.MessageTitle);
		TextView timeText = (TextView) convertView
				.findViewById(R.id.MessageTime);
		TextView contentText = (TextView) convertView
				.findViewById(R.id.MessageContent);
		ImageView attachment = (ImageView) convertView
				.findViewById(R.id.Message_attachment_icon);
		// Recycled rows are reset to hidden before the data is checked.
		attachment.setVisibility(View.GONE);
		ImageView image_del = (ImageView) convertView
				.findViewById(R.id.Message_delete_icon);
		image_del.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
			titleText.setText(msglist.getFromfrdname());
			if (null != msglist.getAttachment() && !"".equals(msglist.getAttachment()) && !"null".equals(msglist.getAttachment())) {
				attachment.setVisibility(View.VISIBLE);
			}
			// getTimeInterval returns null when the time is missing or the gap is under one
			// second.
			String time = msglist.getTimeLong();
			try {
				timeText.setText(getTimeInterval(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Same null, empty and "null" test as the attachment; rows without text show the
			// message_onlyapic placeholder.
			if (null != msglist.getMsgcontent() && !"".equals(msglist.getMsgcontent()) && !"null".equals(msglist.getMsgcontent())) {
				String str = msglist.getMsgcontent();
				contentText.setText(str);
			}else{
				contentText.setText(R.string.message_onlyapic);
			}
		}
	}

	/**
	 * Turns an epoch-millisecond string into its largest whole unit of age, truncated by integer
	 * division, and Math.abs treats future times like past ones. For example, 90,000,000 ms is 1
	 * day, giving "1" plus message_dayago. 400 days gives 400/365 = 1 year, 45 days gives 45/30 =
	 * 1 month, and 5,000 s gives 5,000/3,600 = 1 hour.
	 */
	private String getTimeInterval(String detailTime) throws ParseException{
		String interval = null;
		if(detailTime != null){
			Calendar calendar = Calendar.getInstance();
			long curMS  = calendar.getTimeInMillis();
			long msgMS = Long.parseLong(detailTime);
			long intervalMS = Math.abs(curMS -msgMS);
			long intervalDay = millisecondsToDays(intervalMS);
			long intervalSeconds = millisecondsToSeconds(intervalMS);
			//先判断间隔时间是否大于一年
			if(intervalDay > 364){
				intervalDay = intervalDay/365;
				interval = String.valueOf(intervalDay) + getResources().getString(R.string.message_yearago);
			}
			else if(intervalDay > 29){
				intervalDay = intervalDay/30;
				interval = String.valueOf(intervalDay) +getResources().getString(R.string.message_monthago);
			}
			else if(intervalDay > 0){
				interval = String.valueOf(intervalDay)+getResources().getString(R.string.message_dayago);
			}else if(intervalSeconds > 3599){
				intervalSeconds = intervalSeconds/3600;
				interval = String.valueOf(intervalSeconds)+getResources().getString(R.string.message_hourago);
			}
			else if(intervalSeconds > 59){
				intervalSeconds = intervalSeconds/60;
				interval = String.valueOf(intervalSeconds)+getResources().getString(R.string.message_minuteago);
			}
			else if(intervalSeconds > 0){
			    interval = String.valueOf(intervalSeconds)+getResources().getString(R.string.message_secondago);
			}		
		}	
		return interval;
	}
	
	private long millisecondsToDays(long intervalMs){
		// 86,400,000 ms per day fits in an int, and the division truncates, so 23 hours 59 minutes
		// is still 0 days.
		return intervalMs/(1000*86400);
	}
	
	private long millisecondsToSeconds(long intervalMs){
		return intervalMs/1000;
	}

	/**
	 * Zeroes hour, minute and second in place; the milliseconds are left unchanged.
	 */
	private void setTimeToMidnight(Calendar calendar) {
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	}
	
	@Override
	protected void doInit() {
		
		// A missing extra makes the field null, replacing its empty default.
		frdid = getIntent().getStringExtra("frdid");
		frdname = getIntent().getStringExtra("frdname");
	}
	
	@Override
	protected void setTitle(){
		Resources res = getResources();
		setTitle(res.getString(R.string.msglsttitle)+"-"+frdname);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A position other than -1 marks a return after a row was chosen, so the list is emptied
		// and reloaded.
		if (selectedItemPosition != -1) {
			Log.v("MsgListNewActivity", "onResume from "+selectedItemPosition);
			refreshInitData();
			doGetList(0);
		}
	}
	/**
	 * Discards the list and its data, zeroes itemCount and clears the selection, so the next load
	 * starts from nothing.
	 */
	public void refreshInitData(){
		if(list!=null){
			list.clear();
		}
		itemCount = 0;
		list = null;
		listdata =  null;
		selectedItemPosition = -1;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registering here lets MsgListNewByGroupDelete finish this instance before it starts a
		// new one.
		LinfoApplication.app_msglist_group = this;
	}
	@Override
	protected void onDestroy() {
		// Cleared only while the static still points to this instance, so destroying an older copy
		// leaves a newer registration intact.
		if(LinfoApplication.app_msglist_group == this){
			LinfoApplication.app_msglist_group = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			LinfoApplication.app_msglist_group = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected int getListContentViewID() {
    	
    	return R.layout.message_listmode;
    }

	@Override
	protected int getListViewID() {
 
		return R.layout.privilegelist_withouttab;
	}
	//menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,0,0,R.string.menu_contact).setIcon(R.drawable.me_icon);
		menu.add(0,1,1,R.string.menu_delete).setIcon(R.drawable.myfavorite_del_icon);
		menu.add(0,2,2,R.string.delemsglst).setIcon(R.drawable.myfavorite_del_all_icon);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, whatever its id.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			Intent in = new Intent();
			in.setClass(MsgListNewByGroupActivity.this, FriendDetail.class);
			in.putExtra("frdid", frdid);
			startActivity(in);
		break;
		case 1:
			// Item 1 passes selective deletion to MsgListNewByGroupDelete with the same frdid and
			// frdname.
			Intent intent = new Intent();
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("frdid", frdid);
    		intent.putExtra("frdname", frdname);
    		intent.setClass(this, MsgListNewByGroupDelete.class);
    		startActivity(intent);    		
        break;
		case 2:
			if(list!=null&&list.size()>0){
				showDeleDialog();
			}else{
				Toast.makeText(this,getResources().getString(R.string.currentlistisempty) , Toast.LENGTH_SHORT).show();
			}
			
		break;
		default:
		break;
		}

		return true;
	}


    //dialog
    private void showDeleDialog(){
	    new AlertDialog.Builder(this)
	    .setTitle(R.string.menu_delete)
	    .setMessage(R.string.menu_delete_yesorno)
	    .setPositiveButton(R.string.menu_confirm,
	
	    
	    new DialogInterface.OnClickListener(){
	
	
	    	@Override
	    	public void onClick(DialogInterface dialog,int which){
	
	    		deleGroupMsg();
	
	    	}
	
	    }
	
	    )
	    .setNegativeButton(R.string.menu_cancel,
	
	
	    	new DialogInterface.OnClickListener(){
	
	
	    		@Override
	    		public void onClick(DialogInterface dialog,int which){
	 
	    		}
	
	    }
	
	    )
	 
	    .show();
	
	}

    private void deleGroupMsg(){
    	// Rechecked when the user confirms; frdid is the only argument, so the clear is by
    	// contact, not by the loaded rows.
    	if(list!=null&&list.size()>0){
    		ArrayList al = new ArrayList();
    		al.add(frdid);
    		LinfoMainThread.doMethod(this, LinfoMainThread.CLEARMSGNEWBYGROUP, al);
    	}
    }
	//menu end 
	private void refreshListView(){
		// Reloads every stored message for frdid. An empty list reopens the main list and closes
		// this screen, while a null list skips that step.
		if(HeartBeatUtilNew.getMsgDB()!=null){
			ApplicationData msgdata = HeartBeatUtilNew.getMsgDB().getAllMsgListByGroupFromDB(frdid);
			list = msgdata.getList();
			if(list!=null&&list.size()==0){
				Intent intent = new Intent();
				intent.setClass(this, MsgListNewActivityNew.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            if(LinfoApplication.app_msglist != null){
	            	LinfoApplication.app_msglist.finish();
	            }
				startActivity(intent);
				finish();
			}
		}
	}
	    @Override
		protected void doListResume() {
			// After a selection, flag 1 takes one from itemCount and flag 2 discards the whole
			// list. Each flag is reset to 0 once used, and the adapter is notified even when no
			// flag was set.
			if (selectedItemPosition != -1) {
				Log.v("LinfoListActivity", "onResume from "+selectedItemPosition);
				if(DataUtil.getListRefreshFlag() == 1){
					itemCount--;
					DataUtil.setListRefreshFlag(0);
				}
				selectedItemPosition = -1;
				adapter.notifyDataSetChanged();
			}
			
			if(DataUtil.getListRefreshFlag() == 2){
				if(list!=null){
					list = null;
					itemCount = 0;
		    	}
				DataUtil.setListRefreshFlag(0);
			}
		
			selectedItemPosition = -1;
			adapter.notifyDataSetChanged();
		}



}
