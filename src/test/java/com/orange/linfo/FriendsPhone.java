package com.orange.linfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user's steps and the phone's part for the friends tests (FriendsTest, FriendsOwnProfileTest). */
@RunWith(RobolectricTestRunner.class)
public abstract class FriendsPhone {
	protected Phone phone;
	protected MainActivityNew home;

	/** The phone's SIM: the sample user who starts the app. */
	protected String imsi() {
		return Phone.IMSI;
	}

	@Before
	public void setUp() throws Exception {
		phone = new Phone(imsi(), System.getProperty("server.data", "stubs/server/data.json"));
		home = phone.logIn();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	// ---- the user's steps

	protected FriendDetail me() {
		phone.click(home.findViewById(R.id.main_my_pic));
		return phone.follow(FriendDetail.class);
	}

	/** A friend's profile from the home screen's friends button. */
	protected FriendDetail friend(int position) {
		phone.click(home.findViewById(R.id.main_viewfrdlist));
		row(phone.follow(FriendsMyFrdListActivity.class), position);
		return phone.follow(FriendDetail.class);
	}

	protected GroupMsgListActivity myGroup(FriendDetail me) {
		tap((TextView) ((ViewGroup) ((ViewGroup) me.findViewById(R.id.fdt_gruoplist)).getChildAt(0)).getChildAt(1));
		return phone.follow(GroupMsgListActivity.class);
	}

	protected Dialog info(GroupMsgListActivity board) {
		board.findViewById(R.id.groupmsg_info).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return ShadowDialog.getLatestDialog();
	}

	/** The home screen's "invite friends" tile, then the address book (0: its tabs), MSN (1) or Sina (2: their account dialog). */
	protected SynContactActivity sync(int source) {
		Gallery tiles = home.findViewById(R.id.gallery);
		tiles.performItemClick(tiles.getChildAt(0), 3, 3);
		phone.settle();
		row(phone.follow(SynchFriendsActivity.class), source);
		return source == 0 ? phone.follow(SynContactActivity.class) : null;
	}

	/** Types the account into the MSN/Sina dialog and confirms. */
	protected void account(String email, String password) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msnaccount)).setText(email);
		type(R.id.msnpwd, password);
	}

	protected void menu(Activity a, int item) {
		shadowOf(a).clickMenuItem(item);
		phone.settle();
	}

	protected void row(Activity list, int position) {
		shadowOf(((ListView) list.findViewById(android.R.id.list))).performItemClick(position);
		phone.settle();
	}

	/** Types into the latest dialog's field and presses its confirm button. */
	protected void type(int field, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		View ok = d.findViewById(R.id.msgsend) != null ? d.findViewById(R.id.msgsend) : d.findViewById(R.id.msnbutton_send);
		phone.click(ok);
	}

	/** Taps a text's link. */
	protected void tap(TextView link) {
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		phone.settle();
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

	/** A tab's activity, started inside its TabActivity as the phone does. */
	protected <T extends Activity> T tab(TabActivity host, String tag, Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
		shadowOf(c.get()).setParent(host);
		c.setup();
		phone.settle();
		return c.get();
	}

	/** What the stand-in answers another phone (by its IMSI) for a method and its query. */
	protected String ask(String imsi, String query) {
		try {
			URL url = new URL("http://127.0.0.1:" + phone.server.getPort() + "/app/api/" + query.replaceFirst("&|$", "?imsi=" + imsi + "&"));
			return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The phone's address book: mobiles of a friend (李娜), a user (刘洋) and two others. */
	public static class AddressBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1", "data2" });
			c.addRow(new Object[] { "李娜", "13800000002", 2 });
			c.addRow(new Object[] { "刘洋", "138 0000 0004", 2 });
			c.addRow(new Object[] { "老同学", "13912345678", 2 });
			c.addRow(new Object[] { "小区物业", "13987654321", 2 });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
