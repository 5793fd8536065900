/*
 * Lets the user tick bookmarks in a list and delete the ticked ones in one request. The list comes
 * either from CollectionListPoi.backupData_poi when source is 0, or from a new GETBOOKMARKLIST
 * request. Each tap toggles that position's entries in isClicked and delbookmark, and
 * drawOneListItem repaints each row's delete icon from isClicked. The delete button asks for
 * confirmation, then delBmList joins the chosen bmids and sends DELBOOKMARKDATA. On success the
 * callback finishes the old CollectionListPoi through its static reference, starts a fresh one and
 * finishes itself.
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
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionListPoiDelete extends LinfoScrollListActivity implements ThreadCallback{

	
	private Button del_button;
	private Button cancel_button;
	/**
	 * Selection state keyed by list position, where true means the row's delete icon shows as
	 * pressed. A position with no entry counts as unselected.
	 */
	private HashMap<Integer, Boolean> isClicked = new HashMap<Integer, Boolean>();
	
	/**
	 * Bmid of each selected row, keyed by the same position as isClicked; an entry exists only
	 * while its row is selected.
	 */
	private HashMap<Integer, String> delbookmark = new HashMap<Integer, String>();

	private LinearLayout collectionList_layout;
	private LinearLayout collectionList_listlayout;


	
	/**
	 * Id DELBOOKMARKDATA is the delete request from delBmList; id GETBOOKMARKLIST is the list request from doGetList. On a
	 * timeout only a toast is shown.
	 */
	public void onCallbackFromThread(int callid){
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			
    		Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
    		
		}else{
					
			super.onCallbackFromThread(callid);
			ArrayList result=ResultData.getResult(callid);
			
			if(callid==LinfoMainThread.DELBOOKMARKDATA){
				if(!result.isEmpty()){
					if((Boolean)result.get(0)){
					// On success a new CollectionListPoi is started, and the existing one, if any,
					// is finished first so that only the fresh list remains. This screen then
					// finishes too.
					Intent intent = new Intent();
					intent.setClass(this, CollectionListPoi.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					//关闭原收藏列表页，重新打开以刷新
					if(CollectionListPoi.app_collectionlistpoi!=null){
						CollectionListPoi.app_collectionlistpoi.finish();
					}
					startActivity(intent);
					finish();
					}else{
						Toast.makeText(this, R.string.collection_deleted_failed, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(this, R.string.collection_deleted_failed, Toast.LENGTH_SHORT).show();
				}
			}
			
			// Nothing is cached here; only a total of "0" is acted on, so that setUI can show the
			// no-favorites toast.
			if(callid==LinfoMainThread.GETBOOKMARKLIST){
				
				if(result!=null&&!result.isEmpty()){
					ApplicationData list_app=(ApplicationData)result.get(0);
					if("0".equals(list_app.getTotal())){
						setUI();
					}
					
				}
			}
		}
		
		
		
	}
	
	protected void setUI() {
		if(list==null ||list.size()==0){
			Toast.makeText(this, R.string.show_nofavorites, Toast.LENGTH_SHORT).show();
		}else{
			super.setUI();
		}
	}
	@Override
	protected void setTitle() {
		this.setTitle(getResources().getString(R.string.title_around)+"-"+getResources().getString(R.string.show_favorites));
	}
	@Override
	protected void doGetList(int source) {
		// Source 0 reuses the first page cached by CollectionListPoi instead of sending a request.
		// If that cache is null, nothing is loaded or requested.
		if(source==0){
			//使用收藏列表页缓存的数据
			listdata=CollectionListPoi.backupData_poi;
			if(listdata!=null){
				list=listdata.getList();
				
				ViewGroup.LayoutParams params = getListView().getLayoutParams();
				params.height = 350;
				getListView().setLayoutParams(params);
				
				// setUI and setTitle are called directly because no callback will follow on this
				// path.
				setUI();
				setTitle();
			}
		}else{
		
		PassParamter passParamter=new PassParamter();
		passParamter.setPageInfo(pageInfo);
		//列表不传
		passParamter.setCatid(null);
		
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETBOOKMARKLIST, al);
		
		// Both branches set the list height to 350 pixels, against 400 on the list screens.
		ViewGroup.LayoutParams params = getListView().getLayoutParams();
		params.height = 350;
		getListView().setLayoutParams(params);
		}		
	}
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);	
		GetBookmarkListData showbmlist = (GetBookmarkListData)list.get(position);
		if(list!=null&&list.size()!=0){
			//若该位置已经选中
			if((isClicked!=null)&&(isClicked.get(position)!=null)&&isClicked.get(position)){
				ImageView image_del = (ImageView)v.findViewById(R.id.CollectionList_delete_icon);
				Bitmap mIcon_del =  BitmapFactory.decodeResource(getResources(),
					    R.drawable.btn_delete_normal);
				image_del.setImageBitmap(mIcon_del);
				
				if(delbookmark.get(position)!=null){
					delbookmark.remove(position);
				}
				isClicked.remove(position);
				isClicked.put(position, false);
			}else{
				ImageView image_del = (ImageView)v.findViewById(R.id.CollectionList_delete_icon);
				Bitmap mIcon_del =  BitmapFactory.decodeResource(getResources(),
					    R.drawable.btn_delete_pressed);
				image_del.setImageBitmap(mIcon_del);
				delbookmark.put(position, showbmlist.getBmid());
				isClicked.remove(position);
				isClicked.put(position, true);
			}
	 }
	}
	@Override
	protected void drawOneListItem(View convertView,int position) {
		if(list!=null&&list.size()!=0){
		GetBookmarkListData showbmlist = (GetBookmarkListData)list.get(position);
			
		ImageView image = (ImageView)convertView.findViewById(R.id.CollectionList_icon);
		TextView titleText = (TextView)convertView.findViewById(R.id.CollectionList_name);
		TextView contentText = (TextView)convertView.findViewById(R.id.CollectionList_content);
		TextView timeText = (TextView)convertView.findViewById(R.id.CollectionList_time);
		ImageView image_del = (ImageView)convertView.findViewById(R.id.CollectionList_delete_icon);
		
		//若该位置已经选中
		if((isClicked!=null)&&(isClicked.get(position)!=null)&&isClicked.get(position)){
			Bitmap mIcon_del =  BitmapFactory.decodeResource(getResources(),
				    R.drawable.btn_delete_pressed);
			image_del.setImageBitmap(mIcon_del);
		}else{
			Bitmap mIcon_del =  BitmapFactory.decodeResource(getResources(),
				    R.drawable.btn_delete_normal);
			image_del.setImageBitmap(mIcon_del);
			//未选中
			isClicked.put(position, false);
		}
		
		Bitmap mIcon =  BitmapFactory.decodeResource(getResources(),
		    R.drawable.bookmark_small);
		image.setImageBitmap(mIcon);
		titleText.setText(showbmlist.getBmname());
		
		//若不是位置没有数据，则将位置加入列表内容的地址栏
		if(showbmlist.getAddr()==null
				||showbmlist.getAddr().equals("null")){
    		contentText.setVisibility(View.GONE);
    	}else{
    		contentText.setText(showbmlist.getAddr());
    	}

		//不显示时间
		timeText.setVisibility(View.GONE);
		}
		
	}
	

	@Override
	protected void doInit() {
		 del_button= (Button)findViewById(R.id.CollectionList_delete_button);
		 cancel_button= (Button)findViewById(R.id.CollectionList_cancel_button);
		
		// The delete button asks for confirmation only when at least one row is selected; with
		// none, the tap does nothing.
		del_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除按钮的事件
						if(!delbookmark.isEmpty()){
							showDeleDialog();			
						}
			}
		}); 

		// Cancel only finishes this screen; no request has been sent, so the list screen is left
		// as it was.
		cancel_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//取消按钮的事件
					finish();
				}
			
		});
	}
	
	protected int getListContentViewID() {
		return R.layout.collection_addresslist_mode;
	}
	protected int getListViewID() {
		return R.layout.show_favorite_withouttab;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// As on the list screens, doListResume runs only when selectedItemPosition is not -1.
		if(selectedItemPosition!=-1){
			doListResume();
		}
		
	}
	
	 private void showDeleDialog(){
			
			new AlertDialog.Builder(this)
			.setTitle(R.string.lfm_attention)
			.setMessage(R.string.menu_delete_yesorno)
			.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					delBmList();

				}
			})
			.setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

		          }
			})
			.show();
			
			
			
		}
	 
	 private void delBmList() {
			ArrayList<String> delbbm=new ArrayList<String>();
			
			String showDelList="";
			 // Joins the selected bmids in HashMap iteration order, which need not follow list
			 // positions. For example, two selected rows give "x,y," and then "x,y" after
			 // trimming.
			 Iterator<Map.Entry<Integer, String>> iter=delbookmark.entrySet().iterator();
			 while(iter.hasNext())
			 {
			 Map.Entry<Integer, String> entry=iter.next();
			 String v=entry.getValue();
				
			 showDelList+=v+",";
			 }
			 
			 // Trimming only when something was joined avoids substring(0,-1) on an empty string.
			 // With no selection, the request carries a single empty string.
			 if(!"".equals(showDelList)){
				 showDelList=showDelList.substring(0,showDelList.lastIndexOf(","));
			 }
			 
			 delbbm.add(showDelList);
			
			LinfoMainThread.doMethod(this, LinfoMainThread.DELBOOKMARKDATA, delbbm);
	}
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes without touching CollectionListPoi.app_collectionlistpoi, so that list
			// screen is not finished here.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				this.finish();
			}
					
			return super.onKeyDown(keyCode, event);
	 }


}
