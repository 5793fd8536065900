package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends, groups, contact sync and sharing as 张伟, from the app's start against the stand-in. */
public class FriendsTest extends FriendsPhone {
	/** A friend's profile, from the home screen's friends button: gift, subscribe, remark, invite, message, delete, add again. */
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
		phone.link(lina.findViewById(R.id.fdt_friendname));
		type(R.id.msginputbox, " ");
		assertEquals("备注名不能为空", ShadowToast.getTextOfLatestToast());
		phone.link(lina.findViewById(R.id.fdt_friendname));
		type(R.id.msginputbox, "娜娜");
		assertEquals("娜娜", text(lina, R.id.fdt_friendname));
		phone.click(lina.findViewById(R.id.fdt_sendmsg));
		MsgSendActivity send = phone.follow(MsgSendActivity.class);
		((EditText) send.findViewById(R.id.message_content)).setText("周末见");
		phone.click(send.findViewById(R.id.button_send));
		assertTrue(phone.ask(Phone.LINA, "getMsgList").contains("周末见"));
		phone.row(lina.getListView(), 3);
		phone.confirm();
		assertEquals(View.VISIBLE, lina.findViewById(R.id.fdt_addfrd).getVisibility());
		assertFalse(phone.ask(Phone.IMSI, "getFrd", "frdid", "1002").contains("\"isfrd\":\"1\""));
		phone.click(lina.findViewById(R.id.fdt_addfrd));
		phone.click(phone.follow(MsgSendActivity.class).findViewById(R.id.button_send));
		assertTrue(phone.ask(Phone.LINA, "getMsgList").contains("好友申请"));
	}

	/** My friends (home screen), then a friend's friends (her profile's first row). */
	@Test
	public void myFriendsAndAFriendsFriends() {
		FriendDetail lina = friend(0);
		phone.row(lina.getListView(), 0);
		FriendsMyFrdListActivity hers = phone.follow(FriendsMyFrdListActivity.class);
		assertEquals("Linfo-好友-李娜的好友", hers.getTitle().toString());
		String shown = Phone.texts(hers.getListView());
		assertTrue(shown, shown.contains("张伟") && shown.contains("王芳"));
	}

	/** Find people (the friends map's menu): the form's choices go to the server; "maybe you know" opens a profile. */
	@Test
	public void findPeople() {
		phone.mapMenu(phone.tile(home, R.drawable.item_myfriend, LinfoFriendsMap.class), R.id.new_search_city);
		FriendsSearchActivity form = phone.follow(FriendsSearchActivity.class);
		((Spinner) form.findViewById(R.id.spinner_sex)).setSelection(2);
		((Spinner) form.findViewById(R.id.spinner_age)).setSelection(4);
		((Spinner) form.findViewById(R.id.spinner_province)).setSelection(2);
		phone.click(form.findViewById(R.id.search_button));
		FriendsSearchResultListActivity found = phone.follow(FriendsSearchResultListActivity.class);
		assertEquals("王芳", text(found.getListView().getChildAt(0), R.id.fl_friend_name));
		assertEquals(1, found.getListView().getCount());
		phone.link(form.findViewById(R.id.mbyk));
		assertEquals("ID：1004", text(phone.follow(FriendDetail.class), R.id.fdt_id));
	}

	/** A group's board (own profile's group link): read, post, edit its sign, quit, then join again and take it over. */
	@Test
	public void groupBoard() {
		GroupMsgListActivity board = myGroup(me());
		assertTrue(Phone.texts(board.getListView()).contains("今晚去小南国？"));
		((EditText) board.findViewById(R.id.groupmsg_msginputbox)).setText("明晚七点");
		phone.click(board.findViewById(R.id.groupmsg_msgsend));
		// to the members as a group message from the group (HeartBeatUtilNew counts 5/x, x not 0)
		assertTrue(phone.ask(Phone.LINA, "syncMsg").contains("\"msgcontent\":\"明晚七点\",\"fromfrdid\":\"5001\",\"msgtype\":\"5\",\"msgsubtype\":\"1\""));
		Dialog info = info(board);
		phone.link(info.findViewById(R.id.groupinfo_editsign));
		type(R.id.msginputbox, "每月聚一次");
		assertEquals("每月聚一次", text(info.getWindow().getDecorView(), R.id.groupinfo_editsign));
		phone.menu(board, "退出群");
		phone.confirm();
		FriendDetail me = phone.follow(FriendDetail.class);
		phone.click(me.findViewById(R.id.fdt_searchgroup));
		phone.link((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sthappend)).getChildAt(1));
		board = phone.follow(GroupMsgListActivity.class);
		phone.menu(board, "加入群");
		assertEquals("加入群成功", ShadowToast.getTextOfLatestToast());
		phone.link(info(board).findViewById(R.id.groupinfo_ownername));
		assertEquals("您已成为群主", ShadowToast.getTextOfLatestToast());
		String shown = Phone.texts(info(board).getWindow().getDecorView());
		assertTrue(shown, shown.contains("外滩美食团(2)") && shown.contains("张伟"));
		phone.menu(board, "查看成员");
		assertEquals("张伟", text(phone.follow(GroupMemberListActivity.class).getListView().getChildAt(0), R.id.fl_friend_name));
	}

	/** The owner removes a member (board menu: members, remove), then invites his friends back. */
	@Test
	public void ownerRemovesMember() {
		GroupMsgListActivity board = myGroup(me());
		phone.menu(board, "查看成员");
		GroupMemberListActivity members = phone.follow(GroupMemberListActivity.class);
		assertEquals(3, members.getListView().getCount());
		phone.menu(members, "踢出群");
		GroupMemberListDelete remove = phone.follow(GroupMemberListDelete.class);
		assertEquals("王芳", text(remove.getListView().getChildAt(2), R.id.fl_friend_name));
		phone.row(remove.getListView(), 2);
		phone.click(remove.findViewById(R.id.CollectionList_delete_button));
		phone.confirm();
		members = phone.follow(GroupMemberListActivity.class);
		assertFalse(Phone.texts(members.getListView()).contains("王芳"));
		phone.menu(board, "邀请好友");
		assertTrue(phone.ask(Phone.WANGFANG, "getMsgList").contains("张伟邀请你加入外滩美食团"));
	}

	/** Search groups from one's profile: the hot groups show, a keyword finds one, its row opens its board. */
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
		phone.row(found.getListView(), 0);
		assertEquals("外滩美食团(3)", text(phone.follow(GroupMsgListActivity.class), R.id.groupmsg_info));
	}

	/** Sync the address book (the phone's contacts): who uses the app, who is a friend; invite the rest by SMS. */
	@Test
	public void syncAddressBookAndInvite() {
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
		SynContactActivity tabs = sync(0);
		NotLinfoUserActivity others = phone.tab(tabs, "tab_test3", NotLinfoUserActivity.class);
		assertEquals("老同学 | 小区物业 |", Phone.texts(others.getListView()));
		phone.row(others.getListView(), 1);
		phone.click(others.findViewById(R.id.contact_add_fri));
		Intent sms = outside();
		assertEquals("13987654321", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").contains("/download/"));
		assertEquals("刘洋 |", Phone.texts(phone.tab(tabs, "tab_test1", LinfoUserActivity.class).getListView()));
		assertEquals("李娜 |", Phone.texts(phone.tab(tabs, "tab_test2", LinfoContactFriActivity.class).getListView()));
	}

	/** Contact sync with MSN and Sina: a wrong password is refused and the account asked again; MSN contacts by group, invited. */
	@Test
	public void syncSnsContacts() {
		sync(2);
		account("zhangwei@example.com", "sina12");
		phone.tab(phone.follow(SynContactActivity.class), "tab_test3", NotLinfoUserActivity.class);
		assertEquals("帐号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("同步新浪微博好友", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.setaccounttitle));
		assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 240); // most of the 320-px screen
		sync(1);
		account("zhangwei@example.com", "msn123");
		SynContactActivity tabs = phone.follow(SynContactActivity.class);
		NotLinfoUserActivity others = phone.tab(tabs, "tab_test3", NotLinfoUserActivity.class);
		assertEquals("同事 | Tom |", Phone.texts(others.getListView()));
		phone.row(others.getListView(), 1);
		phone.click(others.findViewById(R.id.contact_add_fri));
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		assertEquals("刘洋 |", Phone.texts(phone.tab(tabs, "tab_test1", LinfoUserActivity.class).getListView()));
	}

	/** A just-published message shared to MSN (a wrong password first) and to Sina. */
	@Test
	public void sharePublishedMessage() {
		phone.click(home.findViewById(R.id.main_publish));
		SendAroundActivity publish = phone.follow(SendAroundActivity.class);
		((EditText) publish.findViewById(R.id.message_content)).setText("外滩夜景真美");
		phone.click(publish.findViewById(R.id.button_send));
		ShareToSNSActivity share = phone.follow(ShareToSNSActivity.class);
		phone.row(share.getListView(), 0);
		account("zhangwei@example.com", "msn12");
		assertEquals("帐号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		account("zhangwei@example.com", "msn123");
		assertEquals("分享到MSN成功", ShadowToast.getTextOfLatestToast());
		phone.row(share.getListView(), 1);
		account("zhangwei@example.com", "sina123");
		assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
	}

	/** A place's text shared to MSN (a friend's last review, the place's share menu). */
	@Test
	public void shareTextToMsn() {
		FriendDetail lina = friend(0);
		phone.link(lina.findViewById(R.id.fdt_lastreviewname));
		POISearchDetail place = phone.tab(phone.follow(POISearch.class), "tab_test1", POISearchDetail.class);
		phone.row(place.getListView(), 3);
		phone.choose(1);
		ShareToMSNActivity msn = phone.follow(ShareToMSNActivity.class);
		assertTrue(text(msn, R.id.message_content).contains("小南国"));
		account("zhangwei@example.com", "msn123");
		assertEquals("分享到MSN成功", ShadowToast.getTextOfLatestToast());
		assertTrue(msn.isFinishing());
	}
}
