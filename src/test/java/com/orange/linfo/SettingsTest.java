/*
 * Checks the settings, profile, help, feedback and news screens, starting from a home screen that
 * setUp logs into before every test. Each test drives the views through the Phone rule. It then
 * reads back what was saved from the rule's JSON store and from toasts, or logs in again to see
 * the change on a new home screen. A picked picture is served through Robolectric's content
 * provider and resolver shadows, and the news page is fetched from the rule's local server.
 */
package com.orange.linfo;

import static com.orange.linfo.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Settings, profile, help, feedback and web pages, from the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final Phone phone = new Phone();
	/**
	 * The home screen of the login made in setUp; tests open their first menu or tile from it.
	 */
	private MainActivityNew home;

	/** The phone's picture gallery: one picture, a PNG. */
	public static class Pictures extends Phone.Provider {
		/**
		 * Every picture is reported as PNG, whatever its URI.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	@Before
	public void setUp() throws Exception {
		home = phone.logIn();
	}

	private static void back(Activity a) {
		// A back key press is sent straight to the activity, as pressing the key would.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void profileAndAvatarEditedInSettingsShowAfterANewStart() throws Exception {
		phone.menu(home, "设置");
		phone.click(phone.follow(LinfoSettings.class).findViewById(R.id.settings_personal));
		LinfoSettingPersonalinfo form = phone.follow(LinfoSettingPersonalinfo.class);
		assertTrue(texts(form), texts(form).contains("ID: 1001 | 更换头像 | 签名： | 爱吃爱玩 |"));
		// Position 0 of the visibility spinner is the choice made at the start.
		assertEquals(0, ((Spinner) form.findViewById(R.id.location_spinner)).getSelectedItemPosition()); // 公开, as chosen at the start
		((EditText) form.findViewById(R.id.name_edit)).setText("张大伟");
		((EditText) form.findViewById(R.id.sign_edit)).setText("新签名");
		phone.click(form.findViewById(R.id.change_photo));
		// Changing the photo starts a pick for a result, which the test answers below instead of
		// running a gallery.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		Robolectric.setupContentProvider(Pictures.class, "media");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Reading the picture yields the bytes of a 40 by 40 PNG made in memory.
		shadowOf(form.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
		// The pick returns RESULT_OK with the picture's URI, as a gallery would.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		phone.click(form.findViewById(R.id.confirm_setting_btn));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// After saving, the first user's stored avatar value starts with "up".
		assertTrue(phone.store().getAsJsonArray("users").get(0).getAsJsonObject().get("avatar").getAsString().startsWith("up"));
		// A new login shows the saved name and sign on home, and the form reopened from the
		// profile still holds them.
		MainActivityNew again = phone.logIn();
		assertTrue(texts(again).contains("张大伟 | 排名：12 | 好友数：2 |  新签名"));
		phone.click(again.findViewById(R.id.main_my_pic));
		FriendDetail me = phone.follow(FriendDetail.class);
		phone.row(me.getListView(), 0);
		form = phone.follow(LinfoSettingPersonalinfo.class);
		assertTrue(texts(form), texts(form).contains("签名： | 新签名 |") && texts(form).contains("昵称： | 张大伟 |"));
	}

	@Test
	public void signClearedInSettingsShowsTheDefaultTextOnHome() throws Exception {
		phone.menu(home, "设置");
		phone.click(phone.follow(LinfoSettings.class).findViewById(R.id.settings_personal));
		LinfoSettingPersonalinfo form = phone.follow(LinfoSettingPersonalinfo.class);
		((EditText) form.findViewById(R.id.sign_edit)).setText("");
		phone.click(form.findViewById(R.id.confirm_setting_btn));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		home.onResume();
		// With the sign cleared, home falls back to a shortened default text.
		assertTrue(texts(home), texts(home).contains("|  这个人很懒，什么也... |"));
	}

	@Test
	public void soundAndGroupAlertSettingsTakeEffectOnTheNextMessages() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is recorded, so the newest one can be checked
		// after each round of messages.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The first pass turns sound and group alerts on, the second turns them off; leaving with
		// back is what applies the change.
		for (boolean sound : new boolean[] { true, false }) {
			phone.menu(home, "设置");
			LinfoSettings settings = phone.follow(LinfoSettings.class);
			((CheckBox) settings.findViewById(R.id.check_msg_sound)).setChecked(sound);
			((CheckBox) settings.findViewById(R.id.check_msg_group)).setChecked(sound);
			back(settings);
			// One friend message goes to user 1001, the logged-in user, and its text says which
			// pass sent it.
			phone.ask(Phone.LINA, "editMsg", "tofrdid", "1001", "msgtitle", "hi", "msgcontent", sound ? "有声" : "无声");
			// and a post on the board of 张伟's group, as a group message
			phone.ask(Phone.LINA, "editGroupMsg", "groupid", "5001", "content", "群聊");
			phone.sync();
			String popup = phone.follow(DialogActivity.class).getIntent().getStringExtra("message");
			// The popup mentions the one friend message only when alerts are on.
			assertEquals(popup, sound, popup.contains("好友消息：1 条"));
			// The newest player is playing only when sound is on.
			assertEquals(sound, players.get(players.size() - 1).isPlaying());
		}
	}

	@Test
	public void helpTabsOpenFromHomeAndFeedbackReachesTheServer() throws Exception {
		phone.click(home.findViewById(R.id.flipper_click));
		HelpTabActivity tabs = phone.follow(HelpTabActivity.class);
		String[] pages = { "newfuntion_linfo.html", "funtion_explain.html" };
		Class<?>[] screens = { NewFunctionRecommendActivity.class, FunctionExplainActivity.class };
		for (int i = 0; i < 2; i++) {
			// Tabs "tab_test0" and "tab_test1" each load one asset page into their web view.
			Activity page = phone.tab(tabs, "tab_test" + i, screens[i].asSubclass(Activity.class));
			WebView wv = (WebView) page.findViewById(R.id.newfuntion_wv1);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(wv).getLastLoadedUrl());
			// Opening the asset throws if the page is missing from the assets, so the loaded URL
			// is known to exist.
			page.getAssets().open(pages[i]).close();
		}
		ContactUsActivity contact = phone.tab(tabs, "tab_test2", ContactUsActivity.class);
		assertTrue(texts(contact), texts(contact).contains("当前版本：V2.6.0 | "));
		phone.click(contact.findViewById(R.id.sendmessage));
		// An empty feedback message is refused with a failure toast.
		assertEquals("发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		((EditText) contact.findViewById(R.id.message)).setText("希望增加夜间模式");
		phone.click(contact.findViewById(R.id.sendmessage));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, phone.store().getAsJsonArray("guestbook").size());
		// The guestbook holds one entry, whose stored text is "0" followed by the message typed.
		assertEquals("0希望增加夜间模式", phone.store().getAsJsonArray("guestbook").get(0).getAsJsonObject().get("msgcontent").getAsString());
		phone.menu(home, "帮助");
		assertTrue(texts(phone.follow(HelpActivity.class)).startsWith("帮助 | 当前版本：V2.6.0 | "));
	}

	@Test
	public void newsPageOpensInBrowserAndItsLinksOpenAFriendOrForward() throws Exception {
		BrowserActivity browser = phone.tile(home, R.drawable.item_news, BrowserActivity.class);
		WebView wv = (WebView) browser.findViewById(R.id.wv1);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The news page is loaded from the rule's local server, with the city as a query
		// parameter.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + phone.server.getPort() + "/news/index.jsp?city="));
		// the page as the phone's web view gets it; a tap on a link goes to the screen's web view client
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("王芳</a>：周六人民广场跑步") && !page.contains("王府井"));
		// The page must hold a link to user 1003 and, after it, a link to post 7002. Both use "##"
		// inside the href.
		Matcher link = Pattern.compile("href=\"(index.jsp##u=1003)\".*?href=\"(index.jsp##f=7002)\"").matcher(page);
		assertTrue(page, link.find());
		// The relative link is resolved against the page URL and handed to the web view client, as
		// a tap would be.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, new URL(new URL(url), link.group(1)).toString());
		assertEquals("1003", phone.follow(FriendDetail.class).getIntent().getStringExtra("frdid"));
		// The count before forwarding is the index the forwarded message will have.
		int messages = phone.store().getAsJsonArray("messages").size();
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, new URL(new URL(url), link.group(2)).toString());
		phone.choose(1);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		JsonObject fwd = phone.store().getAsJsonArray("messages").get(messages).getAsJsonObject();
		// The forward refers to post 7002, comes from user 1001 and has tofrdtype 1, the second
		// choice taken just above.
		assertEquals("7002 1001 1", fwd.get("ref").getAsString() + " " + fwd.get("from").getAsString() + " " + fwd.get("tofrdtype").getAsString());
	}
}
