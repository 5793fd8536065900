/*
 * Drives the whole app through Phone, which serves a JSON data file from a local server and steps
 * the app's activities and dialogs the way a user would. Each test first builds its own Phone from
 * an IMSI and a data file, and tearDown stops it after every test. data() makes variants of the
 * sample file, network() sets the active connection, and start() walks the opening dialogs. The
 * tests then check the texts on screen, the intents started, the dialogs shown and the SMS that
 * Robolectric's shadows record.
 */
package com.orange.linfo;

import static com.orange.linfo.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.orange.linfo.bean.MsgData;
import com.orange.linfo.core.HeartBeatUtilNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The start, the home screen and what it leads to, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * This path is relative to the directory the tests run from. data() reads it, and tests that
	 * need the plain sample pass it straight to Phone.
	 */
	static final String DATA = "stubs/server/data.json";
	/**
	 * Each test assigns this before anything else, because tearDown calls stop on it.
	 */
	private Phone phone;

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		phone.stop();
	}

	/** A copy of the sample data with some text replaced. */
	static String data(String... fromTo) throws Exception {
		// The file is read whole as UTF-8 so that the Chinese sample text matches the search
		// strings passed in.
		String s = new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8");
		// Arguments come in pairs: element i is replaced by element i+1. For example,
		// ("\"version\": \"2.6.0\"", "\"version\": \"2.7.0\"") raises the version. String.replace
		// changes every occurrence, and a search text that is not found leaves the copy unchanged
		// without any error.
		for (int i = 0; i < fromTo.length; i += 2) {
			s = s.replace(fromTo[i], fromTo[i + 1]);
		}
		// A fresh temp file is made on each call, so the sample is never changed. The returned
		// path is what Phone is given.
		Path p = Files.createTempFile("data", ".json");
		Files.write(p, s.getBytes("UTF-8"));
		return p.toString();
	}

	/** The phone's data connection: "WIFI" or "MOBILE". */
	static void network(Context c, int type, String name) {
		// Builds a connected, available NetworkInfo of the given type with subtype 0.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the name that getTypeName returns is set through
		// reflection.
		ReflectionHelpers.setField(ni, "mTypeName", name);
		// Makes this the active network of the ConnectivityManager that the given context returns.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
	}

	/** Launches the app, accepts the terms and shows the position: the start dialogs up to startClient's answer. */
	private Activity start() throws Exception {
		// The dialogs appear one after another, so confirm and then choose(0) must come in this
		// order. The launched activity is returned so that callers can check whether it finishes.
		Activity logon = phone.launch();
		phone.confirm();
		phone.choose(0);
		return logon;
	}

	@Test
	public void startLogsInAndOpensHomeWithProfileAndFeed() throws Exception {
		// logIn runs the whole start up to the home screen.
		phone = new Phone();
		MainActivityNew home = phone.logIn();
		String shown = texts(home);
		// The screen text is passed as the assertion message, so a failure prints what was shown.
		// The expected strings show that texts() joins the texts with " | ".
		assertTrue(shown, shown.contains("张伟 | 排名：12 | 好友数：2 |  爱吃爱玩"));
		assertTrue(shown, shown.contains("王芳 | ") && shown.contains("周六人民广场跑步，有人一起吗"));
	}

	@Test
	public void noSimCardNoStart() throws Exception {
		// A null IMSI makes the phone report no SIM. Confirming the alert must then finish the
		// launcher activity.
		phone = new Phone(null, DATA);
		Activity logon = phone.launch();
		assertEquals("未检测到SIM卡，请插入SIM卡后再使用。", shadowOf(Phone.latestAlert()).getMessage());
		phone.confirm();
		assertTrue(logon.isFinishing());
	}

	@Test
	public void forcedUpdateRefusedQuits() throws Exception {
		// Raising the version alone gives the optional update of the next test. Also setting
		// updatetype to "1" gives the case this test's name calls forced.
		phone = new Phone(Phone.IMSI, data("\"version\": \"2.6.0\"", "\"version\": \"2.7.0\"", "\"updatetype\": \"0\"",
				"\"updatetype\": \"1\""));
		start();
		// Cancelling the dialog must start nothing. settle lets queued work run before nextStarted
		// is checked.
		Phone.latestAlert().cancel();
		phone.settle();
		assertNull(phone.nextStarted());
		// A second launch on the same Phone reaches the same dialog. Its negative button must
		// finish the activity and start nothing.
		Activity logon = start();
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(logon.isFinishing());
		assertNull(phone.nextStarted());
	}

	@Test
	public void optionalUpdateDeclinedGoesHomeAcceptedDownloads() throws Exception {
		// Only the version is raised here, which gives the optional update.
		phone = new Phone(Phone.IMSI, data("\"version\": \"2.6.0\"", "\"version\": \"2.7.0\""));
		// The connection is set before start because the path after the update is accepted depends
		// on it.
		network(phone.context, ConnectivityManager.TYPE_WIFI, "WIFI");
		start();
		phone.confirm();
		Intent download = null;
		// Polls for at most 100 × 20 ms, about 2 s, because the intent is started off the main
		// thread.
		for (int i = 0; i < 100 && (download = phone.nextStarted()) == null; i++) {
			Thread.sleep(20); // on WIFI the browser is asked from a thread of its own
		}
		// The link carries the local server's port, so the download points at the server that
		// answered.
		assertEquals("http://127.0.0.1:" + phone.server.getPort() + "/download/Linfo.apk", download.getData().toString());
		// A second launch in the same test: declining the update must lead to the home screen.
		start();
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(texts(phone.follow(MainActivityNew.class)).contains("张伟"));
	}

	@Test
	public void userWithoutNicknameStillGoesHome() throws Exception {
		// Replaces the user's nickname with an empty string.
		phone = new Phone(Phone.IMSI, data("\"nickname\": \"张伟\"", "\"nickname\": \"\""));
		start();
		// The rank text still appears, so the home screen opened without a nickname.
		assertTrue(texts(phone.follow(MainActivityNew.class)).contains("排名：12"));
	}

	@Test
	public void galleryTilesOpenWhatTheirPicturesShow() throws Exception {
		phone = new Phone();
		MainActivityNew home = phone.logIn();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		// Each tile's view is built fresh from the adapter for its position, and the click passes
		// that position as both position and id.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		assertEquals(ShowListTabsActivity.class.getName(), phone.nextStarted().getComponent().getClassName());
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		assertEquals(PrivilegeListTabs.class.getName(), phone.nextStarted().getComponent().getClassName());
	}

	@Test
	public void signEditedOnHomeIsStored() throws Exception {
		phone = new Phone();
		MainActivityNew home = phone.logIn();
		// The click opens a dialog whose input box holds the current sign. The next assertion
		// checks this.
		phone.click(home.findViewById(R.id.main_mysign));
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msginputbox);
		assertEquals("爱吃爱玩", input.getText().toString());
		input.setText("周末去爬山");
		phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.msgsend));
		// The home screen shows the sign with a leading space. Logging in again on the same server
		// shows the new sign, so it was stored, not only displayed.
		assertEquals(" 周末去爬山", ((TextView) home.findViewById(R.id.main_mysign)).getText().toString());
		assertTrue(texts(phone.logIn()).contains(" 周末去爬山"));
	}

	@Test
	public void newUserBindsPhoneNumberBySms() throws Exception {
		// Uses an IMSI other than Phone.IMSI and gives the data two SMS targets, each written as
		// prefix#number.
		phone = new Phone("460001234567899", data("\"smstargets\": \"\"", "\"smstargets\": \"0#1065800001,1#1065500001\""));
		phone.logIn();
		AlertDialog prompt = Phone.latestAlert();
		assertEquals("绑定手机号码后好友能更方便地找到您。是否发送一条短信完成绑定？", shadowOf(prompt).getMessage());
		phone.click(prompt, DialogInterface.BUTTON_POSITIVE);
		// ShadowSmsManager records the last text message sent instead of sending it.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The expected destination is the number of the entry marked 0, and the expected text ends
		// in the IMSI.
		assertEquals("1065800001", sms.getDestinationAddress());
		assertEquals("linfo#0#bind#460001234567899", sms.getText());
	}

	@Test
	public void recommendFromHomeMenuComposesSmsWithDownloadLink() throws Exception {
		phone = new Phone();
		MainActivityNew home = phone.logIn();
		// The menu item is picked by its title.
		phone.menu(home, "推荐给好友");
		Intent sms = phone.nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body joins the user's nickname with a download link on the local server's port.
		assertEquals("张伟邀请你一起使用这个手机软件，看看身边的人和事。下载地址：http://127.0.0.1:" + phone.server.getPort()
				+ "/download/Linfo.apk", sms.getStringExtra("sms_body"));
	}

	@Test
	public void firstSyncFetchesTheSplashShownAtTheNextStart() throws Exception {
		phone = new Phone();
		// A MOBILE connection is set before the sync.
		network(phone.context, ConnectivityManager.TYPE_MOBILE, "MOBILE");
		phone.logIn();
		HeartBeatUtilNew.flag = false; // a new process: its first sync starts the service
		// Robolectric records the service start without running it, so the test creates the
		// service itself.
		phone.sync();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadWelcomePicService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadWelcomePicService.class, service).create();
		File splash = new File(phone.context.getFilesDir(), "splash_1.png");
		// Polls for at most 200 × 20 ms, about 4 s, until the service sets "finish" in the
		// "splashurl" preferences.
		for (int i = 0; i < 200 && !phone.context.getSharedPreferences("splashurl", Context.MODE_PRIVATE).getBoolean("finish", false); i++) {
			Thread.sleep(20);
		}
		try (InputStream in = new URL("http://127.0.0.1:" + phone.server.getPort() + "/pic/splash_1.png").openStream()) {
			// The bytes the server serves must equal the bytes saved in the app's files directory.
			assertTrue(java.util.Arrays.equals(in.readAllBytes(), Files.readAllBytes(splash.toPath())));
		}
		// On the next launch, the start screen's background is a bitmap, so the saved picture is
		// used.
		assertTrue(phone.launch().findViewById(R.id.widget50).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void homeRowOpensFriendsFeed() throws Exception {
		// 25 older posts of 王芳's after the sample's 4 items: a feed longer than its first page (20)
		StringBuilder posts = new StringBuilder("\"messages\": [");
		// Makes msgids 7910 to 7934 and ago values 3000 to 3024, so these posts are older than the
		// sample's.
		for (int i = 0; i < 25; i++) {
			posts.append("{\"msgid\": \"79" + (10 + i) + "\", \"from\": \"1003\", \"msgtype\": \"2\", \"msgsubtype\": \"0\","
					+ " \"tofrdtype\": \"1\", \"msgcontent\": \"第" + i + "次跑步\", \"ago\": " + (3000 + i) + "},");
		}
		// Each post ends in a comma, and they are inserted right after the array's opening
		// bracket, so they come before the sample's own items.
		phone = new Phone(Phone.IMSI, data("\"messages\": [", posts.toString()));
		MainActivityNew home = phone.logIn();
		// Row 0 of the home list is the one that opens the friends feed.
		phone.row(home.getListView(), 0);
		UserIndexListActivity list = phone.follow(UserIndexListActivity.class);
		String feed = texts(list);
		assertTrue(feed, feed.startsWith("好友动态 | 李娜 | ") && feed.contains("王芳 | ") && feed.contains("南翔馒头店 小笼包很地道"));
		// scrolled to the end: the next page follows on, each item once
		list.onLastListItemDisplayed(list.getListView().getCount(), 1);
		// The next page loads asynchronously, so the queued work is run before counting.
		phone.settle();
		// 29 is the sample's 4 items plus the 25 added. The distinct count shows that no item
		// appears twice across the two pages.
		assertEquals(29, list.getListView().getCount());
		assertEquals(29, list.list.stream().map(m -> ((MsgData) m).getMsgcontent()).distinct().count());
	}
}
