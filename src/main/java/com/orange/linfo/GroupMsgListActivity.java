/*
 * Group message board screen. doInit wires the send box and the info header, and doGetList and
 * doRefreshList request pages of ten messages. Replies arrive in onCallbackFromThread, which
 * updates the list, the static groupData and the options menu. doShowGroupInfoDailog builds the
 * info dialog from groupData, and its links start the take-ownership and edit-sign requests. The
 * join, quit and take-ownership requests set editGroupRelation just before sending, so the
 * matching reply can tell them apart. Any successful change sets refreshflag, and onKeyDown then
 * reopens FriendDetail on back.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.GroupData;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PageInfo;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.util.StringUtil;
import com.orange.linfo.util.UserNameUtil;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one group's messages, ten per page, plus group info and membership actions. Requests go
 * through LinfoMainThread.doMethod and come back in onCallbackFromThread by call id: EDITGROUP edit sign,
 * EDITGROUPRELATION join/quit/take ownership, MANAGEGROUPMEMBER invite, EDITGROUPMSG send, GETGROUPMSGLIST load page.
 */
public class GroupMsgListActivity extends LinfoScrollListActivity{
	private Button groupmsg_msgsend;  //发送按钮
	private TextView groupmsg_info;  //群详细信息弹窗（第一次弹出页面）
	private EditText groupmsg_msginputbox;  //输入框
	/**
	 * Set true by each successful EDITGROUP, EDITGROUPRELATION or MANAGEGROUPMEMBER reply and
	 * never reset here. onKeyDown reads it to decide whether to relaunch FriendDetail before
	 * leaving.
	 */
	private boolean refreshflag = false;
	private Dialog d_info;  //详细信息弹窗（主窗口）
	private Dialog d_sign;  //群签名弹窗
	private static final int msglistcontextsize = 28;
	/**
	 * Sign input field of the current d_sign dialog, replaced each time showEditGroupSignDialog
	 * runs. A successful EDITGROUP reply copies its text into the info dialog and groupData, so it
	 * must still hold the sent sign when the reply arrives.
	 */
	private EditText msginput;
	/**
	 * Read from the intent extra "groupid" in doInit and sent with every request; it is null if
	 * the extra is absent.
	 */
	private String groupid = "";  //群的id
	/**
	 * These four views belong to the most recent d_info dialog and are reassigned each time it is
	 * built. Callbacks EDITGROUP and EDITGROUPRELATION type 2 write to them, so they are null
	 * until the dialog has been opened once.
	 */
	private TextView ownername;  //群主
	private TextView noownername;  //无群主
	private TextView groupsign;  //群签名
	private TextView nosign;   //无群签名
	private static String submsg = "3";
	/**
	 * Assigned in onResume; dialogs and callbacks read it afterwards.
	 */
	private Resources res;
	private TextView groupmsg_info_press; //详细信息弹窗（次弹窗）
	private String msgid = null;
	/**
	 * Kept so that callback EDITGROUPRELATION can rebuild the options menu after membership changes. Item ids
	 * must stay in step with onCreateOptionsMenu and onOptionsItemSelected.
	 */
	private static Menu mMenu;
	/**
	 * Static, so it outlives this instance until onKeyDown clears it on back. It is replaced only
	 * by the first page of a GETGROUPMSGLIST reply, and the menu, the info dialog, the title and
	 * the member list all read membertype from it ("2" owner, "1" member, "0" or "-1" non-member).
	 */
	private static GroupData groupData = null;
	/**
	 * -1 until the first call EDITGROUPRELATION. doJoinGroup sets 0, doQuitGroup 1, doManageGroup 2, each just
	 * before sending. Callback EDITGROUPRELATION reads it to pick the toast and the new menu, so it always
	 * reflects the last request sent.
	 */
	private int editGroupRelation = -1;  //用于标记当前的操作（加入 or 退出 or 管理员）
	
