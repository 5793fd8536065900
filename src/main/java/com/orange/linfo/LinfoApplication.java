/*
 * Reopens the message list screen. inform stores the requested message type and posts an empty
 * message to a handler created with the application, whose handleMessage calls showMsgList.
 * showMsgList finishes the stored group and plain message-list activities when they are set, then
 * starts MsgListNewActivityNew. It passes the stored type only when one was given.
 */
package com.orange.linfo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * <b>功能说明：Application类，新增showMsgList方法，用于显示消息列表。</b>
 */
public class LinfoApplication extends Application {

	private String _intent_msg_type = null;

	public static Activity app_msglist = null;

	public static Activity app_msglist_group = null;

	public static Activity app_frddetail = null;

	public static Activity app_groupmsglist = null;

	@Override
	public void onCreate() {
	}

	public void onTerminate() {
	}
	/**
	 * Function:新增showMsgList方法，用于显示消息列表。
	 */
	public void showMsgList() {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because the screen is started from the Application
		// context rather than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (app_msglist_group != null) {
			app_msglist_group.finish();
		}
		if (app_msglist != null) {
			app_msglist.finish();
		}
		if (_intent_msg_type != null) {
			intent.putExtra("intent_msg_type", _intent_msg_type);
		}
		intent.setClass(this, MsgListNewActivityNew.class);
		this.startActivity(intent);
	}

	public void inform(String intent_msg_type) {
		_intent_msg_type = intent_msg_type;
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showMsgList();
		}
	};
}
