/*
 * Profile screen for either the signed-in user or another user, built around one GetFriendData
 * record held in getfrienddata. The record comes from a GETFRIENDDATA request sent through
 * LinfoMainThread.doMethod, or at once from the search result held in DataUtil, and setUiInfo
 * fills every view and the quick-menu list from it. Each user action (gift, subscribe, remark,
 * signature, create, search or invite a group, delete a friend) sends a request with this activity
 * as callback. onCallbackFromThread then switches on the call id, reads ResultData, updates the
 * record and patches the views. The flag myloc picks the own-profile or other-user layout, menu
 * and list actions, and setUiInfo recomputes it from the signed-in user id. The three input
 * dialogs share the fields d, msginput and msgsend, so a new dialog replaces the references held
 * for the previous one.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.GroupData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.Review;
import com.orange.linfo.bean.UserParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明 朋友信息详情
 * 
 */
public class FriendDetail extends LinfoDetailListActivity implements
		ThreadCallback {

	// 性别男
	private static String man = "0";
	/**
	 * Sent as the second parameter of both the subscribe and the unsubscribe request.
	 */
	private static String subreviews = "0";

	// 订阅头条
	private static String subtrends = "1";
	/**
	 * Written by setmenu from the record's subscription flag: false for "0", true for "1",
	 * unchanged for any other value.
	 */
	private static boolean issubreviews = true;
	/**
	 * Value of getIsfrd that setUiInfo treats as "already a friend", which hides the add-friend
	 * button and makes the name an editable remark link.
	 */
	private static String frd = "1";
	// 未订阅头条
	private static String unsubreview = "0";
	/**
	 * Value of getIshavegroup meaning the shown user already has a group; setUiInfo then hides the
	 * create-group button and the no-group notice.
	 */
	private static String havegroup = "1";
	/**
	 * Status string compared with the first element of a result list; gift, subscribe, unsubscribe
	 * and remark results all treat it as success.
	 */
	private static String success2000 = "2000";
	/**
	 * Treated as success by the subscribe, unsubscribe and remark branches, but as "gift already
	 * sent" by the gift branch.
	 */
	private static String success2001 = "2001";
	private TextView aboutme;
	private TextView addr;
	private TextView age;
	private TextView begin;
	private TextView constellation;
	private Button createGroup;
	/**
	 * Dialog currently open; showCreateGroupDialog, showEditUserInfoDialog and showSearchDialog
	 * each overwrite it, and their send buttons dismiss through this field.
	 */
	private Dialog d;
	private TextView dinfo1_ditem1;
	private TextView dinfo1_ditem2;
	private TextView dinfo1_ditem3;
	private TextView dinfo2_ditem1;
	private ImageView dtItem1;
	private ImageView dtItem2;
	private ImageView dtItem3;
	private Button editSgn;
	private Button fdt_look_history;
	private TextView fdt_sign;
	private TextView fdt_signinfo;
	private TextView frdname;
	private TextView ftd_gift1count;
	private TextView ftd_gift2count;
	private TextView id;
	private Button inviteMyGroup;
	private TextView marry;
	/**
	 * Message id from the intent; once the detail arrives, the message with this id is deleted
	 * from the local message database unless the flag from is true.
	 */
	private String msgid;
	/**
	 * Input box of whichever dialog was opened last; the send buttons read its text when clicked.
	 */
	private EditText msginput;
	private Button msgsend;
	/**
	 * The explanatory text view that setUiInfo adds to the group area on the own profile when no
	 * group exists; the EDITGROUP branch hides it after a group is created.
	 */
	private TextView mycreategrouptext;
	private ImageView mypic;
	private TextView newloc;
	private TextView newloctimebefore;
	/* 附件的信息显示 */
	private ImageView pubAttachment;
	private Button searchGroup;
	private Button sendgift;
	private Button sendmsg;
	private TextView sex;
	private Button subReview;
	private TextView timebefore;
	private Button wantbegin;
	/**
	 * Remark typed in the remark dialog; the EDITFRDNOTE branch reads it to rename the view, the
	 * local record and the stored message names.
	 */
	private String editNickName = null;
	/**
	 * Group name sent by doEditGroup, kept so the EDITGROUP branch can build a local GroupData
	 * entry with it.
	 */
	private String mygroupname = null;
	/**
	 * Maps group id to the unread badge view drawn for that group; updateGroupList walks it to
	 * hide badges whose group has no unread messages left.
	 */
	private Map hm_group = null;
	private String lr_poiid = null;
	private String lr_catid = null;
	// 上方 好 差 想去 的点样式
	private int[] loveHateListImageid = { R.drawable.good,
			R.drawable.bad, R.drawable.wanttogo };
	// 等级图标
	private int[] levelImageid = { R.drawable.xin,
			R.drawable.diament, R.drawable.guan };
	// 上方 好、差、想去 子项
	private int[] loveHateListItemId = { R.id.fdt_love_hate_list_item1,
			R.id.fdt_love_hate_list_item2, R.id.fdt_love_hate_list_item3,
			R.id.fdt_love_hate_list_item4, R.id.fdt_love_hate_list_item5,

	};
	// 上方 好 差 想去 的poiid
	private int[] loveHateListItemPOIId = null;
	// 上方 图标 poi tip
	private int[] loveHateListItemTextId = { R.id.fdt_love_hate_detail1,
			R.id.fdt_love_hate_detail2, R.id.fdt_love_hate_detail3,
			R.id.fdt_love_hate_detail4, R.id.fdt_love_hate_detail5 };
	/**
	 * View ids of the rank icons for the five review rows; setUiInfo indexes it by row position,
	 * alongside loveHateListItemId and loveHateListItemTextId.
	 */
	private int[] loveHateListItemImageId = { R.id.fdt_love_hate_detailimage1,
			R.id.fdt_love_hate_detailimage2, R.id.fdt_love_hate_detailimage3,
			R.id.fdt_love_hate_detailimage4, R.id.fdt_love_hate_detailimage5 };
	/**
	 * Container of the five review rows; hidden entirely when the record has no review list.
	 */
	private LinearLayout lovehateList = null;
	private LinearLayout lastReview = null;
	/**
	 * Container that setUiInfo clears and refills with one row per group of the shown user.
	 */
	private LinearLayout group = null;
	/**
	 * Id of the user to show, replaced in onCreate by the intent extra, which may be null;
	 * doGetDetail sends no request when it is null or empty.
	 */
	private String frdid = "";
	/**
	 * Looked up lazily by scrollToTop the first time it runs.
	 */
	ScrollView detailView = null;
	/**
	 * Record shown on the screen; it stays null until the detail is loaded, which is why most
	 * handlers test it before use.
	 */
	GetFriendData getfrienddata = null;
	/**
	 * Hot groups received in the GETUSERGROUPLIST branch; showSearchDialog lists them under the
	 * search box.
	 */
	ArrayList hotlist = null;
	/**
	 * Set true by setmenu for another user whose friend flag is not "0", set false by the
	 * DELFRIENDDATA branch; it picks the title and what menu position 3 does.
	 */
	private boolean isfriend = false;
	/**
	 * Resources, set in onCreate and again at the start of setUiInfo.
	 */
	Resources res = null;
	/**
	 * Intent flag; on the own profile, menu position 3 opens LinfoSimpleMap with the record when
	 * it is true, and LinfoMap otherwise.
	 */
	private boolean fromFrd = false;
	// 是否是自己，如果不是，展示的是对方的朋友，否则展示自己的朋友
	private boolean myloc = false;
	// 如果数据是从网络获取，则通过callback获取数据到本界面
	private boolean dataFromNet = true;
	/**
	 * Which edit dialog is open: 1 for the signature, 2 for the remark; read by the dialog's send
	 * button when it is clicked.
	 */
	private int dialogDotype = 0;
	private boolean isshowLM = true;
	/**
	 * Intent flag that keeps the message named by msgid from being deleted when the detail
	 * arrives.
	 */
	private boolean from = false;
	/**
	 * Signature last sent by doEditUserSign, kept so the EDITUSERINFO branch can show it once the
	 * server accepts it.
	 */
	private String editSignStr = null;
	/**
	 * Address of the latest message's picture; the DOWNLOADIMAGE branch looks it up in the image
	 * cache when a download finishes.
	 */
	private String cur_pubpicurl = null;

	/**
	 * 类说明 用于修改备注
	 */
	private class EditRemark extends URLSpan {

		Intent in = null;

		/**
		 * An empty URL is passed because only onClick matters: tapping the friend's name opens the
		 * remark dialog (type 2) instead of following a link.
		 */
		EditRemark() {
			super("");

		}

		@Override
		public void onClick(View widget) {
			showEditUserInfoDialog(2);
		}

	}

	/**
	 * Result of each request sent with LinfoMainThread.doMethod(this, ...).
	 * ResultData.getResult(callid) gives a list whose first element depends on the call: an
	 * ApplicationData for the detail and group calls, a status string for gift, subscribe,
	 * unsubscribe and remark, and a Boolean for EDITUSERINFO.
	 */
	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout on any request only shows a toast, but a timeout on the detail request (id GETFRIENDDATA)
		// also closes the screen, because nothing can be shown without the friend data.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			if (callid == LinfoMainThread.GETFRIENDDATA) {
				// 网络超时直接退出
				finish();
			}
			return;
		}
		ArrayList result = ResultData.getResult(callid);
		switch (callid) {
		case LinfoMainThread.GETFRIENDDATA:
			// The first element must be an ApplicationData whose first payload item is the
			// GetFriendData; an empty list gives the failure toast and closes the screen.
			if (!result.isEmpty() && result.size() > 0) {
				ApplicationData apd = (ApplicationData) result.get(0);
				if (apd != null && apd.getApplicationdata() != null) {
					getfrienddata = (GetFriendData) apd.getApplicationdata()
							.get(0);
					// The pending message is removed from the local database only after a detail
					// payload has arrived, so a failed load keeps it.
					if (msgid != null && !from)
						HeartBeatUtilNew.getMsgDB().deleteMsg(msgid);
				}
				// The screen is filled only when the record carries a non-empty friend id;
				// otherwise the user sees the failure toast and the screen closes.
				if (getfrienddata != null && getfrienddata.getFrdid() != null
						&& !"".equals(getfrienddata.getFrdid()))
					setUiInfo();
				else {
					Toast.makeText(this,
							getResources().getString(R.string.frddt_getdata_failed), Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.frddt_getdata_failed), Toast.LENGTH_SHORT).show();
				finish();
			}

			break;
		// 删除好友
		case LinfoMainThread.DELFRIENDDATA:
			// No status is checked here: reaching this branch is taken as a completed delete, so
			// the record is marked not-friend ("0") and the add-friend button returns.
			isfriend = false;
			if (getfrienddata != null)
				getfrienddata.setIsfrd("0");

			((Button) findViewById(R.id.fdt_addfrd)).setText("　"
					+ getResources().getString(R.string.frd_btn_addfrd));
			((Button) findViewById(R.id.fdt_addfrd)).setVisibility(Button.VISIBLE);
			((TextView) findViewById(R.id.fdt_ismyfrd)).setVisibility(TextView.INVISIBLE);
			((ImageView) findViewById(R.id.fdt_imgico_ismyfrd))
					.setVisibility(ImageView.INVISIBLE);
			// set listview menu
			String[] menus = setmenu();
			scrollToTop();
			// Rebuilding the adapter swaps the menu to the stranger version, because setmenu now
			// sees friend flag "0" and returns four entries without the delete item.
			setListAdapter(new EfficientAdapter(this, menus));
			getListView().setTextFilterEnabled(true);
			Toast.makeText(this,
					res.getString(R.string.opreatcomplete), Toast.LENGTH_SHORT)
					.show();
			break;
		case LinfoMainThread.SENDGIFT:
			// 赠送礼物
			if (!result.isEmpty()) {
				// Only status 2000 updates the counter; 2001 shows the "already sent" toast and
				// any other status or an empty result shows the failure toast.
				if (getfrienddata != null
						&& success2000.equals(result.get(0))) {
					Toast.makeText(this,
							res.getString(R.string.fdt_giftsentsuc),
							Toast.LENGTH_SHORT).show();
					String giftinfo = getfrienddata.getGiftinfo();
					// giftinfo:1#3,2#5
					if (StringUtil.isNotNull(giftinfo)) {
						// The counter for gift type 1 is raised by one from the record's giftinfo.
						// Example: "1#3,2#5" splits into "1#3" and "2#5"; the first gives type "1"
						// with count 3, so 4 is shown and the loop stops.
						String[] ss = giftinfo.split(",");
						for (int i = 0; i < ss.length; i++) {
							String[] ss2 = ss[i].split("#");
							// 加1
							if ("1".equals(ss2[0])) {
								int count = Integer.parseInt(ss2[1]) + 1;
								ftd_gift1count.setText(String.valueOf(count));
								break;
							}
						}
						// 获取不到说明没有该礼物
						if (-1 == giftinfo.indexOf("1#"))
							ftd_gift1count.setText("1");
					} else
						ftd_gift1count.setText("1");
				} else if (success2001.equals(result.get(0))) {
					// 说明已经送过了
					Toast.makeText(this,
							res.getString(R.string.fdt_giftsentyet),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,
							res.getString(R.string.fdt_giftsentfailed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						res.getString(R.string.fdt_giftsentfailed),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Status 2000 with a loaded record, or status 2001, counts as subscribed: the record's
		// flag becomes "1", the menu is rebuilt and the button switches to the unsubscribe label.
		case LinfoMainThread.SUBSUSER:
			if (!result.isEmpty()) {
				if ((getfrienddata != null
						&& success2000.equals(result.get(0)) || success2001
							.equals(result.get(0)))) {
					getfrienddata.setIssubs("1");
					scrollToTop();
					setListAdapter(new EfficientAdapter(this, setmenu()));
					getListView().setTextFilterEnabled(true);
					Toast.makeText(this,
							res.getString(R.string.fdt_sub_success),
							Toast.LENGTH_LONG).show();
					if (!unsubreview.equals(getfrienddata.getIssubs()))
						if (subReview != null)
							subReview
									.setText(res
											.getString(R.string.fdt_menu_unsubreviews));
					// The subscriber count is raised locally rather than reloaded. Example: "4"
					// becomes "5"; a blank count becomes "1".
					if (StringUtil.isNotNull(getfrienddata.getSubscount())) {
						int subcount= Integer.parseInt(getfrienddata.getSubscount())+1;
						getfrienddata.setSubscount(String.valueOf(subcount));
					}else {
						getfrienddata.setSubscount("1");
					}
					((TextView) findViewById(R.id.fdt_subcount))
					.setText(getResources().getString(
							R.string.fdt_subcount)
							+ getfrienddata.getSubscount()
							+ " "
							+getResources().getString(R.string.fdt_subpersons));
				} else {
					Toast.makeText(this,
							res.getString(R.string.fdt_sub_failed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						res.getString(R.string.fdt_sub_failed),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Mirror of the subscribe branch: the record's flag becomes "0", the button switches back
		// to the subscribe label and the count drops by one.
		case LinfoMainThread.UNSUBSUSER:
			if (!result.isEmpty()) {
				if ((getfrienddata != null
						&& success2000.equals(result.get(0)) || success2001
							.equals(result.get(0)))) {
					getfrienddata.setIssubs("0");
					scrollToTop();
					setListAdapter(new EfficientAdapter(this, setmenu()));
					getListView().setTextFilterEnabled(true);
					Toast.makeText(this,
							res.getString(R.string.fdt_unsub_success),
							Toast.LENGTH_LONG).show();
					if (unsubreview.equals(getfrienddata.getIssubs()))
						if (subReview != null)
							subReview
									.setText(res
											.getString(R.string.fdt_menu_subreviews));
					// Example: a subscriber count of "5" becomes "4"; a blank count becomes "0".
					if (StringUtil.isNotNull(getfrienddata.getSubscount())) {
						int subcount= Integer.parseInt(getfrienddata.getSubscount())-1;
						getfrienddata.setSubscount(String.valueOf(subcount));
					}else {
						getfrienddata.setSubscount("0");
					}
					((TextView) findViewById(R.id.fdt_subcount))
					.setText(getResources().getString(
							R.string.fdt_subcount)
							+ getfrienddata.getSubscount()
							+ " "
							+getResources().getString(R.string.fdt_subpersons));
				} else {
					Toast.makeText(this,
							res.getString(R.string.fdt_sub_failed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						res.getString(R.string.fdt_sub_failed),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Here success is read from the ApplicationData status, not from a plain string. On any
		// status other than "2000" the server's response text is shown when present, else a
		// generic failure message.
		case LinfoMainThread.MANAGEGROUPMEMBER:
			if(result != null && !result.isEmpty()){
				ApplicationData apd = (ApplicationData)result.get(0);
				GetResponseInfo gri = (GetResponseInfo)apd.getApplicationdata().get(0);
					if("2000".equals(apd.getStatus())){
						Toast.makeText(this,
							res.getString(R.string.fdt_invite_success),
							Toast.LENGTH_SHORT).show();
					}else{
						if(gri!= null && StringUtil.isNotNull(gri.getResponse()))
							Toast.makeText(this,
									gri.getResponse(),
									Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this,
								res.getString(R.string.fdt_invite_fail),
								Toast.LENGTH_SHORT).show();
			}
		}
			break;
		// On 2000 or 2001 the new remark is applied to the view and the record, then written into
		// the local message database for this friend id so stored messages show the new name.
		case LinfoMainThread.EDITFRDNOTE:
			if (result != null && !result.isEmpty()) {
				if (success2000.equals(result.get(0))
						|| success2001.equals(result.get(0))) {
					Toast.makeText(this,
							res.getString(R.string.fdt_editnote_success),
							Toast.LENGTH_SHORT).show();
					// 更新获取信息
					docompleteEditFrdNote();
					if (HeartBeatUtilNew.getMsgDB() != null
							&& getfrienddata != null && editNickName != null)
						HeartBeatUtilNew.getMsgDB().updateFrdnameByFrdid(
								getfrienddata.getFrdid(), editNickName);
				} else
					Toast.makeText(this,
							res.getString(R.string.fdt_editnote_error),
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						res.getString(R.string.fdt_editnote_error),
						Toast.LENGTH_SHORT).show();
			}
			// Runs for success and failure alike, after the dismissed dialog has changed the
			// layout.
			scrollToTop();
			break;
		// Any non-empty result counts as a saved bookmark; the payload is not inspected.
		case LinfoMainThread.EDITBOOKMARK:
			if (!result.isEmpty())
				Toast.makeText(this,
						res.getString(R.string.collection_created),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this,
						res.getString(R.string.collection_failed),
						Toast.LENGTH_SHORT).show();
			break;
		// The hot group list is stored and the search dialog opened from here, so the dialog
		// appears only after this result; a null or empty result opens nothing.
		case LinfoMainThread.GETUSERGROUPLIST:
			//获取群列表（搜索界面热门群）
			if(result != null && !result.isEmpty()){
				ApplicationData applicationData = (ApplicationData)result.get(0);
				hotlist = applicationData.getList();
				showSearchDialog();
			}
			break;
		// On status "2000" a local GroupData is built from the returned id and mygroupname with
		// member type "2" (drawn with the leader icon) and count "1". It is put first, ahead of
		// the existing groups, the record is marked as having a group, and setUiInfo redraws the
		// page.
		case LinfoMainThread.EDITGROUP:
			//创建群
			if(!result.isEmpty()){
				ApplicationData signData = (ApplicationData) result.get(0);
				if (signData != null && signData.getApplicationdata() != null){
					GetResponseInfo editgroup = (GetResponseInfo)signData.getApplicationdata().get(0);
					if("2000".equals(signData.getStatus())){
						if(createGroup != null){
							//创建群成功后显示我的群，隐藏创建群
							createGroup.setVisibility(TextView.GONE);
							if(editgroup.getId() != null && mygroupname != null){
								GroupData gd = new GroupData();
								gd.setGroupid(editgroup.getId());
								gd.setGroupname(mygroupname);
								gd.setMembertype("2");
								gd.setMembercount("1");
								ArrayList al = new ArrayList();
								al.add(gd);
								if(getfrienddata != null){
									if(getfrienddata.getGroupList() != null && getfrienddata.getGroupList().size() > 0){
										for(int i = 0;i<getfrienddata.getGroupList().size();i++){
											al.add(getfrienddata.getGroupList().get(i));
										}
									}
									getfrienddata.setGroupList(al);
									getfrienddata.setIshavegroup("1");
									if(mycreategrouptext!= null)
										mycreategrouptext.setVisibility(TextView.GONE);
									setUiInfo();
								
								}
							}
						}
						// 提示创建群成功
						if(StringUtil.isNotNull(editgroup.getResponse()))
							Toast.makeText(this, editgroup.getResponse(), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(this, res.getString(R.string.group_creategroupsuc), Toast.LENGTH_SHORT).show();
					}else{
						// 未知错误提示
						Toast.makeText(this, res.getString(R.string.group_creategroupfailed), Toast.LENGTH_SHORT).show();
					}
				}	
			}
			break;
		// Fires when an image download ends. Both the avatar address and the attachment address
		// are looked up in ResultData's image cache, and each view is updated if its address is
		// set.
		case LinfoMainThread.DOWNLOADIMAGE:
			// 图片加载完成
			if(cur_picurl != null){
				Bitmap bm = ResultData.getImage(cur_picurl);
				if (bm != null) {
					this.mypic.setImageBitmap(bm);
					this.mypic.setVisibility(ImageView.VISIBLE);
					findViewById(R.id.itemLoading).setVisibility(View.GONE); 
					// On the own profile the bitmap is also put into updateUserIndexData, which
					// setUiInfo checks first on the next redraw instead of downloading again.
					if(myloc)
						MainActivityNew.updateUserIndexData.setAvatarBitmap(bm);
				} else {
					findViewById(R.id.itemLoading).setVisibility(View.GONE);
					this.mypic.setVisibility(ImageView.VISIBLE);
					if(getfrienddata != null){
						// No bitmap for the avatar: a default picture is used, the male one for
						// sex "0" and the general one for any other value or when no record is
						// loaded.
						if (man.equals(getfrienddata.getSex()))
					this.mypic
							.setImageBitmap(BitmapFactory.decodeResource(res,
									R.drawable.avatar_defaut_man100));
				else{
						this.mypic
						.setImageBitmap(BitmapFactory.decodeResource(res,
								R.drawable.avatar_defaut_100));
						}
					}else
						this.mypic
						.setImageBitmap(BitmapFactory.decodeResource(res,
								R.drawable.avatar_defaut_100));
				}
			}
			
			// A failed attachment download hides the attachment view instead of showing a
			// placeholder.
			if (cur_pubpicurl != null) {
				Bitmap bmp = ResultData.getImage(cur_pubpicurl);
				if (bmp != null) {
					this.pubAttachment.setImageBitmap(bmp);
					this.pubAttachment.setVisibility(ImageView.VISIBLE);
					findViewById(R.id.itemLoading_attachment)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.itemLoading_attachment).setVisibility(
							View.GONE);
					this.pubAttachment.setVisibility(ImageView.GONE);
				}
			}

			break;
		// editSignStr was stored by doEditUserSign before the request. A blank signature is shown
		// as the default text, and that same default text is what gets copied into getfrienddata
		// and updateUserIndexData.
		case LinfoMainThread.EDITUSERINFO:
			if (!result.isEmpty() && (Boolean) result.get(0)) {
				scrollToTop();
				Toast.makeText(this, R.string.savedsetting, Toast.LENGTH_LONG)
						.show();
				if (fdt_signinfo != null) {
					String str;
					// The trim makes a whitespace-only signature count as blank, matching
					// doEditUserSign, which sends "set_null" for the same input.
					if (StringUtil.isNotNull(editSignStr.trim())) {
						fdt_signinfo.setText(editSignStr);
						str = editSignStr;
					} else {
						fdt_signinfo.setText(res
								.getString(R.string.defult_frdlist_msg));
						str = res.getString(R.string.defult_frdlist_msg);
					}
					getfrienddata.setSign(str);
					// updateUserIndexData is written only when its value differs; onResume copies
					// its values back into the views on the own profile.
					if (!str.equals(MainActivityNew.updateUserIndexData
							.getSign()))
						MainActivityNew.updateUserIndexData.setSign(str);
				}
			} else {
				Toast.makeText(this, R.string.savedfail, Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * 类说明 打开群消息列表
	 */
	private class ShowGroup extends URLSpan {

		Intent in = null;

		/**
		 * The intent is built once, when the span is made, so it carries the values of frdid and
		 * myloc at that moment.
		 */
		ShowGroup(String groupid) {
			super("");
			in = new Intent();
			in.putExtra("groupid", groupid);
			in.putExtra("frdid", frdid);
			in.putExtra("myloc", myloc);
			in.setClass(FriendDetail.this, GroupMsgListActivity.class);
		}

		@Override
		public void onClick(View widget) {
			// A group message list already registered in LinfoApplication is closed before the new
			// one starts.
			if (LinfoApplication.app_groupmsglist != null)
				LinfoApplication.app_groupmsglist.finish();
			startActivity(in);
		}

	}

	/**
	 * 类说明 显示详情界面
	 */
	private class showPOIDetail extends URLSpan {

		Intent in = null;

		// 构造函数，获取poi的id和catid，cid为poi的二级catid
		showPOIDetail(String pid, String cid) {
			// Sub-category "01" or "10" opens POISearch; every other category, including null,
			// opens POISearchDetail.
			super("");
			in = new Intent();
			in.putExtra("catid", cid);
			in.putExtra("poiid", pid);
			if ("01".equals(cid) || "10".equals(cid))
				in.setClass(FriendDetail.this, POISearch.class);
			else
				in.setClass(FriendDetail.this, POISearchDetail.class);
		}

		@Override
		public void onClick(View widget) {
			startActivity(in);
		}

	}

	/**
	 * With dataFromNet the data arrives later through callback GETFRIENDDATA. Otherwise it is taken from the
	 * search result held in DataUtil and shown at once. An empty or missing frdid sends no request
	 * at all.
	 */
	private void doGetDetail() {

		if (dataFromNet == true) {
			ArrayList<String> al = new ArrayList<String>();
			if (frdid != null && !"".equals(frdid)) {
				al.add(frdid);
				LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDDATA, al);

			}

		} else {
			// Local path: only the first payload item is used, and setUiInfo runs at once instead
			// of waiting for a callback.
			ApplicationData apd = DataUtil
					.getApplicationDataSearchResutl_frddetail();
			if (apd != null && apd.getApplicationdata() != null)
				getfrienddata = (GetFriendData) apd.getApplicationdata().get(
						0);

			setUiInfo();
		}
	}

	/**
	 * All extras are read and every view bound before doGetDetail runs, because on the local-data
	 * path doGetDetail calls setUiInfo straight away and that touches nearly every field below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frienddetail);
		// Registers this screen in LinfoApplication.app_frddetail; onKeyDown clears it when back
		// is pressed.
		LinfoApplication.app_frddetail = this;
		res = getResources();
		// The badge map starts empty here so updateGroupList in onResume has a map to walk before
		// the first group rows are drawn.
		hm_group = new HashMap();
		frdid = getIntent().getStringExtra("frdid");
		// dataFromNet defaults to true, so an intent without the extra loads the detail over the
		// network.
		dataFromNet = getIntent().getBooleanExtra("dataFromNet", true);
		fromFrd = getIntent().getBooleanExtra("fromFrd", false);
		myloc = getIntent().getBooleanExtra("myloc", false);
		msgid = getIntent().getStringExtra("msgid");
		from = getIntent().getBooleanExtra("from", false);
		// 发送消息
		sendmsg = (Button) findViewById(R.id.fdt_sendmsg);
		// 邀请我的群按钮
		inviteMyGroup= (Button)findViewById(R.id.fdt_invitemygroup);
		inviteMyGroup.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInviteMyGroup();
			}
		});
		// 订阅头条
		subReview = (Button) findViewById(R.id.fdt_subreview);
		subReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dosubOrUnsubReview();
			}
		});

		sendgift = (Button) findViewById(R.id.fdt_btnsendgift);
		sendgift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSendGift();
			}

		});
		editSgn = (Button) findViewById(R.id.fdt_editsignature);
		editSgn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEditUserInfoDialog(1);
			}

		});
		// 我的，在这里发布头条
		wantbegin = (Button) findViewById(R.id.fdt_publish);
		wantbegin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				published();
			}

		});
		/**
		 * 足迹LOOK_TA_HISTORY
		 */
		fdt_look_history = (Button) findViewById(R.id.fdt_look_history);
		fdt_look_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For another user the friend id is passed; for the own profile only myloc is
				// sent. The record must already be loaded when the button is tapped.
				Intent intent = new Intent();
				if (!myloc)
					intent.putExtra("frdid", getfrienddata.getFrdid());
				intent.putExtra("myloc", myloc);
				intent.setClass(FriendDetail.this, LookHistoryActivity.class);
				startActivity(intent);
			}

		});
		// 创建群
		createGroup = (Button) findViewById(R.id.fdt_creategroup);
		createGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCreateGroup();
			}

		});
		// 搜索群
		searchGroup = (Button) findViewById(R.id.fdt_searchgroup);
		searchGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHotGroup();
			}

		});

		((Button) findViewById(R.id.fdt_addfrd))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens MsgSendActivity in "add" mode with CLEAR_TOP, carrying the friend
						// id and name from the loaded record.
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(FriendDetail.this, MsgSendActivity.class);
						intent.putExtra("operationType", "add");
						intent.putExtra("addfrdmsg", true);
						intent.putExtra("frdid", getfrienddata.getFrdid());
						intent.putExtra("frdname", getfrienddata.getFrdname());
						startActivity(intent);

					}

				});
		// 朋友的昵称
		frdname = (TextView) findViewById(R.id.fdt_friendname);
		// 朋友id
		id = (TextView) findViewById(R.id.fdt_id);
		// 住址
		addr = (TextView) findViewById(R.id.fdt_addr);
		// 性别
		sex = (TextView) findViewById(R.id.fdt_sex);
		// 年龄
		age = (TextView) findViewById(R.id.fdt_age);
		// 星座
		constellation = (TextView) findViewById(R.id.fdt_constellation);
		// 婚姻状况
		marry = (TextView) findViewById(R.id.fdt_marry);

		begin = (TextView) findViewById(R.id.fdt_begin);
		// 当前时间之前
		timebefore = (TextView) findViewById(R.id.fdt_timebefore);
		dinfo2_ditem1 = (TextView) findViewById(R.id.fdt_dinfo2_ditem1);
		pubAttachment = (ImageView) findViewById(R.id.fdt_publish_attachment);
		// 我的新位置
		newloc = (TextView) findViewById(R.id.fdt_newloc);
		// 我的新位置这个这个时间
		newloctimebefore = (TextView) findViewById(R.id.fdt_newloctimebefore);

		dinfo1_ditem2 = (TextView) findViewById(R.id.fdt_dinfo1_ditem2);
		aboutme = (TextView) findViewById(R.id.fdt_aboutme);
		dinfo1_ditem3 = (TextView) findViewById(R.id.fdt_dinfo1_ditem3);
		// 朋友个性签名
		fdt_signinfo = (TextView) findViewById(R.id.fdt_signinfo);
		fdt_sign = (TextView) findViewById(R.id.fdt_sign);

		// 朋友头像
		mypic = (ImageView) findViewById(R.id.fdt_my_pic);
		dtItem1 = (ImageView) findViewById(R.id.fdt_item1);
		dtItem2 = (ImageView) findViewById(R.id.fdt_item2);
		dtItem3 = (ImageView) findViewById(R.id.fdt_item3);

		lastReview = (LinearLayout) findViewById(R.id.fdt_lastreview);
		lovehateList = (LinearLayout) findViewById(R.id.fdt_love_hate_list);
		// 收到礼物的个数
		ftd_gift1count = (TextView) findViewById(R.id.poidt_gift1count);
		ftd_gift2count = (TextView) findViewById(R.id.poidt_gift2count);

		group = (LinearLayout) findViewById(R.id.fdt_gruoplist);
		/**
		 * 获取朋友数据
		 */
		doGetDetail();
	}

	/**
	 * 发出创建群的信息
	 */
	private void doCreateGroup(){
		// Ranking gates group creation. Example: "499" shows the lack-of-ranking toast, "500"
		// opens the dialog, and a missing or zero ranking does nothing at all.
		long ranking = 0;
		if(getfrienddata != null && StringUtil.isNotNull(getfrienddata.getRanking()))
			ranking = Long.parseLong(getfrienddata.getRanking().trim());
		if(ranking != 0){
			if(ranking < 500)
				Toast.makeText(this, res.getString(R.string.group_createlackofranking), Toast.LENGTH_SHORT).show();
			else
				showCreateGroupDialog();
			
		}
	}
	/**
	 * 邀请我的群
	 */
	private void doInviteMyGroup(){	
		// Sends one PassParamter of type "0" with the friend's id; the MANAGEGROUPMEMBER branch
		// reports the outcome.
		if(getfrienddata != null){
					ArrayList<PassParamter> al = new ArrayList<PassParamter>();
					PassParamter passParamter = new PassParamter();
					passParamter.setType("0");
					passParamter.setFriendid(getfrienddata.getFrdid());
					al.add(passParamter);
					LinfoMainThread.doMethod(this, LinfoMainThread.MANAGEGROUPMEMBER, al);
		}
	}
	/**
	 * Flag "0" means not subscribed, so a tap subscribes; any other flag value unsubscribes.
	 */
	private void dosubOrUnsubReview(){
		if (getfrienddata != null) {
			if (unsubreview.equals(getfrienddata.getIssubs())) {
				subreviews();
			} else if (subReview != null){
				unsubreviews();
			}
		}
	}
	/**
	 * 请求创建群
	 */
	private void doEditGroup(){
		// A blank or whitespace-only name sends nothing. mygroupname is kept because callback EDITGROUP
		// needs it to build the local group entry.
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter passParamter = new PassParamter();
		String content = msginput.getText().toString();
		// Whitespace-only names are dropped. A non-blank name is sent as typed, with any
		// surrounding spaces kept.
		if(content.trim().length()>0){
			mygroupname = content;
			//groupName
			passParamter.setGroupname(content);
			al.add(passParamter);
			LinfoMainThread.doMethod(this, LinfoMainThread.EDITGROUP, al);
		}
	}
	/**
	 * 显示创建群的界面
	 */
	private void showCreateGroupDialog(){	
		// Replaces any earlier dialog in d. The dialog sits at the bottom at full width, keeps the
		// screen on, and scrolls the page to the top when it is dismissed.
		d = new Dialog(this, R.style.creategroupdialog);
		d.setCanceledOnTouchOutside(true);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				scrollToTop();

			}
		});
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.simplemsginput);
		Window window = d.getWindow();
		// setLayout是设置当前dialog所占的window的大小
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 对话框显示时保持屏幕常亮
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		msgsend = (Button) d.findViewById(R.id.msgsend);
		msgsend.setText(R.string.group_creategroup);
		msginput = (EditText) d.findViewById(R.id.msginputbox);
		msginput.setHint(R.string.group_groupnamelimit);// 不超过10个字
		// LengthFilter stops input past 10 characters, matching the hint.
		int maxLength = 10;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		msginput.setFilters(fArray);
		msgsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doEditGroup();
				// The dialog closes right after the request is sent. The result is reported
				// through callback EDITGROUP.
				FriendDetail.this.d.dismiss();
			}

		});
		d.show();
		// The keyboard is toggled after a short delay, once the dialog is showing.
		openKeyBorad();

	}

	/**
	 * On the own profile, fields that other screens may have changed are copied back from
	 * MainActivityNew.updateUserIndexData. Only views that already show non-blank text are
	 * touched, so nothing is overwritten before the detail has loaded.
	 */
	@Override
	protected void onResume() {
		if (myloc) {
			if (fdt_signinfo != null
					&& StringUtil.isNotNull(fdt_signinfo.getText().toString()
							.trim())) {
				// 如果和更新信息相同则不刷新
				String str = fdt_signinfo.getText().toString();
				if (!str.equals(MainActivityNew.updateUserIndexData.getSign()))
					fdt_signinfo
							.setText(MainActivityNew.updateUserIndexData
									.getSign());
			}
			if (frdname != null
					&& StringUtil.isNotNull(frdname.getText().toString()
							.trim())) {
				// 如果和更新信息相同则不刷新
				String str = frdname.getText().toString();
				if (!str.equals(MainActivityNew.updateUserIndexData
						.getUsername()))
					frdname.setText(MainActivityNew.updateUserIndexData
							.getUsername());
			}
			// about me
			if (dinfo1_ditem3 != null
					&& StringUtil.isNotNull(dinfo1_ditem3.getText().toString()
							.trim())) {
				// 如果和更新信息相同则不刷新
				String str = dinfo1_ditem3.getText().toString();
				if (!str.equals(MainActivityNew.updateUserIndexData
						.getDescription()))
					dinfo1_ditem3
							.setText(MainActivityNew.updateUserIndexData
									.getDescription());
			}
			// 如果上传头像
			if (mypic != null
					&& "photochange"
							.equals(MainActivityNew.updateUserIndexData
									.getAvatar())) {
				// 置为null 为加载判断做准备
				MainActivityNew.updateUserIndexData.setAvatar(null);
				MainActivityNew.updateUserIndexData.setAvatarBitmap(null);
				dorefresh();
			}
		}
		// 更新群数据
		updateGroupList();
		scrollToTop();
		super.onResume();
	}
	private void doSendGift() {
		// Parameters are the friend id and gift type "1"; the SENDGIFT branch raises the counter
		// for type 1.
		ArrayList al = new ArrayList();
		if (getfrienddata != null) {
			al.add(getfrienddata.getFrdid());
			al.add("1");
			// giftType
			LinfoMainThread.doMethod(this, LinfoMainThread.SENDGIFT, al);
		}

	}
	/**
	 * 隐藏已没有未读消息的群的提示
	 */
	private void updateGroupList() {
		// Badges are hidden rather than removed, so the layout of each group row stays the same.
		// Any exception while walking the map is ignored.
		try {
			if (hm_group != null) {
				Iterator iter = hm_group.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = entry.getKey().toString();
					if (key != null && !"".equals(key)
							&& HeartBeatUtilNew.getMsgDB() != null)
						if (HeartBeatUtilNew.getMsgDB().getGroupUnreadCount(
								key) > 0)
							continue;
						else
							((TextView) entry.getValue())
									.setVisibility(TextView.INVISIBLE);
				}
			}
		} catch (Exception e) {
		}

	}

	private void published() {
		Intent intent = new Intent();
		// Opens SendAroundActivity with myloc true to publish a new latest message.
		intent.putExtra("myloc", true);
		intent.setClass(this, SendAroundActivity.class);
		startActivity(intent);
	}

	/**
	 * Fills the whole page from getfrienddata. It runs when the detail arrives, on the local-data
	 * path of doGetDetail, and after a group is created; the group area is cleared first, so
	 * running it again does not duplicate rows.
	 */
	public void setUiInfo() {
		// 国际化设置
		res = getResources();
		// myloc is recomputed only when a signed-in user id is known; otherwise the intent's value
		// stays.
		if (StringUtil.isNotNull((DataUtil.getUserID()))) {
			if (DataUtil.getUserID().equals(getfrienddata.getFrdid()))
				myloc = true;
			else
				myloc = false;
		}
		// setmenu runs before the title is chosen because it sets isfriend, which the title choice
		// below reads.
		String[] menus = setmenu();
		if (myloc) {
			setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.main_friend) + "-"
					+ res.getString(R.string.mydetailtitle));
		} else if (isfriend) {
			setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.main_friend) + "-"
					+ res.getString(R.string.frddetailtitle));
		} else {
			setTitle(res.getString(R.string.app_name) + "-"
					+ res.getString(R.string.main_friend) + "-"
					+ res.getString(R.string.strengerdetailtitle));
		}
		// Own profile: the send-message and add-friend row, invite, subscribe and gift buttons are
		// hidden; signature editing, publishing and the own group buttons are shown.
		if (myloc) {
			((LinearLayout) findViewById(R.id.fdt_sendmsgandaddfrd))
					.setVisibility(LinearLayout.GONE);
			((LinearLayout) findViewById(R.id.fdt_mygruopbtn))
					.setVisibility(LinearLayout.VISIBLE);
			inviteMyGroup.setVisibility(Button.GONE);
			subReview.setVisibility(Button.GONE);
			sendgift.setVisibility(Button.GONE);
			editSgn.setVisibility(Button.VISIBLE);
			wantbegin.setVisibility(Button.VISIBLE);
			((TextView)findViewById(R.id.fdt_gruoptitle)).setText(getResources().getString(R.string.frd_text_mygroup));
		} else {
			 // The label gets five leading spaces for Chinese and eight for any other language.
			 String localLan = getResources().getConfiguration().locale.
			         getLanguage().toLowerCase();
			  if(localLan != null
				&& "zh".equals(localLan))
				sendmsg.setText("     " + res.getString(R.string.sendmessageto));
			else
				sendmsg.setText("        " + res.getString(R.string.sendmessageto));
			sendmsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getfrienddata != null) {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(FriendDetail.this, MsgSendActivity.class);
						intent.putExtra("frddetailsendmsg", true);
						intent.putExtra("operationType", "send");
						intent.putExtra("frdid", getfrienddata.getFrdid());
						intent.putExtra("frdname", getfrienddata.getFrdname());
						startActivity(intent);
					}

				}
			});
		}
		if (getfrienddata != null) {
			// 是否订阅头条，0代表未订阅，
			if (!unsubreview.equals(getfrienddata.getIssubs()))
				if (subReview != null)
					subReview.setText(res
							.getString(R.string.fdt_menu_unsubreviews));
			// A user who already has a group cannot create another from here, so the create button
			// is hidden.
			if (StringUtil.isNotNull(getfrienddata.getIshavegroup())

			&& havegroup.equals(getfrienddata.getIshavegroup())) {
				// 如果自己有群，创建群取消掉
				createGroup.setVisibility(Button.GONE);
			}
			// 是朋友
			if (frd.equals(getfrienddata.getIsfrd())) {
				// 去掉添加好友按钮
				((Button) findViewById(R.id.fdt_addfrd))
						.setVisibility(Button.GONE);
				((TextView) findViewById(R.id.fdt_ismyfrd))
						.setVisibility(TextView.VISIBLE);
				((ImageView) findViewById(R.id.fdt_imgico_ismyfrd))
						.setVisibility(ImageView.VISIBLE);
			} else {
				((Button) findViewById(R.id.fdt_addfrd))
						.setText("　"
								+ getResources().getString(
										R.string.frd_btn_addfrd));
			}
			// Own profile shows the name plainly; a friend's name becomes bold white text with an
			// EditRemark span, so tapping it opens the remark dialog; a stranger's name stays
			// plain. The reviews title uses the name, or "TA" when it is blank.
			if (StringUtil.isNotNull(getfrienddata.getFrdname())) {
				if (myloc)
					frdname.setText(getfrienddata.getFrdname());
				else if (frd.equals(getfrienddata.getIsfrd())) {
					String frdnamestr = getfrienddata.getFrdname();
					SpannableString ss = new SpannableString(frdnamestr);
					ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
							frdnamestr.length(), 0);
					ss.setSpan(new EditRemark(), 0, frdnamestr.length(), 0);
					ss.setSpan(
							new ForegroundColorSpan(Color.parseColor("#FFFFFF")),
							0, frdnamestr.length(), 0);
					frdname.setText(ss);
					frdname.setMovementMethod(LinkMovementMethod.getInstance());
				} else
					frdname.setText(getfrienddata.getFrdname());
				((TextView) findViewById(R.id.fdt_love_hate_titletext))
						.setText(getfrienddata.getFrdname()
								+ getResources().getString(
										R.string.fdt_lovehatelist));
			} else {
				((TextView) findViewById(R.id.fdt_love_hate_titletext))
						.setText(("TA")
								+ getResources().getString(
										R.string.fdt_lovehatelist));
				frdname.setText("");
			}

			if (StringUtil.isNotNull(getfrienddata.getLinfoId())) {
				id.setText(res.getString(R.string.fdt_id)
						+ getfrienddata.getLinfoId());
			} else {
				id.setText("");
			}
			String time = getfrienddata.getLivecity();
			if (StringUtil.isNotNull(getfrienddata.getLivecity()))
				addr.setText(getfrienddata.getLivecity());
			else
				addr.setVisibility(TextView.GONE);
			// Sex "0" is male, "1" is female, and any other value hides the field.
			if ("0".equals(getfrienddata.getSex().trim()))
				sex.setText(R.string.male);
			else if ("1".equals(getfrienddata.getSex().trim()))
				sex.setText(R.string.female);
			else
				sex.setVisibility(TextView.GONE);
			// 如果隐私开启，对应的年龄是0
			if (StringUtil.isNotNull(getfrienddata.getAge())
					&& !"0".equals(getfrienddata.getAge().trim()))
				age.setText(getfrienddata.getAge());
			else
				age.setText(R.string.isopenloc1);
			// Constellation index 0 to 11 maps to a label; anything else gives an empty string and
			// the field is hidden.
			String ctn = this.getConstellation(getfrienddata
					.getConstellation());
			if (StringUtil.isNotNull(ctn))
				constellation.setText(ctn);
			else
				constellation.setVisibility(TextView.GONE);

			// Marital status "0" is single, "1" is married, and any other non-blank value shows a
			// single space; a blank value leaves the layout text.
			if (StringUtil.isNotNull(getfrienddata.getMarry())) {
				if ("0".equals(getfrienddata.getMarry()))
					marry.setText(res.getString(R.string.single));
				else if ("1".equals(getfrienddata.getMarry()))
					marry.setText(res.getString(R.string.married));
				else
					marry.setText(" ");

			}
			if (StringUtil.isNotNull(getfrienddata.getAroundmsgtime()))
				timebefore.setText(getfrienddata.getAroundmsgtime());
			else
				timebefore.setText("");
			// Message type 0 to 4 maps to a label; any other value gives an empty string and the
			// layout text stays.
			String s = getText(getfrienddata.getAroundmsgtype());
			if (StringUtil.isNotNull(s))
				begin.setText(s);
			String pubpicurl = getfrienddata.getAroundmsgpic();
			// With no latest message the history button goes away. For another user all
			// latest-message views and the publish button are hidden; on the own profile a
			// "nothing published" prompt is shown instead.
			if (StringUtil.isNotNull(getfrienddata.getAroundmsg()))
				dinfo2_ditem1.setText(getfrienddata.getAroundmsg());
			else {
				if (fdt_look_history != null)
					fdt_look_history.setVisibility(TextView.GONE);
				if (!myloc) {
					dinfo2_ditem1.setVisibility(TextView.GONE);
					timebefore.setVisibility(TextView.GONE);
					dtItem1.setVisibility(ImageView.GONE);
					begin.setVisibility(TextView.GONE);
					wantbegin.setVisibility(Button.GONE);
				} else {
					dinfo2_ditem1.setVisibility(TextView.GONE);
					timebefore.setVisibility(TextView.GONE);
					begin.setVisibility(TextView.GONE);
					((TextView) findViewById(R.id.fdt_nobegin))
							.setVisibility(TextView.VISIBLE);
				}
			}

			// The address is kept in cur_pubpicurl before loading starts, so the DOWNLOADIMAGE
			// branch can find the picture when the download ends.
			if (StringUtil.isNotNull(pubpicurl)) {
				cur_pubpicurl = pubpicurl;
				// 如果有附件，说明有pub过位置信息。现在加一个文本空间，便于设置附件信息
				if (!dinfo2_ditem1.isShown()) {
					dinfo2_ditem1.setVisibility(TextView.VISIBLE);
					dinfo2_ditem1.setText(R.string.publish_onlyapic);
				}

				// A null bitmap hides the attachment and shows the loading indicator. Callback DOWNLOADIMAGE
				// later fills it from cur_pubpicurl.
				Bitmap bm = LinfoMainThread.getHttpImage(this, pubpicurl);
				if (bm != null) {
					this.pubAttachment.setImageBitmap(bm);
				} else {
					this.pubAttachment.setVisibility(ImageView.GONE);
					findViewById(R.id.itemLoading_attachment).setVisibility(
							View.VISIBLE);
				}

			} else {
				// 没有附件，则置为空
				this.pubAttachment.setVisibility(ImageView.GONE);
			}

			// The time of the newest position is shown when present, otherwise its view is hidden.
			String timebeforenew = getfrienddata.getTime();
			if (StringUtil.isNotNull(timebeforenew))
				newloctimebefore.setText(timebeforenew);
			else
				newloctimebefore.setVisibility(TextView.GONE);

			// A blank address shows the default location text instead of hiding the line.
			String newlocstr = getfrienddata.getAddr();
			if (StringUtil.isNotNull(newlocstr))
				dinfo1_ditem2.setText(newlocstr);
			else
				dinfo1_ditem2
						.setText(res.getString(R.string.defult_frddetail_locmsg));
			// On the own profile the description is pushed into updateUserIndexData so onResume's
			// comparison starts from the loaded value.
			String aboutme = getfrienddata.getDesc();
			if (StringUtil.isNotNull(aboutme)) {

				dinfo1_ditem3.setText(aboutme);
				// 更新信息，aboutme
				if (myloc)
					MainActivityNew.updateUserIndexData.setDescription(aboutme);
			} else
				dinfo1_ditem3.setText(R.string.defult_frdlist_msg);
			String sign = getfrienddata.getSign();
			if (StringUtil.isNotNull(sign))
				fdt_signinfo.setText(sign);
			else
				fdt_signinfo.setText(res.getString(R.string.defult_frdlist_msg));
			// 设置图片
			if (myloc) {// 如果是自己，判断是否已经上传头像了
				// The avatar bitmap cached in updateUserIndexData is used first; only without it
				// is the picture fetched. A null bitmap from getHttpImage hides the picture behind
				// the loading indicator until the DOWNLOADIMAGE branch fills it from cur_picurl.
				if (MainActivityNew.updateUserIndexData.getAvatarBitmap() != null) {
					mypic.setImageBitmap(MainActivityNew.updateUserIndexData
							.getAvatarBitmap());
				} else {
					String picurl = getfrienddata.getAvatar();
					// 如果url为空，则采用默认头像
					if (StringUtil.isNotNull(picurl)) {
						cur_picurl = picurl;

						Bitmap bm = LinfoMainThread.getHttpImage(this, picurl);
						if (bm != null) {
							this.mypic.setImageBitmap(bm);
						} else {
							// 隐藏图片，提示正在加载
							this.mypic.setVisibility(ImageView.GONE);
							findViewById(R.id.itemLoading).setVisibility(View.VISIBLE); 
						}
					} else {
						// No avatar address: the default picture is chosen by sex, the male one
						// for "0" and the general one for any other value.
						this.mypic.setVisibility(ImageView.VISIBLE);
						if (man.equals(getfrienddata.getSex())) {
							Bitmap bm = BitmapFactory.decodeResource(res,
									R.drawable.avatar_defaut_man100);
							mypic.setImageBitmap(bm);
						} else {
							Bitmap bm = BitmapFactory.decodeResource(res,
									R.drawable.avatar_defaut_100);
							mypic.setImageBitmap(bm);
						}

					}
				}

			} else {// 不是我，省事
				// Another user's avatar follows the same download path but has no cached bitmap to
				// try first.
				String picurl = getfrienddata.getAvatar();
				if (StringUtil.isNotNull(picurl)) {
					cur_picurl = picurl;
					Bitmap bm = LinfoMainThread.getHttpImage(this, picurl);
					if (bm != null) {
						this.mypic.setImageBitmap(bm);
					} else {
						this.mypic.setVisibility(ImageView.GONE);

						findViewById(R.id.itemLoading).setVisibility(View.VISIBLE); 
					}
				}
				else {
					this.mypic.setVisibility(ImageView.VISIBLE);
					if (man.equals(getfrienddata.getSex())) {
						Bitmap bm = BitmapFactory.decodeResource(res,
								R.drawable.avatar_defaut_man100);
						mypic.setImageBitmap(bm);
					} else {
						Bitmap bm = BitmapFactory.decodeResource(res,
								R.drawable.avatar_defaut_100);
						mypic.setImageBitmap(bm);
					}

				}

			}

			// 获取等级显示
			String ranking = getfrienddata.getRanking();// 这里是ranking
			// Ranking and friend count show "0" when blank, instead of hiding the line.
			if (StringUtil.isNotNull(ranking))
				((TextView) findViewById(R.id.fdt_ranking)).setText(getResources()
						.getString(R.string.fdt_ranking) + ranking);
			else
				((TextView) findViewById(R.id.fdt_ranking)).setText(getResources()
						.getString(R.string.fdt_ranking) + "0");
			String frdcount = getfrienddata.getFrdcount();
			if (StringUtil.isNotNull(frdcount))
				((TextView) findViewById(R.id.fdt_frdcount)).setText(getResources()
						.getString(R.string.fdt_frdnum) + frdcount);
			else
				((TextView) findViewById(R.id.fdt_frdcount)).setText(getResources()
						.getString(R.string.fdt_frdnum) + "0");

			// 获取礼物
			// giftinfo：0#10,1#4
			String giftinfo = getfrienddata.getGiftinfo();
			// 初始化为0
			ftd_gift1count.setText("0");
			ftd_gift2count.setText("0");
			// Both counters start at "0" and are then overwritten from giftinfo. Example:
			// "0#10,1#4" sets the second counter to 10 (type 0) and the first counter to 4 (type
			// 1); other types are ignored.
			if (StringUtil.isNotNull(giftinfo)) {
				String[] ss = giftinfo.split(",");
				for (int i = 0; i < ss.length; i++) {
					String[] ss2 = ss[i].split("#");
					if ("0".equals(ss2[0]))
						ftd_gift2count.setText(ss2[1]);
					else if ("1".equals(ss2[0]))
						ftd_gift1count.setText(ss2[1]);
				}
			}
			// 我的预览
			String reviewcount = getfrienddata.getReviewcount();
			// Review and subscriber counts fall back to "0" in their label when blank.
			if (StringUtil.isNotNull(reviewcount))
				((TextView) findViewById(R.id.fdt_reviewcount))
						.setText(getResources().getString(
								R.string.fdt_reviews)
								+ " "
								+ getfrienddata.getReviewcount()
								+ " "
								+getResources().getString(R.string.fdt_reviewitems));
			else
				((TextView) findViewById(R.id.fdt_reviewcount))
						.setText(getResources().getString(
								R.string.fdt_reviews)
								+ " "
								+ "0"
								+ " "
								+ getResources().getString(R.string.fdt_reviewitems));

			String subcount = getfrienddata.getSubscount();
			if (StringUtil.isNotNull(subcount))
				((TextView) findViewById(R.id.fdt_subcount))
				.setText(getResources().getString(
						R.string.fdt_subcount)
						+ " "
						+ getfrienddata.getSubscount()
						+ " "
						+ getResources().getString(R.string.fdt_subpersons));
			else
				((TextView) findViewById(R.id.fdt_subcount))
				.setText(getResources().getString(
						R.string.fdt_subcount)
						+ " "
						+ "0"
						+ " "
						+ getResources().getString(R.string.fdt_subpersons));
			// Subscriber rank 1 to 3 picks levelImageid[rank - 1]. Example: "2" selects the second
			// icon; 0 or anything above 3 keeps the layout's icon.
			String subrank = getfrienddata.getSubsrank();
			if (StringUtil.isNotNull(subrank)) {

				ImageView image = (ImageView) findViewById(R.id.fdt_subcount_level);
				int index = Integer.parseInt(subrank.trim());
				if (index > 0 && index - 1 < levelImageid.length) {
					Bitmap bm = BitmapFactory.decodeResource(getResources(),
							levelImageid[index - 1]);
					image.setImageBitmap(bm);
				}
			}
			// 如果都为空，隐藏等级栏
			if (!StringUtil.isNotNull(reviewcount)
					&& !StringUtil.isNotNull(subcount)
					&& !StringUtil.isNotNull(subrank)) {
				// The level bar disappears only when review count, subscriber count and rank are
				// all blank.
				LinearLayout l = (LinearLayout) findViewById(R.id.fdt_level);
				l.setVisibility(LinearLayout.GONE);
			}
			// 获取最后回复
			Review lastreview = getfrienddata.getLastReview();
			// The last reviewed place becomes a bold green link that opens its POI screen through
			// showPOIDetail; without a last review the time and name are hidden and a "no review"
			// text is shown.
			if (lastreview != null) {
				// 时间比较
				if (StringUtil.isNotNull(lastreview.getReviewtime()))
					((TextView) findViewById(R.id.fdt_lastreview_timebefore))
							.setText(lastreview.getReviewtime());
				// 上次的点评poi
				if (StringUtil.isNotNull(lastreview.getReviewpoiname())) {
					TextView t = ((TextView) findViewById(R.id.fdt_lastreviewname));
					SpannableString ss = new SpannableString(
							lastreview.getReviewpoiname());
					ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
							lastreview.getReviewpoiname().length(), 0);
					// 设置样式
					ss.setSpan(
							new showPOIDetail(lastreview.getReviewpoiid(),
									lastreview.getReviewcateid()), 0, lastreview
									.getReviewpoiname().length(), 0);
					// 字体颜色
					ss.setSpan(
							new ForegroundColorSpan(Color.parseColor("#739d00")),
							0, lastreview.getReviewpoiname().length(), 0);
					t.setText(ss);
					t.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// 上次的点评内容
				if (StringUtil.isNotNull(lastreview.getReviewcontent()))
					((TextView) findViewById(R.id.fdt_lastreviewtext))
							.setText(lastreview.getReviewcontent());
			} else {
				((TextView) findViewById(R.id.fdt_lastreview_timebefore))
						.setVisibility(TextView.GONE);
				((TextView) findViewById(R.id.fdt_lastreviewname))
						.setVisibility(TextView.GONE);
				((TextView) findViewById(R.id.fdt_lastreviewtext))
						.setText(getResources().getString(
								R.string.frd_text_noreview));
			}

			// 我的预览列表
			ArrayList rl = getfrienddata.getReviewList();
			// Rows past the number of reviews are hidden. Example: 2 reviews hide rows 3 to 5
			// (indices 2, 3, 4); a list of five or more hides none, and items past the fifth get
			// no row.
			if (rl != null && rl.size() > 0) {
				// 如果获取的条目小于5条，剩下的隐藏
				if (rl.size() < loveHateListItemId.length) {
					for (int j = rl.size(); j < loveHateListItemImageId.length; j++) {
						LinearLayout l = (LinearLayout) findViewById(loveHateListItemId[j]);
						l.setVisibility(LinearLayout.GONE);
					}
				}
				for (int i = 0; i < rl.size(); i++) {
					Review r = (Review) rl.get(i);
					if (r != null) {
						if (StringUtil.isNotNull(r.getReviewrank())
								&& i < loveHateListItemImageId.length) {
							ImageView image = (ImageView) findViewById(loveHateListItemImageId[i]);
							// The review rank is used directly as an index into
							// loveHateListImageid, so 0, 1 and 2 select its three icons.
							int index = Integer
									.parseInt(r.getReviewrank().trim());
							Bitmap bm = BitmapFactory.decodeResource(
									getResources(), loveHateListImageid[index]);
							image.setImageBitmap(bm);
						}
						if (StringUtil.isNotNull(r.getReviewpoiname())
								&& i < loveHateListItemTextId.length) {
							TextView tv = (TextView) findViewById(loveHateListItemTextId[i]);
							SpannableString ss = new SpannableString(
									r.getReviewpoiname());
							ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
									r.getReviewpoiname().length(), 0);
							// 设置样式
							ss.setSpan(
									new showPOIDetail(r.getReviewpoiid(), r
											.getReviewcateid()), 0, r
											.getReviewpoiname().length(), 0);
							// 字体颜色
							ss.setSpan(
									new ForegroundColorSpan(Color
											.parseColor("#739d00")), 0,
									r.getReviewpoiname().length(), 0);
							tv.setText(ss);
							tv.setMovementMethod(LinkMovementMethod
									.getInstance());
						}
					}
				}
			} else {// 如果list为空，整体隐藏
				lovehateList.setVisibility(LinearLayout.GONE);
			}
			// myloc is checked again here and can only be switched on, never off.
			if (StringUtil.isNotNull(DataUtil.getUserID())) {
				if (DataUtil.getUserID().equals(getfrienddata.getFrdid())) {
					myloc = true;
				}

			}
			if (group != null)
				group.removeAllViews();
			if (group != null && getfrienddata.getGroupList() != null) {
				int g = getfrienddata.getGroupList().size();
				// Without a group, the own profile shows the explanation text, kept in
				// mycreategrouptext so group creation can hide it; another user with no group rows
				// shows a "no group" notice.
				if(!havegroup.equals(getfrienddata.getIshavegroup())){
					TextView text1 = new TextView(this);
					text1.setText(getResources().getString(R.string.frd_text_creategroupinfo));
					text1.setTextSize(16);
					text1.setPadding(17, 0, 30, 0);
					TextView text11 = new TextView(this);
					text11.setText(getResources().getString(R.string.frd_text_nogroup));
					text11.setTextSize(16);
					text11.setPadding(17, 0, 30, 0);
					//如果是自己，显示创建群的说明
					if(myloc){
					//描述创建群作用
						mycreategrouptext = text1;
						group.addView(text1);
					}else{
						if(g<1)
							//他人，则提示未创建群
							group.addView(text11);
					}
				}
				// Each group becomes a bold green "name(count)" link opening its message list
				// through ShowGroup. Member type "2" gets the leader icon before the name.
				for (int i = 0; i < g; i++) {
					GroupData groupdata = (GroupData) getfrienddata
							.getGroupList().get(i);
					if (groupdata != null) {
						LinearLayout linear = new LinearLayout(this);
						linear.setOrientation(LinearLayout.HORIZONTAL);
						TextView text = new TextView(this);
						String t = groupdata.getGroupname() + "("
								+ groupdata.getMembercount() + ")";
						SpannableString ss = new SpannableString(t);
						// 设置样式
						ss.setSpan(new ShowGroup(groupdata.getGroupid()), 0,
								t.length(), 0);
						// 字体颜色
						ss.setSpan(
								new ForegroundColorSpan(Color.parseColor("#739d00")),
								0, t.length(), 0);
						ss.setSpan(new StyleSpan(Typeface.BOLD), 0, t.length(), 0);
						text.setText(ss);
						text.setMovementMethod(LinkMovementMethod.getInstance());
						text.setPadding(17, 0, 30, 0);
						if (HeartBeatUtilNew.getMsgDB() != null) {
							long msgcount = HeartBeatUtilNew.getMsgDB()
									.getGroupUnreadCount(groupdata.getGroupid());
							TextView text2 = null;
							// A badge view is made only when the group has unread messages; its id
							// goes into hm_group so updateGroupList can hide it later.
							if (msgcount > 0) {
								text2 = new TextView(this);
								text2.setHeight(16);
								text2.setWidth(22);
								text2.setClickable(false);
								text2.setFocusableInTouchMode(false);
								text2.setGravity(Gravity.CENTER);
								Drawable drawable = getResources().getDrawable(
										R.drawable.message_unread);
								text2.setBackgroundDrawable(drawable);
								text2.setTextColor(R.color.white);
								text2.setTypeface(null, Typeface.BOLD);
							}
							if ("2".equals(groupdata.getMembertype())) {
								ImageView iv = new ImageView(this);
								Bitmap bm = BitmapFactory.decodeResource(
										getResources(), R.drawable.group_leader);
								iv.setImageBitmap(bm);
								text.setPadding(0, 0, 30, 0);
								linear.addView(iv);

							}
							linear.addView(text);
							// 只有在有未读消息时，text2才不为空
							if (text2 != null) {
								linear.addView(text2);
								if (hm_group == null)
									hm_group = new HashMap();
								hm_group.put(groupdata.getGroupid().toString(),
										text2);
							}
						}
						text.setTextSize(16);
						group.addView(linear);
					}
				}
			}
		}
		// The page is scrolled to the top and the menu adapter installed after all views are
		// filled.
		scrollToTop();
		// 快捷菜单
		setListAdapter(new EfficientAdapter(this, menus));
		// 设置过滤属性
		getListView().setTextFilterEnabled(true);
	}

	// 不是我 1.我的朋友 2.去过的地点 3.查看位置 4.删除好友
	// 是我 1.个人信息 2.我的朋友 3.我的足迹 4.我的位置 5.分享位置 6.刷新
	private String[] setmenu() {
		// Builds the quick-menu labels. Another user gets friends(count), footprints(count),
		// location and refresh, with delete-friend before refresh for a friend; the own profile
		// gets six entries. The order must match the position switches in frdOperate and
		// mylocOperate.
		String[] menus = null;
		if (getfrienddata != null) {
			if ("0".equals(getfrienddata.getIssubs())) {
				res.getString(R.string.fdt_menu_subreviews);
				issubreviews = false;
			} else if ("1".equals(getfrienddata.getIssubs())) {
				issubreviews = true;
				res.getString(R.string.fdt_menu_unsubreviews);
			}
			String frdfootprints = res.getString(R.string.fdt_ftdfootprint)
					+ "(" + getfrienddata.getUsergocount() + ")";
			String frdcount = res.getString(R.string.fdt_itmbtn_frdlist) + "("
					+ getfrienddata.getFrdcount() + ")";
			if (!myloc)
				if ("0".equals(getfrienddata.getIsfrd().trim()))
					menus = new String[] { frdcount, frdfootprints,
							res.getString(R.string.fdt_itmbtn_lm),
							res.getString(R.string.fdt_itmbtn_rf) };
				else {
					// isfriend is only ever set true here; DELFRIENDDATA is what sets it back to
					// false.
					isfriend = true;
					if ("1".equals(getfrienddata.getIsopenloc().trim()))
						menus = new String[] {
								frdcount,
								frdfootprints,
								res.getString(R.string.fdt_itmbtn_lm),
								res.getString(R.string.menu_map_delefriend),
								res.getString(R.string.fdt_itmbtn_rf) };
					else
						menus = new String[] {
								frdcount,
								frdfootprints,
								res.getString(R.string.fdt_itmbtn_lm),
								res.getString(R.string.menu_map_delefriend),
								res.getString(R.string.fdt_itmbtn_rf) };
				}
			else
				menus = new String[] {
						res.getString(R.string.fdt_myloc_myprofile),
						res.getString(R.string.myfrd) + "("
								+ getfrienddata.getFrdcount() + ")",
						res.getString(R.string.fdt_myfootprint) + "("
								+ getfrienddata.getUsergocount() + ")",
						res.getString(R.string.fdt_myloc_mypos),
						res.getString(R.string.fdt_myloc_share),
						res.getString(R.string.fdt_itmbtn_rf) };
			// The list height is fixed to entries times 50 so every row shows inside the scrolling
			// page. Example: five entries give a height of 250.
			ViewGroup.LayoutParams params = getListView().getLayoutParams();
			params.height = menus.length * 50;
			getListView().setLayoutParams(params);
		}
		return menus;
	}

	/*
	 * 星座信息（0-11）
	 */
	private String getConstellation(String index) {
		// A null or non-numeric index makes parseInt throw; idx then keeps its start value, which
		// is outside 0 to 11, so the default case returns an empty string.
		String constellation = "";
		Resources res = this.getResources();
		int idx = 123456;
		try {
			idx = Integer.parseInt(index);
		} catch (Exception e) {

		}

		switch (idx) {
		case 0:
			constellation = res.getString(R.string.c0);
			break;
		case 1:
			constellation = res.getString(R.string.c1);
			break;
		case 2:
			constellation = res.getString(R.string.c2);
			break;
		case 3:
			constellation = res.getString(R.string.c3);
			break;
		case 4:
			constellation = res.getString(R.string.c4);
			break;
		case 5:
			constellation = res.getString(R.string.c5);
			break;
		case 6:
			constellation = res.getString(R.string.c6);
			break;
		case 7:
			constellation = res.getString(R.string.c7);
			break;
		case 8:
			constellation = res.getString(R.string.c8);
			break;
		case 9:
			constellation = res.getString(R.string.c9);
			break;
		case 10:
			constellation = res.getString(R.string.c10);
			break;
		case 11:
			constellation = res.getString(R.string.c11);
			break;
		default:
			break;
		}

		return constellation;
	}

	/**
	 * 类说明 菜单列表项的视图缓存
	 */
	class ViewHolder {
		/**
		 * Caches the row's text view so getView does not search for it again on a recycled row.
		 */
		TextView locationMenuName;
	}

	/**
	 * 类说明 快捷菜单列表的适配器
	 */
	private class EfficientAdapter extends BaseAdapter {
		/**
		 * Adapter over a fixed array of labels; item and id are both the position, which the click
		 * handlers switch on.
		 */
		private LayoutInflater mInflater;
		private String[] menus;

		public EfficientAdapter(Context context, String[] menus) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// The array is kept as passed, so the menu changes only when a new adapter is
			// installed.
			this.menus = menus;
		}

		/**
		 * The number of items in the list is the number of menu entries.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return menus.length;
		}

		/**
		 * Since the data comes from an array, just returning the index is sufficent
		 * to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the view supplied by
			// ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.location_menu_list, null);
				// Creates a ViewHolder and store a reference to the child
				// view we want to bind data to.
				holder = new ViewHolder();
				holder.locationMenuName = (TextView) convertView
						.findViewById(R.id.location_menu_name);
				convertView.setTag(holder);
			} else {

				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind the data efficiently with the holder.
			holder.locationMenuName.setText(menus[position]);
			// Recycled rows keep their holder in the view tag and only get new text.
			return convertView;
		}
	}

	/**
	 * Same routing as showPOIDetail: sub-category "01" or "10" opens POISearch, anything else
	 * opens POISearchDetail.
	 */
	private void showpoiDetatil(String pid, String cid) {
		Intent intent = new Intent();
		intent.putExtra("catid", cid);
		intent.putExtra("poiid", pid);
		if ("01".equals(cid) || "10".equals(cid))
			intent.setClass(this, POISearch.class);
		else
			intent.setClass(this, POISearchDetail.class);
		startActivity(intent);
	}

	/**
	 * The scroll is posted instead of run at once, so it happens after pending layout changes,
	 * such as rows just added by setUiInfo or a dismissed dialog.
	 */
	private void scrollToTop() {
		if (detailView == null)
			detailView = (ScrollView) findViewById(R.id.fdt_scrolldetail);
		detailView.post(new Runnable() {
			@Override
			public void run() {
				detailView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// myloc picks which position map applies, matching the menu that setmenu built.
		if (!myloc)
			frdOperate(position);
		else
			mylocOperate(position);
		super.onListItemClick(l, v, position, id);
	}

	private void frdOperate(int position) {
		// Positions follow setmenu's other-user menu: 0 the user's friend list, 1 visited places,
		// 2 location map, 3 delete for a friend or refresh for a stranger, 4 refresh (a friend's
		// menu only).
		switch (position) {
		case 0:
			getFrdFrdList();
			break;
		case 1:
			Intent intent5 = new Intent();
			intent5.putExtra("frdid", frdid);
			intent5.setClass(this, FriendsGoPoiListActivity.class);
			startActivity(intent5);
			break;
		case 2:
			// The record is given to LinfoSimpleMap through setGetFriendData on an instance made
			// here, not through the intent that starts the map.
			LinfoSimpleMap lsm = new LinfoSimpleMap();
			if (getfrienddata != null)
				lsm.setGetFriendData(getfrienddata);
			Intent intent = new Intent();
			intent.setClass(this, LinfoSimpleMap.class);
			startActivity(intent);
			break;
		case 3:
			if (isfriend)
				showDeleDialog();
			else
				dorefresh();
			break;
		case 4:
			dorefresh();
			break;
		}

	}

	/**
	 * Sends the friend id and "0"; the SUBSUSER branch updates the flag, button label and count.
	 */
	private void subreviews() {
		ArrayList al = new ArrayList();
		if (getfrienddata != null) {
			al.add(getfrienddata.getFrdid());
			al.add(subreviews);
			LinfoMainThread.doMethod(this, LinfoMainThread.SUBSUSER, al);
		}

	}

	/**
	 * Same parameters as subreviews, under the UNSUBSUSER call id.
	 */
	private void unsubreviews() {
		ArrayList al = new ArrayList();
		if (getfrienddata != null) {
			al.add(getfrienddata.getFrdid());
			al.add(subreviews);
			LinfoMainThread.doMethod(this, LinfoMainThread.UNSUBSUSER, al);
		}

	}

	private void mylocOperate(int position) {

		// Positions follow setmenu's own-profile menu: personal settings, friends, footprints, own
		// location, share location, refresh.
		switch (position) {
		case 0:
			Intent intent0 = new Intent();
			intent0.setClass(this, LinfoSettingPersonalinfo.class);
			startActivity(intent0);
			break;
		case 1:
			// The friend-list screen reads its query from DataUtil: sid "01", type "3", 10 records
			// per page.
			ApplicationData applicationData = new ApplicationData();
			FriendParamter fp = new FriendParamter();
			fp.setSid("01");
			fp.setType("3");
			applicationData.setFriendParamter(fp);
			applicationData.getPageInfo().setPageRecordCount(10);
			DataUtil.setApplicationDataSearchResutl(applicationData);
			Intent intent = new Intent();
			intent.putExtra("myfrd", true);
			intent.putExtra("getDataFromNet", true);
			intent.putExtra("dataFromSearch", true);
			intent.setClass(this, FriendsMyFrdListActivity.class);
			startActivity(intent);
			break;
		case 2:

			Intent intent1 = new Intent();
			intent1.putExtra("frdid", frdid);
			if (myloc)
				intent1.putExtra("myloc", true);
			else
				intent1.putExtra("myloc", false);
			intent1.setClass(this, FriendsGoPoiListActivity.class);
			startActivity(intent1);
			break;
		case 3:
			Intent intent2 = new Intent();
			intent2.putExtra("dataFormNet", false);
			intent2.putExtra("getDataFromNet", false);
			intent2.putExtra("POIId", "thisismylocation");

			// Unless opened from the friends screen, the full map is opened on the fixed
			// own-location POI id; otherwise the simple map gets the record as in frdOperate.
			if (!fromFrd) {
				intent2.setClass(this, LinfoMap.class);

				startActivity(intent2);
			} else {

				LinfoSimpleMap lsm = new LinfoSimpleMap();
				if (getfrienddata != null)
					lsm.setGetFriendData(getfrienddata);
				Intent in = new Intent();
				in.setClass(this, LinfoSimpleMap.class);
				startActivity(in);

			}

			break;
		case 4:
			// Opens the SMS composer with the own-location text followed by a share link for the
			// signed-in user id and type "0".
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			String shareURL = getResources()
					.getString(R.string.linfo_mylocation)
					+ shareMessage(DataUtil.getUserID(), "0");
			intent3.putExtra("sms_body", shareURL);
			intent3.setType("vnd.android-dir/mms-sms");
			startActivity(intent3);
			break;
		case 5:
			dorefresh();
			break;
		}

	}

	/**
	 * The detail request (id GETFRIENDDATA) is sent again. Its callback rebuilds the whole screen through
	 * setUiInfo.
	 */
	private void dorefresh() {
		if (getfrienddata != null
				&& StringUtil.isNotNull(getfrienddata.getFrdid())) {
			ArrayList<String> al = new ArrayList<String>();
			al.add(getfrienddata.getFrdid());
			LinfoMainThread.doMethod(this, LinfoMainThread.GETFRIENDDATA, al);
		}
	}

	/*
	 * 编辑个性签名
	 */
	public void doEditUserSign(String sign) {
		// The text is stored first so the EDITUSERINFO branch can show it. A blank or
		// whitespace-only signature is sent as the marker "set_null".
		editSignStr = sign;
		UserParamter userParamter = new UserParamter();
		if (StringUtil.isNotNull(sign.trim()))
			userParamter.setSign(sign);
		else
			// 如果为空串，则置为set_null
			userParamter.setSign("set_null");
		ArrayList<UserParamter> edituserinfo = new ArrayList<UserParamter>();
		edituserinfo.add(userParamter);
		LinfoMainThread.doMethod(this, LinfoMainThread.EDITUSERINFO, edituserinfo);
	}

	/**
	 * i and t are appended as query values without URL encoding.
	 */
	private String shareMessage(String i, String t) {
		String shareUrl = "http://www.share.example/linfo/sh.da?i=" + i + "&t=" + t;
		return shareUrl;
	}

	/**
	 * Confirm calls deleFrd; cancel just closes the dialog.
	 */
	private void showDeleDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.delefrd)
				.setMessage(R.string.delefrdcontext)
				.setPositiveButton(R.string.menu_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleFrd();
							}
						})
				.setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							// 什么都不做
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	private void deleFrd() {
		if (getfrienddata != null) {
			String frdid = getfrienddata.getFrdid();
			// An empty id or the literal text "null" sends no request; otherwise the DELFRIENDDATA
			// branch updates the screen.
			if (frdid != null && !"".equals(frdid) && !"null".equals(frdid)) {
				ArrayList al = new ArrayList();
				al.add(frdid);
				LinfoMainThread.doMethod(this, LinfoMainThread.DELFRIENDDATA, al);
			}
		}
	}

	private void getFrdFrdList() {
		if (getfrienddata != null) {
			String frdid = getfrienddata.getFrdid();
			if (frdid != null && !"".equals(frdid) && !"null".equals(frdid)) {
				// The friend-list screen reads its query from DataUtil (sid "01", 10 records per
				// page) and gets the friend id and name through the intent with frdfrdlist set.
				ApplicationData applicationData = new ApplicationData();
				FriendParamter fp = new FriendParamter();
				fp.setSid("01");
				applicationData.setFriendParamter(fp);
				applicationData.getPageInfo().setPageRecordCount(10);
				DataUtil.setApplicationDataSearchResutl(applicationData);
				Intent intent = new Intent();
				intent.setClass(this, FriendsMyFrdListActivity.class);
				intent.putExtra("dataFromSearch", true);
				intent.putExtra("getDataFromNet", true);
				intent.putExtra("frdfrdlist", true);
				intent.putExtra("frdid", frdid);
				intent.putExtra("frdname", getfrienddata.getFrdname());
				startActivity(intent);
			}
		}

	}

	private String getText(String index) {
		StringBuffer s = new StringBuffer();
		Resources res = FriendDetail.this.getResources();
		int idx = 123456;
		try {
			idx = Integer.parseInt(index);
		} catch (Exception e) {

		}

		// Type 0 to 4 maps to a label; parse failures and other values fall to the default and
		// return an empty string.
		switch (idx) {
		case 0:
			s.append(res.getString(R.string.issus_activity));
			break;
		case 1:
			s.append(res.getString(R.string.issus_ask));
			break;
		case 2:
			s.append(res.getString(R.string.issus_broadcast));
			break;
		case 3:
			s.append(res.getString(R.string.issus_log));
			break;
		case 4:
			s.append(res.getString(R.string.issus_bless));
			break;
		default:
			s = new StringBuffer();
		}

		return s.toString();
	}

	/**
	 * 弹出框 输入用户修改的 备注 或签名
	 * 
	 * @param type
	 *            1修改签名 2修改备注
	 */
	private void showEditUserInfoDialog(int type) {
		// dialogDotype is stored so the shared send button knows which request to make. Type 1
		// pre-fills the current signature unless it is the default placeholder; type 2 pre-fills
		// the displayed name.
		dialogDotype = type;
		d = new Dialog(this, R.style.creategroupdialog);
		d.setCanceledOnTouchOutside(true);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				scrollToTop();

			}
		});
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.simplemsginput);
		Window window = d.getWindow();
		// setLayout是设置当前dialog所占的window的大小
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 对话框显示时保持屏幕常亮
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		msgsend = (Button) d.findViewById(R.id.msgsend);
		msgsend.setText(R.string.fdt_dialog_eidtusersignok);
		msginput = (EditText) d.findViewById(R.id.msginputbox);
		if (1 == type) {
			String sign = fdt_signinfo.getText().toString();
			String default_sign = res.getString(R.string.defult_frdlist_msg);
			if (fdt_signinfo != null && StringUtil.isNotNull(sign)
					&& !sign.equals(default_sign))
				msginput.setText(sign);
			else
				msginput.setHint(R.string.fdt_dialog_eidtusersign);
		}
		if (2 == type) {
			if (frdname != null
					&& StringUtil.isNotNull(frdname.getText().toString()))
				msginput.setText(frdname.getText().toString());
			else
				msginput.setHint(R.string.fdt_dialog_eidtuserremark);
		}

		// 限制30个字
		int maxLength = 30;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		msginput.setFilters(fArray);
		msgsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 编辑签名
				if (1 == dialogDotype)
					doEditUserSign(msginput.getText().toString());
				// 备注
				if (2 == dialogDotype) {
					// The remark is kept so callback EDITFRDNOTE can show and store it once the server
					// accepts it.
					editNickName = msginput.getText().toString();// 传给后台的备注信息
					doEditUserRemark(msginput.getText().toString());
				}
				// The dialog closes right after sending; results come back through EDITUSERINFO or
				// EDITFRDNOTE.
				FriendDetail.this.d.dismiss();
			}

		});
		d.show();
		openKeyBorad();
	}

	/**
	 * 编辑备注
	 * 
	 * @param value
	 */
	private void doEditUserRemark(String value) {
		// A null or whitespace-only remark gives an error toast and sends nothing; otherwise the
		// friend id and remark go to EDITFRDNOTE.
		if (value != null && !"".equals(value.trim())) {
			ArrayList al = new ArrayList();
			if (getfrienddata != null) {
				al.add(getfrienddata.getFrdid());
				al.add(value);// remarktext
				LinfoMainThread.doMethod(this, LinfoMainThread.EDITFRDNOTE, al);
			}

		} else {
			String text = getResources().getString(
					R.string.fdt_dialog_eidtuserremarkerror);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 成功更新备注后，修改本地数据以及界面显示
	 */
	private void docompleteEditFrdNote() {
		// Called only after the server accepts the remark. The name is saved locally by friend id,
		// the clickable bold name is rebuilt with an EditRemark span, the record is renamed, and
		// DataUtil's friend-name refresh flag is set.
		if (getfrienddata != null) {
			UserNameUtil.saveLocFrdName(this, getfrienddata.getFrdid(),
					editNickName);
			String frdnamestr = editNickName;
			SpannableString ss = new SpannableString(frdnamestr);
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, frdnamestr.length(), 0);
			ss.setSpan(new EditRemark(), 0, frdnamestr.length(), 0);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
					frdnamestr.length(), 0);
			frdname.setText(ss);
			frdname.setMovementMethod(LinkMovementMethod.getInstance());
			getfrienddata.setFrdname(editNickName);
			DataUtil.setListRefreshFlag_FrdName(5);
		}
	}

	/**
	 *显示搜索群的界面
	 */
	private void showSearchDialog(){	
		// The hot group list comes from callback GETUSERGROUPLIST, which opens this dialog once hotlist is
		// filled. Without that data the dialog shows only the search box.
		d = new Dialog(this, R.style.creategroupdialog);
		d.setCanceledOnTouchOutside(true);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				scrollToTop();

			}
		});
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.simplemsginput);
		LinearLayout hotlistlayout = (LinearLayout)d.findViewById(R.id.sthappend);
		Window window = d.getWindow();
		// setLayout是设置当前dialog所占的window的大小
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 对话框显示时保持屏幕常亮
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Unlike the other two dialogs this one is placed at the top of the screen, with the hot
		// list shown below the search box.
		window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
		msgsend = (Button) d.findViewById(R.id.msgsend);
		msgsend.setText(R.string.frd_btn_searchbutton);
		msginput = (EditText) d.findViewById(R.id.msginputbox);
		msginput.setFocusable(true);
		msginput.setHint(R.string.fdt_dialog_searchGroup);//不超过10个字
		int maxLength = 10;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		msginput.setFilters(fArray);
		// A tap stores the search parameters in DataUtil, then opens GroupSearchResultListActivity
		// with the keyword, friend id and myloc; the dialog stays open.
		msgsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//请求搜索
				dogetGroupList(msginput.getText().toString());
			 	Intent in = new Intent();
				in.setClass(FriendDetail.this,GroupSearchResultListActivity.class);
				in.putExtra("dataFromSearch", true);
				in.putExtra("getDataFromNet",true);
				in.putExtra("frdid", frdid);// 朋友的id
				in.putExtra("myloc", myloc);
				in.putExtra("keywords", msginput.getText().toString());
				FriendDetail.this.startActivity(in);
			}

		});
		// Each hot group becomes a bold green "name(count)" link that opens its message list
		// through ShowGroup.
		if(hotlist != null){
			int size = hotlist.size();
			hotlistlayout.setVisibility(LinearLayout.VISIBLE);
			TextView thot = new TextView(FriendDetail.this);
			thot.setTextSize(18);
			thot.setTypeface(null, Typeface.BOLD);
			thot.setTextColor(Color.WHITE);
			thot.setText(getResources().getString(R.string.fdt_dialog_searchGrouphotlist));
			hotlistlayout.addView(thot);
			for(int i = 0;i<size;i++){
				GroupData userGroupList = (GroupData)hotlist.get(i);
				TextView text = new TextView(FriendDetail.this);
				String t = userGroupList.getGroupname() + "("+
				userGroupList.getMembercount()+")";
				SpannableString ss = new SpannableString(t);
				text.setTextSize(18);
				// 设置样式
				ss.setSpan(new ShowGroup(userGroupList.getGroupid()), 0,
						t.length(), 0);
				// 字体颜色
				ss.setSpan(
						new ForegroundColorSpan(Color.parseColor("#739d00")),
						0, t.length(), 0);
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, t.length(), 0);
				text.setText(ss);
				text.setMovementMethod(LinkMovementMethod.getInstance());
				hotlistlayout.addView(text);
			}
		}
		d.show();
		openKeyBorad();
	}
	/**
	 * 获取搜索的群的列表
	 */
	private void dogetGroupList(String keyword){
		// Sends no request itself: it leaves type "0", sid "1", the keyword and a count of 20 in
		// DataUtil for the result screen, which is started with dataFromSearch and getDataFromNet.
		ApplicationData applicationData = new ApplicationData();
		PassParamter usergrouplistpp = new PassParamter();
		usergrouplistpp.setType("0");
		usergrouplistpp.setSid("1");
		usergrouplistpp.setKeyword(keyword);
		usergrouplistpp.setCount(String.valueOf(20));
		applicationData.setPassParamter(usergrouplistpp);
		DataUtil.setApplicationDataSearchResutl(applicationData);
		
	}
	/**
	 * 获取热门群
	 */
	private void getHotGroup(){
			// Asks for up to 10 groups of type "2"; the GETUSERGROUPLIST branch stores them and
			// opens the search dialog.
			PassParamter usergrouplistpp = new PassParamter();
			usergrouplistpp.setType("2");
			usergrouplistpp.setCount("10");
			ArrayList al = new ArrayList();
			al.add(usergrouplistpp);
			LinfoMainThread.doMethod(this, LinfoMainThread.GETUSERGROUPLIST, al);
	}

	/**
	 * 弹出或隐藏键盘
	 */
	private void openKeyBorad() {
		// After 200 ms on the Timer thread the soft keyboard is toggled, which shows it if hidden
		// and hides it if shown; the timer cancels itself after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) FriendDetail.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the application's reference to this screen and finishes with result code 1;
		// the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LinfoApplication.app_frddetail = null;
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
