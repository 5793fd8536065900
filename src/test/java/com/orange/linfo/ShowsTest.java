package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Shows (J28-J33) and a post with its comments (J34), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowsTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// the city the tabs and lists keep in statics, as a fresh process has it
		ShowListTabsActivity.setSwitchCity(null);
		ShowHotListActivity.hotCity = null;
		ShowCategoryListActivity.cateCity = null;
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** The home tile of shows: what its handler runs, MainActivityNew.startShowActivity. */
	private ShowHotListActivity tile(MainActivityNew home) throws Exception {
		Method start = MainActivityNew.class.getDeclaredMethod("startShowActivity");
		start.setAccessible(true);
		start.invoke(home);
		return tab(phone.follow(ShowListTabsActivity.class), ShowHotListActivity.class);
	}

	private ShowHotListActivity hotShows() throws Exception {
		return tile(phone.logIn());
	}

	private static String shown(Activity a) {
		return a.getTitle() + " | " + Phone.texts(a.getWindow().getDecorView());
	}

	private void clickLink(TextView t) {
		Spanned s = (Spanned) t.getText();
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(t);
		phone.settle();
	}

	private void row(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		phone.settle();
	}

	/** Opens the options menu and picks the item with this title. */
	private void menu(Activity a, String title) {
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				a.onOptionsItemSelected(menu.getItem(i));
				phone.settle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The activity of the host's current tab (Robolectric's TabHost only records the tabs' intents). */
	private <T extends Activity> T tab(TabActivity host, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		shadowOf(c.get()).setParent(host);
		c.setup();
		phone.settle();
		return c.get();
	}

	/** A show of the list, opened in its detail tab. */
	private ShowDetail detail(ShowHotListActivity list, int position) {
		row(list.getListView(), position);
		return tab(phone.follow(POISearch.class), ShowDetail.class);
	}

	private void switchCity(Activity list, String city) {
		clickLink((TextView) list.findViewById(R.id.show_switchcity_text));
		AlertDialog d = Phone.latestAlert();
		((EditText) d.findViewById(R.id.show_switchcity)).setText(city);
		phone.click(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void hotShowsOfTheCityThenOfAnother() throws Exception {
		ShowHotListActivity hot = hotShows();
		String s = shown(hot);
		assertTrue(s, s.contains("上海 | [切换城市] | 流行金曲演唱会") && s.contains("话剧《雷雨》") && !s.contains("北京"));
		switchCity(hot, "北京");
		s = shown(hot);
		assertTrue(s, s.contains("北京 | [切换城市] | 新年演唱会") && s.contains("话剧《茶馆》") && !s.contains("上海"));
		// a city without shows: the list empties and says so
		switchCity(hot, "广州");
		assertEquals("该城市暂无演出", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(hot).contains("演唱会"));
	}

	@Test
	public void showsByCategory() throws Exception {
		ShowHotListActivity hot = hotShows();
		phone.click(hot.findViewById(R.id.show_cate_button));
		ShowCategoryListActivity cats = phone.follow(ShowCategoryListActivity.class);
		assertTrue(shown(cats), shown(cats).contains("上海 | [切换城市] | 演唱会 | (1) | 话剧 | (1)"));
		row(cats.getListView(), 1);
		String s = shown(phone.follow(ShowHotListActivity.class));
		assertTrue(s, s.contains("演出-话剧 | 上海 >> 话剧 | 话剧《雷雨》") && !s.contains("演唱会"));
	}

	@Test
	public void searchShowsByKeywordTypePeriodAndCity() throws Exception {
		MainActivityNew home = phone.logIn();
		menu(tile(home), "搜索");
		ShowSearchActivity search = phone.follow(ShowSearchActivity.class);
		// an empty form is refused
		phone.click(search.findViewById(R.id.search_button_show));
		assertEquals("请至少输入一个搜索条件", ShadowToast.getTextOfLatestToast());
		assertNull(phone.nextStarted());
		((TextView) search.findViewById(R.id.search_keyword_show)).setText("演唱会");
		((Spinner) search.findViewById(R.id.spinner_type_show)).setSelection(1);
		((Spinner) search.findViewById(R.id.spinner_time_show)).setSelection(2);
		((TextView) search.findViewById(R.id.edit_city_show)).setText("北京");
		phone.click(search.findViewById(R.id.search_button_show));
		ShowHotListActivity found = phone.follow(ShowHotListActivity.class);
		String s = shown(found);
		assertTrue(s, s.contains("\"演唱会\" 北京 演唱会 七天内 共1条结果 | 新年演唱会 | 时间："));
		assertFalse(s, s.contains("流行金曲") || s.contains("话剧"));
		// once the results are left, the tile shows the city's hot shows again, not the results
		found.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s = shown(tile(home));
		assertTrue(s, s.contains("流行金曲演唱会") && s.contains("话剧《雷雨》"));
	}

	@Test
	public void showDetailCallsRemindsBookmarksTellsMapsAndWatchers() throws Exception {
		ShowDetail show = detail(hotShows(), 0);
		String s = shown(show);
		assertTrue(s, s.contains("流行金曲演唱会 | 时间：") && s.contains("021-64000001") && s.contains("关注的人 | 李娜"));
		ListView ops = show.getListView();
		row(ops, 1);
		assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast());
		row(ops, 2);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		row(ops, 3);
		Intent sms = phone.nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("推荐给你：流行金曲演唱会"));
		row(ops, 0);
		assertEquals(LinfoSimpleMap.class.getName(), phone.nextStarted().getComponent().getClassName());
		clickLink((TextView) show.findViewById(R.id.show_tel));
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		Intent call = phone.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://021p64000001#", call.getData().toString());
		clickLink((TextView) show.findViewById(R.id.show_whoisconcerned_item1_name));
		assertEquals("1002", phone.nextStarted().getStringExtra("frdid"));
	}

	@Test
	public void bookmarksOpenDeleteChosenAndClearAll() throws Exception {
		ShowHotListActivity hot = hotShows();
		row(detail(hot, 0).getListView(), 2);
		row(detail(hot, 1).getListView(), 2);
		menu(hot, "收藏夹");
		CollectionListShow marks = phone.follow(CollectionListShow.class);
		assertTrue(shown(marks), shown(marks).contains("流行金曲演唱会") && shown(marks).contains("话剧《雷雨》"));
		row(marks.getListView(), 1);
		assertTrue(shown(tab(phone.follow(POISearch.class), ShowDetail.class)).contains("话剧《雷雨》 | 时间："));
		menu(marks, "删除");
		CollectionListShowDelete delete = phone.follow(CollectionListShowDelete.class);
		// nothing chosen: no question asked
		AlertDialog before = Phone.latestAlert();
		phone.click(delete.findViewById(R.id.CollectionList_delete_button));
		assertEquals(before, Phone.latestAlert());
		row(delete.getListView(), 0);
		phone.click(delete.findViewById(R.id.CollectionList_delete_button));
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		marks = phone.follow(CollectionListShow.class);
		assertTrue(shown(marks), !shown(marks).contains("流行金曲演唱会") && shown(marks).contains("话剧《雷雨》"));
		menu(marks, "全部删除");
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("收藏已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(marks).contains("话剧"));
	}

	@Test
	public void showsInTabs() throws Exception {
		Method start = MainActivityNew.class.getDeclaredMethod("startShowActivity");
		start.setAccessible(true);
		start.invoke(phone.logIn());
		ShowListTabsActivity tabs = phone.follow(ShowListTabsActivity.class);
		String s = shown(tab(tabs, ShowHotListActivity.class));
		assertTrue(s, s.contains("上海 | [切换城市] | 流行金曲演唱会") && s.contains("话剧《雷雨》"));
		tabs.getTabHost().setCurrentTab(1);
		s = shown(tab(tabs, ShowCategoryListActivity.class));
		assertTrue(s, s.contains("上海 | [切换城市] | 演唱会 | (1) | 话剧 | (1)"));
	}

	@Test
	public void readAPostCommentAndForward() throws Exception {
		MainActivityNew home = phone.logIn();
		row(home.getListView(), 0);
		UserIndexListActivity feed = phone.follow(UserIndexListActivity.class);
		int i = 0;
		while (!Phone.texts(feed.getListView().getChildAt(i)).contains("人民广场跑步")) {
			i++;
		}
		row(feed.getListView(), i);
		PublishDetailActivity post = phone.follow(PublishDetailActivity.class);
		String s = shown(post);
		assertTrue(s, s.contains("王芳") && s.contains("周六人民广场跑步，有人一起吗"));
		// the comment with its commenter and time
		assertTrue(s, s.matches(".*评论\\(1\\) \\| 张伟 \\| [^|]*2\\d\\d\\d[^|]* \\| 算我一个.*"));
		// a blank comment is refused
		phone.click(post.findViewById(R.id.discuss_send));
		assertEquals("内容为空，无法分享", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.discuss_text)).setText("我也去");
		phone.click(post.findViewById(R.id.discuss_send));
		s = shown(post);
		assertTrue(s, s.contains("评论(2)") && s.contains("算我一个") && s.contains("我也去"));
		phone.click(post.findViewById(R.id.publish_zhuanfa));
		shadowOf(Phone.latestAlert()).clickOnItem(1);
		phone.settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}