	/**
	 * A timeout only shows a toast: neither the base class nor the switch below sees that reply.
	 * Otherwise the base class handles the call first and this switch acts on this screen's five
	 * call ids.
	 */
	public void onCallbackFromThread(int callid) {
		boolean timeout = ResultData.isNetworkTimeout(callid);
		if (timeout) {
			Toast.makeText(GroupMsgListActivity.this,
					R.string.timeout,
					Toast.LENGTH_LONG).show();
		} else {
			super.onCallbackFromThread(callid);	
			ArrayList data = null;
			ApplicationData list_data = null;
			GetResponseInfo editgroup = null;
			GetResponseInfo editgrouprelation = null;
			GetResponseInfo managegroupmember = null;
			GetResponseInfo editgroupmsg = null;

			// An empty result counts as failure for calls EDITGROUP, EDITGROUPRELATION, MANAGEGROUPMEMBER and EDITGROUPMSG. For GETGROUPMSGLIST it is ignored.
			data = ResultData.getResult(callid);
			switch (callid) {
			case LinfoMainThread.EDITGROUP:    //编辑群签名
				// An empty result is treated as failure; data itself is assumed non-null.
				if (!data.isEmpty()) {
					list_data = (ApplicationData)data.get(0);
					if (list_data != null) {
						if (list_data.getApplicationdata() != null) {
							// Only the first application entry is read; its response text, when
							// present, replaces the local failure message.
							editgroup = (GetResponseInfo)list_data.getApplicationdata().get(0);
							// "2000" is the success status checked for every call in this switch.
							if ("2000".equals(list_data.getStatus())) {  //编辑成功
								refreshflag = true;
								Toast.makeText(GroupMsgListActivity.this,
										res.getString(R.string.group_editgroupsignsuc),
										Toast.LENGTH_SHORT).show();
								nosign.setVisibility(View.GONE);
								// The displayed sign is taken from what the user typed in
								// msginput, not from the reply.
								groupsign.setText(msginput.getText().toString());
								if (groupData != null)
									groupData.setGroupsign(msginput.getText().toString());
							} else {  //编辑失败
								if (editgroup != null 
										&& StringUtil.isNotNull(
												editgroup.getResponse()))
									Toast.makeText(GroupMsgListActivity.this,
											editgroup.getResponse(),
											Toast.LENGTH_SHORT).show();
								else {
									Toast.makeText(GroupMsgListActivity.this,
											res.getString(R.string.group_editgroupsignfailed),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(GroupMsgListActivity.this,
							res.getString(R.string.group_editgroupsignfailed),
							Toast.LENGTH_SHORT).show();
				}				
				break;
			case LinfoMainThread.EDITGROUPRELATION:  //编辑群关系（加入、退出、管理员切换）
				if (!data.isEmpty()) {
					list_data = (ApplicationData)data.get(0);
					if (list_data != null) {						
						if (list_data.getApplicationdata() != null) {
							editgrouprelation = (GetResponseInfo)list_data.getApplicationdata().get(0);
							if ("2000".equals(list_data.getStatus())) {
								refreshflag = true;
								// -1 means no relation request has been sent yet, so a stray reply
								// changes nothing.
								if (editGroupRelation != -1) {
									if (editGroupRelation == 1) {  //退出群成功
										Toast.makeText(GroupMsgListActivity.this,
												res.getString(R.string.group_quitgroupsuc),
												Toast.LENGTH_SHORT).show();
										// A successful quit finishes any open FriendDetail, starts
										// a new one with the same "frdid" and "myloc" extras this
										// screen received, and finishes this screen.
										Intent intent = new Intent();
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										if (LinfoApplication.app_frddetail != null) 
											LinfoApplication.app_frddetail.finish();
										intent.putExtra("frdid", getIntent().getStringExtra("frdid"));
										intent.putExtra("myloc", getIntent().getBooleanExtra("myloc", false));
										intent.setClass(GroupMsgListActivity.this, FriendDetail.class);
										startActivity(intent);
										finish();
										// The static groupData and mMenu are still updated after
										// finish(), so they show non-member state if read before
										// onKeyDown clears them.
										if (groupData != null)
											groupData.setMembertype("0");
										if (mMenu != null) {  //更新menu
											// Rebuilt to match the non-member branch of
											// onCreateOptionsMenu, so item id 2 now means join.
											mMenu.clear();
											mMenu.add(Menu.NONE, 0,
													0,  R.string.group_refresh).setIcon(R.drawable.refresh_grouplist);
											mMenu.add(Menu.NONE, 1,
													1, R.string.group_checkmember).setIcon(R.drawable.view_members);
											mMenu.add(Menu.NONE, 2,
													2, R.string.group_joingroup).setIcon(R.drawable.participate_group);
										}
									} else if (editGroupRelation == 0) {  //加入群成功
										Toast.makeText(GroupMsgListActivity.this,
												res.getString(R.string.group_joingroupsuc),
												Toast.LENGTH_SHORT).show();
										if (groupData != null)
											groupData.setMembertype("1");
										if (mMenu != null) {  //更新menu
											// Matches the member branch of onCreateOptionsMenu: id
											// 2 becomes quit.
											mMenu.clear();
											mMenu.add(Menu.NONE, 0,
													0,  R.string.group_refresh).setIcon(R.drawable.refresh_grouplist);
											mMenu.add(Menu.NONE, 1,
													1, R.string.group_checkmember).setIcon(R.drawable.view_members);
											mMenu.add(Menu.NONE, 2,
													2, R.string.group_quitgroup).setIcon(R.drawable.exit_from_group);
										}
									} else if (editGroupRelation == 2) {  //转成群主成功
										Toast.makeText(GroupMsgListActivity.this,
												res.getString(R.string.group_managegroupsuc),
												Toast.LENGTH_SHORT).show();
										noownername.setVisibility(View.GONE);
										// The new owner name is the local nickname from
										// ReadNicknameFromFile, not a value from the reply; it is
										// "" when the file cannot be parsed.
										ownername.setText(ReadNicknameFromFile());
										if (groupData != null) {
											groupData.setOwnername(ReadNicknameFromFile());
											groupData.setMembertype("2");
										}
										if (mMenu != null) {  //更新menu
											// Matches the owner branch of onCreateOptionsMenu: id
											// 0 becomes invite and refresh moves to id 3.
											mMenu.clear();
											mMenu.add(Menu.NONE, 0,
													0,  R.string.group_invitefrd).setIcon(R.drawable.invite_friends);
											mMenu.add(Menu.NONE, 1,
													1, R.string.group_checkmember).setIcon(R.drawable.view_members);
											mMenu.add(Menu.NONE, 2,
													2, R.string.group_quitgroup).setIcon(R.drawable.exit_from_group);
											mMenu.add(Menu.NONE, 3,
													3, R.string.group_refresh).setIcon(R.drawable.refresh_grouplist);
										}
									}
								}
							} else {	
								// The server's own text is preferred. The local message is picked
								// from editGroupRelation: 1 quit, 0 join, 2 take ownership.
								if (editgrouprelation != null 
										&& StringUtil.isNotNull(
												editgrouprelation.getResponse())) {
									Toast.makeText(GroupMsgListActivity.this,
											editgrouprelation.getResponse(),
											Toast.LENGTH_SHORT).show();
								} else {
									if (editGroupRelation != -1) {
										if (editGroupRelation == 1) {
											Toast.makeText(GroupMsgListActivity.this,
													res.getString(R.string.group_quitgroupfailed),
													Toast.LENGTH_SHORT).show();
										} else if (editGroupRelation == 0) {
											Toast.makeText(GroupMsgListActivity.this,
													res.getString(R.string.group_joingroupfailed),
													Toast.LENGTH_SHORT).show();
										} else if (editGroupRelation == 2) {
											Toast.makeText(GroupMsgListActivity.this,
													res.getString(R.string.group_managegroupfailed),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
					}
				} else {
					// The empty-result case shows the same action-specific failure toasts as a
					// non-2000 status without server text.
					if (editGroupRelation != -1) {
						if (editGroupRelation == 1) {
							Toast.makeText(GroupMsgListActivity.this,
									res.getString(R.string.group_quitgroupfailed),
									Toast.LENGTH_SHORT).show();
						} else if (editGroupRelation == 0) {
							Toast.makeText(GroupMsgListActivity.this,
									res.getString(R.string.group_joingroupfailed),
									Toast.LENGTH_SHORT).show();
						} else if (editGroupRelation == 2) {
							Toast.makeText(GroupMsgListActivity.this,
									res.getString(R.string.group_managegroupfailed),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case LinfoMainThread.MANAGEGROUPMEMBER:  //邀请群朋友
				if (!data.isEmpty()) {
					list_data = (ApplicationData)data.get(0);
					if (list_data != null) {						
						if (list_data.getApplicationdata() != null) {
							managegroupmember = (GetResponseInfo)list_data.getApplicationdata().get(0);
							if ("2000".equals(list_data.getStatus())) {
								// A successful invite only sets refreshflag and shows a toast; the
								// list and the menu stay as they are.
								refreshflag = true;
								Toast.makeText(GroupMsgListActivity.this,
										res.getString(R.string.group_invitefrdsuc),
										Toast.LENGTH_SHORT).show();
							} else {
								if (managegroupmember != null
										&& StringUtil.isNotNull(
												managegroupmember.getResponse()))
									Toast.makeText(GroupMsgListActivity.this,
											managegroupmember.getResponse(),
											Toast.LENGTH_SHORT).show();
								else {
									Toast.makeText(GroupMsgListActivity.this,
											res.getString(R.string.group_invitefrdfailed),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(GroupMsgListActivity.this,
							res.getString(R.string.group_invitefrdfailed),
							Toast.LENGTH_SHORT).show();
				}
				
				break;
			case LinfoMainThread.EDITGROUPMSG:  //编辑消息列表（发送消息）
				if (!data.isEmpty()) {
					list_data = (ApplicationData)data.get(0);
					if (list_data != null) {
						if (list_data.getApplicationdata() != null) {
							editgroupmsg = (GetResponseInfo)list_data.getApplicationdata().get(0);
							if ("2000".equals(list_data.getStatus())) {
								Toast.makeText(GroupMsgListActivity.this,
										res.getString(R.string.send_success),
										Toast.LENGTH_SHORT).show();
								// The sent message is built locally rather than reloaded: content
								// from the input box, the current time as "yyyy-MM-dd HH:mm", and
								// the sender name and id of this user.
								MsgData msgdata = new MsgData();
								msgdata.setMsgcontent(groupmsg_msginputbox.getText().toString());
								// The box is cleared only after its text has been copied into
								// msgdata; clearing first would store empty content.
								groupmsg_msginputbox.setText("");
								SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
								Calendar ca0=Calendar.getInstance();
								msgdata.setTime(formatter.format(ca0.getTime())); 
								msgdata.setFromfrdname(ReadNicknameFromFile());
								msgdata.setFromfrdid(DataUtil.getUserID());
								
								// The new message goes to index 0 so it appears on top. When no
								// list exists yet, the reply's list is used as the starting list.
								if (list != null) {
									list.add(0, msgdata);
								} else {
									list = list_data.getList();
									list.add(0, msgdata);
								}
								// itemCount is raised to match the prepended row before the list
								// is redrawn with refresh flag 0.
								itemCount++;
								DataUtil.setListRefreshFlag(0);
								doListResume();
							} else {
								if (editgroupmsg != null 
										&& StringUtil.isNotNull(
												editgroupmsg.getResponse()))
									joinGroupDialog(editgroupmsg.getResponse());
								else {
									Toast.makeText(GroupMsgListActivity.this,
											res.getString(R.string.send_fail),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(GroupMsgListActivity.this,
							res.getString(R.string.send_fail),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case LinfoMainThread.GETGROUPMSGLIST:  //获得某群的消息列表
				if (!data.isEmpty()) {
					list_data = (ApplicationData)data.get(0);
					if (list_data != null) {
						// Replies without group data are ignored entirely, including list
						// bookkeeping.
						if (list_data.getGroupData() != null) {		
							// 每次打开消息列表前，先从数据库里删掉对应群的记录
							if (HeartBeatUtilNew.getMsgDB() != null) {
								//先删除对应群的记录
								if (groupid != null) {
									// deleteGroupMsgByFrdid takes a list of ids; here it is a
									// one-element list holding this group's id.
									ArrayList<String> frdidlist = new ArrayList<String>();
									frdidlist.add(groupid);
									HeartBeatUtilNew.getMsgDB().deleteGroupMsgByFrdid(frdidlist);
								}
								
								//再取群消息总数
								HeartBeatUtilNew.getMsgDB().getGroupTotalCount(list_data.getGroupData().getGroupid());
							}
							//只保存第一页的数据，其他页数的数据直接丢弃
							if (1 == list_data.getPageInfo().getSid()) {
								// groupData is replaced only when the page's sid is 1, so loading
								// later pages never changes membership or the menu.
								groupData = list_data.getGroupData();
								
								//保存取得的最新的消息列表的id，即列表最上方消息的id
								if (list_data.getList() != null && list_data.getList().size() > 0) {
									 // The top message of the first page is the newest. Its
									 // fromfrdid is the key into latestGroupMsg, which maps that
									 // key to the last message id seen.
									 MsgData msgdata = ((MsgData)list_data.getList().get(0));
									 //若无此群或此群的消息id和数据库里保存的id不同
									 if (HeartBeatUtilNew.latestGroupMsg == null
											|| !groupid.equals(msgdata.getFromfrdid())) ;
									 // No stored id adds the entry, and a different stored id
									 // replaces it. Both cases rebuild latestMsgData's id list and
									 // write it, with time and city, to the file MSGSYNCLOCALDATA
									 // + IMSI. An unchanged id writes nothing.
									 if (HeartBeatUtilNew.latestGroupMsg.get(msgdata.getFromfrdid()) == null) {
										 HeartBeatUtilNew.latestGroupMsg.put(msgdata.getFromfrdid(),
												 msgdata.getMsgid());
										 HeartBeatUtilNew.latestMsgData.setLatestMsgId(
												 HeartBeatUtilNew.getLatestMsgidList());
										 HeartBeatUtilNew.WriteFile(GroupMsgListActivity.this,
												 HeartBeatUtilNew.MSGSYNCLOCALDATA+HeartBeatUtilNew.getIMSI(),
												 HeartBeatUtilNew.latestMsgData.getLatestMsgId(),
												 HeartBeatUtilNew.latestMsgData.getLatestMsgtime(),
												 HeartBeatUtilNew.latestMsgData.getLatestCity());
									 } else if (!HeartBeatUtilNew.latestGroupMsg.get(msgdata.getFromfrdid()).equals(
											 msgdata.getMsgid())) {
										 HeartBeatUtilNew.latestGroupMsg.remove(msgdata.getFromfrdid());
										 HeartBeatUtilNew.latestGroupMsg.put(msgdata.getFromfrdid(),
												 msgdata.getMsgid());
										 HeartBeatUtilNew.latestMsgData.setLatestMsgId(
												 HeartBeatUtilNew.getLatestMsgidList());
										 HeartBeatUtilNew.WriteFile(GroupMsgListActivity.this,
												 HeartBeatUtilNew.MSGSYNCLOCALDATA+HeartBeatUtilNew.getIMSI(),
												 HeartBeatUtilNew.latestMsgData.getLatestMsgId(),
												 HeartBeatUtilNew.latestMsgData.getLatestMsgtime(),
												 HeartBeatUtilNew.latestMsgData.getLatestCity());
									}
								}
								// The title is refreshed only for the first page, after groupData
								// has been replaced.
								setTitle();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Every page asks for 10 records using the shared pageInfo. pid 0 sends type "1" and any other
	 * pid sends type "0"; for example pid 3 sends "0", the same type doRefreshList uses.
	 */
	protected void doGetList(int pid) {
			PassParamter passParamter = new PassParamter();
			pageInfo.setPageRecordCount(10);
			passParamter.setPageInfo(pageInfo);
			passParamter.setGroupid(groupid);
			if (pid == 0) {
				passParamter.setType("1");
			} else {
				passParamter.setType("0");
			}
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();		
			al.add(passParamter);
			LinfoMainThread.doMethod(this, 
					LinfoMainThread.GETGROUPMSGLIST,
					al);		
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Message rows reuse a generic layout, so the attachment, icon and delete views are hidden on
	 * every draw.
	 */
	protected void drawOneListItem(View convertView, int position) {
		if (list == null || list.size() == 0)
			return;
		MsgData msglist = (MsgData)list.get(position);		
		Button image = (Button)convertView.findViewById(R.id.Messageicon);
		TextView titleText = (TextView)convertView.findViewById(R.id.MessageTitle);
		TextView timeText = (TextView)convertView.findViewById(R.id.MessageTime);
		TextView contentText = (TextView)convertView.findViewById(R.id.MessageContent);
		ImageView attachment = (ImageView)convertView.findViewById(R.id.Message_attachment_icon);
		attachment.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		ImageView image_del = (ImageView) convertView.findViewById(R.id.Message_delete_icon);
		image_del.setVisibility(View.GONE);
				
		timeText.setText(msglist.getTime());
		// A null content or the literal string "null" is treated as no content, and setText is
		// skipped.
		if(msglist.getMsgcontent() != null && !"null".equals(msglist.getMsgcontent())) {
            String source = msglist.getMsgcontent();
            contentText.setText(source);
		}
		
		String applyowner = msglist.getFromfrdname();
		// The sender name becomes bold green text with a clickable OpenFrdDetail span.
		// LinkMovementMethod is what delivers the clicks to that span.
		SpannableString ss = new SpannableString(applyowner);
	    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, applyowner.length(), 0);   //设置字体（BOLD,BOLD_ITALIC,ITALIC,NORMAL）
	    ss.setSpan(new OpenFrdDetail(msglist.getFromfrdid()), 0, applyowner.length(), 0); //设置超链接
	    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, applyowner.length(), 0); //设置颜色
	    titleText.setText(ss);
	    titleText.setMovementMethod(LinkMovementMethod.getInstance()); 	
	}

	
	/**
	 * Reads the whole file "Linfo_LocalDataTxt" + IMSI as UTF-8 and returns the text between the
	 * first and second '@'. Example: "x@Bob@y" returns "Bob". Content with no '@', with nothing
	 * after the first '@', or with no second '@' (as in "x@Bob", whose substring call throws and
	 * is caught) returns "", as does a missing file.
	 */
	private String ReadNicknameFromFile() {
		FileInputStream inStream;
		String nickname = "";
		try {
			inStream = this.openFileInput("Linfo_LocalDataTxt"+ PositionInfo.getInstance().getImsi());
			InputStreamReader isr = new InputStreamReader(inStream, "utf-8");
			StringBuffer sb=new StringBuffer("");
			int ch ;
			while((ch = isr.read()) != -1){
				sb.append((char)ch);
			}
			inStream.close();
			isr.close();
			String data = sb.toString();
	        int position = data.indexOf("@");
	        if (position == -1) {
	        	return "";
	        }
	        data.substring(0, position);
	        String t1 = data.substring(position + 1);

	        if(t1 != null && t1.length() > 0){
	        	nickname = t1.substring(0, t1.indexOf("@"));
	        }else{
	        	nickname = "";
	        }

	        t1.substring(t1.indexOf("@") + 1);
			}catch (Exception e) {
					}
            
		return nickname;
	}
	
	// 发消息
		private void doSendGroupMsg(){
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			PassParamter p = new PassParamter();

			String content = groupmsg_msginputbox.getText().toString();
			if (content.trim().length() > 0) {
				p.setGroupid(groupid);
				p.setMsgcontent(content);
				al.add(p);
				LinfoMainThread.doMethod(this, 
						LinfoMainThread.EDITGROUPMSG,
						al);
			}
		}
	
	protected void doInit(){
		// Registered globally so other code can reach this screen; onKeyDown sets it back to null.
		LinfoApplication.app_groupmsglist = this;   
		groupid = getIntent().getStringExtra("groupid");
		//初始化控件
		groupmsg_msgsend = (Button)findViewById(R.id.groupmsg_msgsend);
		groupmsg_info = (TextView)findViewById(R.id.groupmsg_info);
		groupmsg_msginputbox = (EditText)findViewById(R.id.groupmsg_msginputbox);
		groupmsg_msginputbox.setHint(R.string.group_wordlimit);
		InputFilter[] fArray =new InputFilter[1];
		int maxLength = 70;
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		groupmsg_msginputbox.setFilters(fArray);
		// The box starts unfocusable. The first touch makes it focusable and requests focus, and
		// returning false lets the EditText handle that same touch itself.
		groupmsg_msginputbox.clearFocus();
		groupmsg_msginputbox.setFocusable(false);
		groupmsg_msginputbox.setFocusableInTouchMode(false);
		groupmsg_msginputbox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				groupmsg_msginputbox.requestFocus();
				groupmsg_msginputbox.requestFocusFromTouch();
				groupmsg_msginputbox.setFocusable(true);
				groupmsg_msginputbox.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		groupmsg_msgsend.setText(R.string.group_menu_sendmsg);
		groupmsg_msgsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				doSendGroupMsg();
			}
		});
		groupmsg_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_normal, 0);
		// Each ACTION_DOWN builds and shows a new info dialog with the pressed arrow. ACTION_UP
		// restores the normal arrow, and the dialog's dismiss listener does too.
		groupmsg_info.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					groupmsg_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_press, 0);
					doShowGroupInfoDailog();
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					groupmsg_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_normal, 0);
				}
				return false;
			}
		});
	}
	
	// 详情悬浮对话框
	private void doShowGroupInfoDailog() {
		// A new Dialog is built on every call, and the ownername, noownername, groupsign and
		// nosign fields are reassigned to its views.
		d_info = new Dialog(this, R.style.creategroupdialog);
		d_info.setCanceledOnTouchOutside(true);
		// Restores the normal arrow however the dialog closes: outside touch, back, or the close
		// label.
		d_info.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				groupmsg_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_normal, 0);
			}
		});
		d_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_info.setContentView(R.layout.groupmsglist_info);
		Window window = d_info.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFlags( 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
		//设置标题栏
		TextView groupmsg_titlebar = (TextView) d_info.findViewById(R.id.groupmsg_titlebar);	
		groupmsg_titlebar.setText(res.getString(R.string.title_friend)+"-"+res.getString(R.string.group_firstpage));
		//设置关闭按钮
		groupmsg_info_press = (TextView)d_info.findViewById(R.id.groupmsg_info_press);
		// The header reads name then member count in parentheses, e.g. "Hikers(12)". It keeps its
		// layout text when groupData is null.
		if (groupData != null)
			groupmsg_info_press.setText(groupData.getGroupname() + "("
				+ groupData.getMembercount() + ")");
		groupmsg_info_press.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_normal, 0);
		groupmsg_info_press.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					groupmsg_info_press.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_press, 0);
					d_info.dismiss();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					groupmsg_info_press.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_normal, 0);
				}
				return false;
			}
		});
		
		
		// 创建时间
		TextView groupinfo_time = (TextView) d_info.findViewById(R.id.groupinfo_time);	
		if (groupData != null)
			groupinfo_time.setText(groupData.getCreatetime());
		
		//群主名：有群主？直接设置文本：启用申请群主功能
		ownername = (TextView) d_info.findViewById(R.id.groupinfo_ownername);
		noownername = (TextView) d_info.findViewById(R.id.groupinfo_noowner);
		// A null, "null" or empty owner shows the apply-owner link for any viewer regardless of
		// membertype. Its ManageGroup span calls doManageGroup.
		if (groupData == null || groupData.getOwnername() == null
				|| "null".equals(groupData.getOwnername())
				|| "".equals(groupData.getOwnername())) {
			noownername.setText(R.string.group_noowner);
			String applyowner = getResources().getString(R.string.group_applyowner);  //申请群主
			SpannableString ss = new SpannableString(applyowner);
		    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, applyowner.length(), 0);  //设置字体为粗体
		    ss.setSpan(new ManageGroup(), 0, applyowner.length(), 0);
		    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, applyowner.length(), 0); //设置颜色
		    ownername.setText(ss);
		    ownername.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			noownername.setVisibility(View.GONE);
			ownername.setText(groupData.getOwnername());
		}
		
		//群介绍内容：有内容？直接设置文本：群主可编辑群签名
		groupsign = (TextView) d_info.findViewById(R.id.groupinfo_editsign);
		nosign = (TextView) d_info.findViewById(R.id.groupinfo_nosign);
		// Without a sign, only an owner (membertype "2") gets the edit link and everyone else sees
		// just the no-sign text. With a sign, an owner gets the sign itself as the edit link.
		if (groupData == null || groupData.getGroupsign() == null
				|| "null".equals(groupData.getGroupsign())
				|| "".equals(groupData.getGroupsign())) {
			nosign.setText(R.string.group_nogroupsign);
			if (groupData != null
					&& "2".equals(groupData.getMembertype())) {
				String editsign = getResources().getString(R.string.group_editgroupsign);
				SpannableString ss = new SpannableString(editsign);
			    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, editsign.length(), 0);  //设置字体为粗体
			    ss.setSpan(new EditGroupSign(), 0, editsign.length(), 0);
			    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, editsign.length(), 0); //设置颜色
			    groupsign.setText(ss);
			    groupsign.setMovementMethod(LinkMovementMethod.getInstance()); 	
			} else {
				groupsign.setVisibility(View.GONE);
			}
		} else {
			nosign.setVisibility(View.GONE);
			if ("2".equals(groupData.getMembertype())) {
				SpannableString ss = new SpannableString(groupData.getGroupsign());
			    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, groupData.getGroupsign().length(), 0);  //设置字体为粗体
			    ss.setSpan(new EditGroupSign(), 0, groupData.getGroupsign().length(), 0);
			    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, groupData.getGroupsign().length(), 0); //设置颜色
			    groupsign.setText(ss);
			    groupsign.setMovementMethod(LinkMovementMethod.getInstance()); 	
			} else {
				groupsign.setText(groupData.getGroupsign());
			}
		}
		
		d_info.show();
	}
	
	//群签名弹窗
	private void showEditGroupSignDialog() {
		// The sign dialog sits at the bottom, limits input to 20 characters, and on OK sends
		// doEditGroup before dismissing. The reply later reads msginput from this dialog.
		d_sign = new Dialog(this, R.style.creategroupdialog);
		d_sign.setCanceledOnTouchOutside(true);
		d_sign.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_sign.setContentView(R.layout.simplemsginput);
		Window window = d_sign.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFlags( 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		Button msgsend = (Button)d_sign.findViewById(R.id.msgsend);
		msgsend.setText(R.string.dialog_ok);
		msginput = (EditText)d_sign.findViewById(R.id.msginputbox);
		msginput.setHint(R.string.group_groupsignlimit);
		InputFilter[] fArray =new InputFilter[1];
		int maxLength = 20;
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		msginput.setFilters(fArray);
		msgsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				doEditGroup();
				d_sign.dismiss();
			}
		});
		
		d_sign.show();
		
		openKeyBorad();
	}
	
	private void openKeyBorad() {
		// The task fires once after 200 ms on the Timer's own thread and then cancels the timer.
		// toggleSoftInput flips the keyboard, so it appears only if it is hidden at that moment.
		final Timer timer = new Timer();  
	    timer.schedule(new TimerTask() {  
	        public void run() {  
	            InputMethodManager inputManager =  
	                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
	            timer.cancel();
	        }  
	    }, 200);  
	}
	
	/**
	 * Same blank check as doSendGroupMsg: a blank sign sends nothing, and a non-blank one is sent
	 * untrimmed.
	 */
	private void doEditGroup() {
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter p = new PassParamter();
		
		String content = msginput.getText().toString();
		if (content.trim().length() > 0) {
			p.setGroupid(groupid);
			p.setGroupsign(content);
			al.add(p);
			LinfoMainThread.doMethod(this, 
					LinfoMainThread.EDITGROUP,
					al);
		}
	}

	protected void setTitle(){
		Resources res = getResources();
		// The window title is a fixed pair of strings; only the header label changes with
		// groupData.
		setTitle(res.getString(R.string.title_friend)+"-"+res.getString(R.string.group_firstpage));
		if (groupData != null)
			groupmsg_info.setText(groupData.getGroupname() + "("
					+ groupData.getMembercount() + ")");
	}
	
	/**
	 * res is assigned here, so code that reads the res field relies on onResume having run at
	 * least once.
	 */
	protected void onResume() {
		super.onResume();
		res = getResources();
		if (selectedItemPosition != -1) {
			Log.v("MsgListActivity","onResume from "+selectedItemPosition);
			doListResume();			
		}
		// When the shared name-refresh flag equals 5, every loaded sender name is looked up again
		// through UserNameUtil. The flag is then reset to 0 and the adapter redrawn. Exceptions
		// during the loop are swallowed, so the reset and redraw still happen.
		if (5 == DataUtil.getListRefreshFlag_FrdName()) {
			try {
				if (list != null && !list.isEmpty()) {
					for (int i = 0; i < list.size(); i ++) {
						MsgData msglist = (MsgData)list.get(i);
						msglist.setFromfrdname(UserNameUtil.getLocFrdName(this, msglist.getFromfrdid(), msglist.getFromfrdname()));
					}
				}
			} catch (Exception e) {
				
			}

			DataUtil.setListRefreshFlag_FrdName(0);
			adapter.notifyDataSetChanged();
		}
	}
	
	protected int getListContentViewID() {
		return R.layout.message_listmode;    
	}
	
	protected int getListViewID() {
		return R.layout.groupmsglist_withouttab;    
	}
	
	/**
	 * Items depend on membertype: owner gets 4, member 3, non-member ("0" or "-1") 3. With no
	 * groupData the menu is empty. Ids must match onOptionsItemSelected and the rebuilds in
	 * callback EDITGROUPRELATION.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (groupData != null
				&& "2".equals(groupData.getMembertype())) {
			menu.add(Menu.NONE, 0,
					0,  R.string.group_invitefrd).setIcon(R.drawable.invite_friends);
			menu.add(Menu.NONE, 1,
					1, R.string.group_checkmember).setIcon(R.drawable.view_members);
			menu.add(Menu.NONE, 2,
					2, R.string.group_quitgroup).setIcon(R.drawable.exit_from_group);
			menu.add(Menu.NONE, 3,
					3, R.string.group_refresh).setIcon(R.drawable.refresh_grouplist);
		} else if (groupData != null
				&& "1".equals(groupData.getMembertype())) {
			menu.add(Menu.NONE, 0,
					0,  R.string.group_refresh).setIcon(R.drawable.refresh_grouplist);
			menu.add(Menu.NONE, 1,
					1, R.string.group_checkmember).setIcon(R.drawable.view_members);		
			menu.add(Menu.NONE, 2,
					2, R.string.group_quitgroup).setIcon(R.drawable.exit_from_group);			
		} else if (groupData != null
				&& ("0".equals(groupData.getMembertype()) || "-1".equals(groupData.getMembertype()))) {
			menu.add(Menu.NONE, 0,
					0,  R.string.group_refresh).setIcon(R.drawable.refresh_grouplist);
			menu.add(Menu.NONE, 1,
					1, R.string.group_checkmember).setIcon(R.drawable.view_members);		
			menu.add(Menu.NONE, 2,
					2, R.string.group_joingroup).setIcon(R.drawable.participate_group);	
		}
		
		mMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The meaning of an item id depends on membertype at tap time. Id 0 invites for an owner and
	 * refreshes otherwise. Id 2 joins for "0" or "-1" and otherwise opens the quit confirmation,
	 * including when groupData is null. Example: a member ("1") tapping id 2 gets quitGroupDialog.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:			
			if (groupData != null
					&& "2".equals(groupData.getMembertype()))
				doInviteFrd();  //调用邀请群成员接口
			else
				doRefreshList();  //刷新群消息列表
			return true;
		case 1:
			doCheckGroupMemberList();
			return true;
		case 2:
			if (groupData != null
					&& ("0".equals(groupData.getMembertype())
							|| "-1".equals(groupData.getMembertype())))
				doJoinGroup();  //调用加入群接口
			else
				quitGroupDialog();  //弹出退出群的确认对话框
			return true;
		case 3:
			doRefreshList();  //刷新群消息列表
			return true;
		}
		return true;
	}
	
	//退出群提醒框
	private void quitGroupDialog() {
		// Only the positive button sends the quit request; cancel just closes.
		new AlertDialog.Builder(this)
		.setMessage(R.string.group_quitgroupconfirm)
		.setPositiveButton(R.string.menu_confirm,
				new Dialog.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						doQuitGroup();
					}
				})
		.setNegativeButton(R.string.menu_cancel,
				new Dialog.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
					}
				})
		.show();
	}					
	
	//加入群提醒框
	private void joinGroupDialog(String response) {
		// Shows the server's failure text from a send and offers to join; the join result comes
		// back through callback EDITGROUPRELATION.
		new AlertDialog.Builder(this)
		.setMessage(response)
		.setPositiveButton(R.string.group_menu_join,
				new Dialog.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						doJoinGroup();
					}
				})
		.setNegativeButton(R.string.group_menu_cancel,
				new Dialog.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
					}
				})
		.show();
	}					
	
	//查看群成员列表（二级页面）
	private void doCheckGroupMemberList() {
		Intent intent = new Intent();
		intent.setClass(this, GroupMemberListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("groupid", groupid);
		// The member list gets isowner true only for membertype "2"; a null groupData counts as
		// not owner.
		if (groupData != null
				&& "2".equals(groupData.getMembertype()))
			intent.putExtra("isowner", true);  //身份，是否为群主
		else
			intent.putExtra("isowner", false);
		startActivity(intent);
	}
	
	//邀请朋友加群
	private void doInviteFrd() {
		// The invite request carries only the group id and type "2".
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter p = new PassParamter();
		
		p.setGroupid(groupid);
		// Type "2" on call MANAGEGROUPMEMBER sends an invite.
		p.setType("2");  //按邀请类型操作
		al.add(p);
		LinfoMainThread.doMethod(this, 
				LinfoMainThread.MANAGEGROUPMEMBER,
				al);
	}
	
	//退出群
	private void doQuitGroup() {
		// Set before the request is sent, so the reply is matched to quit.
		editGroupRelation = 1;
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter p = new PassParamter();
		
		p.setGroupid(groupid);
		p.setType("1");  //按退出类型操作
		al.add(p);
		LinfoMainThread.doMethod(this, 
				LinfoMainThread.EDITGROUPRELATION,
				al);
	}
	
	//加入群
	private void doJoinGroup() {
		editGroupRelation = 0;
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter p = new PassParamter();
		
		p.setGroupid(groupid);
		p.setType("0");  //按加入类型操作
		al.add(p);
		LinfoMainThread.doMethod(this, 
				LinfoMainThread.EDITGROUPRELATION,
				al);
	}
	
	//申请群主
	private void doManageGroup() {
		editGroupRelation = 2;
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter p = new PassParamter();
		
		p.setGroupid(groupid);
		p.setType("2");  //按申请群主类型操作
		al.add(p);
		LinfoMainThread.doMethod(this, 
				LinfoMainThread.EDITGROUPRELATION,
				al);
	}
	
	//用于刷新群消息列表
	private void doRefreshList() {
		// Resets paging: the rows are cleared, counters reset, and a fresh PageInfo of 10 records
		// is made. The request goes out with type "0", the same type doGetList sends for a
		// non-zero pid.
		if (list != null)
			list.clear();
		itemCount = 0;
		list = null;
		listdata = null;
		selectedItemPosition = -1;
		PassParamter passParamter = new PassParamter();
		pageInfo = new PageInfo();
		pageInfo.setPageRecordCount(10);
		passParamter.setPageInfo(pageInfo);
		passParamter.setGroupid(groupid);
		passParamter.setType("0");
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();		
		al.add(passParamter);
		LinfoMainThread.doMethod(this, 
				LinfoMainThread.GETGROUPMSGLIST,
				al);	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On back, a pending refresh finishes any open FriendDetail and starts a new one only when
		// "frdid" is non-empty and not "null". In every back case the global reference and the
		// static groupData are then cleared and this screen finishes; super still receives the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (refreshflag) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (LinfoApplication.app_frddetail != null) 
					LinfoApplication.app_frddetail.finish();
				String frdid = getIntent().getStringExtra("frdid");
				boolean myloc = getIntent().getBooleanExtra("myloc", false);
				if (frdid != null && !"".equals(frdid) && !"null".equals(frdid)) {
					intent.putExtra("frdid", frdid);
					intent.putExtra("myloc", myloc);  //判断是否能来自我的位置
					intent.setClass(this, FriendDetail.class);
					startActivity(intent);
				} else 
					finish();
			}
			
			LinfoApplication.app_groupmsglist = null;
			groupData = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The span has an empty URL and overrides onClick, so a tap starts FriendDetail instead. The
	 * intent is built once per drawn row, and "myloc" is true when the sender is the current user.
	 */
	private class OpenFrdDetail extends URLSpan {  //打开别人详情页面的动作处理
		Intent in = null;
		
		OpenFrdDetail(String frdid) {
			super("");
			in = new Intent();
			in.putExtra("frdid", frdid);
			if (DataUtil.getUserID().equals(frdid))
				in.putExtra("myloc", true);
			in.setClass(GroupMsgListActivity.this, FriendDetail.class);
		}
		
		@Override
		public void onClick(View widget) {
			startActivity(in);
		}
	}
	
	/**
	 * Link span in the owner row of the info dialog; a tap sends the take-ownership request.
	 */
	private class ManageGroup extends URLSpan {  //申请群主的动作处理
		ManageGroup() {
			super("");
		}
		
		@Override
		public void onClick(View widget) {
			doManageGroup();  //调用申请群主接口
		}
	}
	
	/**
	 * Link span on the sign row, shown only to owners; a tap opens the sign editing dialog.
	 */
	private class EditGroupSign extends URLSpan {  //编辑群签名的动作处理
		EditGroupSign() {
			super("");
		}
		
		@Override
		public void onClick(View widget) {
			showEditGroupSignDialog();
		}
	}
}
