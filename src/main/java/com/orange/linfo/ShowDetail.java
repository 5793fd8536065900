/*
 * Shows one show's detail screen, filled in from a request that goes out in onCreate.
 * LinfoMainThread.doMethod sends each request, and the reply comes back through
 * onCallbackFromThread, keyed by call id. A GETSHOW reply stores a ShowDetailData in the parent
 * POISearch's showDetailData, and setUI then fills the views from it. setUI also builds the menu
 * list. ShowDetailOperate and onListItemClick read that same parent field later, so both need a
 * GETSHOW reply to have arrived first. Picture downloads go through cur_picurl, which setUI writes
 * and the DOWNLOADIMAGE reply reads.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassMarkParamter;
import com.orange.linfo.bean.ShowDetailData;
import com.orange.linfo.bean.Watch;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class ShowDetail extends LinfoDetailListActivity implements ThreadCallback {
	
	TextView show_name;
	TextView show_place;
	TextView show_time;
	TextView show_tel;
	TextView show_pay;
	TextView show_status;
	ImageView show_telimage;
	ImageView show_imageView;
	private double centerlat;
	private double centerlng;
	private double lat;
	private double lng;
	private double distance;
	private String title;
	private String showid;
	private String poiid;
	private String catid;
	
	/**
	 * Container rows for up to five watchers. Entry i matches entry i of haveBeenListItemName, so
	 * setUI can hide a row and fill its name view by the same index.
	 */
	private int[] haveBeenListItemId = {
			R.id.show_whoisconcerned_item1,
			R.id.show_whoisconcerned_item2,
			R.id.show_whoisconcerned_item3,
			R.id.show_whoisconcerned_item4,
			R.id.show_whoisconcerned_item5
	};
	private int[] haveBeenListItemName = {
			R.id.show_whoisconcerned_item1_name,
			R.id.show_whoisconcerned_item2_name,
			R.id.show_whoisconcerned_item3_name,
			R.id.show_whoisconcerned_item4_name,
			R.id.show_whoisconcerned_item5_name
	};
	
	private boolean bflag = false;
	ScrollView detailView = null;
	boolean dataFromCoupon = false;
	/**
	 * Never null after onCreate, because a missing extra is turned into "".
	 */
	private String sid = "";
	
	private TextView collactionButton;
	private TextView locationButton;
	private TextView shallButton;
	
	/**
	 * Runs for every finished request. A timeout toasts and closes the activity whatever the call
	 * was, so no case below runs on a timeout.
	 */
	public void onCallbackFromThread(int callid) {
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The shape of result depends on callid, so each case below casts it in its own way.
			ArrayList result = ResultData.getResult(callid);
			
		switch(callid) {
		// The parent's field is cleared first, so a failed lookup leaves null there rather than
		// the previous show. The detail sits at result[0][0], a list inside a list.
		case LinfoMainThread.GETSHOW:{
			((POISearch)getParent()).showDetailData = null;
			boolean status = false;
			if(result.size() > 0){
				ArrayList getshowdetaildata = (ArrayList) result.get(0);
				if(getshowdetaildata.size() > 0){
					((POISearch)getParent()).showDetailData = (ShowDetailData)getshowdetaildata.get(0);
					status = true;
				}
			}
			if(status){
				// Any exception from setUI is only printed, so a failure part way through leaves
				// some views filled and the rest at their layout defaults.
				try {
					setUI();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}else{
				Toast.makeText(this, R.string.poiDetailNotFound, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case LinfoMainThread.EDITBOOKMARK: {
			// Any non-null first element counts as success. The content of the reply is not
			// checked.
			if (result.size() > 0 && result.get(0) != null) {
				Toast.makeText(this, R.string.collection_created, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.collection_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case LinfoMainThread.DOWNLOADIMAGE:
			// cur_picurl is set only by setUI when the show has a picture, and ResultData.getImage
			// looks up the downloaded bitmap by that URL. The loading view is hidden whether the
			// download worked or not.
			if(cur_picurl != null){
				Bitmap bm = ResultData.getImage(cur_picurl);
				if(bm != null){
					show_imageView.setImageBitmap(bm);
					show_imageView.setVisibility(View.VISIBLE);
					findViewById(R.id.itemLoading).setVisibility(View.GONE);
				}else{
					Toast.makeText(this, getResources().getString(R.string.picture_downloadfailed), Toast.LENGTH_SHORT).show();
					findViewById(R.id.itemLoading).setVisibility(View.GONE);
					show_imageView.setVisibility(View.GONE);
				}
			}
			scrollToTop();
			break;
		case LinfoMainThread.WATCHPOI:{
			if(result != null && !result.isEmpty()){
				// Only a first element equal to "2000" counts as success. Any other value, or an
				// empty or null result, shows the failure toast.
				if("2000".equals(result.get(0))) {
					Toast.makeText(this, R.string.show_setreminder_suc, 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.show_setreminder_fal, 
							Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(this, R.string.show_setreminder_fal, 
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
		}
	}
	
	/**
	 * The request has a single argument, the poiid taken from the intent.
	 */
	private void doGetDetail(){
		ArrayList<String> al = new ArrayList<String>();    	
    	al.add(poiid);
    	LinfoMainThread.doMethod(this, LinfoMainThread.GETSHOW, al);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		poiid = this.getIntent().getStringExtra("poiid");
		catid = this.getIntent().getStringExtra("catid");
		title = this.getIntent().getStringExtra("title");
		bflag = this.getIntent().getBooleanExtra("bflag", false);
		sid = this.getIntent().getStringExtra("sid");
		// A null or empty sid both end up as "".
		if(sid == null || "".equals(sid)){
			sid = "";
		}
		dataFromCoupon = getIntent().getBooleanExtra("dataFromCoupon", false);
		
		// The detail request goes out before the views are looked up. setUI, reached through
		// callid GETSHOW, reads show_name and the other fields assigned below, so the result must not be
		// handled before they are set.
		doGetDetail();
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.show_detail);
        setTitle(R.string.title_collection);
		
        show_name = (TextView)findViewById(R.id.show_name);
		show_place = (TextView)findViewById(R.id.show_address);
		show_time = (TextView)findViewById(R.id.show_time);
		show_tel = (TextView)findViewById(R.id.show_tel);
		show_pay = (TextView)findViewById(R.id.show_pay);
		show_imageView = (ImageView) findViewById(R.id.show_imageView);
		show_status = (TextView)findViewById(R.id.show_status);
		show_telimage = (ImageView) findViewById(R.id.show_tel_imgae);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * The menu has four entries, or three when the status is "4", and onListItemClick maps
	 * positions according to the same status test.
	 */
	public void setUI() throws Exception {
		// This needs the parent to be a POISearch whose showDetailData is non-null. Callid GETSHOW only
		// calls it after storing a ShowDetailData there.
		ShowDetailData showDetail = ((POISearch)getParent()).showDetailData;
		Resources res = getResources();
		String[] menus_one = {
				res.getString(R.string.show_map),
				res.getString(R.string.show_setreminder),
				res.getString(R.string.button_collaction),
				res.getString(R.string.show_tellothers),
			};
		// The same menu without the reminder entry.
		String[] menus_two = {
				res.getString(R.string.show_map),
				res.getString(R.string.button_collaction),
				res.getString(R.string.show_tellothers),
			};
		
		show_name.setText(showDetail.getShowName());
		show_time.setText(res.getString(R.string.showTime) + showDetail.getTime());
		show_place.setText(res.getString(R.string.showArrd) + showDetail.getShowPlace());
		
		// The literal text "null" means the show has no number. getTel() returning a real null
		// would throw here, and onCallbackFromThread catches that.
		if (showDetail.getTel().equals("null")) {
			show_tel.setText(res.getString(R.string.notel));
		} else {
			SpannableString ss = new SpannableString(showDetail.getTel());
			
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
					showDetail.getTel().length(), 0);

			
			// Bold, click and colour spans all cover the whole number. The LinkMovementMethod set
			// below is needed for the click span to receive touches.
			ss.setSpan(new CallTelNumber(showDetail.getTel()), 0,
					showDetail.getTel().length(), 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0,
					showDetail.getTel().length(), 0);
			show_tel.setText(ss);
			show_tel.setMovementMethod(LinkMovementMethod.getInstance());
		}	
		show_pay.setText(res.getString(R.string.showPrice) + showDetail.getPrice());
		
		String getpic = showDetail.getDefaultpic();
		// A null, empty or literal "null" URL means there is no picture, and the image view is
		// hidden.
		if(getpic != null && !"".equals(getpic) && !"null".equals(getpic)){
			cur_picurl = getpic;
			// A null bitmap hides the image and shows the loading view. Callid DOWNLOADIMAGE later either
			// shows the image or hides both.
			Bitmap bm = LinfoMainThread.getHttpImage(this, getpic);
			if(bm != null){
				show_imageView.setImageBitmap(bm);
			}else{
				show_imageView.setVisibility(View.GONE);
				findViewById(R.id.itemLoading).setVisibility(View.VISIBLE);				
			}
		}else{
			show_imageView.setVisibility(View.GONE);
		}
		Bitmap mIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.show_logo);
		show_telimage.setImageBitmap(mIcon);
		
		// Status codes "0" to "4" add their own label after the prefix. A null status or any other
		// code shows the prefix alone.
		String showStatus = showDetail.getShowStatus();
		if(showStatus != null) {
			if("0".equals(showStatus)) {
				show_status.setText(res.getString(R.string.show_status)
						+ res.getString(R.string.show_status_0));
			} else if("1".equals(showStatus)) {
				show_status.setText(res.getString(R.string.show_status)
						+ res.getString(R.string.show_status_1));
			} else if("2".equals(showStatus)) {
				show_status.setText(res.getString(R.string.show_status)
						+ res.getString(R.string.show_status_2));
			} else if("3".equals(showStatus)) {
				show_status.setText(res.getString(R.string.show_status)
						+ res.getString(R.string.show_status_3));
			} else if("4".equals(showStatus)) {
				show_status.setText(res.getString(R.string.show_status)
						+ res.getString(R.string.show_status_4));
			}  else {
				show_status.setText(res.getString(R.string.show_status));
			}
		} else{
			show_status.setText(res.getString(R.string.show_status));
		}
		
		ArrayList al = showDetail.getWatch();
		if(al != null && al.size() > 0){
			// Rows from al.size() up to the last are hidden. For example, 2 watchers hide rows 2,
			// 3 and 4.
			if(al.size() < haveBeenListItemId.length) {
				for (int j = al.size(); j < haveBeenListItemId.length; j++) {
					LinearLayout l = (LinearLayout)findViewById(haveBeenListItemId[j]);
					l.setVisibility(View.GONE);
				}
			}
			for(int i = 0; i < al.size(); i++){
				Watch watcher = (Watch)al.get(i);
				String watcherName = watcher.getUsername();
				if(watcherName != null && !"".equals(watcherName)){
					// Only the first five watchers are shown. A watcher with a null or empty name
					// keeps the layout's default text in its row.
					if(i < haveBeenListItemName.length){
						TextView whoisconcerned = (TextView)findViewById(haveBeenListItemName[i]);
						// A name over 10 characters keeps its first 8 and gets "..." added. A
						// 12-character name becomes 11 characters.
						if(watcherName.length() > 10){
							watcherName = watcherName.substring(0,8) + "...";
						}
						SpannableString ss = new SpannableString(watcherName);
						
						
						ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
								watcherName.length(), 0);
						
						// Tapping the name opens that watcher's FriendDetail.
						ss.setSpan(new showFRDetail(watcher.getUserid()), 0,
								watcherName.length(), 0);
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0,
								watcherName.length(), 0);
						
						whoisconcerned.setText(ss);
						whoisconcerned.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			}
		} else {
			for (int j = 0; j < haveBeenListItemId.length; j++) {
				LinearLayout l = (LinearLayout)findViewById(haveBeenListItemId[j]);
				l.setVisibility(View.GONE);
			}
			TextView concerenName = (TextView)findViewById(R.id.show_whoisconcerned_item_name);
			concerenName.setVisibility(View.GONE);
			// This local variable hides the detailView field, so the ScrollView that scrollToTop
			// uses is not touched here.
			View detailView = findViewById(R.id.show_detail_view);
			detailView.setVisibility(View.GONE);
		}
       
        if("4".equals(showDetail.getShowStatus())) {
        	setListAdapter(new EfficientAdapter(ShowDetail.this, menus_two)) ;
        } else {
        	setListAdapter(new EfficientAdapter(ShowDetail.this, menus_one)) ;
        }
        getListView().setTextFilterEnabled(true);
        
        scrollToTop();
    }
	
	/**
	 * A URLSpan with an empty URL. onClick is overridden, so the URL is never used and taps go to
	 * the call dialog.
	 */
	private class CallTelNumber extends URLSpan {
		private String tel = null;

		CallTelNumber(String telNumber) {
			super("");
			tel = telNumber;
		}

		@Override
		public void onClick(View widget) {
			final String callee = tel;
			Resources res = getResources();
			// A number equal to the "no phone" text does nothing. Any other number opens a
			// confirmation dialog.
			if (callee.equals(res.getString(R.string.notel))) {
				// 没有电话号码 什么也不错
			} else {

				new AlertDialog.Builder(ShowDetail.this).setTitle(
						res.getString(R.string.telTitle)).setMessage(
						res.getString(R.string.telChose)).setNegativeButton(
						res.getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								; // do nothing
							}
						}).setPositiveButton(res.getString(R.string.telCall),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								String callee_ext = callee;
								// Each dash becomes "p" and an encoded "#" is added at the end.
								// For example, "010-1234" becomes "010p1234%23".
								if (-1 != callee.indexOf("-")) {
									callee_ext = callee.replace("-", "p") + Uri.encode("#");
								}
								// ACTION_CALL dials straight away without opening the dialer
								// first.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel://" + callee_ext));
								startActivity(intent);
							}
						}).show();
			}
		}
		
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
 	   // In the three-entry menu the reminder entry is missing, so positions 1 and 2 move up to 2
 	   // and 3, the bookmark and share cases. Position 0, the map, stays the same.
 	   if("4".equals(((POISearch)getParent()).showDetailData.getShowStatus())) {
 		   if(position > 0) {
 			  position += 1;
 		   }
 		   ShowDetailOperate(position);  
 	   } else {
 		   ShowDetailOperate(position);  
 	   }		
 	   super.onListItemClick(l, v, position, id);
 	}
	
	/**
	 * Cases 0 to 3 are map, reminder, bookmark and share, numbered as in the four-entry menu.
	 */
	private void ShowDetailOperate(int position) {
		ShowDetailData showDetail = ((POISearch)getParent()).showDetailData;
		switch(position) {
		case 0:
			  Intent mapIntent = new Intent();
			  GetFriendData gfd = new GetFriendData();
			  gfd.setLat(showDetail.getLat());
			  gfd.setLng(showDetail.getLng());
			  LinfoSimpleMap lsm = new LinfoSimpleMap();
			  lsm.setGetFriendData(gfd);
			  mapIntent.setClass(ShowDetail.this, LinfoSimpleMap.class);
   			  startActivity(mapIntent);
			  break;
		case 1:
			// Arguments go in the order show id, status, show category. The reply is handled by
			// the WATCHPOI case of onCallbackFromThread.
			ArrayList al = new ArrayList(); 
			al.add(showDetail.getShowId());
			al.add(showDetail.getShowStatus());
			al.add(LinfoConstants.CATID_SHOW);
	    	LinfoMainThread.doMethod(ShowDetail.this, LinfoMainThread.WATCHPOI, al);
			break;
		case 2:
			//收藏
			ArrayList<Object> showbookmarkpara = new ArrayList<Object>();
			// The bookmark copies the show's fields with an empty note and the show category. The
			// reply is handled by the EDITBOOKMARK case.
			PassMarkParamter showbookmarkpp = new PassMarkParamter();
			showbookmarkpp.setMarkname(showDetail.getShowName());
			showbookmarkpp.setNote("");
			showbookmarkpp.setLng(showDetail.getLng());
			showbookmarkpp.setLat(showDetail.getLat());
			showbookmarkpp.setAddr(showDetail.getAddr());
			showbookmarkpp.setDesc(showDetail.getDesc());
			showbookmarkpp.setTel(showDetail.getTel());
			showbookmarkpp.setFid(showDetail.getShowId());
			showbookmarkpp.setShowplace(showDetail.getShowPlace());
			showbookmarkpp.setTime(showDetail.getTime());
			showbookmarkpp.setDefaultpic(showDetail.getDefaultpic());
			showbookmarkpp.setCatid(LinfoConstants.CATID_SHOW);
			showbookmarkpara.add(showbookmarkpp);
	    	LinfoMainThread.doMethod(ShowDetail.this, LinfoMainThread.EDITBOOKMARK, showbookmarkpara);
			break;
		case 3:
			//告诉好友
			String messagecontent = showDetail.getShowName();
			// Opens an SMS compose screen. The body is the recommend text, the show name, a space,
			// then a share link built from the show id.
			Intent shareIntent = new Intent(Intent.ACTION_VIEW);
			String shareUrl = "http://share.example/linfo/sh.da?i=" + showDetail.getShowId() + "&t=2";
			shareIntent.putExtra("sms_body", getResources().getString(R.string.recommend_message) + messagecontent + " " + shareUrl);
			shareIntent.setType("vnd.android-dir/mms-sms");
			startActivity(shareIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * getItem and getItemId both return the position, and onListItemClick uses only that position.
	 */
	private class EfficientAdapter extends BaseAdapter {  
		private LayoutInflater mInflater;
		private String[] menus;
	      
        public EfficientAdapter(Context context, String[] menus){  
            mInflater = LayoutInflater.from(context); 
            this.menus = menus;
        }  
	       
	    public int getCount()            { return menus.length;}
	    public Object getItem(int position)         { return position;}
	    public long getItemId(int position)           { return position;}  
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	// A row view is inflated only when there is none to reuse. The holder kept in its tag
	    	// saves looking up the name view again for recycled rows.
	    	if(convertView == null){  
	    		convertView = mInflater.inflate(R.layout.location_menu_list, null);
	    		holder = new ViewHolder();  
	    		holder.locationMenuName = (TextView) convertView.findViewById(R.id.location_menu_name);
	            convertView.setTag(holder);  
	        }
	        else {             
	    		holder = (ViewHolder) convertView.getTag();               
	        }  
	        holder.locationMenuName.setText(menus[position]);	           
	        return convertView;  
	    }
	    
	    class ViewHolder {  
	        TextView locationMenuName;
	    } 
	}  
	
	/**
	 * The ScrollView is looked up on the first call only. The scroll is posted so it runs after
	 * the layout changes just made, such as a newly set image.
	 */
	private void scrollToTop() {
		if(detailView == null) {
			detailView = (ScrollView)findViewById(R.id.scrolldetail);
		}
		detailView.post(new Runnable() {
			public void run() {
				detailView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	
	private class showFRDetail extends URLSpan {
		Intent in = null;
		/**
		 * The intent is built once, when the span is created, with the friend id and dataFromNet
		 * set to true, and every tap starts that same intent.
		 */
		showFRDetail(String frdid) {
			super("");
			in = new Intent();
			in.setClass(ShowDetail.this, FriendDetail.class);
			in.putExtra("frdid", frdid);
			in.putExtra("dataFromNet", true);
		}

		@Override
		public void onClick(View widget){
			startActivity(in);
		}
	}

	/**
	 * Back closes the activity, and the key event is still passed to the superclass, whose return
	 * value is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
