package com.orange.linfo;

import static com.orange.linfo.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.gson.JsonParser;
import com.orange.linfo.bean.LatestMsgData;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.core.HeartBeatUtilNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Messages: other users write through the stand-in, the phone (张伟) gets them by its background sync and
 * handles them in the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * A new Phone for each test: its constructor starts a StubServer on a free port and points the
	 * app's API host there, and its after() stops that server.
	 */
	@Rule
	public final Phone phone = new Phone();
	/**
	 * The main screen that logIn returns; centre() and the menu tests start from it.
	 */
	MainActivityNew home;

	@Before
	public void setUp() throws Exception {
		// the tests share the app's statics: the sync starts over as in a new process; its timer, started once per
		// process, is played by phone.sync()
		HeartBeatUtilNew.latestMsgData = new LatestMsgData();
		// Without this, group messages kept by an earlier test in the same process would still be
		// in the sync's state.
		HeartBeatUtilNew.latestGroupMsg.clear();
		home = phone.logIn();
		// The first sync pulls the sample data's messages, so the counts the tests expect already
		// include them.
		phone.sync();
		// Emptying the queue matters: the first test follows DialogActivity with nextStarted,
		// which does not skip popups, and it asserts that the queue is empty after a second sync.
		while (phone.nextStarted() != null) {
			// the popups of the first sync
		}
	}

	/** What the stand-in's syncMsg gives 李娜 now. */
	String linaGets() {
		// Posts imsi=LINA to /app/api/syncMsg and returns the raw JSON body, which the tests
		// search as plain text.
		return phone.ask(Phone.LINA, "syncMsg");
	}

	/**
	 * Used for both MsgSendActivity and SendAroundActivity, so each screen must have these two
	 * ids. click settles, so the toast is readable right after the call.
	 */
	void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.message_content)).setText(text);
		phone.click(screen.findViewById(R.id.button_send));
	}

	/** The message centre from the home screen's tile. */
	MsgListNewActivityNew centre() {
		// tile clicks the gallery item whose drawable came from item_message, settles, and fails
		// unless MsgListNewActivityNew is the next screen started.
		return phone.tile(home, R.drawable.item_message, MsgListNewActivityNew.class);
	}

	/** A row of the tab "my messages": group 0 private (one row per friend), 1 requests, 2 reminders. */
	void clickMine(MsgListNewActivityNew centre, int group, int child) {
		// Child rows are in the flat list only once their group is expanded. getFlatListPosition
		// turns the packed position into the row index that row() taps: with group 0 collapsed,
		// child 0 of group 1 is flat row 2.
		ExpandableListView mine = phone.tab(centre, "mymsg", MyMsgActivity.class).getExpandableListView();
		mine.expandGroup(group);
		phone.row(mine, mine.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/** The conversation with 李娜, opened from the private messages of the centre. */
	MsgListNewByGroupActivity talkWithLina() {
		// Relies on 李娜 being the first friend in the private group; the title checked at 159
		// confirms it.
		clickMine(centre(), 0, 0);
		return phone.follow(MsgListNewByGroupActivity.class);
	}

	@Test
	public void newMessageFromAnotherUserIsSyncedPopsUpAndOpensItsTab() throws Exception {
		phone.ask(Phone.LINA, "editMsg", "tofrdid", "1001", "msgcontent", "今晚有空吗");
		phone.sync();
		// Follows DialogActivity itself, since follow reads the raw queue for that class only.
		DialogActivity over = phone.follow(DialogActivity.class);
		// untitled, and the screen the user was on shows through
		assertTrue(texts(over).isEmpty() && over.getWindow().getAttributes().format == PixelFormat.TRANSPARENT);
		AlertDialog popup = Phone.latestAlert();
		String shown = texts(popup.getWindow().getDecorView());
		// Only the one new message is counted; the sample's stored ones are not.
		assertTrue(shown, shown.contains("您有 1 条新消息") && shown.contains("与我相关：1 条"));
		phone.sync(); // nothing new: stored messages are neither counted nor shown again
		assertNull(phone.nextStarted());
		phone.click(popup, DialogInterface.BUTTON_POSITIVE);
		MsgListNewActivityNew centre = phone.follow(MsgListNewActivityNew.class);
		assertEquals("mymsg", centre.getTabHost().getCurrentTabTag());
		phone.tab(centre, "mymsg", MyMsgActivity.class).getExpandableListView().expandGroup(0);
		phone.settle();
		shown = texts(centre);
		// The counts are the sample's 我的消息(2) and 私信(1) plus the new message. \d+秒前 matches
		// because the message was just sent.
		assertTrue(shown, shown.matches(".*我的消息\\(3\\).*私信\\(2\\) \\| 1 \\| 李娜 \\| \\d+秒前 \\| 今晚有空吗.*")); // 1 unread
	}

	@Test
	public void homeTileOpensTheCentreWithEachKindInItsTab() throws Exception {
		MsgListNewActivityNew centre = centre();
		String shown = texts(phone.tab(centre, "linfofri", LinfoFriMsgActivity.class));
		assertTrue(shown, shown.contains("王芳 | 1小时前 | 周六人民广场跑步"));
		shown = texts(phone.tab(centre, "system", SystemMsgActivity.class));
		assertTrue(shown, shown.contains("小秘书 | 5小时前 | 欢迎使用"));
		shown = texts(phone.tab(centre, "mymsg", MyMsgActivity.class));
		assertTrue(shown, shown.contains("私信(1) | 申请(1) | 提醒(0)"));
		shown = texts(centre.getTabHost().getTabWidget());
		assertTrue(shown, shown.contains("好友动态(2) | 系统消息(1) | 我的消息(2)"));
	}

	@Test
	public void noticesOfBothSystemSendersAreCounted() throws Exception {
		phone.store().getAsJsonArray("messages").add(JsonParser.parseString("{\"msgid\": \"7099\", \"from\": \"17976021\", \"to\": \"1001\","
				+ " \"msgtype\": \"0\", \"msgsubtype\": \"0\", \"msgtitle\": \"通知\", \"msgcontent\": \"系统维护\", \"timelong\": " + System.currentTimeMillis() + "}"));
		phone.sync();
		MsgListNewActivityNew centre = centre();
		SystemMsgActivity system = phone.tab(centre, "system", SystemMsgActivity.class);
		String shown = texts(system) + texts(centre.getTabHost().getTabWidget());
		// The tab label's number must equal the rows the system tab lists, the added notice
		// included.
		assertTrue(shown, shown.contains("系统维护") && shown.contains("系统消息(" + system.getListView().getCount() + ")"));
	}

	@Test
	public void friendRequestAndGroupInvitationAreAccepted() throws Exception {
		// Pulls the "id" value out of the JSON answer. If there is no match, replaceAll returns
		// the whole answer unchanged.
		String group = phone.ask(Phone.WANGFANG, "editGroup", "groupname", "周末跑团").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		phone.ask(Phone.WANGFANG, "manageGroupMember", "groupid", group, "type", "0", "frdidlist", "1001");
		phone.sync();
		MsgListNewActivityNew centre = centre();
		// With the invitation handled first, the next tap on row (1,0) at 147 reaches 刘洋's
		// request; the order matters.
		clickMine(centre, 1, 0); // the invitation, the newest request
		phone.choose(1);
		assertEquals("加入群成功", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.ask(Phone.WANGFANG, "getGroupMemberList", "groupid", group).contains("\"frdid\":\"1001\""));
		clickMine(centre, 1, 0); // 刘洋's friend request
		phone.choose(1);
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.ask(Phone.LIUYANG, "syncMsg").contains("张伟同意了你的好友申请"));
		// Both requests are handled, so none are left to count.
		assertTrue(texts(centre), texts(centre).contains("申请(0)"));
	}

	@Test
	public void conversationWithOneFriendShowsTheirMessages() throws Exception {
		phone.ask(Phone.LINA, "editMsg", "tofrdid", "1001", "msgcontent", "今晚有空吗");
		phone.sync();
		MsgListNewByGroupActivity talk = talkWithLina();
		assertEquals("消息列表-李娜", talk.getTitle());
		String shown = texts(talk);
		// The newest message is listed first: the new one seconds old, then the sample's
		// two-hour-old one.
		assertTrue(shown, shown.matches(".*李娜 \\| \\d+秒前 \\| 今晚有空吗 \\| 李娜 \\| 2小时前 \\| 周末一起吃饭吗？.*"));
	}

	@Test
	public void oneMessageIsForwardedRepliedAndDeleted() throws Exception {
		phone.ask(Phone.LINA, "sendAroundMsg", "msgtype", "0", "tofrdtype", "1", "msgcontent", "外滩今晚放烟花");
		phone.sync();
		MsgListNewByGroupActivity talk = talkWithLina();
		phone.row(talk.getListView(), 0); // 李娜's post
		MsgDetailNewActivity one = phone.follow(MsgDetailNewActivity.class);
		assertTrue(texts(one), texts(one).contains("李娜") && texts(one).contains("外滩今晚放烟花 | 查看资料 | 回复 | 转发 | 删除"));
		// In this detail's list, row 1 is reply and row 2 is forward. choose(1) then picks the
		// friends item of the dialog.
		phone.row(one.getListView(), 2); // forward
		phone.choose(1); // to friends
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(linaGets().contains("\"msgcontent\":\"外滩今晚放烟花\",\"fromfrdid\":\"1001\",\"msgtype\":\"6\""));
		phone.row(talk.getListView(), 1); // her private message
		one = phone.follow(MsgDetailNewActivity.class);
		phone.row(one.getListView(), 1); // reply
		send(phone.follow(MsgSendActivity.class), "好的，几点？");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(linaGets().contains("\"msgcontent\":\"好的，几点？\",\"fromfrdid\":\"1001\""));
		// The private message's detail has no forward row, as at 265, so row 2 here is delete.
		phone.row(one.getListView(), 2); // delete
		phone.confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Checks the app's local message store rather than the screen.
		assertFalse(HeartBeatUtilNew.getMsgDB().isMsgExistInDBByMsgId("7001"));
	}

	@Test
	public void messageToAFriendIsSentAndAnEmptyOneRefused() throws Exception {
		phone.ask(Phone.LINA, "editFrdRelation", "frdid", "1001", "relationtype", "2"); // she accepts 张伟 as a friend
		phone.sync();
		MsgListNewByGroupActivity talk = talkWithLina();
		phone.row(talk.getListView(), 0);
		MsgDetailNewActivity one = phone.follow(MsgDetailNewActivity.class);
		assertTrue(texts(one), texts(one).contains("李娜同意了你的好友申请"));
		phone.row(one.getListView(), 1); // send her a message
		MsgSendActivity write = phone.follow(MsgSendActivity.class);
		assertTrue(texts(write), texts(write).contains("发消息给 李娜"));
		// A single space counts as empty and is refused.
		send(write, " ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(write, "谢谢！");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		String got = linaGets();
		assertTrue(got, got.contains("\"msgcontent\":\"谢谢！\",\"fromfrdid\":\"1001\"") && !got.contains("\"msgcontent\":\" \""));
	}

	@Test
	public void photoChosenForAMessageStaysWhenTheScreenIsRebuilt() throws Exception {
		// Built directly with its extras, without logging in, so the controller can recreate the
		// screen.
		Intent intent = new Intent().putExtra("frdid", "1002").putExtra("frdname", "李娜").putExtra("operationType", MsgSendActivity.SEND);
		ActivityController<MsgSendActivity> screen = Robolectric.buildActivity(MsgSendActivity.class, intent).setup();
		phone.click(screen.get().findViewById(R.id.message_localalbum));
		Intent album = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 40×30 PNG is served for the picked URI, so the app can decode an image.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.get().getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(screen.get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// recreate destroys and rebuilds the activity; the attachment survives only if the screen
		// restores it.
		screen.recreate(); // the phone is turned
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.message_attachment).getVisibility());
		// Removes the file at the app's captured-image path so it does not carry into later tests.
		new File(LinfoConstants.CAPTUREDIMGPATH).delete();
	}

	@Test
	public void chosenMessagesAreDeleted() throws Exception {
		phone.ask(Phone.LINA, "editMsg", "tofrdid", "1001", "msgcontent", "今晚有空吗");
		phone.sync();
		// ticked in a tab
		phone.menu(phone.tab(centre(), "linfofri", LinfoFriMsgActivity.class), "删除");
		MsgListNewDeleteNew some = phone.follow(MsgListNewDeleteNew.class);
		// On the delete screens a row tap ticks the row rather than opening it.
		phone.row(some.getListView(), 0);
		phone.click(some.findViewById(R.id.MsgList_delete_button));
		phone.confirm();
		assertFalse(texts(some).contains("王芳"));
		// ticked in a conversation
		MsgListNewByGroupActivity talk = talkWithLina();
		phone.menu(talk, "删除");
		MsgListNewByGroupDelete tick = phone.follow(MsgListNewByGroupDelete.class);
		// Row 1 is the sample's older message; row 0 is the one 李娜 sent in this test.
		phone.row(tick.getListView(), 1);
		phone.click(tick.findViewById(R.id.MsgList_delete_button));
		phone.confirm();
		// After the delete the app starts the conversation again, now without the ticked message.
		talk = phone.follow(MsgListNewByGroupActivity.class);
		assertFalse(texts(talk), texts(talk).contains("周末一起吃饭吗"));
		// whole conversations, ticked by friend
		MsgListNewActivityNew centre = centre();
		phone.menu(phone.tab(centre, "mymsg", MyMsgActivity.class), "删除会话");
		MsgListNewDelete friends = phone.follow(MsgListNewDelete.class);
		assertTrue(texts(friends), texts(friends).contains("李娜") && texts(friends).contains("刘洋"));
		phone.row(friends.getListView(), 0);
		phone.click(friends.findViewById(R.id.MsgList_delete_button));
		phone.confirm();
		phone.follow(MsgListNewActivityNew.class);
		// Row 0 of the friend list was 李娜 (1002): her messages are gone, and 刘洋 (1004) keeps his
		// one.
		assertEquals(0, HeartBeatUtilNew.getMsgDB().getGroupTotalCount("1002"));
		assertEquals(1, HeartBeatUtilNew.getMsgDB().getGroupTotalCount("1004"));
	}

	@Test
	public void serverMessageListOpensOneMessageToReply() throws Exception {
		// The home screen's options menu opens the plain server message list, not the centre.
		phone.menu(home, "消息");
		MsgListActivity list = phone.follow(MsgListActivity.class);
		assertEquals("消息列表6", list.getTitle());
		// Rows show no delete icon in this list.
		assertEquals(View.GONE, list.getListView().getChildAt(0).findViewById(R.id.Message_delete_icon).getVisibility());
		// Row 3 is 李娜's 周末一起吃饭吗？, as the detail asserts.
		phone.row(list.getListView(), 3);
		MsgDetailActivity one = phone.follow(MsgDetailActivity.class);
		assertTrue(texts(one), texts(one).contains("李娜") && texts(one).contains("周末一起吃饭吗？ | 查看资料 | 回复 | 删除"));
		phone.row(one.getListView(), 1); // reply
		send(phone.follow(MsgSendActivity.class), "好呀");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(linaGets().contains("\"msgcontent\":\"好呀\",\"fromfrdid\":\"1001\""));
	}

	@Test
	public void nearbyMessageWithAPhotoIsPublishedThenShared() throws Exception {
		phone.click(home.findViewById(R.id.main_publish));
		// Kept as a controller so the test can pause and resume the screen as the album returns.
		ActivityController<SendAroundActivity> screen = Robolectric.buildActivity(SendAroundActivity.class, phone.nextStarted()).setup();
		SendAroundActivity publish = screen.get();
		// An empty text is refused before any upload.
		send(publish, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		phone.click(publish.findViewById(R.id.around_localalbum));
		Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(publish.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// The album request also sits in the application's queue. Left there, handed() would
		// return it and the follow at 295 would fail.
		phone.nextStarted(); // the album request, answered above
		// The pause and resume stand in for coming back from the album, after which the attachment
		// must show.
		screen.pause().resume();
		assertEquals(View.VISIBLE, publish.findViewById(R.id.around_attachment).getVisibility());
		((Spinner) publish.findViewById(R.id.msg_type)).setSelection(2);
		((Spinner) publish.findViewById(R.id.to_frdtype)).setSelection(0); // 所有人: friends and the people around
		send(publish, "南京路上新开了书店");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// After a successful publish the app starts ShareToSNSActivity with the text as its
		// "content" extra.
		assertEquals("南京路上新开了书店", phone.follow(ShareToSNSActivity.class).getIntent().getStringExtra("content"));
		String got = linaGets();
		assertTrue(got, got.matches(".*\"msgcontent\":\"南京路上新开了书店\",\"fromfrdid\":\"1001\",\"msgtype\":\"2\",\"msgsubtype\":\"2\""
				+ ".*\"pic\":\"http://127.0.0.1:\\d+/pic/up\\d+_file.jpg\".*"));
		assertTrue(phone.ask(Phone.CHENJING, "syncMsg").contains("南京路上新开了书店")); // not a friend, 300 m away
		assertFalse(phone.ask(Phone.LIUYANG, "syncMsg").contains("南京路上新开了书店")); // in Beijing
	}
}
