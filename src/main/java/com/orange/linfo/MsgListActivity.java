/*
 * Shows the paged message list and an option to clear all messages. doGetList asks LinfoMainThread
 * for call GETMSGLIST with msgtype "-1". drawOneListItem draws each MsglistData row, and a tap
 * opens MsgDetailActivity with the message id. onResume marks the row that was opened as read and
 * lowers the unread count in the title. The clear option goes from a confirm dialog to call
 * CLEARMSG; its reply resets the count, sets refresh flag 2, reloads the list and redraws the
 * title. The list, listdata, pageInfo and selectedItemPosition come from LinfoScrollListActivity.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.MsglistData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

/**
 * Message list
 */
public class MsgListActivity extends LinfoScrollListActivity{
	
	/**
	 * Set in onResume and read by the empty-list message in onOptionsItemSelected.
	 */
	private Resources res;
	private final static int msglistcontextsize=28;
	private static String submsg="3";
	@Override
	public void onCallbackFromThread(int callid) {
		boolean timeout = ResultData.isNetworkTimeout(callid);
		if (timeout) {
			Toast.makeText(MsgListActivity.this, R.string.timeout,
					Toast.LENGTH_LONG).show();
		} else {
			ArrayList<Object> result=ResultData.getResult(callid);
			if (callid==LinfoMainThread.CLEARMSG) {				
				if (result!=null) {
					// Either "2000" or "2001" counts as success, and the reply code must be the
					// first item.
					if ("2000".equals(result.get(0)) || "2001".equals(result.get(0))) {
						if(listdata!=null){							
							// all messages were deleted, so reset the count
							listdata.setsubTotal("0");	
						}
					}
					else{
						Toast.makeText(MsgListActivity.this, getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(MsgListActivity.this, getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
				}
				DataUtil.setListRefreshFlag(2);
				doListResume();
				setTitle();
			}
			// Every non-timeout reply, including call CLEARMSG, also goes to the superclass.
			super.onCallbackFromThread(callid);
		}
	}
	
	@Override
	protected void doGetList(int source) {
		PassParamter passParamter=new PassParamter();
		passParamter.setPageInfo(pageInfo);
		passParamter.setMsgtype("-1");
		ArrayList<PassParamter> al=new ArrayList<PassParamter>();
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETMSGLIST, al);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (list!=null && list.size()!=0) {	
			// position indexes the inherited list directly, so rows must match list order.
			MsglistData show=(MsglistData)list.get(position);	
			Intent intent=new Intent();
			intent.putExtra("msgid", show.getMsgid());
			intent.putExtra("position",position);
			intent.putExtra("msgtotal", list.size());
			intent.setClass(this, MsgDetailActivity.class);		
			startActivity(intent);
		}
	}
	
	@Override
	protected void drawOneListItem(View convertView, int position) {
		if (list!=null && list.size()!=0) {		
			MsglistData msglist=(MsglistData) list.get(position);
			Button im =(Button)(convertView.findViewById(R.id.Messageicon));
			TextView tt = (TextView)convertView.findViewById(R.id.MessageTitle);
			TextView th = (TextView)convertView.findViewById(R.id.MessageTime);
			TextView cot = (TextView)convertView.findViewById(R.id.MessageContent);
			ImageView attachementimg=(ImageView)(convertView.findViewById(R.id.Message_attachment_icon));
			attachementimg.setVisibility(View.GONE);
			convertView.findViewById(R.id.Message_delete_icon).setVisibility(View.GONE);
		    // A status of "0" shows the unread icon and any other status shows the read icon.
		    if(submsg.equals(msglist.getMsgtype())){
		    	Bitmap mIcon;
		    	if (msglist.getMsgstatus().equals("0")) {
		    		mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.message_unread);
				}
		    	else{
		    		mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.message_read);
		    	}
		    	im.setBackgroundDrawable(new BitmapDrawable(getResources(), mIcon));
		    }
		    else{
		    	Bitmap mIcon;
		    	if (msglist.getMsgstatus().equals("0")) {
		    		mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.message_unread);
				}
		    	else{
		    		mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.message_read);
		    	}
		    	im.setBackgroundDrawable(new BitmapDrawable(getResources(), mIcon));
		    }
		    	
		    tt.setText(msglist.getFromfrdname());
		    th.setText(msglist.getTime());
		    // Titles longer than msglistcontextsize characters are cut and followed by "......"
		    if (msglist.getMsgtitle()!=null && !"".equals(msglist.getMsgtitle()) && !"null".equals(msglist.getMsgtitle())) {
		    	String str=msglist.getMsgtitle();
		    	if (str.length()>msglistcontextsize) {
		    		// For a 40-character title, substring(0, 27) keeps 27 characters and six dots
		    		// are added, giving 33 characters.
		    		str=str.substring(0, msglistcontextsize-1)+"......";
				}
				cot.setText(str);
			}	
		}	
	}
	
	@Override
	protected void setTitle() {
		Resources res=getResources();
		String subtotal="0";
		if (listdata!=null) {			
			subtotal=listdata.getsubTotal();				
		}
		// A null, empty or "null" count leaves the current title unchanged.
		if (subtotal!=null && !"".equals(subtotal) && !"null".equals(subtotal)) {			
			setTitle(res.getString(R.string.msglsttitle)+subtotal);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		res=getResources();
		// selectedItemPosition is -1 when no row was opened, so nothing is updated.
		if (selectedItemPosition!=-1) {
			Log.v("MsgListActivity", "onResume from "+selectedItemPosition);
			MsglistData msglist=(MsglistData) list.get(selectedItemPosition);
			if ("0".equals(msglist.getMsgstatus())) {
				msglist.setMsgstatus("1");
				try {
					// For example, a count of "5" becomes "4". A count that is not a number is
					// caught and left as it is, and the title is still redrawn.
					listdata.setsubTotal(String.valueOf(Integer.parseInt(listdata.getsubTotal())-1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				setTitle();
			}
			doListResume();
		}
	}
	
	@Override
	protected int getListContentViewID() {
		return R.layout.message_listmode;
	}
	
	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.delemsglst);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case 0: {
			if (list!=null && list.size()>0) {
				showDeleDialog();
			}
			else {
				Toast.makeText(MsgListActivity.this, res.getString(R.string.currentlistisempty), Toast.LENGTH_SHORT).show();
			}
			break;

		}
		}

		// Returns true for every item, including ones this switch does not handle.
		return true;
	}
		
	private void showDeleDialog(){		
		new AlertDialog.Builder(MsgListActivity.this).setTitle(R.string.menu_delete)
		.setMessage(R.string.menu_delete_yesorno)
		.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleallmsg();
			}			
		})
		.setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		 
	}
	
	/**
	 * Call CLEARMSG is sent with an empty argument list, and only while the list has rows.
	 */
	private void deleallmsg(){
		if (list!=null && list.size()>0)	{
			ArrayList<String> al = new ArrayList<String>();				
			LinfoMainThread.doMethod(MsgListActivity.this, LinfoMainThread.CLEARMSG, al);
		}
	}

}
