package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.orange.linfo.bean.LatestMsgData;
import com.orange.linfo.core.HeartBeatUtilNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Messages (J47-J55): other users write through the stand-in, the phone (张伟) gets them by its background sync and
 * handles them in the message centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MessagesTest.Tabs.class, MessagesTest.TabSpecs.class, MessagesTest.TabActivities.class,
		MessagesTest.TabContents.class })
public class MessagesTest {
	static final String LINA = "460001234567891", WANGFANG = "460001234567892", LIUYANG = "460001234567893";

	// The phone's tab host: Robolectric's stand-in TabHost shows no tabs, so the framework's own runs; its
	// LocalActivityManager part (starting a tab's activity inside the host) is played here.
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecs {
	}

	@Implements(TabActivity.class)
	public static class TabActivities extends ShadowActivityGroup {
	}

	static final Map<String, Activity> tabs = new HashMap<String, Activity>();

	@Implements(LocalActivityManager.class)
	public static class TabContents {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			if (!tabs.containsKey(id)) {
				final ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start();
				tabs.put(id, c.get());
				new Handler(Looper.getMainLooper()).post(() -> c.postCreate(null).resume()); // after the host's own start
			}
			return tabs.get(id).getWindow();
		}
	}

	Phone phone;
	MainActivityNew home;

	@Before
	public void setUp() throws Exception {
		// the tests share the app's statics: the sync starts over as in a new process; its timer, started once per
		// process, is played by sync()
		tabs.clear();
		HeartBeatUtilNew.latestMsgData = new LatestMsgData();
		HeartBeatUtilNew.latestGroupMsg.clear();
		phone = new Phone();
		home = phone.logIn();
		sync();
		while (phone.nextStarted() != null) {
			// the popups of the first sync
		}
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** Runs the message sync as HeartBeatUtilNew's timer does every 120 s. */
	void sync() throws Exception {
		Field task = HeartBeatUtilNew.class.getDeclaredField("task");
		task.setAccessible(true);
		((TimerTask) task.get(null)).run();
		phone.settle();
	}

	/** Another user's phone calls the stand-in; gives its answer. */
	String as(String imsi, String method, String... kv) throws Exception {
		StringBuilder form = new StringBuilder("imsi=" + imsi);
		for (int i = 0; i < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + phone.server.getPort() + "/app/api/" + method).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** What the stand-in's syncMsg gives 李娜 now. */
	String linaGets() throws Exception {
		return as(LINA, "syncMsg");
	}

	void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		phone.settle();
	}

	void choose(int item) {
		shadowOf(Phone.latestAlert()).clickOnItem(item);
		phone.settle();
	}

	void confirm() {
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
	}

	void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.message_content)).setText(text);
		phone.click(screen.findViewById(R.id.button_send));
	}

	static String shown(Activity screen) {
		return Phone.texts(screen.getWindow().getDecorView());
	}

	/** The message centre from the home screen's tile. */
	MsgListNewActivityNew centre() {
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		gallery.performItemClick(gallery.getAdapter().getView(5, null, gallery), 5, 5);
		return phone.follow(MsgListNewActivityNew.class);
	}

	/** The centre's tab, shown. */
	Activity tab(MsgListNewActivityNew centre, String tag) {
		centre.getTabHost().setCurrentTabByTag(tag);
		phone.settle();
		return tabs.get(tag);
	}

	/** A row of the tab "my messages": group 0 private (one row per friend), 1 requests, 2 reminders. */
	void clickMine(MsgListNewActivityNew centre, int group, int child) {
		ExpandableListView mine = ((MyMsgActivity) tab(centre, "mymsg")).getExpandableListView();
		mine.expandGroup(group);
		clickRow(mine, mine.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/** The conversation with 李娜, opened from the private messages of the centre. */
	MsgListNewByGroupActivity talkWithLina() {
		clickMine(centre(), 0, 0);
		return phone.follow(MsgListNewByGroupActivity.class);
	}

	@Test
	public void newMessageFromAnotherUserIsSyncedPopsUpAndOpensItsTab() throws Exception {
		as(LINA, "editMsg", "tofrdid", "1001", "msgcontent", "今晚有空吗");
		sync();
		phone.follow(DialogActivity.class);
		AlertDialog popup = Phone.latestAlert();
		String shown = Phone.texts(popup.getWindow().getDecorView());
		assertTrue(shown, shown.contains("您有 1 条新消息") && shown.contains("与我相关：1 条"));
		sync(); // nothing new: stored messages are neither counted nor shown again
		assertNull(phone.nextStarted());
		phone.click(popup, DialogInterface.BUTTON_POSITIVE);
		MsgListNewActivityNew centre = phone.follow(MsgListNewActivityNew.class);
		assertEquals("mymsg", centre.getTabHost().getCurrentTabTag());
		((MyMsgActivity) tabs.get("mymsg")).getExpandableListView().expandGroup(0);
		phone.settle();
		shown = shown(centre);
		assertTrue(shown, shown.matches(".*我的消息\\(4\\).*私信\\(2\\) \\| 1 \\| 李娜 \\| \\d+秒前 \\| 今晚有空吗.*")); // 1 unread
	}

	@Test
	public void homeTileOpensTheCentreWithEachKindInItsTab() throws Exception {
		MsgListNewActivityNew centre = centre();
		String shown = shown(tab(centre, "linfofri"));
		assertTrue(shown, shown.contains("王芳 | 1小时前 | 周六人民广场跑步"));
		shown = shown(tab(centre, "system"));
		assertTrue(shown, shown.contains("小秘书 | 5小时前 | 欢迎使用"));
		shown = shown(tab(centre, "mymsg"));
		assertTrue(shown, shown.contains("私信(1) | 申请(1) | 提醒(1)"));
		shown = Phone.texts(centre.getTabHost().getTabWidget());
		assertTrue(shown, shown.contains("好友动态(2) | 系统消息(1) | 我的消息(3)"));
	}

	@Test
	public void friendRequestAndGroupInvitationAreAccepted() throws Exception {
		String group = as(WANGFANG, "editGroup", "groupname", "周末跑团").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		as(WANGFANG, "manageGroupMember", "groupid", group, "type", "0", "frdidlist", "1001");
		sync();
		MsgListNewActivityNew centre = centre();
		clickMine(centre, 1, 0); // the invitation, the newest request
		choose(1);
		assertEquals("加入群成功", ShadowToast.getTextOfLatestToast());
		assertTrue(as(WANGFANG, "getGroupMemberList", "groupid", group).contains("\"frdid\":\"1001\""));
		clickMine(centre, 1, 0); // 刘洋's friend request
		choose(1);
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());
		assertTrue(as(LIUYANG, "syncMsg").contains("张伟同意了你的好友申请"));
		assertTrue(shown(centre), shown(centre).contains("申请(0)"));
	}

	@Test
	public void conversationWithOneFriendShowsTheirMessages() throws Exception {
		as(LINA, "editMsg", "tofrdid", "1001", "msgcontent", "今晚有空吗");
		sync();
		MsgListNewByGroupActivity talk = talkWithLina();
		assertEquals("消息列表-李娜", talk.getTitle());
		String shown = shown(talk);
		assertTrue(shown, shown.matches(".*李娜 \\| \\d+秒前 \\| 今晚有空吗 \\| 李娜 \\| 2小时前 \\| 周末一起吃饭吗？.*"));
	}

	@Test
	public void oneMessageIsForwardedRepliedAndDeleted() throws Exception {
		as(LINA, "sendAroundMsg", "msgtype", "0", "tofrdtype", "1", "msgcontent", "外滩今晚放烟花");
		sync();
		MsgListNewByGroupActivity talk = talkWithLina();
		clickRow(talk.getListView(), 0); // 李娜's post
		MsgDetailNewActivity one = phone.follow(MsgDetailNewActivity.class);
		assertTrue(shown(one), shown(one).contains("李娜") && shown(one).contains("外滩今晚放烟花"));
		clickRow(one.getListView(), 2); // forward
		choose(1); // to friends
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(linaGets().contains("\"msgcontent\":\"外滩今晚放烟花\",\"fromfrdid\":\"1001\",\"msgtype\":\"6\""));
		clickRow(talk.getListView(), 1); // her private message
		one = phone.follow(MsgDetailNewActivity.class);
		clickRow(one.getListView(), 1); // reply
		send(phone.follow(MsgSendActivity.class), "好的，几点？");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(linaGets().contains("\"msgcontent\":\"好的，几点？\",\"fromfrdid\":\"1001\""));
		clickRow(one.getListView(), 2); // delete
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(HeartBeatUtilNew.getMsgDB().isMsgExistInDBByMsgId("7001"));
	}

	@Test
	public void messageToAFriendIsSentAndAnEmptyOneRefused() throws Exception {
		as(LINA, "editFrdRelation", "frdid", "1001", "relationtype", "2"); // she accepts 张伟 as a friend
		sync();
		MsgListNewByGroupActivity talk = talkWithLina();
		clickRow(talk.getListView(), 0);
		MsgDetailNewActivity one = phone.follow(MsgDetailNewActivity.class);
		assertTrue(shown(one), shown(one).contains("李娜同意了你的好友申请"));
		clickRow(one.getListView(), 1); // send her a message
		MsgSendActivity write = phone.follow(MsgSendActivity.class);
		assertTrue(shown(write), shown(write).contains("发消息给 李娜"));
		send(write, " ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(write, "谢谢！");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		String got = linaGets();
		assertTrue(got, got.contains("\"msgcontent\":\"谢谢！\",\"fromfrdid\":\"1001\"") && !got.contains("\"msgcontent\":\" \""));
	}

	@Test
	public void chosenMessagesAreDeleted() throws Exception {
		as(LINA, "editMsg", "tofrdid", "1001", "msgcontent", "今晚有空吗");
		sync();
		// ticked in a tab
		shadowOf(tab(centre(), "linfofri")).clickMenuItem(0);
		MsgListNewDeleteNew some = phone.follow(MsgListNewDeleteNew.class);
		clickRow(some.getListView(), 0);
		phone.click(some.findViewById(R.id.MsgList_delete_button));
		confirm();
		assertFalse(shown(some).contains("王芳"));
		// ticked in a conversation
		MsgListNewByGroupActivity talk = talkWithLina();
		shadowOf(talk).clickMenuItem(1);
		MsgListNewByGroupDelete tick = phone.follow(MsgListNewByGroupDelete.class);
		clickRow(tick.getListView(), 1);
		phone.click(tick.findViewById(R.id.MsgList_delete_button));
		confirm();
		talk = phone.follow(MsgListNewByGroupActivity.class);
		assertFalse(shown(talk), shown(talk).contains("周末一起吃饭吗"));
		// whole conversations, ticked by friend
		MsgListNewActivityNew centre = centre();
		shadowOf(tab(centre, "mymsg")).clickMenuItem(4);
		MsgListNewDelete friends = phone.follow(MsgListNewDelete.class);
		assertTrue(shown(friends), shown(friends).contains("李娜") && shown(friends).contains("刘洋"));
		clickRow(friends.getListView(), 0);
		phone.click(friends.findViewById(R.id.MsgList_delete_button));
		confirm();
		phone.follow(MsgListNewActivityNew.class);
		assertEquals(0, HeartBeatUtilNew.getMsgDB().getGroupTotalCount("1002"));
		assertEquals(1, HeartBeatUtilNew.getMsgDB().getGroupTotalCount("1004"));
	}

	@Test
	public void serverMessageListOpensOneMessageToReply() throws Exception {
		shadowOf(home).clickMenuItem(3);
		MsgListActivity list = phone.follow(MsgListActivity.class);
		assertEquals("消息列表6", list.getTitle());
		clickRow(list.getListView(), 3);
		MsgDetailActivity one = phone.follow(MsgDetailActivity.class);
		assertTrue(shown(one), shown(one).contains("李娜") && shown(one).contains("周末一起吃饭吗？"));
		clickRow(one.getListView(), 1); // reply
		send(phone.follow(MsgSendActivity.class), "好呀");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(linaGets().contains("\"msgcontent\":\"好呀\",\"fromfrdid\":\"1001\""));
	}

	@Test
	public void nearbyMessageWithAPhotoIsPublishedThenShared() throws Exception {
		new File("/sdcard").mkdirs(); // the phone's SD card
		phone.click(home.findViewById(R.id.main_publish));
		ActivityController<SendAroundActivity> screen = Robolectric.buildActivity(SendAroundActivity.class, phone.nextStarted()).setup();
		SendAroundActivity publish = screen.get();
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
		phone.nextStarted(); // the album request, answered above
		screen.pause().resume();
		assertEquals(View.VISIBLE, publish.findViewById(R.id.around_attachment).getVisibility());
		((Spinner) publish.findViewById(R.id.msg_type)).setSelection(2);
		((Spinner) publish.findViewById(R.id.to_frdtype)).setSelection(1);
		send(publish, "南京路上新开了书店");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("南京路上新开了书店", phone.follow(ShareToSNSActivity.class).getIntent().getStringExtra("content"));
		String got = linaGets();
		assertTrue(got, got.matches(".*\"msgcontent\":\"南京路上新开了书店\",\"fromfrdid\":\"1001\",\"msgtype\":\"2\",\"msgsubtype\":\"2\""
				+ ".*\"pic\":\"http://127.0.0.1:\\d+/pic/up\\d+_file.jpg\".*"));
	}
}
