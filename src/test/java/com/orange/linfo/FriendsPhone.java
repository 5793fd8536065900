package com.orange.linfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user's steps and the phone's part for the friends tests (FriendsTest, FriendsOwnProfileTest). */
@RunWith(RobolectricTestRunner.class)
public abstract class FriendsPhone {
	@Rule
	public final Phone phone = new Phone(imsi(), Phone.DATA);
	protected MainActivityNew home;

	/** The phone's SIM: the sample user who starts the app. */
	protected String imsi() {
		return Phone.IMSI;
	}

	@Before
	public void setUp() throws Exception {
		home = phone.logIn();
	}

	// ---- the user's steps

	protected FriendDetail me() {
		phone.click(home.findViewById(R.id.main_my_pic));
		return phone.follow(FriendDetail.class);
	}

	/** A friend's profile from the home screen's friends button. */
	protected FriendDetail friend(int position) {
		phone.click(home.findViewById(R.id.main_viewfrdlist));
		phone.row(phone.follow(FriendsMyFrdListActivity.class).getListView(), position);
		return phone.follow(FriendDetail.class);
	}

	protected GroupMsgListActivity myGroup(FriendDetail me) {
		phone.link((TextView) ((ViewGroup) ((ViewGroup) me.findViewById(R.id.fdt_gruoplist)).getChildAt(0)).getChildAt(1));
		return phone.follow(GroupMsgListActivity.class);
	}

	protected Dialog info(GroupMsgListActivity board) {
		board.findViewById(R.id.groupmsg_info).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return ShadowDialog.getLatestDialog();
	}

	/** The home screen's "invite friends" tile, then the address book (0: its tabs), MSN (1) or Sina (2: their account dialog). */
	protected SynContactActivity sync(int source) {
		phone.row(phone.tile(home, R.drawable.main_invite, SynchFriendsActivity.class).getListView(), source);
		return source == 0 ? phone.follow(SynContactActivity.class) : null;
	}

	/** Types the account into the MSN/Sina dialog and confirms. */
	protected void account(String email, String password) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msnaccount)).setText(email);
		type(R.id.msnpwd, password);
	}

	/** Types into the latest dialog's field and presses its confirm button. */
	protected void type(int field, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		View ok = d.findViewById(R.id.msgsend) != null ? d.findViewById(R.id.msgsend) : d.findViewById(R.id.msnbutton_send);
		phone.click(ok);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// ---- the phone's part

	/** The next intent the app handed to the phone (an SMS composer), past the app's own screens. */
	protected Intent outside() {
		Intent i = phone.nextStarted();
		while (i != null && i.getComponent() != null) {
			i = phone.nextStarted();
		}
		return i;
	}

	/** The phone's address book: mobiles of a friend (李娜), a user (刘洋) and two others. */
	public static class AddressBook extends Phone.Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1", "data2" });
			c.addRow(new Object[] { "李娜", "13800000002", 2 });
			c.addRow(new Object[] { "刘洋", "138 0000 0004", 2 });
			c.addRow(new Object[] { "老同学", "13912345678", 2 });
			c.addRow(new Object[] { "小区物业", "13987654321", 2 });
			return c;
		}
	}
}
