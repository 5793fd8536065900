/*
 * Lists the bookmarks filtered by LinfoConstants.CATID_SHOW, with each row showing the name and,
 * when present, a labelled address and time. doGetList queues a GETBOOKMARKLIST request, and
 * onCallbackFromThread handles the answer, storing the sid 1 page in
 * backupData_collectionlistshow. The menu can open CollectionListShowDelete, or, after
 * confirmation, send one DELBOOKMARKDATA request covering every loaded bookmark.
 * app_collectionlistshow holds the running instance from onStart until the back key or onDestroy.
 */
package com.orange.linfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetBookmarkListData;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class CollectionListShow extends LinfoScrollListActivity implements ThreadCallback{


	/**
	 * Cached first-page result (page sid 1), stored from the id GETBOOKMARKLIST callback.
	 */
	public static ApplicationData backupData_collectionlistshow=null;
	/**
	 * Set in onStart and cleared on the back key or in onDestroy.
	 */
	public static Activity app_collectionlistshow=null;
	
	/**
	 * Handles id GETBOOKMARKLIST from doGetList and id DELBOOKMARKDATA from delBmList. On a timeout only a toast is shown
	 * and the result is not read.
	 */
	public void onCallbackFromThread(int callid){
		
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			
    		Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
    		
		}else{
			
			// The title is refreshed on each result that did not time out, before the base class
			// handles it.
			setTitle();
			super.onCallbackFromThread(callid);
			ArrayList result=ResultData.getResult(callid);
			
			if(callid==LinfoMainThread.DELBOOKMARKDATA){
				// The delete outcome is the Boolean in the first slot; an empty result and false
				// both show the failure toast.
				if(!result.isEmpty()){
					if((Boolean)result.get(0)){
						Toast.makeText(this, R.string.show_emptyfavorites, Toast.LENGTH_SHORT).show();
						// Refresh flag 2 is set before doListResume, the same order the POI list
						// uses after deleting all.
						DataUtil.setListRefreshFlag(2);
						doListResume();
					}else{
						Toast.makeText(this, R.string.collection_deleted_failed, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(this, R.string.collection_deleted_failed, Toast.LENGTH_SHORT).show();
				}
			}
			
			if(callid==LinfoMainThread.GETBOOKMARKLIST){
				
				if(result!=null&&!result.isEmpty()){
					ApplicationData list_app=(ApplicationData)result.get(0);
					// Only the first page (sid 1) replaces the cached copy.
					if(1==list_app.getPageInfo().getSid()){
						backupData_collectionlistshow=list_app;
					}
					// A total of "0" triggers setUI here, which then shows the no-favorites toast
					// when the list is empty.
					if("0".equals(list_app.getTotal())){
						setUI();
					}
				}
				
			}
		}
		
	}
	
	protected void setUI() {
		
		// A null or empty list shows a toast instead of the base layout.
		if(list==null ||list.size()==0){
			Toast.makeText(this, R.string.show_nofavorites, Toast.LENGTH_SHORT).show();
		}else{
			super.setUI();
		}
	}

	@Override
	protected void setTitle() {
		this.setTitle(getResources().getString(R.string.show_title)+"-"+getResources().getString(R.string.show_favorites));
	}
	@Override
	protected void doGetList(int source) {
		PassParamter passParamter=new PassParamter();
		passParamter.setPageInfo(pageInfo);
		// Unlike the POI list, which passes a null catid, the request is narrowed to CATID_SHOW.
		passParamter.setCatid(LinfoConstants.CATID_SHOW);
		
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETBOOKMARKLIST, al);
		
		// A fixed list height of 400 pixels is applied with every request.
		ViewGroup.LayoutParams params = getListView().getLayoutParams();
		params.height = 400;
		getListView().setLayoutParams(params);
		
	}
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);	
		GetBookmarkListData showbmlist = (GetBookmarkListData)list.get(position);
		if(list!=null&&list.size()!=0){
			Intent intent = new Intent();
			//设置POI的ID
			intent.putExtra("poiid", showbmlist.getPoiid());
			intent.putExtra("catid", showbmlist.getCatid());
			intent.putExtra("flag", "showlist");//设置进入POISearchDetail的标志
			intent.putExtra("sid", String.valueOf(pageInfo.getSid()));//设置sid
			intent.putExtra("bflag", true);
			// Catid "01" or "10" goes to POISearch and every other catid to POISearchDetail, with
			// identical extras.
			if("01".equals(showbmlist.getCatid())||"10".equals(showbmlist.getCatid())){
				intent.setClass(CollectionListShow.this,POISearch.class);
			}else{
				intent.setClass(CollectionListShow.this,POISearchDetail.class);
			}
			startActivity(intent);	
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
		// The row layout is shared with the delete screen, so its delete icon has to be hidden
		// here.
		ImageView image_del = (ImageView)convertView.findViewById(R.id.CollectionList_delete_icon);
		//收藏列表中不显示删除标签
		image_del.setVisibility(View.GONE);
		
		Bitmap mIcon =  BitmapFactory.decodeResource(getResources(),
		   R.drawable.bookmark_small);
		image.setImageBitmap(mIcon);
		titleText.setText(showbmlist.getBmname());
		
		//若不是位置没有数据，则将位置加入列表内容的地址栏
		if(showbmlist.getAddr()==null
				||showbmlist.getAddr().equals("null")){
    		contentText.setVisibility(View.GONE);
    	}else{
    		// The address is shown after the show_addr_name label; null or the text "null" hides
    		// the line instead.
    		contentText.setText(getResources().getString(R.string.show_addr_name)+
        			showbmlist.getAddr());
    	}

		//时间
		if(showbmlist.getTime()==null
				||"null".equals(showbmlist.getTime())){
			
			timeText.setVisibility(View.GONE);
			
		}else{
			// The time gets the showTime label and is hidden when null or "null". The POI list, by
			// contrast, always hides it.
			timeText.setText(getResources().getString(R.string.showTime)+showbmlist.getTime());
		}
		
		}
		
	}
	
	protected int getListContentViewID() {
		return R.layout.collection_addresslist_mode;
	}
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}
	 
	@Override
		protected void onResume() {
			super.onResume();
			// doListResume runs only when selectedItemPosition is not -1.
			if(selectedItemPosition!=-1){
				doListResume();
			}
			
		}
	 
		@Override
		protected void onStart() {
			super.onStart();
			// Stored in onStart so that the static reference points at the running instance.
			app_collectionlistshow=this;
		}

		@Override
		protected void onDestroy() {
			// Cleared only if it still points here, so a newer instance's reference survives an
			// older instance's onDestroy.
			if(app_collectionlistshow==this){
				app_collectionlistshow=null;
			}
			super.onDestroy();
		}
		
     
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
         menu.add(Menu.NONE,0,0,R.string.menu_delete)
                 .setIcon(R.drawable.myfavorite_del_icon);
        
         menu.add(Menu.NONE,1,1,R.string.show_delfavorites)
         .setIcon(R.drawable.myfavorite_del_all_icon);
         
         return super.onCreateOptionsMenu(menu);
	
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:

			//删除按钮的事件
			Intent deleteIntent=new Intent();
			deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    // Item 0 opens the per-item delete screen.
		    deleteIntent.setClass(CollectionListShow.this,CollectionListShowDelete.class);
			CollectionListShow.this.startActivity(deleteIntent);

		   break;
		case 1:
		   // This non-empty check keeps delBmList from running with no items, where lastIndexOf
		   // would return -1 and substring would throw.
		   if(list!=null&&list.size()>0){
			   showDeleDialog();
		   }else{
			   Toast.makeText(this, this.getResources().getString(R.string.show_emptyfavorites), Toast.LENGTH_SHORT).show();
		   }
		   break;
		     default:
               break;
		}
	   // True is returned for every item, regardless of what the base class returned.
	   return true;
	}
	
	
	private void showDeleDialog(){

	new AlertDialog.Builder(this)
	.setTitle(R.string.lfm_attention)
	.setMessage(R.string.show_delallfavorites)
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

	/**
	 * Every loaded bmid is joined with commas and the trailing comma cut off. For example, bmids
	 * a, b and c give "a,b,c", which is sent as the only element of the request.
	 */
	private void delBmList() {
		ArrayList<String> delbookmark=new ArrayList<String>();
		
		String showDelList="";

		for (int i=0;i<list.size();i++){
			GetBookmarkListData showbmlist = (GetBookmarkListData)list.get(i);
			showDelList += showbmlist.getBmid()+",";
		}
		
		showDelList=showDelList.substring(0,showDelList.lastIndexOf(","));
		delbookmark.add(showDelList);
		
		LinfoMainThread.doMethod(this, LinfoMainThread.DELBOOKMARKDATA, delbookmark);
	}	
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				// Back clears the static reference and finishes, and the key is still passed to
				// the base class.
				app_collectionlistshow=null;
				this.finish();
			}
					
			return super.onKeyDown(keyCode, event);
		}
	
}
