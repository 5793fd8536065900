/*
 * Builds a three-tab message screen and shows an unread count on each tab. onCreate adds one tab
 * per TYPES entry and registers the matching ACTIONS entry on a single receiver. When one of those
 * broadcasts arrives, the receiver looks up the action's index and rewrites that tab's title as
 * its label plus the count extra. The receiver stays registered from onCreate until onDestroy.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 消息中心：好友动态、系统消息、我的消息三个标签页。intent_msg_type（linfofri/system/mymsg）指定先打开的
 * 标签；各标签页广播的未读数显示在标签上。
 */
public class MsgListNewActivityNew extends TabActivity {
	/**
	 * The same index i in TYPES, ACTIONS, labels, icons and tabs describes one tab, so reordering
	 * one array without the others mislabels tabs. TYPES entries also serve as the tab tags that
	 * intent_msg_type selects.
	 */
	private static final String[] TYPES = { "linfofri", "system", "mymsg" };
	private static final String[] ACTIONS = { "update_linfofri_msg_count",
			"update_system_msg_count", "update_my_msg_count" };
	private TabHost mTabHost;
	private String[] labels;

	private BroadcastReceiver countReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (int i = 0; i < ACTIONS.length; i++) {
				if (ACTIONS[i].equals(intent.getAction())) {
					TextView title = (TextView) mTabHost.getTabWidget().getChildTabViewAt(i)
							.findViewById(android.R.id.title);
					// Starts from the plain label each time, so a later broadcast replaces the
					// count instead of stacking it, e.g. label(3) then label(5).
					title.setText(labels[i] + "(" + intent.getStringExtra("count") + ")");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		setTitle(R.string.messagelist_title);
		mTabHost = getTabHost();
		mTabHost.setBackgroundColor(Color.BLACK);
		labels = new String[] { res.getString(R.string.message_unreadfriendmsg_linfofri),
				res.getString(R.string.message_unreadsystemmsg_system),
				res.getString(R.string.message_unreadaroundmsg_mymsg) };
		int[] icons = { R.drawable.msg_fri_icon, R.drawable.msg_sys_icon, R.drawable.msg_my_icon };
		Class<?>[] tabs = { LinfoFriMsgActivity.class, SystemMsgActivity.class, MyMsgActivity.class };
		IntentFilter filter = new IntentFilter();
		for (int i = 0; i < TYPES.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TYPES[i])
					.setIndicator(labels[i], res.getDrawable(icons[i]))
					.setContent(new Intent(this, tabs[i])));
			filter.addAction(ACTIONS[i]);
		}
		// A single receiver serves all three actions; it is registered after the tabs exist,
		// because onReceive looks up tab views by index.
		registerReceiver(countReceiver, filter);
		String type = getIntent().getStringExtra("intent_msg_type");
		// Without the extra, the first tab added stays current.
		if (type != null) {
			mTabHost.setCurrentTabByTag(type);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate before the activity goes away.
		unregisterReceiver(countReceiver);
		super.onDestroy();
	}
}
