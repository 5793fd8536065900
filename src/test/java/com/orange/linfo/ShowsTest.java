/*
 * Covers the show listings: the hot list and category tabs, switching city, keyword search, a
 * show's detail actions, show bookmarks, and a post's comments with paging and forwarding. setUp
 * clears the static city fields that the show screens keep. Helpers build the usual route, from
 * the home tile to the hot-shows tab to a row and its detail tab. switchCity types a city into the
 * latest alert and confirms it. Tests then assert on shown(), which is the screen's title joined
 * to its texts.
 */
package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.linfo.core.HeartBeatUtilNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Shows and a post with its comments, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowsTest {
	@Rule
	public final Phone phone = new Phone();

	@Before
	public void setUp() {
		// the city the tabs and lists keep in statics, as a fresh process has it
		ShowListTabsActivity.setSwitchCity(null);
		// Without this reset, a city switched to in one test would stay in these statics for the
		// next test in the same JVM.
		ShowHotListActivity.hotCity = null;
		ShowCategoryListActivity.cateCity = null;
	}

	/** The home tile of shows: its first tab, the hot shows. */
	private ShowHotListActivity tile(MainActivityNew home) {
		// The tabs screen is opened from the home tile, and its "tab_list" tab is the hot list.
		return phone.tab(phone.tile(home, R.drawable.item_show, ShowListTabsActivity.class), "tab_list", ShowHotListActivity.class);
	}

	private ShowHotListActivity hotShows() throws Exception {
		return tile(phone.logIn());
	}

	private static String shown(Activity a) {
		// The title is put first so that assertions can check the heading and the rows in one
		// string.
		return a.getTitle() + " | " + Phone.texts(a);
	}

	/** A show of the list, opened in its detail tab. */
	private ShowDetail detail(ShowHotListActivity list, int position) {
		phone.row(list.getListView(), position);
		// The show opens as a POISearch, and its fifth tab, "tab_test5", holds the show detail.
		return phone.tab(phone.follow(POISearch.class), "tab_test5", ShowDetail.class);
	}

	private void switchCity(Activity list, String city) {
		// Tapping the switch-city link opens an alert with a city field, which is filled in and
		// confirmed.
		phone.link((TextView) list.findViewById(R.id.show_switchcity_text));
		((EditText) Phone.latestAlert().findViewById(R.id.show_switchcity)).setText(city);
		phone.confirm();
	}

	@Test
	public void hotShowsOfTheCityThenOfAnother() throws Exception {
		ShowHotListActivity hot = hotShows();
		String s = shown(hot);
		// Only the Shanghai shows are listed; no Beijing show appears.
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
		// Each category is followed by its count in brackets: one concert and one play in
		// Shanghai.
		assertTrue(shown(cats), shown(cats).contains("上海 | [切换城市] | 演唱会 | (1) | 话剧 | (1)"));
		switchCity(cats, "北京");
		phone.row(cats.getListView(), 1);
		String s = shown(phone.follow(ShowHotListActivity.class));
		// Row 1 of the Beijing categories lists only the play, under the title 演出-话剧.
		assertTrue(s, s.contains("演出-话剧 | 北京 >> 话剧 | 话剧《茶馆》") && !s.contains("演唱会"));
	}

	@Test
	public void searchShowsByKeywordTypePeriodAndCity() throws Exception {
		MainActivityNew home = phone.logIn();
		phone.menu(tile(home), "搜索");
		ShowSearchActivity search = phone.follow(ShowSearchActivity.class);
		// an empty form is refused
		phone.click(search.findViewById(R.id.search_button_show));
		assertEquals("请至少输入一个搜索条件", ShadowToast.getTextOfLatestToast());
		// The refused search starts no screen.
		assertNull(phone.nextStarted());
		((TextView) search.findViewById(R.id.search_keyword_show)).setText("演唱会");
		((Spinner) search.findViewById(R.id.spinner_type_show)).setSelection(1);
		((Spinner) search.findViewById(R.id.spinner_time_show)).setSelection(2);
		((TextView) search.findViewById(R.id.edit_city_show)).setText("北京");
		phone.click(search.findViewById(R.id.search_button_show));
		ShowHotListActivity found = phone.follow(ShowHotListActivity.class);
		String s = shown(found);
		// With type selection 1 and period selection 2, the heading reads keyword, city, type, 七天内
		// and the count: one Beijing concert.
		assertTrue(s, s.contains("\"演唱会\" 北京 演唱会 七天内 共1条结果 | 新年演唱会 | 时间："));
		assertFalse(s, s.contains("流行金曲") || s.contains("话剧"));
		// once the results are left, the tile shows the city's hot shows again, not the results
		found.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The tile is opened again from the same home screen, so this checks that the results did
		// not stay on the hot list.
		s = shown(tile(home));
		assertTrue(s, s.contains("流行金曲演唱会") && s.contains("话剧《雷雨》"));
	}

	@Test
	public void showDetailCallsRemindsBookmarksTellsMapsAndWatchers() throws Exception {
		ShowDetail show = detail(hotShows(), 0);
		String s = shown(show);
		// The detail shows the time, the phone number and a watcher, 李娜.
		assertTrue(s, s.contains("流行金曲演唱会 | 时间：") && s.contains("02164000001") && s.contains("关注的人 | 李娜"));
		ListView ops = show.getListView();
		// The operations rows are 0 map, 1 reminder, 2 bookmark and 3 SMS.
		phone.row(ops, 1);
		assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast());
		phone.row(ops, 2);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		phone.row(ops, 3);
		Intent sms = phone.nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("推荐给你：流行金曲演唱会"));
		phone.row(ops, 0);
		// The map row starts the simple map screen.
		assertEquals(LinfoSimpleMap.class.getName(), phone.nextStarted().getComponent().getClassName());
		phone.link((TextView) show.findViewById(R.id.show_tel));
		phone.confirm();
		Intent call = phone.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://02164000001", call.getData().toString());
		phone.link((TextView) show.findViewById(R.id.show_whoisconcerned_item1_name));
		// Tapping the watcher's name starts a screen for friend 1002.
		assertEquals("1002", phone.nextStarted().getStringExtra("frdid"));
	}

	@Test
	public void bookmarksOpenDeleteChosenAndClearAll() throws Exception {
		ShowHotListActivity hot = hotShows();
		// The first two shows are bookmarked, each from its own detail.
		phone.row(detail(hot, 0).getListView(), 2);
		phone.row(detail(hot, 1).getListView(), 2);
		phone.menu(hot, "收藏夹");
		CollectionListShow marks = phone.follow(CollectionListShow.class);
		assertTrue(shown(marks), shown(marks).contains("流行金曲演唱会") && shown(marks).contains("话剧《雷雨》"));
		phone.row(marks.getListView(), 1);
		assertTrue(shown(phone.tab(phone.follow(POISearch.class), "tab_test5", ShowDetail.class)).contains("话剧《雷雨》 | 时间："));
		phone.menu(marks, "删除");
		CollectionListShowDelete delete = phone.follow(CollectionListShowDelete.class);
		// nothing chosen: no question asked
		AlertDialog before = Phone.latestAlert();
		phone.click(delete.findViewById(R.id.CollectionList_delete_button));
		assertEquals(before, Phone.latestAlert());
		// Row 0 is ticked, then deleted after confirming; the list that reopens keeps only the
		// play.
		phone.row(delete.getListView(), 0);
		phone.click(delete.findViewById(R.id.CollectionList_delete_button));
		phone.confirm();
		marks = phone.follow(CollectionListShow.class);
		assertTrue(shown(marks), !shown(marks).contains("流行金曲演唱会") && shown(marks).contains("话剧《雷雨》"));
		phone.menu(marks, "全部删除");
		phone.confirm();
		assertEquals("收藏已清空", ShadowToast.getTextOfLatestToast());
		// Clearing all empties the list that is already open.
		assertFalse(shown(marks).contains("话剧"));
	}

	@Test
	public void showsInTabs() throws Exception {
		ShowListTabsActivity tabs = phone.tile(phone.logIn(), R.drawable.item_show, ShowListTabsActivity.class);
		ShowHotListActivity hot = phone.tab(tabs, "tab_list", ShowHotListActivity.class);
		String s = shown(hot);
		assertTrue(s, s.contains("上海 | [切换城市] | 流行金曲演唱会") && s.contains("话剧《雷雨》"));
		// the city switched in one tab is the other tab's city too: 广州 has no shows
		switchCity(hot, "广州");
		ShowCategoryListActivity cats = phone.tab(tabs, "tab_cate", ShowCategoryListActivity.class);
		s = shown(cats);
		assertTrue(s, s.contains("广州 | [切换城市]") && !s.contains("演唱会"));
		switchCity(cats, "北京");
		s = shown(phone.tab(tabs, "tab_list", ShowHotListActivity.class));
		assertTrue(s, s.contains("北京 | [切换城市] | 新年演唱会"));
		// The hot list opened before the tab change can switch city back itself, and it shows
		// Shanghai again.
		switchCity(hot, "上海");
		assertTrue(shown(hot), shown(hot).contains("上海 | [切换城市] | 流行金曲演唱会"));
	}

	@Test
	public void cityChosenWhenNoneWasKnownIsShown() throws Exception {
		MainActivityNew home = phone.logIn();
		String city = HeartBeatUtilNew.latestMsgData.getLatestCity();
		// The city is unknown only while the tile opens. It is put back afterwards, so later
		// screens use it again.
		HeartBeatUtilNew.latestMsgData.setLatestCity(null); // the phone's city is not known
		ShowHotListActivity hot = tile(home);
		HeartBeatUtilNew.latestMsgData.setLatestCity(city);
		phone.click(hot.findViewById(R.id.show_cate_button));
		ShowCategoryListActivity cats = phone.follow(ShowCategoryListActivity.class);
		switchCity(cats, "北京");
		// The city chosen on each screen is shown as its heading, even though the tile opened with
		// no city.
		assertTrue(shown(cats), shown(cats).contains("北京 | [切换城市]"));
		switchCity(hot, "上海");
		assertTrue(shown(hot), shown(hot).contains("上海 | [切换城市]"));
	}

	@Test
	public void twentyCommentsAreTwoPages() throws Exception {
		phone.logIn();
		// Nineteen comments are added to post 7002. With the one it already has, that makes
		// twenty, split over two pages.
		for (int i = 0; i < 19; i++) {
			phone.ask(Phone.IMSI, "editLaunchCmt", "msgid", "7002", "content", "评论" + i);
		}
		PublishDetailActivity post = phone.open(PublishDetailActivity.class,
				new Intent(phone.context, PublishDetailActivity.class).putExtra("msgid", "7002"));
		assertEquals("1/2", ((TextView) post.findViewById(R.id.pageinfo)).getText().toString());
		phone.click(post.findViewById(R.id.nextpage));
		assertEquals("2/2", ((TextView) post.findViewById(R.id.pageinfo)).getText().toString());
		// On the last page the next-page button is hidden rather than disabled.
		assertEquals(View.INVISIBLE, post.findViewById(R.id.nextpage).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's text sizes: a comment row's height
	public void readAPostCommentAndForward() throws Exception {
		MainActivityNew home = phone.logIn();
		phone.row(home.getListView(), 0);
		UserIndexListActivity feed = phone.follow(UserIndexListActivity.class);
		int i = 0;
		// Only the rows the list has laid out are scanned for the post about the Saturday run.
		while (!Phone.texts(feed.getListView().getChildAt(i)).contains("人民广场跑步")) {
			i++;
		}
		// The row index found above is the one clicked.
		phone.row(feed.getListView(), i);
		PublishDetailActivity post = phone.follow(PublishDetailActivity.class);
		String s = shown(post);
		assertTrue(s, s.contains("王芳") && s.contains("周六人民广场跑步，有人一起吗"));
		// the comment with its commenter and time
		assertTrue(s, s.matches(".*评论\\(1\\) \\| 张伟 \\| [^|]*2\\d\\d\\d[^|]* \\| 算我一个.*"));
		// a blank comment is refused
		phone.click(post.findViewById(R.id.discuss_send));
		// A blank comment is refused with a toast.
		assertEquals("内容为空，无法分享", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.discuss_text)).setText("我也去");
		phone.click(post.findViewById(R.id.discuss_send));
		s = shown(post);
		assertTrue(s, s.matches(".*评论\\(2\\).*我也去.*算我一个.*")); // the newest first
		assertTrue("" + post.getListView().getChildAt(0).getHeight(), post.getListView().getChildAt(0).getHeight() <= 50); // a row fits the 50 px the list gives it
		phone.click(post.findViewById(R.id.publish_zhuanfa));
		// Forwarding is sent with the second choice of the dialog that opens.
		phone.choose(1);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}
