package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Friends, groups, contact sync and sharing (jobs J39-J46), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private Phone phone;
	private MainActivityNew home;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		home = phone.logIn();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** J39: a friend's profile, from the home screen's friends button: gift, subscribe, remark, invite, message, delete, add again. */
	@Test
	public void friendProfileActions() {
		FriendDetail lina = friend(0);
		phone.click(lina.findViewById(R.id.fdt_btnsendgift));
		assertEquals("2", text(lina, R.id.poidt_gift1count));
		phone.click(lina.findViewById(R.id.fdt_btnsendgift));
		assertEquals("今天已经送过礼物了", ShadowToast.getTextOfLatestToast());
		phone.click(lina.findViewById(R.id.fdt_subreview));
		assertEquals("取消订阅", text(lina, R.id.fdt_subreview));
		phone.click(lina.findViewById(R.id.fdt_invitemygroup));
		assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
		tap(lina.findViewById(R.id.fdt_friendname));
		type(R.id.msginputbox, "娜娜");
		assertEquals("娜娜", text(lina, R.id.fdt_friendname));
		phone.click(lina.findViewById(R.id.fdt_sendmsg));
		MsgSendActivity send = phone.follow(MsgSendActivity.class);
		((EditText) send.findViewById(R.id.message_content)).setText("周末见");
		phone.click(send.findViewById(R.id.button_send));
		assertTrue(ask("460001234567891", "getMsgList").contains("周末见"));
		row(lina, 3);
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, lina.findViewById(R.id.fdt_addfrd).getVisibility());
		assertFalse(ask(Phone.IMSI, "getFrd&frdid=1002").contains("\"isfrd\":\"1\""));
		phone.click(lina.findViewById(R.id.fdt_addfrd));
		phone.click(phone.follow(MsgSendActivity.class).findViewById(R.id.button_send));
		assertTrue(ask("460001234567891", "getMsgList").contains("好友申请"));
	}

	/** J39 on one's own profile (the home screen's picture): signature, publish, share the location, create a group. */
	@Test
	public void ownProfileActions() {
		FriendDetail me = me();
		phone.click(me.findViewById(R.id.fdt_editsignature));
		type(R.id.msginputbox, "今天跑了十公里");
		assertEquals("今天跑了十公里", text(me, R.id.fdt_signinfo));
		phone.click(me.findViewById(R.id.fdt_publish));
		assertEquals(SendAroundActivity.class.getName(), phone.nextStarted().getComponent().getClassName());
		row(me, 4);
		assertTrue(outside().getStringExtra("sms_body").contains("i=1001"));
		// creating needs a user without a group of his own: leave the sample one
		GroupMsgListActivity board = myGroup(me);
		menu(board, 2);
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		me = phone.follow(FriendDetail.class);
		phone.click(me.findViewById(R.id.fdt_creategroup));
		type(R.id.msginputbox, "  ");
		assertEquals(View.VISIBLE, me.findViewById(R.id.fdt_creategroup).getVisibility());
		phone.click(me.findViewById(R.id.fdt_creategroup));
		type(R.id.msginputbox, "跑步团");
		assertTrue(Phone.texts(me.findViewById(R.id.fdt_gruoplist)).contains("跑步团(1)"));
		assertEquals(View.GONE, me.findViewById(R.id.fdt_creategroup).getVisibility());
	}

	/** J40: my friends (home screen), then a friend's friends (her profile's first row). */
	@Test
	public void myFriendsAndAFriendsFriends() {
		FriendDetail lina = friend(0);
		row(lina, 0);
		FriendsMyFrdListActivity hers = phone.follow(FriendsMyFrdListActivity.class);
		assertEquals("Linfo-好友-李娜的好友", hers.getTitle().toString());
		String shown = Phone.texts(hers.getListView());
		assertTrue(shown, shown.contains("张伟") && shown.contains("王芳"));
	}

	/** J41: find people (the friends map's menu): the form's choices go to the server; "maybe you know" opens a profile. */
	@Test
	public void findPeople() {
		Gallery tiles = home.findViewById(R.id.gallery);
		tiles.performItemClick(tiles.getChildAt(0), 4, 4);
		phone.settle();
		LinfoFriendsMap map = phone.follow(LinfoFriendsMap.class);
		phone.click(map.findViewById(R.id.ButtonMenu));
		phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.new_search_city));
		FriendsSearchActivity form = phone.follow(FriendsSearchActivity.class);
		((Spinner) form.findViewById(R.id.spinner_sex)).setSelection(2);
		((Spinner) form.findViewById(R.id.spinner_age)).setSelection(4);
		((Spinner) form.findViewById(R.id.spinner_province)).setSelection(2);
		phone.click(form.findViewById(R.id.search_button));
		FriendsSearchResultListActivity found = phone.follow(FriendsSearchResultListActivity.class);
		assertEquals("王芳", text(found.getListView().getChildAt(0), R.id.fl_friend_name));
		assertEquals(1, found.getListView().getCount());
		tap(form.findViewById(R.id.mbyk));
		assertEquals("ID：1004", text(phone.follow(FriendDetail.class), R.id.fdt_id));
	}

	/** J42: a group's board (own profile's group link): read, post, edit its sign, quit, then join again and take it over. */
	@Test
	public void groupBoard() {
		GroupMsgListActivity board = myGroup(me());
		assertTrue(Phone.texts(board.getListView()).contains("今晚去小南国？"));
		((EditText) board.findViewById(R.id.groupmsg_msginputbox)).setText("明晚七点");
		phone.click(board.findViewById(R.id.groupmsg_msgsend));
		assertTrue(ask("460001234567891", "getGroupMsgList&groupid=5001").contains("明晚七点"));
		Dialog info = info(board);
		tap(info.findViewById(R.id.groupinfo_editsign));
		type(R.id.msginputbox, "每月聚一次");
		assertEquals("每月聚一次", text(info.getWindow().getDecorView(), R.id.groupinfo_editsign));
		menu(board, 2);
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		FriendDetail me = phone.follow(FriendDetail.class);
		phone.click(me.findViewById(R.id.fdt_searchgroup));
		tap((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sthappend)).getChildAt(1));
		board = phone.follow(GroupMsgListActivity.class);
		menu(board, 2);
		assertEquals("加入群成功", ShadowToast.getTextOfLatestToast());
		tap(info(board).findViewById(R.id.groupinfo_ownername));
		assertEquals("您已成为群主", ShadowToast.getTextOfLatestToast());
		String shown = Phone.texts(info(board).getWindow().getDecorView());
		assertTrue(shown, shown.contains("外滩美食团(2)") && shown.contains("张伟"));
	}

	/** J43: the owner removes a member (board menu: members, remove), then invites his friends back. */
	@Test
	public void ownerRemovesMember() {
		GroupMsgListActivity board = myGroup(me());
		menu(board, 1);
		GroupMemberListActivity members = phone.follow(GroupMemberListActivity.class);
		assertEquals(3, members.getListView().getCount());
		menu(members, 0);
		GroupMemberListDelete remove = phone.follow(GroupMemberListDelete.class);
		assertEquals("王芳", text(remove.getListView().getChildAt(2), R.id.fl_friend_name));
		shadowOf(remove.getListView()).performItemClick(2);
		phone.click(remove.findViewById(R.id.CollectionList_delete_button));
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		members = phone.follow(GroupMemberListActivity.class);
		assertFalse(Phone.texts(members.getListView()).contains("王芳"));
		menu(board, 0);
		assertTrue(ask("460001234567892", "getMsgList").contains("张伟邀请你加入外滩美食团"));
	}

	/** J44: search groups from one's profile: the hot groups show, a keyword finds one, its row opens its board. */
	@Test
	public void searchGroups() {
		FriendDetail me = me();
		phone.click(me.findViewById(R.id.fdt_searchgroup));
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(search.findViewById(R.id.sthappend)).contains("外滩美食团(3)"));
		((EditText) search.findViewById(R.id.msginputbox)).setText("美食");
		phone.click(search.findViewById(R.id.msgsend));
		GroupSearchResultListActivity found = phone.follow(GroupSearchResultListActivity.class);
		assertEquals("外滩美食团(3)", text(found.getListView().getChildAt(0), R.id.groupname));
		shadowOf(found.getListView()).performItemClick(0);
		assertEquals("外滩美食团(3)", text(phone.follow(GroupMsgListActivity.class), R.id.groupmsg_info));
	}

	/** J45: sync the address book (the phone's contacts): who uses the app, who is a friend; invite the rest by SMS. */
	@Test
	public void syncAddressBookAndInvite() {
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
		SynContactActivity tabs = sync(0);
		NotLinfoUserActivity others = tab(tabs, "tab_test3", NotLinfoUserActivity.class);
		assertEquals("老同学 | 小区物业 |", Phone.texts(others.getListView()));
		shadowOf(others.getListView()).performItemClick(1);
		phone.click(others.findViewById(R.id.contact_add_fri));
		Intent sms = outside();
		assertEquals("13987654321", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").contains("/download/"));
		assertEquals("刘洋 |", Phone.texts(tab(tabs, "tab_test1", LinfoUserActivity.class).getListView()));
		assertEquals("李娜 |", Phone.texts(tab(tabs, "tab_test2", LinfoContactFriActivity.class).getListView()));
	}

	/** J45 with MSN and Sina: a wrong password is refused and the account asked again; MSN contacts by group, invited. */
	@Test
	public void syncSnsContacts() {
		sync(2);
		account("zhangwei@example.com", "sina12");
		tab(phone.follow(SynContactActivity.class), "tab_test3", NotLinfoUserActivity.class);
		assertEquals("帐号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("同步新浪微博好友", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.setaccounttitle));
		sync(1);
		account("zhangwei@example.com", "msn123");
		SynContactActivity tabs = phone.follow(SynContactActivity.class);
		NotLinfoUserActivity others = tab(tabs, "tab_test3", NotLinfoUserActivity.class);
		assertEquals("同事 | Tom |", Phone.texts(others.getListView()));
		shadowOf(others.getListView()).performItemClick(1);
		phone.click(others.findViewById(R.id.contact_add_fri));
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		assertEquals("刘洋 |", Phone.texts(tab(tabs, "tab_test1", LinfoUserActivity.class).getListView()));
	}

	/** J46: a just-published message shared to MSN (a wrong password first) and to Sina. */
	@Test
	public void sharePublishedMessage() {
		phone.click(home.findViewById(R.id.main_publish));
		SendAroundActivity publish = phone.follow(SendAroundActivity.class);
		((EditText) publish.findViewById(R.id.message_content)).setText("外滩夜景真美");
		phone.click(publish.findViewById(R.id.button_send));
		ShareToSNSActivity share = phone.follow(ShareToSNSActivity.class);
		row(share, 0);
		account("zhangwei@example.com", "msn12");
		assertEquals("帐号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		account("zhangwei@example.com", "msn123");
		assertEquals("分享到MSN成功", ShadowToast.getTextOfLatestToast());
		row(share, 1);
		account("zhangwei@example.com", "sina123");
		assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
	}

	/** J46: a place's text shared to MSN (a friend's last review, the place's share menu). */
	@Test
	public void shareTextToMsn() {
		FriendDetail lina = friend(0);
		tap(lina.findViewById(R.id.fdt_lastreviewname));
		POISearchDetail place = tab(phone.follow(POISearch.class), "tab_test1", POISearchDetail.class);
		row(place, 3);
		shadowOf(Phone.latestAlert()).clickOnItem(1);
		phone.settle();
		ShareToMSNActivity msn = phone.follow(ShareToMSNActivity.class);
		assertTrue(text(msn, R.id.message_content).contains("小南国"));
		account("zhangwei@example.com", "msn123");
		assertEquals("分享到MSN成功", ShadowToast.getTextOfLatestToast());
		assertTrue(msn.isFinishing());
	}

	// ---- the user's steps

	private FriendDetail me() {
		phone.click(home.findViewById(R.id.main_my_pic));
		return phone.follow(FriendDetail.class);
	}

	/** A friend's profile from the home screen's friends button. */
	private FriendDetail friend(int position) {
		phone.click(home.findViewById(R.id.main_viewfrdlist));
		row(phone.follow(FriendsMyFrdListActivity.class), position);
		return phone.follow(FriendDetail.class);
	}

	private GroupMsgListActivity myGroup(FriendDetail me) {
		tap((TextView) ((ViewGroup) ((ViewGroup) me.findViewById(R.id.fdt_gruoplist)).getChildAt(0)).getChildAt(1));
		return phone.follow(GroupMsgListActivity.class);
	}

	private Dialog info(GroupMsgListActivity board) {
		board.findViewById(R.id.groupmsg_info).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return ShadowDialog.getLatestDialog();
	}

	/** The home screen's "invite friends" tile, then the address book (0: its tabs), MSN (1) or Sina (2: their account dialog). */
	private SynContactActivity sync(int source) {
		Gallery tiles = home.findViewById(R.id.gallery);
		tiles.performItemClick(tiles.getChildAt(0), 3, 3);
		phone.settle();
		row(phone.follow(SynchFriendsActivity.class), source);
		return source == 0 ? phone.follow(SynContactActivity.class) : null;
	}

	/** Types the account into the MSN/Sina dialog and confirms. */
	private void account(String email, String password) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msnaccount)).setText(email);
		type(R.id.msnpwd, password);
	}

	private void menu(Activity a, int item) {
		shadowOf(a).clickMenuItem(item);
		phone.settle();
	}

	private void row(Activity list, int position) {
		shadowOf(((ListView) list.findViewById(android.R.id.list))).performItemClick(position);
		phone.settle();
	}

	/** Types into the latest dialog's field and presses its confirm button. */
	private void type(int field, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		View ok = d.findViewById(R.id.msgsend) != null ? d.findViewById(R.id.msgsend) : d.findViewById(R.id.msnbutton_send);
		phone.click(ok);
	}

	/** Taps a text's link. */
	private void tap(TextView link) {
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		phone.settle();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// ---- the phone's part

	/** The next intent the app handed to the phone (an SMS composer), past the app's own screens. */
	private Intent outside() {
		Intent i = phone.nextStarted();
		while (i != null && i.getComponent() != null) {
			i = phone.nextStarted();
		}
		return i;
	}

	/** A tab's activity, started inside its TabActivity as the phone does. */
	private <T extends Activity> T tab(TabActivity host, String tag, Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
		shadowOf(c.get()).setParent(host);
		c.setup();
		phone.settle();
		return c.get();
	}

	/** What the stand-in answers another phone (by its IMSI) for a method and its query. */
	private String ask(String imsi, String query) {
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
