/*
 * Lets the user mark messages of one contact and delete the marked ones together. A tap toggles a
 * row's mark, which is kept in two maps keyed by row position. delbookmark holds the msgid to
 * delete, and isClicked holds the on/off state that drawOneListItem reads to pick the pressed or
 * normal delete icon. The delete button asks for confirmation and sends the marked msgids as call
 * DELMSGLISTNEWBYGROUP. onCallbackFromThread then reopens the group screen if messages remain for
 * the contact, or the main list if none do, and closes this screen.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MsgListNewByGroupDelete extends LinfoScrollListActivity implements ThreadCallback{
	private String frdid="";
	private String frdname="";
	private Button del_button;
	private Button cancel_button;
	/**
	 * Maps row position to the msgid of each marked row. Unmarking removes the entry, so the
	 * values are exactly the ids sent for deletion.
	 */
	private HashMap<Integer, String> delbookmark = new HashMap<Integer, String>();
	/**
	 * Maps row position to its mark state; an absent entry counts as unmarked.
	 */
	private HashMap<Integer, Boolean> isClicked = new HashMap<Integer, Boolean>();
	@Override
	public void onCallbackFromThread(int callid) {
		// Here the base handler runs before this screen's own handling.
		super.onCallbackFromThread(callid);
		ArrayList al = ResultData.getResult(callid);
		// result of deleting the selected messages
		if(LinfoMainThread.DELMSGLISTNEWBYGROUP == callid){
			// Success only when the first result element is Boolean true; otherwise a failure
			// toast is shown and the marks stay as they were.
			if(al.isEmpty()==false&&(Boolean)al.get(0)){
				// While the local store still has messages for frdid, the registered group screen
				// is finished and a new one is started with the same frdid and frdname; otherwise
				// the main list replaces it.
				if(HeartBeatUtilNew.getMsgDB()!=null&&HeartBeatUtilNew.getMsgDB().getGroupTotalCount(frdid) > 0){
					Intent intent = new Intent();
					intent.setClass(this, MsgListNewByGroupActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("frdid", frdid);
					intent.putExtra("frdname", frdname);
					if(LinfoApplication.app_msglist_group != null){
					    LinfoApplication.app_msglist_group.finish();
					}
					startActivity(intent);
					finish();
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
				
			}else{
				Toast.makeText(this,R.string.delete_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	protected void setUI() {
		// The base UI is built only when rows are loaded; otherwise the empty-list toast is shown.
		if(list!=null&&list.size()!=0){
			super.setUI();
		}
		else{
			Toast.makeText(this,R.string.currentlistisempty, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void setTitle(){
		setTitle(getResources().getString(R.string.msglsttitle)+"-"+frdname);
	}

	@Override
	protected void doGetList(int source) {
		PassParamter passParamter = new PassParamter();	
		// Same request as the group screen: a page of 50 rows for frdid through the shared
		// pageInfo.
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
		MsgData msglist = (MsgData) list.get(position);
		if(list!=null&&list.size()!=0){
			// A tap on a marked row unmarks it, restoring the normal icon and removing its msgid;
			// any other tap marks the row with the pressed icon and stores its msgid. For example,
			// tapping row 2 twice leaves no key 2 in delbookmark and isClicked[2] false.
			if(isClicked != null && isClicked.get(position)!=null && isClicked.get(position)){
				ImageView image_del = (ImageView) v.findViewById(R.id.Message_delete_icon);
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_normal);
				image_del.setImageBitmap(mIcon_del);
				if(delbookmark.get(position)!=null){
					delbookmark.remove(position);
				}
				isClicked.remove(position);
				isClicked.put(position, false);
			}else{
				ImageView image_del = (ImageView) v.findViewById(R.id.Message_delete_icon);
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_pressed);
				image_del.setImageBitmap(mIcon_del);
				delbookmark.put(position, msglist.getMsgid());
				isClicked.remove(position);
				isClicked.put(position, true);
			}
		}
	}

	@Override
	protected void drawOneListItem(View convertView, int position) {
		
		if(list!=null&&list.size()!=0){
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
		attachment.setVisibility(View.GONE);
			if (null != msglist.getAttachment() && !"".equals(msglist.getAttachment()) && !"null".equals(msglist.getAttachment())) {
				attachment.setVisibility(View.VISIBLE);
			}
			ImageView image_del = (ImageView) convertView
					.findViewById(R.id.Message_delete_icon);
			// Recycled row views are reset from isClicked on every draw, so a marked position
			// keeps its pressed icon after scrolling. Unmarked rows also get an explicit false
			// entry.
			if(isClicked != null && isClicked.get(position)!=null && isClicked.get(position)){
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_pressed);
				image_del.setImageBitmap(mIcon_del);
			}else{
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_normal);
				image_del.setImageBitmap(mIcon_del);
				isClicked.put(position, false);
			}
							
				image.setVisibility(View.GONE);
			titleText.setText(msglist.getFromfrdname());
			String time = msglist.getTimeLong();
			try {
				timeText.setText(getTimeInterval(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (null != msglist.getMsgcontent() && !"".equals(msglist.getMsgcontent()) && !"null".equals(msglist.getMsgcontent())) {
				String str = msglist.getMsgcontent();
				contentText.setText(str);
			}else{
				contentText.setText(R.string.message_onlyapic);
			}
		}
	}

	
	/**
	 * Same age formatting as the group screen, using the largest whole unit, truncated. For
	 * example, 6,000 s gives 6,000/3,600 = "1" plus message_hourago, and a gap under one second
	 * returns null.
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
		// Integer division by 86,400,000 ms drops any partial day.
		return intervalMs/(1000*86400);
	}
	
	private long millisecondsToSeconds(long intervalMs){
		return intervalMs/1000;
	}
	
	@Override
	protected void doInit() {
		frdid = getIntent().getStringExtra("frdid");
		frdname = getIntent().getStringExtra("frdname");
		del_button = (Button) findViewById(R.id.MsgList_delete_button);
		cancel_button = (Button) findViewById(R.id.MsgList_cancel_button);
		// Delete does nothing while no row is marked; cancel closes the screen without deleting.
		del_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(delbookmark.isEmpty()==false){
					showDeleDialog();
				}
			}
			
		});
		cancel_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

    @Override
    protected int getListContentViewID() {
    	return R.layout.message_listmode;
    }

	@Override
	protected int getListViewID() {
		return R.layout.messagelist_withouttab;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a row selection the list is replaced with every stored message for frdid, then the
		// resume flags are applied.
		if (selectedItemPosition != -1)
		{
			
			refreshListView();
			doListResume();
		}
	}
	private void refreshListView(){
		// Only the list is replaced. delbookmark and isClicked keep their position keys, which
		// then refer to whatever rows sit at those positions.
		if(HeartBeatUtilNew.getMsgDB()!=null){
			ApplicationData msgdata = HeartBeatUtilNew.getMsgDB().getAllMsgListByGroupFromDB(frdid);
			list = msgdata.getList();
		}
	}
	@Override
	protected void doListResume() {
		// Same flag handling as the group screen: after a selection, flag 1 takes one from
		// itemCount, flag 2 discards the list, and each flag is reset to 0.
		if (selectedItemPosition != -1) {
			Log.v("LinfoListActivity", "onResume from " + selectedItemPosition);
			if (DataUtil.getListRefreshFlag() == 1) {
				itemCount--;
				DataUtil
						.setListRefreshFlag(0);
			}
			selectedItemPosition = -1;
			adapter.notifyDataSetChanged();
		}

		if (DataUtil.getListRefreshFlag() == 2) {
			if (list != null) {
				list = null;
				itemCount = 0;
			}
			DataUtil.setListRefreshFlag(0);
		}

		selectedItemPosition = -1;
		adapter.notifyDataSetChanged();
	}

	private void showDeleDialog(){
	    new AlertDialog.Builder(this)
	    .setTitle(R.string.lfm_attention)
	    .setMessage(R.string.menu_delete_yesorno)
	    .setPositiveButton(R.string.menu_confirm,
	
	    
	    new DialogInterface.OnClickListener(){
	
	
	    	@Override
	    	public void onClick(DialogInterface dialog,int which){
	
	    		delMsgList();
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
    private void delMsgList() {

			// The ids are collected in HashMap iteration order, which need not follow row order.
			// For example, marks on rows 0 and 3 send both msgids in an unspecified order.
			ArrayList<String> delmsg = new ArrayList<String>();
			
		    for (Iterator<Map.Entry<Integer, String>> iter = delbookmark.entrySet().iterator();         
		            iter.hasNext();)
		    {
		        Map.Entry<Integer, String> entry = iter.next();
		        String v = entry.getValue();
		        delmsg.add(v);
		    } 

		    // Call DELMSGLISTNEWBYGROUP takes the selected msgid strings, and its result arrives in
		    // onCallbackFromThread.
		    LinfoMainThread.doMethod(this,
					LinfoMainThread.DELMSGLISTNEWBYGROUP,
					delmsg);

	}

	/**
     * 对返回键进行监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back only finishes this screen; unlike the group screen, it leaves app_msglist_group
    	// unchanged.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	}
		return super.onKeyDown(keyCode, event);
    }

}
