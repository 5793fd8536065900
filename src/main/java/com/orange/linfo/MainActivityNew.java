/*
 * Drives the home screen: a profile header (name, ranking, friend count, sign, avatar), a
 * nine-icon gallery that opens feature screens, and message rows drawn into the inherited list.
 * doInit wires the views, and doGetList sends a GETUSERINDEX request through LinfoMainThread. Each
 * asynchronous reply comes back through onCallbackFromThread, which fills the header via
 * setUiInfo, sizes the list, starts the heartbeat and may offer a binding SMS. Static fields keep
 * the fetched profile, the refresh time and the SMS state across instances, and
 * updateUserIndexData holds the latest sign, name and avatar, which onResume copies back into the
 * header. res is assigned in doInit, so callbacks and dialogs that read it need doInit to have run
 * first.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetLinfoDownloadUrl;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.UserIndexData;
import com.orange.linfo.bean.UserParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityNew extends LinfoScrollListActivity {



	/**
	 * Resources handle assigned in doInit; the EDITUSERINFO handler, setUiInfo, the gallery
	 * listener and the sign dialog all read it.
	 */
	private Resources res;
	/**
	 * Set true only after sendTextMessage returns without throwing. It is static, so for the rest
	 * of the process it blocks the first way of opening the SMS dialog.
	 */
	private static boolean isSendSMS = false;
	/**
	 * Milliseconds when doInit ran or when the last timed reload began; onResume reloads once more
	 * than 300 seconds have passed since this value.
	 */
	private static long refreshTime = 0;
	private static boolean isRefreshedTime = false;
	/**
	 * Profile from the last GETUSERINDEX reply; null until one arrives, and setUiInfo leaves the
	 * header untouched while it is null.
	 */
	private static UserIndexData userIndexData = null;
	/**
	 * City chosen by startShowActivity; null when the heartbeat's latest city is blank.
	 */
	public static String switchCity = null;
	/**
	 * Created once and never replaced; holds the sign, user name and avatar bitmap last shown, and
	 * onResume writes them back into the header views.
	 */
	public static UserIndexData updateUserIndexData = new UserIndexData();

	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout only raises a toast. The super handler and the per-callid handling below run
		// only for real results.
		boolean isTimeout = ResultData.isNetworkTimeout(callid);
		if (isTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		} else {
			super.onCallbackFromThread(callid);

			ArrayList result = ResultData.getResult(callid);
            // The call ids match the doMethod calls in this class: EDITUSERINFO for saving the sign
            // (doEditUserSign), GETLINFODOWNLOADURL for the download link (doGetLinfoDownloadUrl)
            // and GETUSERINDEX for the list (doGetList). Call id DOWNLOADIMAGE carries the avatar
            // for cur_picurl.
            switch(callid) {
            	case LinfoMainThread.EDITUSERINFO:{
    				// An empty result is treated as a failed save, the same as a false first
    				// element.
    				boolean flag = !result.isEmpty() && (Boolean) result.get(0);
    				if(flag == true) {
    					Toast.makeText(this, R.string.savedsetting, Toast.LENGTH_LONG).show();
    					if(main_mysign!=null){
    						String mysign="";
    						// editSignStr was stored by doEditUserSign. trim is used only for the
    						// blank test, and the untrimmed text is what gets stored and shown.
    						if(StringUtil.isNotNull(editSignStr.trim())){
    							mysign=editSignStr;
    							if(userIndexData!=null){
    								userIndexData.setSign(mysign);
    							}
    							updateUserIndexData.setSign(editSignStr);
    							// Long signs are cut for display: a 12-character sign keeps its
    							// first 9 characters plus "..."; exactly 10 characters are shown
    							// whole.
    							if(mysign.length()>10){
    								mysign=mysign.substring(0, 9)+"...";
    							}
    							main_mysign.setText(" " + mysign);
    						}else{
    							// A blank sign gives userIndexData an empty sign but gives
    							// updateUserIndexData the default text, so onResume keeps showing
    							// the default text.
    							mysign=res.getString(R.string.defult_frdlist_msg);
    							if(userIndexData!=null){
    								userIndexData.setSign("");
    							}
    							updateUserIndexData.setSign(res.getString(R.string.defult_frdlist_msg));
    							if(mysign.length()>10){
    								mysign=mysign.substring(0, 9)+"...";
    							}
    							main_mysign.setText(" " + mysign);
    						}

    					}
    					// After a successful save the header scroll view returns to the top.
    					scrollToTop();
    				} else {
    					Toast.makeText(this, R.string.savedfail, Toast.LENGTH_LONG).show();
    				}

            		break;
            	}
            	case LinfoMainThread.DOWNLOADIMAGE:{

    				// cur_picurl is set only by setUiInfo when the profile has an avatar URL;
    				// without it the reply is ignored.
    				if(cur_picurl!=null){
    					Bitmap bm = ResultData.getImage(cur_picurl);
    					if(bm!=null){
    		                Drawable draw = new BitmapDrawable(bm);
    		                main_my_pic.setBackgroundDrawable(draw);
    		                main_my_pic.setVisibility(View.VISIBLE);
    		                findViewById(R.id.itemLoading).setVisibility(View.GONE);
    		                // Keeping the bitmap lets onResume put the avatar back on later
    		                // resumes without a new download.
    		                updateUserIndexData.setAvatarBitmap(bm);
    					}else{
    						Toast.makeText(this, res.getString(R.string.picture_downloadfailed), Toast.LENGTH_SHORT).show();
    						findViewById(R.id.itemLoading).setVisibility(View.GONE);
    						main_my_pic.setVisibility(View.VISIBLE);
    						if(userIndexData!=null){
            	                // Sex "0" picks the man placeholder; any other value, and a null
            	                // profile, use avatar_defaut_100.
            	                if("0".equals(userIndexData.getSex())){
            	                	Drawable draw = getResources().getDrawable(R.drawable.avatar_defaut_man100);
            	                	main_my_pic.setBackgroundDrawable(draw);
            	                }else{
            	                	Drawable draw = getResources().getDrawable(R.drawable.avatar_defaut_100);
            	                	main_my_pic.setBackgroundDrawable(draw);
            	                }
    						}else{
    								Drawable draw = getResources().getDrawable(R.drawable.avatar_defaut_100);
    								main_my_pic.setBackgroundDrawable(draw);
    						}
    					}
    				}
            		break;
            	}
            	case LinfoMainThread.GETLINFODOWNLOADURL:{

	            	// Only the first entry of the returned application data is read as the
	            	// download-link answer.
	            	ApplicationData listdata = result.isEmpty() ? null : (ApplicationData) result.get(0);
	            	GetLinfoDownloadUrl gldu = null;
	            	if(listdata!=null&&listdata.getApplicationdata()!=null&&listdata.getApplicationdata().size()>0){
	            		gldu = (GetLinfoDownloadUrl) listdata.getApplicationdata().get(0);
	            	}
	            	String url =null;
	            	if(gldu!=null){
	            		url = gldu.getResponse();
	            	}else{
						Toast.makeText(this, getResources().getString(R.string.getLinfodownloadUrlerror),
								Toast.LENGTH_SHORT).show();
	            	}

	            	// An empty link and the literal text "null" are treated the same as no link.
	            	if(url==null||"".equals(url)||"null".equals(url)){
						Toast.makeText(this, getResources().getString(R.string.getLinfodownloadUrlerror),
								Toast.LENGTH_SHORT).show();
					}else{
						// Opens the SMS composer with the share text and this link.
						recommendOptions(gldu.getResponse());
					}
            		break;
            	}
            	case LinfoMainThread.GETUSERINDEX:{
    				// An empty reply leaves the header and list size as they were, but the
    				// heartbeat and SMS checks below still run.
    				if(!result.isEmpty()) {
    					ApplicationData list_data = (ApplicationData) result.get(0);
    					if(list_data!=null){
		                	if(list_data.getUserIndexData()!=null){
		                		userIndexData=list_data.getUserIndexData();
		                	}
		                	if(list_data.getApplicationdata()!=null){
	    					    int size=list_data.getApplicationdata().size();
	    					    ViewGroup.LayoutParams params = getListView().getLayoutParams();
	    					    // Gives each returned row 50 pixels plus 25 extra, so 3 rows set
	    					    // the list height to 175.
	    					    params.height=(50*size)+25;
	    					    getListView().setLayoutParams(params);


		                	}
    					}
    					setUiInfo();
    				}
    				Application app =getApplication();
    				// isRefreshedTime turns true after onResume's timed reload. From then on a
    				// GETUSERINDEX result does not start the heartbeat again.
    				if(null!=app&&!isRefreshedTime){
    					HeartBeatUtilNew.startHeartBeat(app);
    				}
	            	// Three independent conditions can open the bind-SMS dialog. Each one clears
	            	// showsendsmsdialog first, so a single reply opens it at most once, and it
	            	// stays closed until doInit sets the flag again.
	            	if(showsendsmsdialog){

	                	// First condition: no phone number came with the intent, targets exist,
	                	// the stored smsflag is still true (its default), and no SMS was sent in
	                	// this process.
	                	if(usertel==null && smstargets != null && getSendSMSFlag() && !isSendSMS){
	                		showsendsmsdialog = false;
	                		openSendSMSDialog();
	                	}
	                }
	                // Second condition: the dialog was dismissed more than 604800000 ms (7 × 24 ×
	                // 3600 × 1000, seven days) ago.
	                if(showsendsmsdialog && usertel==null && -1!=getCancelSMSTime()){
	            		Calendar mCal = Calendar.getInstance();
		                long nowTime = mCal.getTimeInMillis();
		                if(nowTime-getCancelSMSTime() > 604800000){
		    				showsendsmsdialog = false;
		                	openSendSMSDialog();
		                }
	                }
	                // Third condition: the last send attempt was more than 259200000 ms (three
	                // days) ago. dosendsms stores sendtime even when no SMS went out.
	                if(showsendsmsdialog && usertel==null && -1!=getSendSMSTime()){
	            		Calendar mCal = Calendar.getInstance();
		                long nowTime = mCal.getTimeInMillis();
		                if(nowTime-getSendSMSTime() > 259200000){
		    				showsendsmsdialog = false;
		                	openSendSMSDialog();
		                }
	                }

    				break;
    			}
            }
		}
	}

	/**
	 * Maximum characters of message content shown in a list row before it is cut.
	 */
	private static final int msglistcontextsize = 16;
	AlertDialog.Builder ad;
	/**
	 * Comma-separated entries of the form key#number, read from the launching intent in doInit;
	 * dosendsms picks a number by key.
	 */
	private String smstargets = null;
	/**
	 * Static gate for the bind-SMS dialog; doInit sets it true and each opening condition in the
	 * GETUSERINDEX handler clears it.
	 */
	private static boolean showsendsmsdialog = true;

    /**
     * Builds a fresh confirm dialog on each call. Confirming sends the bind SMS; the negative
     * button and a back-press cancel both store smsflag false and the cancel time, which stops the
     * first opening condition and starts the seven-day wait.
     */
    private void openSendSMSDialog(){

		ad=new AlertDialog.Builder(this);
		ad.setMessage(R.string.main_sendsms_prompttext);
		ad.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dosendsms();
			}
		});
		ad.setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar mCal = Calendar.getInstance();
                long cancelTime = mCal.getTimeInMillis();
				// Preferences are kept in a file named per IMSI, so each SIM has its own SMS
				// marks.
				SharedPreferences settings = MainActivityNew.this.getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(),Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("smsflag", false);
				editor.putLong("canceltime", cancelTime);
				editor.commit();
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Calendar mCal = Calendar.getInstance();
                long cancelTime = mCal.getTimeInMillis();
				SharedPreferences settings = MainActivityNew.this.getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(),Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("smsflag", false);
				editor.putLong("canceltime", cancelTime);
				editor.commit();
			}
		});
		ad.show();
    }

    /**
     * Picks the target number that matches the SIM's mobile network code, sends one bind message
     * carrying the IMSI, and stores the attempt time.
     */
    private void dosendsms(){

    	PositionInfo posiInfo =PositionInfo.getInstance();
    	// Refreshed before reading the MNC so the code reflects the current network.
    	posiInfo.refreshPoistionInfo();
    	String mnc = posiInfo.getMnc() ;

    	String cmcc=null;
    	String cucc=null;
    	String cncc=null;
    	String sendnum=null;

		if(smstargets != null){
			String[] ss = smstargets.split(",");
			for(int i=0;i<ss.length;i++){
				// Keys "0", "1" and "2" fill three slots; other keys are ignored, and a repeated
				// key keeps the last number.
				String[] ss2 = ss[i].split("#");
				if("0".equals(ss2[0])){
					cmcc = ss2[1];
				}else if("1".equals(ss2[0])){
					cucc = ss2[1];
				}else if("2".equals(ss2[0])){
					cncc = ss2[1];
				}
			}
			// For example, with targets "0#A,1#B" and MNC "01", the number becomes B. An MNC
			// outside these five values leaves sendnum null.
			if("00".equals(mnc)||"02".equals(mnc)||"07".equals(mnc)){
				sendnum = cmcc;
			}else if("01".equals(mnc)){
				sendnum = cucc;
			}else if("03".equals(mnc)){
				sendnum = cncc;
			}
		}

		// With no matching number nothing is sent, but sendtime below is still written.
		if(sendnum != null){

			try {
				// The sent-notification intent is a broadcast of an empty Intent with request code
				// 0.
				PendingIntent pintent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);


				SmsManager sm = SmsManager.getDefault();

				// The message body is linfo#<digit>#bind#<IMSI>; the digit is 0 or 1 depending on
				// whether the literal contains "www".
				if(-1!="http://www.service.example/api/".indexOf("www")){
					sm.sendTextMessage(sendnum, null, "linfo#0#bind#"+ HeartBeatUtilNew.getIMSI(), pintent, null);
				}else{
					sm.sendTextMessage(sendnum, null, "linfo#"+1+"#bind#"+ HeartBeatUtilNew.getIMSI(), pintent, null);
				}
				isSendSMS = true;
			} catch(Exception e) {
	            e.printStackTrace();
	        }
		}

		// Stored on every call, including when the send threw, so the three-day condition counts
		// from the attempt.
		Calendar mCal = Calendar.getInstance();
        long sendTime = mCal.getTimeInMillis();
        SharedPreferences settings = getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(),Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putLong("sendtime", sendTime);
    	editor.commit();
    }


	@Override
	protected void doGetList(int puserid) {
		// Sends one parameter object asking for 10 records per page, using the inherited pageInfo.
		// The reply returns as GETUSERINDEX.
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter passParamter = new PassParamter();
		pageInfo.setPageRecordCount(10);
		passParamter.setPageInfo(pageInfo);
		passParamter.setCount("10");
		al.add(passParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETUSERINDEX, al);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// With no rows loaded, a tap does nothing beyond the inherited handling.
		if(list==null||list.size()==0){
			return;
		}else{

			Intent in = new Intent();
			// Every row opens the same list screen with sid "1", whatever the position.
			in.putExtra("sid", "1");
	 	   	in.setClass(this,UserIndexListActivity.class);
	 	   	startActivity(in);
		}

	}



	@Override
	protected void drawOneListItem(View convertView, int position) {

		// Fills one message row from the MsgData at this position, hiding the icon, attachment and
		// delete views on every draw.
		if(list==null||list.size()==0){
			return;
		}else{
			MsgData msglist = (MsgData) list.get(position);
			Button image =(Button)convertView.findViewById(R.id.Messageicon);
			TextView titleText = (TextView)convertView.findViewById(R.id.MessageTitle);
			TextView timeText = (TextView)convertView.findViewById(R.id.MessageTime);
			TextView contentText = (TextView)convertView.findViewById(R.id.MessageContent);
			ImageView attachment = (ImageView)convertView.findViewById(R.id.Message_attachment_icon);
			attachment.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			ImageView image_del = (ImageView)convertView.findViewById(R.id.Message_delete_icon);
			image_del.setVisibility(View.GONE);
			timeText.setText(msglist.getTime());
			String applyowner = msglist.getFromfrdname();
			// The sender name gets three spans over its full length: bold, a clickable
			// OpenFrdDetail that opens that friend's details, and a green color.
			SpannableString ss = new SpannableString(applyowner);
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, applyowner.length(), 0);
			ss.setSpan(new OpenFrdDetail(msglist.getFromfrdid()),0,applyowner.length(), 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, applyowner.length(), 0);
			titleText.setText(ss);
			// LinkMovementMethod makes the clickable span respond to touches. setFocusable(false)
			// then undoes the focusability that setMovementMethod turns on.
			titleText.setMovementMethod(LinkMovementMethod.getInstance());
			titleText.setFocusable(false);

			// Null, empty or the literal "null" content shows the only-a-picture message instead.
			if(msglist.getMsgcontent()!=null && !"".equals(msglist.getMsgcontent())&& !"null".equals(msglist.getMsgcontent())){
				String str = msglist.getMsgcontent();
				// Content over 16 characters keeps 15 characters plus "......"; for example, 20
				// characters become 15 characters and six dots.
				if(str.length()>msglistcontextsize){
					str = str.substring(0,msglistcontextsize-1)+"......";
				}
				contentText.setText(str);
			}else{
				contentText.setText(R.string.message_onlyapic);
			}
		}
	}



	/**
	 * Copies the static profile into the header views and into updateUserIndexData, then loads or
	 * queues the avatar. When the profile is null, it only scrolls to the top.
	 */
	public void setUiInfo(){
		if(userIndexData!=null){
			// A blank name clears the text view, but updateUserIndexData keeps its previous name.
			if(StringUtil.isNotNull(userIndexData.getUsername())){
				main_myname.setText(userIndexData.getUsername());
				updateUserIndexData.setUsername(userIndexData.getUsername());
			}else{
				main_myname.setText("");
			}
			// Missing ranking or friend count is shown as "0" after its label.
			if(StringUtil.isNotNull(userIndexData.getRanking())){
				main_myranking.setText(res.getString(R.string.fdt_ranking) + userIndexData.getRanking());
			}else{
				main_myranking.setText(res.getString(R.string.fdt_ranking) + "0");
			}
			if(StringUtil.isNotNull(userIndexData.getFrdcount())){
				main_myfrdcount.setText(res.getString(R.string.fdt_frdnum) + userIndexData.getFrdcount());
			}else{
				main_myfrdcount.setText(res.getString(R.string.fdt_frdnum) + "0");
			}
			// Same display cut as elsewhere: over 10 characters shows 9 plus "..."; a blank sign
			// shows the default text.
			if(StringUtil.isNotNull(userIndexData.getSign())){
				String mysign=userIndexData.getSign();
				updateUserIndexData.setSign(userIndexData.getSign());
				if(mysign.length()>10){
					mysign=mysign.substring(0, 9)+"...";
				}
				// The leading space is what onResume strips with substring(1) before comparing.
				main_mysign.setText(" "+mysign);
			}else{
				String mysign=res.getString(R.string.defult_frdlist_msg);
				updateUserIndexData.setSign(res.getString(R.string.defult_frdlist_msg));
				if(mysign.length()>10){
					mysign=mysign.substring(0, 9)+"...";
				}
				main_mysign.setText(" "+mysign);
			}

			String picurl=userIndexData.getAvatar();
			if(StringUtil.isNotNull(picurl)){
				cur_picurl=picurl;
				// When getHttpImage returns nothing, the picture is hidden and the loading spinner
				// shown. Case DOWNLOADIMAGE in onCallbackFromThread restores the picture.
				Bitmap bm = LinfoMainThread.getHttpImage(this, picurl);
				if(bm!=null){
	                Drawable draw = new BitmapDrawable(bm);
	                main_my_pic.setBackgroundDrawable(draw);
				}else{
					main_my_pic.setVisibility(View.GONE);
					findViewById(R.id.itemLoading).setVisibility(View.VISIBLE);
				}

			}else{
				// With no avatar URL, the placeholder is chosen by sex, "0" giving the man image.
				main_my_pic.setVisibility(View.VISIBLE);
                if("0".equals(userIndexData.getSex())){
                	Drawable draw = getResources().getDrawable(R.drawable.avatar_defaut_man100);
                	main_my_pic.setBackgroundDrawable(draw);
                }else{
					Drawable draw = getResources().getDrawable(R.drawable.avatar_defaut_100);
					main_my_pic.setBackgroundDrawable(draw);
                }
			}
		}
		scrollToTop();
	}


	/**
	 * One-time setup. It reads the intent extras, warns when the free space figure is below 200,
	 * starts the refresh clock, then wires the flipper, gallery, header views and buttons. It ends
	 * by checking network location.
	 */
	@Override
	protected void doInit() {
		showsendsmsdialog = true;
		usertel = getIntent().getStringExtra("usertel");
		// An empty or literal "null" phone number is treated as absent, which is what the SMS
		// opening conditions test for.
		if(usertel==null||"".equals(usertel)||"null".equals(usertel))usertel = null;
		smstargets = getIntent().getStringExtra("smstargets");

		try{
			// A figure that Long.parseLong cannot read is caught below, and no warning is shown.
			String freemem = GetFreeDataSpace();
			if(freemem!=null&&Long.parseLong(freemem)<200){
				Toast.makeText(this, getResources().getString(R.string.leakofmemery), Toast.LENGTH_LONG).show();
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}

		Calendar mCal = Calendar.getInstance();
		refreshTime = mCal.getTimeInMillis();

		res = getResources();

		ViewFlipper mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		// Tapping anywhere on the flipper area opens the help tabs.
		findViewById(R.id.flipper_click).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityNew.this, HelpTabActivity.class);
				startActivity(intent);
			}

		});
		mFlipper.startFlipping();
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		// Selects index 4 (9/2) at start, while mPosition starts at 3, so the first selection
		// callback moves the highlight.
		gallery.setSelection(resIds.length/2);
		// The highlighted gallery icon shows the focus frame only while the gallery has focus.
		gallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(mImageView!=null){
					if(hasFocus){
						mImageView.setBackgroundResource(R.drawable.title_focus);
					}else{
						mImageView.setBackgroundResource(0);
					}
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Each case passes five labels centered on the selected icon: the entries two
				// before to two after in resIds order, padded with empty strings past either end.
				// Adding an icon needs a matching case here.
				switch(arg2){
				case 0:
					ArrayList<String> al0 = new ArrayList<String>();
					al0.add("");
					al0.add("");
					al0.add(res.getString(R.string.main_show));
					al0.add(res.getString(R.string.main_coupon));
					al0.add(res.getString(R.string.main_around));
					updatePositionNameText(al0, 0);
					break;
				case 1:
					ArrayList<String> al1 = new ArrayList<String>();
					al1.add("");
					al1.add(res.getString(R.string.main_show));
					al1.add(res.getString(R.string.main_coupon));
					al1.add(res.getString(R.string.main_around));
					al1.add(res.getString(R.string.main_invite));
					updatePositionNameText(al1, 1);
					break;
				case 2:
					ArrayList<String> al2 = new ArrayList<String>();
					al2.add(res.getString(R.string.main_show));
					al2.add(res.getString(R.string.main_coupon));
					al2.add(res.getString(R.string.main_around));
					al2.add(res.getString(R.string.main_invite));
					al2.add(res.getString(R.string.main_friend));
					updatePositionNameText(al2, 2);
					break;
				case 3:
					ArrayList<String> al3 = new ArrayList<String>();
					al3.add(res.getString(R.string.main_coupon));
					al3.add(res.getString(R.string.main_around));
					al3.add(res.getString(R.string.main_invite));
					al3.add(res.getString(R.string.main_friend));
					al3.add(res.getString(R.string.main_message));
					updatePositionNameText(al3, 3);
					break;
				case 4:
					ArrayList<String> al4 = new ArrayList<String>();
					al4.add(res.getString(R.string.main_around));
					al4.add(res.getString(R.string.main_invite));
					al4.add(res.getString(R.string.main_friend));
					al4.add(res.getString(R.string.main_message));
					al4.add(res.getString(R.string.main_house));
					updatePositionNameText(al4, 4);
					break;
				case 5:
					ArrayList<String> al5 = new ArrayList<String>();
					al5.add(res.getString(R.string.main_invite));
					al5.add(res.getString(R.string.main_friend));
					al5.add(res.getString(R.string.main_message));
					al5.add(res.getString(R.string.main_house));
					al5.add(res.getString(R.string.main_news));
					updatePositionNameText(al5, 5);
					break;
				case 6:
					ArrayList<String> al6 = new ArrayList<String>();
					al6.add(res.getString(R.string.main_friend));
					al6.add(res.getString(R.string.main_message));
					al6.add(res.getString(R.string.main_house));
					al6.add(res.getString(R.string.main_news));
					al6.add(res.getString(R.string.main_help));
					updatePositionNameText(al6, 6);
					break;
				case 7:
					ArrayList<String> al7 = new ArrayList<String>();
					al7.add(res.getString(R.string.main_message));
					al7.add(res.getString(R.string.main_house));
					al7.add(res.getString(R.string.main_news));
					al7.add(res.getString(R.string.main_help));
					al7.add("");
					updatePositionNameText(al7, 7);
					break;
				case 8:
					ArrayList<String> al8 = new ArrayList<String>();
					al8.add(res.getString(R.string.main_house));
					al8.add(res.getString(R.string.main_news));
					al8.add(res.getString(R.string.main_help));
					al8.add("");
					al8.add("");
					updatePositionNameText(al8, 8);
					break;
				}

				// Keeps one highlighted icon: reselecting the same position only refreshes the
				// frame, while a new position clears the old view's frame first.
				if(mPosition == arg2){
					mImageView = (ImageView)arg1;
					mImageView.setBackgroundResource(R.drawable.title_focus);
				}else{
					mPosition = arg2;
					if(mImageView!=null){
						mImageView.setBackgroundResource(0);
					}
					mImageView = (ImageView)arg1;
					mImageView.setBackgroundResource(R.drawable.title_focus);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				if(mImageView!=null){
					mImageView.setBackgroundResource(0);
				}
			}
		});
		// A click shows the pressed frame on the tapped icon, then opens the screen for that
		// position.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,View v, int position,long id) {
				if(mPosition == position){
					mImageView = (ImageView)v;
					mImageView.setBackgroundResource(R.drawable.title_press);
				}else{
					mPosition = position;
					if(mImageView!=null){
						mImageView.setBackgroundResource(0);
					}
					mImageView = (ImageView)v;
					mImageView.setBackgroundResource(R.drawable.title_press);
				}

				// Positions follow the resIds order: show, coupon, around, invite, friends,
				// messages, house prices, news, help.
				switch(position){
				case 0:
					startShowActivity();
					break;
				case 1:
					startCouponActivity();
					break;
				case 2:
					startPOIActivity();
					break;
				case 3:
					startInviFri();
					break;
				case 4:
					startFriendsActivity();
					break;
				case 5:
					startMessagesActivity();
					break;
				case 6:
					startHousepriceActivity();
					break;
				case 7:
					startNewsActivity();
					break;
				case 8:
					startHelpActivity();
					break;
				}
			}

            private void startHelpActivity() {
                Intent intent = new Intent();
   	 		    intent.setClass(MainActivityNew.this,HelpTabActivity.class);
			    startActivity(intent);
			}
            private void startInviFri() {
	 		    Intent intent = new Intent();
	 		    intent.setClass(MainActivityNew.this,SynchFriendsActivity.class);
				startActivity(intent);
			}

		});

		main_my_pic = (ImageButton)findViewById(R.id.main_my_pic);
		main_publish = (Button)findViewById(R.id.main_publish);
		main_viewfrdlist = (Button)findViewById(R.id.main_viewfrdlist);
		main_myname = (TextView)findViewById(R.id.main_myname);
		main_myranking = (TextView)findViewById(R.id.main_myranking);
		main_myfrdcount = (TextView)findViewById(R.id.main_myfrdcount);
		main_mysign = (TextView)findViewById(R.id.main_mysign);
		main_mysign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_icon, 0, 0, 0);
		main_mysign.setFocusableInTouchMode(true);
		// The sign view switches between focus and normal backgrounds; a tap shows the pressed
		// background and opens the edit dialog.
		main_mysign.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					main_mysign.setBackgroundResource(R.drawable.sign_focus);
				}else{
					main_mysign.setBackgroundResource(R.drawable.sign_normal);
				}
			}
		});
		main_mysign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main_mysign.setBackgroundResource(R.drawable.sign_press);
				showEditUserInfoDialog();
			}
		});

		main_publish.setText("     "+res.getString(R.string.publish_message));
		main_publish.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent0=new Intent();
				intent0.setClass(MainActivityNew.this, SendAroundActivity.class);
				startActivity(intent0);

			}
		});

		main_viewfrdlist.setText("     "+res.getString(R.string.menu_map_frdlist));
		main_viewfrdlist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				   // Stores a friend search (sid "01", type "3", empty radius, 10 per page) in
				   // DataUtil before opening the friend list, which the extras tell to use that
				   // search and fetch from the network.
				   ApplicationData applicationData = new ApplicationData();
				   FriendParamter fp=new FriendParamter();
				   fp.setSid("01");
				   fp.setType("3");
				   fp.setRadius("");
				   applicationData.setFriendParamter(fp);

				   applicationData.getPageInfo().setPageRecordCount(10);
				   DataUtil.setApplicationDataSearchResutl(applicationData);

				   Intent intent = new Intent();
				   intent.putExtra("myfrd", true);
				   intent.putExtra("getDataFromNet", true);
				   intent.putExtra("dataFromSearch", true);
				   intent.setClass(MainActivityNew.this,FriendsMyFrdListActivity.class);
				   startActivity(intent);
			}
		});

		// The avatar sits in the background, so the focus and press frames are drawn as the image
		// layer on top and cleared on focus loss.
		main_my_pic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean isFocused) {
				if(isFocused){
					Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.img_focus);
					main_my_pic.setImageBitmap(bm);
				}else{
					 main_my_pic.setImageBitmap(null);
				}
			}
		});
		main_my_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.img_press);
				main_my_pic.setImageBitmap(bm);
				// Opens the user's own details, flagged as their own location.
				mydetailOptions();
			}
		});


		scrollToTop();
		networksetup();
       }

	/**
	 * Clickable span whose intent is built once when the row is drawn. The empty URL passed to
	 * URLSpan is never used because onClick is overridden.
	 */
	private class OpenFrdDetail extends URLSpan{
		Intent in = null;
		OpenFrdDetail(String frdid){
			super("");
			in = new Intent();
			in.putExtra("frdid", frdid);
			// The myloc extra is added only when the friend id equals the logged-in user's id.
			if(DataUtil.getUserID().equals(frdid)){
				in.putExtra("myloc", true);
			}
			in.setClass(MainActivityNew.this,
					    FriendDetail.class);
		}

		public void onClick(View widget){
			MainActivityNew.this.startActivity(in);
		}
	}




	/**
	 * Serves the nine gallery icons from resIds; item and id are both the position.
	 */
	public class ImageAdapter extends BaseAdapter {
        @Override
		public int getCount() {
            return resIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call; convertView is not reused.
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(resIds[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            return imageView;
        }

        private Context mContext;
		int mGalleryItemBackground;
		public ImageAdapter(Context c) {
            mContext = c;
            TypedArray attr = obtainStyledAttributes(R.styleable.Gallery);
            mGalleryItemBackground = attr.getResourceId(0, 0);
            // recycle releases the TypedArray once the single attribute has been read.
            attr.recycle();
        }
    }

	private EditText msginput;
    Dialog d;
    private Dialog d_sign;
	/**
	 * Shows a bottom-anchored, full-width input dialog for the sign that keeps the screen on. It
	 * pre-fills the current sign, caps input at 30 characters, and sends it via doEditUserSign.
	 */
	private void showEditUserInfoDialog(){
		d = new Dialog(this, R.style.creategroupdialog);
		d.setCanceledOnTouchOutside(true);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    d.setContentView(R.layout.simplemsginput);
	    Window window = d.getWindow();
	    window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);


	    Button msgsend = (Button) d.findViewById(R.id.msgsend);
	    msgsend.setText(R.string.fdt_dialog_eidtusersignok);
	    msginput = (EditText) d.findViewById(R.id.msginputbox);
	    String sign="";
	    String default_sign=res.getString(R.string.defult_frdlist_msg);
	    if(userIndexData!=null){
	    	sign=userIndexData.getSign();
	    }
	    // The sign is compared with the default text after the same 9-plus-"..." cut, and a match
	    // shows only the hint.
	    if(default_sign.length()>10){
	    	default_sign=default_sign.substring(0, 9)+"...";
	    }
	    if(main_mysign!=null&&StringUtil.isNotNull(sign)&&!sign.equals(default_sign)){
	         msginput.setText(sign);
	    }else{
	    	msginput.setHint(R.string.fdt_dialog_eidtusersign);
	    }
	    int maxLength = 30;
	    InputFilter[] fArray = new InputFilter[1];
	    fArray[0] = new InputFilter.LengthFilter(maxLength);
	    msginput.setFilters(fArray);
	    msgsend.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		// The reply arrives as EDITUSERINFO; the dialog closes without waiting for it.
	    		doEditUserSign(msginput.getText().toString());
	    		d.dismiss();
	    		scrollToTop();
	    	}
	    });
	    d.show();
	    openKeyBorad();

	 }



	/**
	 * Holds the submitted sign text until the EDITUSERINFO reply arrives.
	 */
	private String editSignStr=null;
	/**
	 * editSignStr keeps the submitted text for the EDITUSERINFO reply. A blank or
	 * whitespace-only sign is sent as the marker "set_null".
	 */
	public void doEditUserSign(String pusersign){
		 this.editSignStr=pusersign;
		 UserParamter up=new UserParamter();
		 if(StringUtil.isNotNull(pusersign.trim())){
			 up.setSign(pusersign);
		 }else{
			 up.setSign("set_null");
		 }
		 ArrayList<UserParamter> edituserinfo=new ArrayList<UserParamter>();
		 edituserinfo.add(up);
		 LinfoMainThread.doMethod(this, LinfoMainThread.EDITUSERINFO, edituserinfo);
	}


	/**
	 * Toggles the soft keyboard 200 ms after the dialog is shown, from the Timer's thread; the
	 * timer cancels itself after its single run.
	 */
	private void openKeyBorad(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager =
					(InputMethodManager)MainActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * Defaults to true when the key is missing, so a SIM with no stored choice passes this check.
	 */
	private boolean getSendSMSFlag(){
    	SharedPreferences settings = getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(),Context.MODE_PRIVATE);
    	return settings.getBoolean("smsflag", true);
	}
	/**
	 * Returns -1 when no send attempt was ever stored, which the SMS timing check skips.
	 */
	private long getSendSMSTime(){
    	SharedPreferences settings = getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(),Context.MODE_PRIVATE);
    	return settings.getLong("sendtime", -1);
	}
	/**
	 * Returns -1 when the dialog was never dismissed, which the seven-day check skips.
	 */
	private long getCancelSMSTime(){
    	SharedPreferences settings = getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(),Context.MODE_PRIVATE);
    	return settings.getLong("canceltime", -1);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
    }

	@Override
	protected void onResume() {
		// Re-syncs the header with updateUserIndexData. A cut display such as "abcdefghi..." never
		// equals the full sign, so the text is rewritten with the same result.
		if(main_mysign!=null&&StringUtil.isNotNull(main_mysign.getText().toString().trim())){
			String str=main_mysign.getText().toString().substring(1);
			if(!str.equals(updateUserIndexData.getSign())){
				if(userIndexData!=null){
					userIndexData.setSign(updateUserIndexData.getSign());
				}
				String mysign=updateUserIndexData.getSign();
				if(updateUserIndexData.getSign().length()>10){
					mysign=updateUserIndexData.getSign().substring(0, 9)+"...";
				}
				main_mysign.setText(" "+mysign);
			}
		}
		// The name is compared as shown, with no leading space, and replaced when it differs from
		// updateUserIndexData.
		if(main_myname!=null&&StringUtil.isNotNull(main_myname.getText().toString().trim())){
			String str=main_myname.getText().toString();
			if(!str.equals(updateUserIndexData.getUsername())){
				if(userIndexData!=null){
					userIndexData.setUsername(updateUserIndexData.getUsername());
				}
				String name=updateUserIndexData.getUsername();
				main_myname.setText(name);
			}
		}
		if(main_my_pic!=null&&updateUserIndexData.getAvatarBitmap()!=null){
            Drawable draw = new BitmapDrawable(updateUserIndexData.getAvatarBitmap());
            main_my_pic.setBackgroundDrawable(draw);
		}

		Calendar mCal = Calendar.getInstance();
		long nowTime = mCal.getTimeInMillis();
		// Elapsed time since refreshTime; for example, 301 seconds passes the check below, while
		// 300 does not.
		long diff = nowTime - refreshTime;
		scrollToTop();
		// The inherited resume runs before any timed reload.
		super.onResume();
        if(diff/1000>300){

        	refreshTime = mCal.getTimeInMillis();
        	// Marks the reload so later GETUSERINDEX replies no longer start the heartbeat.
        	isRefreshedTime = true;
        	if(list!=null){
				list.clear();
			}
    		itemCount=0;

        	// The list and its data are dropped and itemCount reset before the new request is
        	// sent.
        	list = null;
        	listdata = null;

        	doGetList(0);

        }
        // Each row's sender name is replaced by UserNameUtil.getLocFrdName for that friend id; any
        // exception leaves the remaining rows as they were.
        try{
	        if(list!=null&&!list.isEmpty()){
	        	int count = list.size();
	        	for(int i=0;i<count;i++){
	        		MsgData msglist = (MsgData) list.get(i);
	        		msglist.setFromfrdname(UserNameUtil.getLocFrdName(this, msglist.getFromfrdid(), msglist.getFromfrdname()));
	        	}
	        }
        }catch(Exception ex){
        }

		// A value other than -1 means a row was selected before leaving, so the list is redrawn.
		if(selectedItemPosition !=-1){
			doListResume();
		}



	}



	@Override
	protected void doListResume(){

		// Clears the selection marker and redraws all rows through the adapter.
		selectedItemPosition = -1;

	      adapter.notifyDataSetChanged();



	}

	@Override
	protected int getListContentViewID() {
		return R.layout.message_listmode;
	}

	@Override
	protected int getListViewID() {
		return R.layout.main;

	}






    @Override
	public boolean onCreateOptionsMenu(Menu menu) {


        // Item ids 0 to 3 are the ones onOptionsItemSelected switches on.
        menu.add(0, 0, 0, R.string.settings_menu).setIcon(R.drawable.setting);
        menu.add(0, 1, 1, R.string.menu_of_recommend).setIcon(R.drawable.tellfriends);
        menu.add(0, 2, 2, R.string.menu_of_help).setIcon(R.drawable.main_help);
        menu.add(0, 3, 3, R.string.menu_msg).setIcon(R.drawable.item_message);


		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always reports the item as handled, including ids outside 0 to 3.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case 0:
				doSettings();
				break;
	        case 1:
	        	doGetLinfoDownloadUrl();
	            break;
	        case 2:
	        	startActivity(new Intent(this, HelpActivity.class));
	            break;
	        case 3:
	        	startActivity(new Intent(this, MsgListActivity.class));
	            break;

		}
		return true;
	}

	private void doSettings() {
        Intent in = new Intent();
 	   	in.setClass(this,LinfoSettings.class);
 	   	startActivity(in);
	}

	 private void mydetailOptions() {
	        Intent in = new Intent();
	        in.putExtra("fromFrd", true);
	        in.putExtra("myloc", true);
	        in.putExtra("frdid",DataUtil.getUserID());
	        in.setClass(this,FriendDetail.class);
	        startActivity(in);
	    }


	 private void helpOptions() {
	        Intent intent = new Intent();
	        intent.setClass(this,HelpTabActivity.class);
	        startActivity(intent);
	    }


	/**
	 * Opens the system SMS composer with the user name, share text and link as the body. A missing
	 * name becomes a single space.
	 */
	private void recommendOptions(String link){
		String st=DataUtil.getUserName();
		if(st==null||"".equals(st)){
			st=" ";
		}
	 	String sharemsg=res.getString(R.string.ShareMessage);
	 	Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", st + sharemsg + link);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}


	 /**
	  * Icon view that currently shows the focus or press frame, and its gallery position.
	  */
	 private ImageView mImageView;
     private Gallery gallery;
     private int mPosition = 3;



	private ImageView arrow_left;
	private ImageView arrow_right;

	private ImageButton main_my_pic;
	private Button main_publish;
	private Button main_viewfrdlist;
	private TextView main_myname;
	private TextView main_myranking;
	private TextView main_myfrdcount;
	private TextView main_mysign;







	/**
	 * Icon order here sets the gallery positions that the select and click switches rely on.
	 */
	private int[] resIds = {R.drawable.item_show, R.drawable.item_coupon,
    		R.drawable.item_aroundme,
    		R.drawable.main_invite,
            R.drawable.item_myfriend,
            R.drawable.item_message,
            R.drawable.item_house,
            R.drawable.item_news,
            R.drawable.main_help};

	/**
	 * Finds the scroll view on first use, then posts the scroll to its message queue so it runs
	 * after pending layout work.
	 */
	private void scrollToTop(){
		if(scrollView==null){
			scrollView = (ScrollView) findViewById(R.id.main_scrollview);
		}
	    scrollView.post(new Runnable(){
	        public void run(){
	        	scrollView.fullScroll(ScrollView.FOCUS_UP);
	        }
	    });
	}



	@Override
	 protected void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	 }
	 /**
	  * Does nothing and skips the inherited restore.
	  */
	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {
	 }

	/**
	 * Avatar URL of the last profile shown; the DOWNLOADIMAGE reply looks up its bitmap by this
	 * key.
	 */
	private String cur_picurl;
	ScrollView scrollView;




	/**
	 * Phone number from the launching intent, or null when absent; any non-null value suppresses
	 * the SMS dialog.
	 */
	private String usertel = null;

	/**
	 * Five label ids under the gallery; updatePositionNameText indexes them by list position, so
	 * lists may hold at most five entries.
	 */
	private int[] positionNameTextId = {
		 R.id.position0_name,
	     R.id.position1_name,
	     R.id.position2_name,
	     R.id.position3_name,
	     R.id.position4_name
	 };

	/**
	 * Writes up to five labels in white, then colors the middle one black. With five entries,
	 * index 5/2 = 2 is the selected icon's label.
	 */
	private void updatePositionNameText(ArrayList<String> textList, int position){

		if(textList != null && textList.size() > 0){

			for(int i = 0; i < textList.size(); i++){
				TextView nameText = (TextView) findViewById(positionNameTextId[i]);

				// Every label is 55 pixels wide. Text longer than 2 characters gets a left margin
				// of 17 for the first label and 0 for the others; shorter text gets 25 and 5.
				if(textList.get(i).length() > 2){
					if(i == 0){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(17, 0, 0, 0);
						nameText.setLayoutParams(params);
					}else{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 0, 0);
						nameText.setLayoutParams(params);
					}
				}else{
					if(i == 0){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(25, 0, 0, 0);
						nameText.setLayoutParams(params);
					}else{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(55, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(5, 0, 0, 0);
						nameText.setLayoutParams(params);
					}
				}
				nameText.setText(textList.get(i));
				nameText.setTextColor(Color.WHITE);
			}
			TextView nameText = (TextView) findViewById(positionNameTextId[textList.size()/2]);
			nameText.setTextColor(Color.BLACK);


		}


	}

	/**
	 * Puts a show search for the current city into DataUtil, then opens the show tabs with
	 * dataFromMain set.
	 */
	private void startShowActivity(){

		ApplicationData applicationData = new ApplicationData();
		PassParamter passParamter = new PassParamter();
		if(HeartBeatUtilNew.latestMsgData!=null){
			String msgcity=HeartBeatUtilNew.latestMsgData.getLatestCity();
			// With heartbeat data present, a blank city or the literal "null" gives a null city.
			if(msgcity==null||"".equals(msgcity)||"null".equals(msgcity)){
				switchCity=null;
			}else{
				switchCity=HeartBeatUtilNew.latestMsgData.getLatestCity();
			}
		}else{
			Toast.makeText(MainActivityNew.this,
					R.string.show_cannotgetcity, Toast.LENGTH_SHORT).show();
			// Without heartbeat data, a toast explains the city is unknown and the default city
			// string is used.
			switchCity=res.getString(R.string.show_defaultcity);
		}
		passParamter.setCity(switchCity);
		applicationData.setPassParamter(passParamter);
		applicationData.getPageInfo().setPageRecordCount(10);
		DataUtil.setApplicationDataSearchResutl(applicationData);

		Intent intent = new Intent();
		intent.putExtra("dataFromMain", true);
		intent.setClass(this,ShowListTabsActivity.class);
		startActivity(intent);
	}

	private void startCouponActivity(){
		Intent intent = new Intent();
		intent.setClass(this,PrivilegeListTabs.class);
		startActivity(intent);
	}

	private void startPOIActivity(){
		Intent intent = new Intent();
		intent.setClass(this,LinfoMap.class);
		startActivity(intent);
	}
	private void startFriendsActivity(){
	    Intent intent = new Intent();
		intent.setClass(this,LinfoFriendsMap.class);
		startActivity(intent);
	}
	private void startMessagesActivity(){
	    Intent intent = new Intent();
		intent.setClass(this,MsgListNewActivityNew.class);
		startActivity(intent);
	}
	private void startHousepriceActivity(){
	   Intent intent = new Intent();
		intent.setClass(this,LinfoHouseMap.class);
		startActivity(intent);
	}
	 private void startNewsActivity() {
		 // The host comes from the linfo.news.host system property, falling back to the literal
		 // default. city is always added, empty when unknown, and &u=<user id> only when an id
		 // exists; for example city X and user 42 give index.jsp?city=X&u=42.
		 String newsURL = System.getProperty("linfo.news.host", "http://wap.service.example") + "/news/index.jsp";

         String city=null;
         if(HeartBeatUtilNew.latestMsgData!=null){
        	 city=HeartBeatUtilNew.latestMsgData.getLatestCity();
         }
         if(StringUtil.isNotNull(city)){
        	 newsURL += ("?city="+city);
        	 if(StringUtil.isNotNull(DataUtil.getUserID())){
        		 newsURL += ("&u="+DataUtil.getUserID());
        	 }
         }else{
        	 newsURL += ("?city=");
        	 if(StringUtil.isNotNull(DataUtil.getUserID())){
        		 newsURL += ("&u="+DataUtil.getUserID());
        	 }
			}

         Intent intent = new Intent();
         intent.setClass(this,BrowserActivity.class);
         // The built URL is passed through StringUtil.toUtf8String before the browser screen gets
         // it.
         intent.putExtra("url", StringUtil.toUtf8String(newsURL));
         startActivity(intent);
	}
	/**
	 * Confirming finishes the activity and then ends the process through exitProgram; cancelling
	 * only closes the dialog.
	 */
	private void exitOptionsDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.menu_of_exit)
            .setMessage(R.string.menu_exit_yesorno)
            .setPositiveButton(R.string.menu_confirm,
                             new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                        int whichButton) {                     
                        MainActivityNew.this.finish();
                        exitProgram();
                    }
                })
            .setNegativeButton(R.string.menu_cancel,
                             new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                        int whichButton) {
                    }
                })
            .show();

    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of closing the screen; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        exitOptionsDialog();
        }
	    return false;
	}
	@Override
	protected void onDestroy() {
        Log.v("MainActivityNew", "onDestroy");
        super.onDestroy();
    }
	 @SuppressWarnings("static-access")
	private void exitProgram() {

		 // Closes the message database and saves the latest message id, time and city to a file
		 // named per IMSI before stopping tasks and killing the process.
		 if(HeartBeatUtilNew.getMsgDB()!=null){
			 HeartBeatUtilNew.getMsgDB().close();
		 }
		 if(HeartBeatUtilNew.latestMsgData!=null){
			 HeartBeatUtilNew.WriteFile(MainActivityNew.this, HeartBeatUtilNew.MSGSYNCLOCALDATA+ HeartBeatUtilNew.getIMSI(),
					 HeartBeatUtilNew.latestMsgData.getLatestMsgId(),
					 HeartBeatUtilNew.latestMsgData.getLatestMsgtime(),
					 HeartBeatUtilNew.latestMsgData.getLatestCity());
		 }

		 LinfoMainThread.stopAllTask();
		 int pid = android.os.Process.myPid(); 
		 android.os.Process.killProcess(pid);

     }

	 // Reads the output of df and extracts the figure between "used" and "available" on the /data line
	 private String GetFreeDataSpace() {

	        String result = null;
	        Process process = null;
	        InputStream in = null;

	        try {
	            ProcessBuilder cmd;

	                String[] args = {"/system/bin/df"};

	                // Runs df with stderr merged into stdout and reads all output in 1024-byte
	                // chunks.
	                cmd = new ProcessBuilder(args);
	                cmd.directory(new File("/system/bin/"));
	                cmd.redirectErrorStream(true);
	                process = cmd.start();
	                in = process.getInputStream();
	                byte[] re = new byte[1024];
	                int len;

	                while((len = in.read(re)) != -1){

	                    result = result + new String(re, 0, len);
	                }
	                in.close();

	            }

	        catch(Exception ex) {
	            ex.printStackTrace();
	            // Any exception while running or reading the command gives null, and the finally
	            // block still closes the stream and destroys the process.
	            return null;
	        }
	        finally {
	            if(in!=null){
	                try{
	                    in.close();
	                }catch(Exception e){
	                }
	            }
	            if(process!=null){
	                process.destroy();
	            }
	        }

	        // Keeps the text from the first "/data" onward; without it, or without both "used" and
	        // "available" after it, the result is null.
	        if(result!=null&&-1!=result.indexOf("/data")){
	        	result = result.substring(result.indexOf("/data"));
		        if(-1!=result.indexOf("used")&&-1!=result.indexOf("available")){
		            // The figure starts six characters after "used" and ends two characters before
		            // "available".
		            int pos_s=result.indexOf("used")+6;
		            int pos_e=result.indexOf("available")-2;
                    result=result.substring(pos_s, pos_e);
		        }else{
		        	result=null;
		        }
	        }else{
	        	result=null;
	        }
			return result;

	    }
	private void doGetLinfoDownloadUrl(){
		 ArrayList<String> al = new ArrayList<String>();
		 // One empty argument is passed for the GETLINFODOWNLOADURL request.
		 al.add("");
		 LinfoMainThread.doMethod(MainActivityNew.this, LinfoMainThread.GETLINFODOWNLOADURL, al);
	}



	/**
	 * Shows the network-setup toast when the network location provider is off; nothing else
	 * depends on the result.
	 */
	private void networksetup(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isnetGPSEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if(!isnetGPSEnabled){
			Toast.makeText(this, getResources().getString(R.string.networksetup), Toast.LENGTH_LONG).show();
		}
	}

}
