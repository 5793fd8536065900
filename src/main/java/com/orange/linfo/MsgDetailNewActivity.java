/*
 * Shows one message's detail (sender, time, text, an optional picture with a location link) plus
 * an action menu whose items depend on the message's type and subtype. The detail is read
 * synchronously from the local message database, or requested through LinfoMainThread.doMethod, in
 * which case it comes back to onCallbackFromThread keyed by call id. Menu actions such as reply,
 * forward, delete, agree/refuse, join group and point-of-interest either start other screens or
 * post further requests, whose results return through the same callback. setUI fills the shared
 * fields detailData, frdid and frdname, and selectMenus sets menuType; onListItemClick relies on
 * both to map a tapped position to an action.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MsgDetailNewActivity extends LinfoDetailListActivity
		implements ThreadCallback {
	
	/**
	 * Relation codes sent as the second argument of an EDITFRIENDRELATION request; M_REFUSE comes
	 * from operateMT2 and M_AGREE from operateMT1.
	 */
	private final static String M_REFUSE = "1";
	private final static String M_AGREE = "2";
	
	/**
	 * First element of the loaded ApplicationData list; null until a load succeeds, and setUI does
	 * nothing while it stays null.
	 */
	private MsgData detailData;
	private ImageView isonline;
	private Bitmap bitmap;
	/**
	 * Set just before a friend-relation request so its callback can tell an agree from a refuse.
	 */
	private boolean isAgree;
    private String msgid;
    private ApplicationData getmsgdetaildata = null;
    private ArrayList<Object> detailList;
    private TextView show_time;
    private TextView message_content;
    private ImageView msgattachment;
    private TextView message_image_link;
    /**
     * From the "getdatafromnet" intent extra. When true the detail is fetched over the network,
     * the time string is shown as received, and deletes from the menu are refused with a toast.
     */
    private boolean getdatafromnet = false;
    ScrollView detailView = null;
    private String frdid = "";
	private String frdname = "";
	private boolean isGetDetail;  //true:获取消息详细否则删除消息
	/**
	 * From the "from" intent extra; when true, delReadMsg leaves messages other than notices in
	 * the local database.
	 */
	private boolean from = false;

	private TextView friend_name;

	/**
	 * Menu layout chosen by selectMenus: 0 contact/reply/forward/delete(/poi), 1
	 * contact/send/delete, 2 contact/agree/refuse, 3 contact/delete, 4 contact/group/agree, 5
	 * contact/reply/delete.
	 */
	private int menuType = 0;

	/**
	 * Holds a dialog choice only while its onClick runs, then is reset to 0.
	 */
	private int _whichButton = 0;
	
	/**
	 * A timeout on any call id shows a toast and closes the screen; otherwise the list from
	 * ResultData.getResult is read according to which request produced it.
	 */
	public void onCallbackFromThread(int callid) {
		boolean isTimeout = ResultData.isNetworkTimeout(callid);
		if (isTimeout) {
			Toast.makeText(MsgDetailNewActivity.this, R.string.timeout, Toast.LENGTH_LONG).show();
			MsgDetailNewActivity.this.finish();
		} else {
			ArrayList result = ResultData.getResult(callid);
			switch (callid) {
			case LinfoMainThread.GETMSG:
				
				// The first result is an ApplicationData whose list is expected to hold the
				// MsgData at index 0.
				if(!result.isEmpty()){
					getmsgdetaildata = (ApplicationData)result.get(0);
					
					if(getmsgdetaildata != null){
					detailList = getmsgdetaildata.getApplicationdata();
					detailData = (MsgData)detailList.get(0);
					setUI();
					}
					else{
						Toast.makeText(this, R.string.get_msg_fail, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case LinfoMainThread.GETMSGNEW:
				// isGetDetail tells a detail fetch apart from a delete under the same callid. It
				// is cleared after either outcome so the next GETMSGNEW result counts as a delete.
				if (isGetDetail) {
					getmsgdetaildata = null;
					if (!result.isEmpty()) {
						getmsgdetaildata = (ApplicationData) result.get(0);
						if (getmsgdetaildata != null) {
							detailList = getmsgdetaildata.getApplicationdata();
							detailData = (MsgData) detailList.get(0);
						}
						setUI();
					}
				} else {
					// For a delete, the first result is a status string and only "ok" counts as
					// success. On success, any open grouped message list is finished before a new
					// one is started with the same friend, so only one instance remains.
					String status = (String) result.get(0);
					if (status.equals("ok")) {
						Toast toast = Toast.makeText(MsgDetailNewActivity.this, R.string.delete_success, Toast.LENGTH_SHORT);
						toast.show();
						Intent reIntent = new Intent();
						reIntent.setClass(MsgDetailNewActivity.this, MsgListNewByGroupActivity.class);
						reIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						reIntent.putExtra("frdid", frdid);
						reIntent.putExtra("frdname", frdname);
						
						if(LinfoApplication.app_msglist_group != null){
							LinfoApplication.app_msglist_group.finish();
						}
						
						startActivity(reIntent);
						MsgDetailNewActivity.this.finish();
					} else {
						Toast toast = Toast.makeText(MsgDetailNewActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				isGetDetail = false;
				break;
			case LinfoMainThread.EDITFRIENDRELATION : //点击 同意和拒绝 后的回调
				if (!result.isEmpty()) {
					// The first result is a Boolean telling whether the relation change was
					// accepted.
					boolean editResult = (Boolean) result.get(0);
					if (editResult) {
						if (isAgree) {
							Toast.makeText(MsgDetailNewActivity.this, R.string.agree_response, Toast.LENGTH_SHORT).show();
							//同意成功后从数据库删除此消息
							if(HeartBeatUtilNew.getMsgDB() != null){
								HeartBeatUtilNew.getMsgDB().deleteMsg(msgid);	
							}
						} else {
							Toast.makeText(MsgDetailNewActivity.this, R.string.refuse_response, Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Runs whether the edit succeeded, failed or returned nothing: the caller always
				// gets result code 1 with the friend id and name, and this screen closes.
				Intent personalIntent = new Intent();
				personalIntent.putExtra("friid",frdid);
				personalIntent.putExtra("friname", frdname);

				setResult(1, personalIntent);
				finish();
				break;
			case LinfoMainThread.DOWNLOADIMAGE:
				// Handles the picture that setUI could not show at once; cur_picurl, set in setUI,
				// is the key used to look up the downloaded bitmap.
				if (cur_picurl != null) {
					Bitmap bm = ResultData.getImage(cur_picurl);
					if (bm != null) {
						bitmap = bm;
						msgattachment.setVisibility(View.VISIBLE);
						//显示位置信息
						if(StringUtil.isNotEmpty(detailData.getLocLat()) && !"null".equals(detailData.getLocLat())){
							String displayText = "<u>"+detailData.getLocAddr()+"</u>";

							SpannableString sp =new SpannableString(Html.fromHtml(displayText));
							sp.setSpan(new StyleSpan(Typeface.BOLD),0,detailData.getLocAddr().length(),0);
							sp.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")),0,detailData.getLocAddr().length(),0);
							message_image_link.setText(sp);
							
							message_image_link.setVisibility(View.VISIBLE);
							// LinkMovementMethod makes the text respond to taps; the click opens
							// the map through the listener set in onCreate.
							message_image_link.setMovementMethod(LinkMovementMethod.getInstance());
						}
						msgattachment.setImageBitmap(bm);
						findViewById(R.id.itemLoading).setVisibility(View.GONE);
					} else {
						Toast.makeText(this, getResources().getString(R.string.picture_downloadfailed), Toast.LENGTH_SHORT).show();
						findViewById(R.id.itemLoading).setVisibility(View.GONE);
						msgattachment.setVisibility(View.GONE);
						message_image_link.setVisibility(View.GONE);
					}
				}
				break;
			case LinfoMainThread.DELMSGLISTNEW:
				// Any non-empty result counts as a successful delete. In both cases the shared
				// list refresh flag is set to 1 and result code 1 is returned before closing.
				if (!result.isEmpty()) {
					Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
				}
				DataUtil.setListRefreshFlag(1);
				Intent intent = new Intent();
				intent.putExtra("friid",frdid);
				intent.putExtra("friname", frdname);
				
				setResult(1, intent);
				finish();
				break;
			case LinfoMainThread.EDITGROUPRELATION :
				
				if (!result.isEmpty()) {
					ApplicationData listdata = (ApplicationData) result.get(0);
					if(listdata !=null && listdata.getApplicationdata() != null){
						// Status "2000" means the join succeeded. Otherwise the server's response
						// text is shown if present, else a generic failure; an empty result also
						// gives the failure toast.
						GetResponseInfo editgrouprelation = listdata.getApplicationdata().isEmpty() ? null
								: (GetResponseInfo) listdata.getApplicationdata().get(0);
						if ("2000".equals(listdata.getStatus())) {
							Toast.makeText(MsgDetailNewActivity.this, getResources().getString(R.string.group_joingroupsuc), 
									Toast.LENGTH_SHORT).show();
						}
						else if(editgrouprelation != null && StringUtil.isNotNull(editgrouprelation.getResponse())){
							Toast.makeText(MsgDetailNewActivity.this, editgrouprelation.getResponse(), 
									Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(MsgDetailNewActivity.this, getResources().getString(R.string.group_joingroupfailed), 
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				else{
					Toast.makeText(MsgDetailNewActivity.this, getResources().getString(R.string.group_joingroupfailed), 
							Toast.LENGTH_SHORT).show();
				}
				break;
				case LinfoMainThread.FWDAROUNDMSG:
					// Forward results: "2000" or "2001" is success; "3001" shows the server's
					// response text, and nothing if that text is null; any other status or a
					// missing result shows send failure.
					if (result != null && result.size()>0) {
						AroundMsgData msgdata = (AroundMsgData)result.get(0);
						if (msgdata != null){
							if ("2000".equals(msgdata.getStatus())
									|| "2001".equals(msgdata.getStatus())){
								Toast.makeText(MsgDetailNewActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();					
							} else if("3001".equals(msgdata.getStatus())){
								if(msgdata.getResponse()!=null)
									Toast.makeText(MsgDetailNewActivity.this, msgdata.getResponse(), Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(MsgDetailNewActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MsgDetailNewActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MsgDetailNewActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
					}
				
			break;
			}
		}
	}

	private void doGetDetail(String msgid){
		// Network mode gets the detail asynchronously through callback GETMSG. Local mode reads the
		// message database synchronously.
		if(getdatafromnet){
			ArrayList al = new ArrayList();
			al.add(msgid);
			LinfoMainThread.doMethod(this, LinfoMainThread.GETMSG, al);									
		}
		else{
			// The local database may not be open yet. In that case the heartbeat is started with
			// the Application and the lookup is tried once more; if it is still null, nothing is
			// displayed.
			if(HeartBeatUtilNew.getMsgDB() != null){
				getmsgdetaildata = HeartBeatUtilNew.getMsgDB().getMsgFromDBByMsgId(msgid);
				
				if(getmsgdetaildata != null){
					detailList = getmsgdetaildata.getApplicationdata();
					detailData = (MsgData)detailList.get(0);
					// Viewing a locally stored message marks it read or deletes it, per
					// delReadMsg.
					delReadMsg(detailData);
				}
				// Called even when the id is not found; setUI then leaves the screen empty because
				// detailData stays null.
				setUI();
			}
			else {
				Application app = getApplication();
				if (app != null)
					HeartBeatUtilNew.startHeartBeat(app);
				if(HeartBeatUtilNew.getMsgDB() != null){
					getmsgdetaildata = HeartBeatUtilNew.getMsgDB().getMsgFromDBByMsgId(msgid);
					
					if(getmsgdetaildata != null){
						detailList = getmsgdetaildata.getApplicationdata();
						detailData = (MsgData)detailList.get(0);
						delReadMsg(detailData);
					}
					setUI();
				}
			}
			
		}
	}
	
	//查看消息后标记为已读或删除
	private void delReadMsg(MsgData detailData){
		// Type "0" with subtype "0", "2" or "5", or a sender id equal to either listed id, is
		// marked read. Anything else is deleted unless from is true. For example, type "1" subtype
		// "0" from another sender with from false is deleted. It is called only after doGetDetail
		// has checked that the database is non-null.
		String msgType = detailData.getMsgtype();
		String msgSubType = detailData.getMsgsubtype();
		String friID = detailData.getFromfrdid();
		
		//通知类消息标记为已读，其他消息删除
		if((msgType.equals("0") && msgSubType.equals("0")) || friID.equals("2593444") || friID.equals("17976021")
		|| (msgType.equals("0") && msgSubType.equals("2")) || (msgType.equals("0") && msgSubType.equals("5"))){
		HeartBeatUtilNew.getMsgDB().updateMsgStatusByMsgid(detailData.getMsgid());
		}
		else{
			if(!from){
				HeartBeatUtilNew.getMsgDB().deleteMsg(detailData.getMsgid());
			}
		}					
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.message_detail);
		setTitle(R.string.title_msgdetail);
		
		// Both extras are read before doGetDetail runs, because it branches on getdatafromnet.
		from = getIntent().getBooleanExtra("from", false);
		getdatafromnet = getIntent().getBooleanExtra("getdatafromnet", false);
		msgattachment = (ImageView)findViewById(R.id.messagedetail_attachment);
		msgattachment.setVisibility(View.GONE);
	    friend_name = (TextView)findViewById(R.id.friend_name);
	    friend_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ids that are empty or the literal "null" open nothing.
				if (frdid != null && !"".equals(frdid) && !"null".equals(frdid)) {
					lcontact(frdid);
				}
			}
		});
	    
	    show_time = (TextView)findViewById(R.id.show_time);
	    message_content = (TextView)findViewById(R.id.message_content);
	    message_image_link = (TextView)findViewById(R.id.message_image_link);
	    message_image_link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map screen opens only when the message has a latitude, and is given that
				// latitude and longitude.
				if(StringUtil.isNotEmpty(detailData.getLocLat())){
					//跳转到地图页面
					GetFriendData gfd = new GetFriendData();
					gfd.setLat(detailData.getLocLat());
					gfd.setLng(detailData.getLocLon());
					
					LinfoSimpleMap lsm = new LinfoSimpleMap();
					lsm.setGetFriendData(gfd);
					Intent locationIntent = new Intent();
					locationIntent.setClass(MsgDetailNewActivity.this, LinfoSimpleMap.class);
					MsgDetailNewActivity.this.startActivity(locationIntent);
				}
			}
		});
	    
	    // A msgid saved by onSaveInstanceState takes precedence over the intent's msgid, so a
	    // recreated screen reloads the same message.
	    if (icicle != null && icicle.get("msgid") != null) {
	    	msgid = (String) icicle.get("msgid");
	    } else {
	    	msgid = getIntent().getStringExtra("msgid");
	    }
	    doGetDetail(msgid);
	}
	
	/**
	 * Treats detailTime as epoch milliseconds and formats it in the device's default time zone;
	 * "0" gives "1970-01-01 00:00:00" in UTC. Non-numeric text throws NumberFormatException.
	 */
	private String getDataFromLong(String detailTime){
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();			 
		calendar.setTimeInMillis(Long.parseLong(detailTime));
		
		return formatter.format(calendar.getTime());
	}
	
	
	
	private void setUI() {
		if (detailData != null) {
			friend_name.setText(detailData.getFromfrdname());
			
			if(getdatafromnet){
				// Network data carries a ready-made time string, while local data stores
				// milliseconds that must be formatted.
				show_time.setText(detailData.getDetailtime());
			}
			else{
				show_time.setText(getDataFromLong(detailData.getTimeLong()));	
			}
			
			if (StringUtil.isNotNull(detailData.getMsgcontent())) {
				message_content.setText(detailData.getMsgcontent());
			} else {
				message_content.setText("");
			}
			// These are kept for later use by menu actions, callbacks and onResume.
			frdid = detailData.getFromfrdid();
			frdname = detailData.getFromfrdname();

			
			String pubpicurl = detailData.getAttachment();
			// When the attachment is present and the text is blank, a placeholder text is shown so
			// the message is never empty. If getHttpImage returns null, the loading indicator
			// stays up and the DOWNLOADIMAGE callback fills in the picture later.
			if (StringUtil.isNotNull(pubpicurl)) {
				cur_picurl = pubpicurl;
				if(message_content.getText().toString().trim().length() == 0)
					message_content.setText(R.string.message_onlyapic);
				Bitmap bm = LinfoMainThread.getHttpImage(this, pubpicurl);
				if (bm != null) {
					msgattachment.setVisibility(View.VISIBLE);
					message_image_link.setVisibility(View.VISIBLE);
					msgattachment.setImageBitmap(bm);
				} else {
					message_image_link.setVisibility(View.GONE);
					msgattachment.setVisibility(View.GONE);
					findViewById(R.id.itemLoading).setVisibility(View.VISIBLE);
				}
			} else {
				msgattachment.setVisibility(View.GONE);
				message_image_link.setVisibility(View.GONE);
			}
			//滚动条回到顶部
			scrollToTop();
			// The menu key joins type and subtype as text before parsing, so type "3" and subtype
			// "0" give 30, and type "0" and subtype "2" give "02", which is 2.
			String[] menus = selectMenus(detailData.getMsgtype() + detailData.getMsgsubtype());
			if (menus != null) {
				//邀约消息的列表高度设为250
				if ("3".equals(detailData.getMsgtype()) && "0".equals(detailData.getMsgsubtype()) && 
						StringUtil.isNotNull(detailData.getExtra())){
				  ViewGroup.LayoutParams  params = getListView().getLayoutParams();
		          // LayoutParams heights are in pixels, so this is 250 px whatever the screen
		          // density.
		          params.height =250; 
		          getListView().setLayoutParams(params);
				}
				setListAdapter(new EfficientAdapter(this, menus));
				getListView().setTextFilterEnabled(true);
				
			}
		}
	}
	
	//滚动条回到顶部
	private void scrollToTop(){
		if(detailView == null){
			detailView = (ScrollView)findViewById(R.id.msg_scrolldetail);
		}
	    detailView.post(new Runnable() { 
            @Override 
            public void run() { 
            	detailView.fullScroll(ScrollView.FOCUS_UP); 
            } 
        }); 
	}
	
	/**
	 * Returns the menu labels and sets menuType as a side effect; every branch assigns menus.
	 * Codes 20 to 61 listed above default get the same four-item menu as any unlisted code. Code
	 * 30 adds a point-of-interest item only when extra is present. A non-numeric key throws
	 * NumberFormatException.
	 */
	private String[] selectMenus(String info){
		String[] menus;
		Resources res = getResources();
		int index = Integer.parseInt(info);
		switch (index) {
		case 0:
			menuType = 5;
			menus = new String[]{
					res.getString(R.string.menu_contact),
					res.getString(R.string.menu_reply),
					res.getString(R.string.menu_delete)};
			break;
		case 1:
		case 3:
			menuType = 1;
			menus = new String[]{
					res.getString(R.string.menu_contact),
					res.getString(R.string.menu_sendmsg),
					res.getString(R.string.menu_delete)};
			break;
		case 2:
			menuType = 2;
			menus = new String[]{
					res.getString(R.string.menu_contact),
					res.getString(R.string.menu_agree),
					res.getString(R.string.menu_refuse)};
			break;
		case 4:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			menuType = 3;
			menus = new String[]{
					res.getString(R.string.menu_contact),
					res.getString(R.string.menu_delete)};
			break;
		case 5:
			menuType = 4;
			menus = new String[]{
					res.getString(R.string.menu_contact),
					res.getString(R.string.menu_group),
					res.getString(R.string.menu_agree)};
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 31:
		case 32:
		case 33:
		case 40:
		case 41:
		case 60:
		case 61:
		default:
			menuType = 0;
			menus = new String[]{
					res.getString(R.string.menu_contact),
					res.getString(R.string.menu_reply),
					res.getString(R.string.menu_transpond),
					res.getString(R.string.menu_delete)};
			break;
		case 30:
			menuType = 0;
			if (detailData != null) {
				//有地址点的消息size为5
				if (StringUtil.isNotNull(detailData.getExtra())) {
					menus = new String[]{
							res.getString(R.string.menu_contact),
							res.getString(R.string.menu_reply),
							res.getString(R.string.menu_transpond),
							res.getString(R.string.menu_delete),
							res.getString(R.string.menu_poidetail)};
				} else {
					menus = new String[]{
							res.getString(R.string.menu_contact),
							res.getString(R.string.menu_reply),
							res.getString(R.string.menu_transpond),
							res.getString(R.string.menu_delete)};
				}
				
			} else {
				menus = new String[]{
						res.getString(R.string.menu_contact),
						res.getString(R.string.menu_reply),
						res.getString(R.string.menu_transpond),
						res.getString(R.string.menu_delete)};
			}
			
		}
		return menus;
	}
	
	/**
	 * Position 0 always opens the contact; position 1 goes to operateMT1. For menuType 0, position
	 * 2 forwards and position 3 deletes. For other layouts, position 2 goes to operateMT2;
	 * network-loaded messages are refused there. Position 4 exists only in the five-item code-30
	 * menu.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		switch (position) {
		case 0:
			if(frdid != null && !"".equals(frdid) && !"null".equals(frdid)){
				lookFriend(frdid);
			}
			break;
		case 1:
			operateMT1(menuType);
			break;
		case 2:
			if (menuType == 0) {
				transpondMsg();
			} else {
				if(getdatafromnet)
					Toast.makeText(this, R.string.this_msg_can_not_del, Toast.LENGTH_SHORT).show();
				else
					operateMT2(menuType);
			}
			break;
		case 3:
			if (menuType == 0) {
				if(getdatafromnet)
					Toast.makeText(this, R.string.this_msg_can_not_del, Toast.LENGTH_SHORT).show();
				else
				operateMT2(menuType);
			}
			break;
		case 4:
			showPoiDetail();
			break;
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * When the original author id is set and differs from the sender, a dialog offers the original
	 * author (item 0) or the sender (item 1); otherwise the sender's detail opens directly.
	 */
	private void lookFriend(String frdid){
		String[] items = new String[2];
		if (StringUtil.isNotEmpty(detailData.getOrigID())) {
			if (detailData.getOrigID().equals(detailData.getFromfrdid())) {
				Intent in = new Intent();
				in.setClass(this, FriendDetail.class);
				in.putExtra("frdid", detailData.getFromfrdid());
				startActivity(in);
			} else {
				items[0] = detailData.getOrigName();
				items[1] = detailData.getFromfrdname();
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.menu_contact))
				  .setItems(items, new DialogInterface.OnClickListener() {

	                  public void onClick(DialogInterface dialog, int whichButton) {
	                	  _whichButton = whichButton;
	                	  String friid = null;
	                	  if (_whichButton == 0) {
	                		  friid = detailData.getOrigID();
	                	  }
	                	  if (_whichButton == 1) {
	                		  friid = detailData.getFromfrdid();
	                	  }
	                	  lcontact(friid);
	                	  _whichButton = 0;
	                  }
	              }).show();
			}
		} else {
			Intent in = new Intent();
			in.setClass(this, FriendDetail.class);
			in.putExtra("frdid", detailData.getFromfrdid());
			startActivity(in);
		}
	}
	
	/**
	 * Forward targets come from R.array.to_frdtype, and the chosen index is sent as the target
	 * type.
	 */
	private void transpondMsg(){
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.men_transpond))
		  .setItems(R.array.to_frdtype, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int whichButton) {
        	  _whichButton = whichButton;
        	  doSend(_whichButton);
        	  _whichButton = 0;
          }
      }).show();
	}
	
	/**
	 * Sends only the message id and target type, not the text. The blank check reads the displayed
	 * text, which holds the placeholder for image-only messages, so those still pass.
	 */
	private void doSend(int position) {	
		PassParamter passParamter = new PassParamter();
		String content = message_content.getText().toString();
		if (content.trim().length() > 0) {
			passParamter.setMsgid(detailData.getMsgid());
			passParamter.setTofrdtype(String.valueOf(position));
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);
			LinfoMainThread.doMethod(this, LinfoMainThread.FWDAROUNDMSG, al);
		} else {
			Toast.makeText(MsgDetailNewActivity.this, R.string.beyondlimit, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect. Returns null for a null bitmap
	 * or when compression throws.
	 */
	private byte[] getBytesFromBitmap(Bitmap bmp) {  
        if (bmp != null) { 
        	try {  
        		ByteArrayOutputStream bos = new ByteArrayOutputStream();   
        		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        		bos.flush();
                return bos.toByteArray();
            } catch(Exception  e) {  
              e.printStackTrace();  
            }  
        }  
        return null;  
    }  
	
	/**
	 * Handles menu position 1. Layouts 0 and 5 open the composer as "reply" and layout 1 as
	 * "send", with the same extras otherwise. Layout 2 agrees, 3 deletes, and 4 opens the group.
	 */
	private void operateMT1(int mty){
		Intent intent =new Intent();
		switch (mty) {
		case 0:
		case 5:
			if(detailData!=null){
				intent.putExtra("fromfrdid", detailData.getFromfrdid());
				intent.putExtra("msgid", detailData.getMsgid());
				intent.putExtra("msgtitle", detailData.getMsgtitle());
				intent.putExtra("frdname", detailData.getFromfrdname());
				intent.putExtra("operationType", "reply");				
				intent.setClass(MsgDetailNewActivity.this, MsgSendActivity.class);
				startActivity(intent);									
			}
			break;
		case 1:
			if(detailData!=null){
				intent.putExtra("fromfrdid", detailData.getFromfrdid());
				intent.putExtra("msgid", detailData.getMsgid());
				intent.putExtra("msgtitle", detailData.getMsgtitle());
				intent.putExtra("frdname", detailData.getFromfrdname());
				intent.putExtra("operationType", "send");				
				intent.setClass(MsgDetailNewActivity.this, MsgSendActivity.class);
				startActivity(intent);									
			}
			break;
		case 2:
			// Set before the request so callback EDITFRIENDRELATION knows whether to show the agree
			// or the refuse toast.
			isAgree = true;
			doEditFrdRelation(M_AGREE);
			break;
		case 3:
			doDelete();
			break;
		case 4:
			if(detailData!=null){
				Intent groupIntent =new Intent(); 
				groupIntent.putExtra("groupid", detailData.getExtra());
				groupIntent.setClass(this, GroupMsgListActivity.class);
				
				// Finishes any open group message list first, so only the new one remains.
				if(LinfoApplication.app_groupmsglist != null){
					LinfoApplication.app_groupmsglist.finish();
				}
				
				startActivity(groupIntent);
			}
			break;
		}
	}
	
	/**
	 * Handles menu position 2 for layouts other than 0; layout 0 also reaches here from position
	 * 3. Layout 3 has no position 2, so it has no case here.
	 */
	private void operateMT2(int mty){
		switch (mty) {
		case 0:
		case 1:
		case 5:
			doDelete();
			break;
		case 2:
			isAgree = false;
			doEditFrdRelation(M_REFUSE);
			break;
		case 4:
			doEditGroupRelation();
			break;
		}
	}
	private void lcontact(String frdid) {
		Intent in = new Intent();
		in.setClass(MsgDetailNewActivity.this, FriendDetail.class);
		in.putExtra("frdid", frdid);
		startActivity(in);
	}
	
	/**
	 * For type-5 messages, extra carries the group id; the result comes back as EDITGROUPRELATION.
	 */
	private void doEditGroupRelation(){
		if (null != detailData) {
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			PassParamter passParamter = new PassParamter();
			passParamter.setGroupid(detailData.getExtra());
			passParamter.setType("0");
			al.add(passParamter);
			LinfoMainThread.doMethod(this, LinfoMainThread.EDITGROUPRELATION, al);
		}
	}
	
	private void doEditFrdRelation(String m_relationType) {
		// Argument order is friend id, relation type (M_AGREE or M_REFUSE), then an empty string.
		// The result arrives in callback EDITFRIENDRELATION.
		ArrayList<String> efr = new ArrayList<String>();
		efr.add(frdid);		
		efr.add(m_relationType);
		efr.add("");		
		LinfoMainThread.doMethod(this, LinfoMainThread.EDITFRIENDRELATION, efr);
	}
	
	private void doDelete(){
		// Asks for confirmation first; Cancel closes the dialog and does nothing else.
		new AlertDialog.Builder(this).setTitle(R.string.lfm_attention)
			.setMessage(R.string.menu_delete_yesorno)
			.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Deletes by the activity's msgid after confirmation. The outcome is handled
					// in callback DELMSGLISTNEW.
					ArrayList<String> al = new ArrayList<String>();
					al.add(msgid);
					LinfoMainThread.doMethod(MsgDetailNewActivity.this, LinfoMainThread.DELMSGLISTNEW, al);
				}

			}).setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
	/**
	 * extra is "catid,poiid" when it has a comma, otherwise the whole value is the poi id and the
	 * category is empty. "01,123" opens POISearch with poiid "123"; "abc" opens POISearchDetail
	 * with an empty catid.
	 */
	private void showPoiDetail() {
		if (detailData != null) {
			String extra = detailData.getExtra();
			String cid = "";
			String pid = extra;
			if (StringUtil.isNotNull(extra)) {
				if (-1!=extra.indexOf(",")) {
					String []ss= extra.split(",");
					cid = ss[0];
					pid = ss[1];
				}
			}
			Intent intent = new Intent();
			intent.putExtra("catid", cid);
			intent.putExtra("poiid", pid);
			if ("01".equals(cid)||"10".equals(cid)) {
				intent.setClass(this, POISearch.class);
			} else {
				intent.setClass(this, POISearchDetail.class);
			}			
			startActivity(intent);
		}
	}

	/**
	 * Adapter over the menu labels chosen by selectMenus; rows are indexed by position, and
	 * onListItemClick acts on that position.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] menus;

		public EfficientAdapter(Context context, String[] menus) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.menus = menus;
		}
		
		public int getCount() {
			return menus.length;
		}
		
		/**
		 * Returns the position itself rather than the label; callers use the position only.
		 */
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.location_menu_list, null);
				
				// Creates a ViewHolder and stores a reference to the child view
				// we want to bind data to.
				holder = new ViewHolder();
				holder.locationMenuName = (TextView) convertView.findViewById(R.id.location_menu_name);
				
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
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
	 * Back closes the screen explicitly and still passes the key to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * When the friend-name refresh flag is 5, reloads the sender's locally stored display name and
	 * updates frdname, so intents started later carry the new name.
	 */
	protected void onResume() {
		super.onResume();
		if(5 == DataUtil.getListRefreshFlag_FrdName() && detailData != null){
			detailData.setFromfrdname(UserNameUtil.getLocFrdName(this, detailData.getFromfrdid(), detailData.getFromfrdname()));
			friend_name.setText(detailData.getFromfrdname());
			frdname = detailData.getFromfrdname();
		}
	}
	
	/**
	 * The saved msgid is read back in onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("msgid", msgid);
	}
	
	/**
	 * Only delegates; msgid is restored in onCreate instead.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}
}
