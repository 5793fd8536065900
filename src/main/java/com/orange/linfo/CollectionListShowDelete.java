/*
 * Lets the user pick bookmarks from the favorites list and delete them with one server call. Rows
 * come either from the data cached by CollectionListShow (flag 0) or from a GETBOOKMARKLIST
 * request. Tapping a row toggles its delete icon. isClicked keeps that state per position, so a
 * redraw shows the same icon, and delbookmark holds the chosen bookmark ids. The delete button
 * asks for confirmation, delBmList joins the ids with commas and sends them, and
 * onCallbackFromThread reopens CollectionListShow when the server reports success.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetBookmarkListData;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionListShowDelete extends LinfoScrollListActivity implements ThreadCallback {
	
	private LinearLayout collectionList_layout = null;
	
	private LinearLayout collectionList_listlayout = null;
	
	private Button del_button;
	
	private Button cancel_button;
	
	/**
	 * Maps list position to the bookmark id chosen for deletion. onListItemClick adds and removes
	 * entries; delBmList reads every value when building the request.
	 */
	private HashMap<Integer,String> delbookmark = new HashMap<Integer,String>();
	
	/**
	 * Maps list position to its toggle state. drawOneListItem writes false for any position not
	 * marked true, so a missing entry and false both mean not selected.
	 */
	private HashMap<Integer,Boolean> isClicked = new HashMap<Integer,Boolean>();
	
	@Override
	public void onCallbackFromThread(int callid) {
		// On timeout only a toast is shown. super is not called and result stays null, so neither
		// reply branch runs.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		ArrayList result = null;
		if (isNetworkTimeout) {
			Toast.makeText(CollectionListShowDelete.this, R.string.timeout, Toast.LENGTH_LONG).show();			
		} else {
			// The base handler sees the reply before this class reads the result for its own two
			// cases.
			super.onCallbackFromThread(callid);
			result = ResultData.getResult(callid);
			//删除收藏夹的返回
			if (callid == LinfoMainThread.DELBOOKMARKDATA) {
				// Call DELBOOKMARKDATA succeeds only when the first result is Boolean true. On success a fresh
				// CollectionListShow replaces any existing instance, which is finished first so
				// only one stays open, and this screen closes.
				if (result.isEmpty() == false && (Boolean)result.get(0)) {
					Intent intent = new Intent();
					intent.setClass(CollectionListShowDelete.this, CollectionListShow.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(CollectionListShow.app_collectionlistshow != null){
						CollectionListShow.app_collectionlistshow.finish();
					}
					CollectionListShowDelete.this.startActivity(intent);
					CollectionListShowDelete.this.finish();
				}else{
					Toast.makeText(CollectionListShowDelete.this, R.string.collection_deleted_failed, Toast.LENGTH_SHORT).show();
				}
			}
			// For call GETBOOKMARKLIST, redraw only when the first ApplicationData reports total "0". Other
			// handling is left to super.onCallbackFromThread.
			if (callid == LinfoMainThread.GETBOOKMARKLIST) {
				if (result != null && !result.isEmpty() && "0".equals(((ApplicationData) result.get(0))
						.getTotal())) {
					setUI();
				}
			}
		}
	}
	
	@Override
	protected void setUI() {
		// Both doGetList and the GETBOOKMARKLIST reply end here. A null or empty list shows the
		// no-favorites toast instead of drawing rows.
		if(list != null && list.size()!=0){
			super.setUI();
		}else{
			Toast.makeText(CollectionListShowDelete.this, R.string.show_nofavorites,Toast.LENGTH_SHORT).show();			
		}
	}
	
	@Override
	protected void setTitle() {
		// The title is the show_title and show_favorites strings joined by a hyphen.
		setTitle(getResources().getString(R.string.show_title) + "-"
				+ getResources().getString(R.string.show_favorites));
	}
	
	@Override
	protected void doGetList(int flag) {
		//flag为0 表示是从缓存中取数据
		if(flag==0){
			// Cached data is reused without a request. If the cache is null, nothing is drawn and
			// the title is left unchanged.
			listdata = CollectionListShow.backupData_collectionlistshow;
	        if(listdata!=null){
	        	list = listdata.getList();
	        	ViewGroup.LayoutParams params = getListView().getLayoutParams();            
	            // The list height is fixed at 350 pixels here and again in the request branch.
	            params.height = 350;   
	            getListView().setLayoutParams(params);
				setUI();
				setTitle();
	        }
		}else{
		    PassParamter passParamter = new PassParamter();
			passParamter.setPageInfo(pageInfo);
			// Any other flag requests call GETBOOKMARKLIST with category "10" and the current pageInfo. The
			// rows are drawn when the reply arrives.
			passParamter.setCatid(LinfoConstants.CATID_SHOW);
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);
			LinfoMainThread.doMethod(this,LinfoMainThread.GETBOOKMARKLIST,al); 
			ViewGroup.LayoutParams params = getListView().getLayoutParams();            
            params.height = 350;   
            getListView().setLayoutParams(params);
		}
	}
	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		GetBookmarkListData showbmlist = (GetBookmarkListData) list.get(position);
		if(list!=null&&list.size()!=0){
			// A row already marked true is unmarked: the icon returns to normal, its id leaves
			// delbookmark and the flag becomes false. Otherwise the row is marked and its bmid is
			// stored under the position. For example, tapping row 2 twice adds key 2 and then
			// removes it again.
			if(isClicked!=null&&isClicked.get(position)!=null&&isClicked.get(position)){
				ImageView image_del = (ImageView)v.findViewById(R.id.CollectionList_delete_icon);
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_normal);
				image_del.setImageBitmap(mIcon_del);
				if(delbookmark.get(position)!=null){
					delbookmark.remove(position);
				}
				isClicked.remove(position);
				isClicked.put(position,false);
			}else{
				ImageView image_del = (ImageView)v.findViewById(R.id.CollectionList_delete_icon);
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_pressed);
				image_del.setImageBitmap(mIcon_del);
				delbookmark.put(position,showbmlist.getBmid());
				isClicked.remove(position);
				isClicked.put(position,true);
			}
		}
	}
	
	@Override
	protected void drawOneListItem(View convertView, int position) {
		if(list!=null&&list.size()!=0){
			GetBookmarkListData showbmlist = (GetBookmarkListData) list.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.CollectionList_icon);
			TextView titleText = (TextView) convertView.findViewById(R.id.CollectionList_name);
			TextView contentText = (TextView) convertView.findViewById(R.id.CollectionList_content);
			TextView timeText = (TextView) convertView.findViewById(R.id.CollectionList_time);
			ImageView image_del = (ImageView)convertView.findViewById(R.id.CollectionList_delete_icon);
			
			// The delete icon is set on every draw from isClicked, so the pressed look follows the
			// position rather than whichever view is passed in.
			if(isClicked!=null&&isClicked.get(position)!=null&&isClicked.get(position)){
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_pressed);
				image_del.setImageBitmap(mIcon_del);
			}else{
				Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_normal);
				image_del.setImageBitmap(mIcon_del);
				isClicked.put(position,false);
			}
			
			Bitmap mIcon = BitmapFactory.decodeResource(getResources(),R.drawable.bookmark_small);
			image.setImageBitmap(mIcon);
			titleText.setText(showbmlist.getBmname());
			// An address that is null or the literal text "null" hides the address line. The time
			// line below uses the same rule.
			if(showbmlist.getAddr()==null||showbmlist.getAddr().equals("null")){
				contentText.setVisibility(View.GONE);
			}else{
				contentText.setText(getResources().getString(R.string.show_addr_name)+ showbmlist.getAddr());
			}
			if(showbmlist.getTime()==null||"null".equals(showbmlist.getTime())){
				timeText.setVisibility(View.GONE);
			}else{
				timeText.setText(getResources().getString(R.string.showTime)+ showbmlist.getTime());
			}
		}		
	}


	@Override
	protected void doInit() {
		del_button = (Button)findViewById(R.id.CollectionList_delete_button);
		cancel_button = (Button)findViewById(R.id.CollectionList_cancel_button);
		del_button.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// With nothing selected, the delete button does nothing and no dialog opens.
				if(!delbookmark.isEmpty()){
					showDeleDialog();
				}
			}
		});
		
		cancel_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancel closes the screen without sending any delete request.
				finish();
			}
		});
		
	}
	
	@Override
	protected int getListContentViewID() {
		return R.layout.collection_addresslist_mode;
	}

	@Override
	protected int getListViewID() {
		return R.layout.show_favorite_withouttab;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// doListResume is called only when selectedItemPosition is not -1.
		if(selectedItemPosition != -1){
			doListResume();
		}
	}
	private void showDeleDialog(){
		 // Confirm starts delBmList. Cancel only dismisses the dialog and keeps the current
		 // selection.
		 new AlertDialog.Builder(this)
	        .setTitle(R.string.lfm_attention)
	        .setMessage(R.string.menu_delete_yesorno)
	        .setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	delBmList();
	            }
	        })
	        .setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .show();
	}
	private void delBmList(){
		ArrayList<String> delbbm  = new ArrayList<String>();
		String showDelList = "";
		//对Map内容进行遍历
		for(Iterator<Map.Entry<Integer, String>> it = delbookmark.entrySet().iterator(); it.hasNext();	)
	    {
	      Map.Entry<Integer, String> entry = it.next();
	      String v = entry.getValue();
	      showDelList = showDelList + v + ",";
	    }
		// An empty map leaves the string empty and the trim is skipped. The delete button only
		// calls this method when the map is non-empty.
		if(!"".equals(showDelList)){
			showDelList = showDelList.substring(0, showDelList.lastIndexOf(","));
		}
		// The whole joined string is sent as the single argument of call DELBOOKMARKDATA.
		delbbm.add(showDelList);
		LinfoMainThread.doMethod(this, LinfoMainThread.DELBOOKMARKDATA,delbbm);
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the screen, and the key event is still passed to the base class.
    	if(keyCode== KeyEvent.KEYCODE_BACK){
    			finish();
    	}
		return super.onKeyDown(keyCode, event);
	}
}
