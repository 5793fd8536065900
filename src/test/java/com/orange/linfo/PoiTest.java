/*
 * Drives the app's place features end to end under Robolectric. Each test logs in through the
 * Phone rule and walks the screens a user would: home tile, map menu, search, result row, detail
 * tab. It then checks what the screens show, the toasts, the intents handed on, and the JSON store
 * kept by the rule's server. The private helpers chain these steps and each returns the next
 * activity, so detail() runs searchScreen(), search(), the first result row and the first tab in
 * turn. The last test checks that empty or malformed input is refused with a toast and goes no
 * further.
 */
package com.orange.linfo;

import static com.orange.linfo.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.util.SearchbarTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Places, bookmarks, footprints, log and coupons. */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {
	/**
	 * A fresh Phone for every test; the helpers and tests reach the screens, the store and the
	 * dialogs through it.
	 */
	@Rule
	public final Phone phone = new Phone();

	/** The phone's address book (Contacts.People) with one entry. */
	public static class AddressBook extends Phone.Provider {
		/**
		 * The selection arguments are ignored and one row is always returned. MatrixCursor.addRow
		 * throws unless the caller asks for exactly two columns, which take the name and then the
		 * number.
		 */
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "王芳", "139-1234-5678" });
			return c;
		}
	}

	// ---------------------------------------------------------------- the user's way there

	/** Home tile "周边" opens the map. */
	private LinfoMap map() throws Exception {
		// The home screen is logged into anew on each call, so every helper built on map() starts
		// from a fresh login.
		return phone.tile(phone.logIn(), R.drawable.item_aroundme, LinfoMap.class);
	}

	/**
	 * The search screen is reached from the map's options menu rather than from the home screen.
	 */
	private SearchActivity searchScreen() throws Exception {
		phone.mapMenu(map(), R.id.new_search_city);
		return phone.follow(SearchActivity.class);
	}

	/**
	 * The keyword is typed before the button is clicked, because the result list is built from
	 * what the field holds at the click.
	 */
	private POISearchResultListActivity search(SearchActivity s, String keyword) {
		((EditText) s.findViewById(R.id.search_field)).setText(keyword);
		phone.click(s.findViewById(R.id.search_button));
		return phone.follow(POISearchResultListActivity.class);
	}

	/**
	 * Passing null for next only clicks the row. This suits rows that show a dialog or a toast
	 * instead of starting a screen.
	 */
	private <T extends Activity> T row(ListView list, int position, Class<T> next) {
		phone.row(list, position);
		return next == null ? null : phone.follow(next);
	}

	/** Searches a keyword from the map and opens the first result's detail tab. */
	private POISearchDetail detail(String keyword) throws Exception {
		// The first tab, "tab_test1", holds the detail, and its list rows carry the actions used
		// below: 0 coupon, 1 review, 3 share, 4 bookmark.
		return phone.tab(row(search(searchScreen(), keyword).getListView(), 0, POISearch.class), "tab_test1", POISearchDetail.class);
	}

	private FriendDetail myProfile() throws Exception {
		phone.click(phone.logIn().findViewById(R.id.main_my_pic));
		return phone.follow(FriendDetail.class);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's store as JSON text. */
	private String store() throws Exception {
		// The store is serialized afresh on each call, so a later call sees changes made since an
		// earlier one.
		return phone.store().toString();
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void searchFindsPoisAndShowsAndOpensOne() throws Exception {
		SearchActivity s = searchScreen();
		EditText field = s.findViewById(R.id.search_field);
		// Tapping the hot-keyword link fills the search field with the hot keyword.
		phone.link((TextView) s.findViewById(R.id.seachtext_hot));
		assertEquals("小南国", field.getText().toString());
		POISearchResultListActivity pois = search(s, "小");
		// The title quotes the keyword and gives the count: two results for "小". Both places
		// appear in the list.
		assertTrue(pois.getTitle().toString(), pois.getTitle().toString().contains("\"小\"  2"));
		assertTrue(texts(pois), texts(pois).contains("小南国(人民广场店)") && texts(pois).contains("南翔馒头店"));
		// Row 1 is the second result, whose intent carries poiid 4002.
		POISearch poi = row(pois.getListView(), 1, POISearch.class);
		assertEquals("4002", poi.getIntent().getStringExtra("poiid"));
		field.setText("");
		// With the field cleared, a click brings up past keywords; the first suggestion is the "小"
		// searched just above.
		phone.click(field);
		assertEquals("小", ((SearchbarTextView) field).getAdapter().getItem(0));

		((Spinner) s.findViewById(R.id.spinner_search)).setSelection(8); // 演出
		POISearchResultListActivity shows = search(s, "演唱会");
		assertTrue(texts(shows), texts(shows).contains("流行金曲演唱会"));
		// With the shows category chosen, the result's intent carries catid 10.
		assertEquals("10", row(shows.getListView(), 0, POISearch.class).getIntent().getStringExtra("catid"));
		((Spinner) s.findViewById(R.id.spinner_search)).setSelection(9); // 不限
		assertTrue(texts(search(s, "电影")).contains("大光明电影院"));
	}

	@Test
	public void poiTabsShowDetailDescriptionAndComments() throws Exception {
		POISearch poi = row(search(searchScreen(), "小南国").getListView(), 0, POISearch.class);
		String detail = texts(phone.tab(poi, "tab_test1", POISearchDetail.class));
		// The detail rows read name, like count 25, a second number, address and phone number,
		// joined by " | ".
		assertTrue(detail, detail.contains("小南国(人民广场店) | 25 | 2 | 上海市黄浦区西藏中路268号 | 02163000001"));
		assertTrue(detail, detail.contains("凭券享8.8折") && detail.contains("李娜") && detail.contains("味道很好，服务也不错"));
		String description = texts(phone.tab(poi, "tab_test2", POISearchDescription.class));
		assertTrue(description, description.contains("红烧肉,醉鸡") && description.contains("本帮菜"));
		String comments = texts(phone.tab(poi, "tab_test3", POISearchComment.class));
		// "1/1" after the comment is its page indicator: one comment fits on one page.
		assertTrue(comments, comments.contains("李娜") && comments.contains("味道很好，服务也不错 | 1/1"));
	}

	@Test
	public void theLastOfElevenCommentsEndsThePaging() throws Exception {
		// Ten reviews are added through the server before the place is opened. With the one
		// already there, that makes eleven comments.
		for (int i = 0; i < 10; i++) {
			phone.ask(Phone.IMSI, "reviewPoi", "poiid", "4001", "reviewrank", "0", "reviewcontent", "第" + i + "条");
		}
		POISearch poi = row(search(searchScreen(), "小南国").getListView(), 0, POISearch.class);
		POISearchComment comments = phone.tab(poi, "tab_test3", POISearchComment.class);
		// Starting from page 1, ten clicks reach page 11 of 11, so each page holds one comment
		// here.
		for (int i = 0; i < 10; i++) {
			phone.click(comments.findViewById(R.id.nextpage));
		}
		assertTrue(texts(comments), texts(comments).contains("11/11"));
		// On the last page the next-page button is disabled.
		assertFalse(comments.findViewById(R.id.nextpage).isEnabled());
	}

	@Test
	public void aSingleHotKeywordIsOfferedWhole() throws Exception {
		LinfoMap m = map();
		// The value is set after map() has logged in and before the search screen opens, so that
		// screen sees a list with only one keyword.
		DataUtil.hotkeywords = "小南国";
		phone.mapMenu(m, R.id.new_search_city);
		SearchActivity s = phone.follow(SearchActivity.class);
		phone.link((TextView) s.findViewById(R.id.seachtext_hot));
		assertEquals("小南国", ((EditText) s.findViewById(R.id.search_field)).getText().toString());
	}

	@Test
	public void callDialsThePoiNumber() throws Exception {
		POISearchDetail d = detail("小南国");
		phone.link((TextView) d.findViewById(R.id.search_show_tel));
		// The dial is only handed on after the confirmation dialog is accepted.
		phone.confirm();
		Intent call = phone.handed();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://02163000001", call.getDataString());
		// A place with no phone number shows the 暂无电话 text instead of a number.
		assertEquals("暂无电话", ((TextView) detail("外婆家").findViewById(R.id.search_show_tel)).getText().toString());
	}

	@Test
	public void goHereChecksIn() throws Exception {
		POISearchDetail d = detail("南翔");
		phone.click(d.findViewById(R.id.poidt_gopoi));
		assertEquals("签到成功：南翔馒头店", toast());
		// Checking in stores the category, id and name of the place that was gone to.
		assertTrue(store().contains("\"catid\":\"01\",\"poiid\":\"4002\",\"poiname\":\"南翔馒头店\""));
	}

	@Test
	public void reviewIsStoredAndHandedToTheShare() throws Exception {
		ReviewSendActivity r = row(detail("小南国").getListView(), 1, ReviewSendActivity.class);
		assertTrue(texts(r), texts(r).contains("小南国(人民广场店)"));
		((EditText) r.findViewById(R.id.rs_content)).setText("红烧肉很棒");
		phone.click(r.findViewById(R.id.rs_send));
		assertEquals("点评成功", toast());
		// Sending a review stores its rank and text and raises the place's like count from 25,
		// shown in the detail, to 26.
		assertTrue(store().contains("\"rank\":\"0\",\"content\":\"红烧肉很棒\"") && store().contains("\"likenum\":\"26\""));
		Intent share = phone.handed();
		assertEquals(ShareToSNSActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("小南国(人民广场店)", share.getStringExtra("content"));
		assertEquals("红烧肉很棒", share.getStringExtra("rscontent"));
		assertEquals("0", share.getStringExtra("rgvalue"));
		// The review screen finishes once it has handed the share screen the place name, the text
		// and the rank.
		assertTrue(r.isFinishing());
		phone.row(phone.open(ShareToSNSActivity.class, share).getListView(), 1); // to Sina
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msnaccount)).setText("zhangwei@example.com");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msnpwd)).setText("sina123");
		// Sending from the account dialog stores the shared text as a new content entry.
		phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.msnbutton_send));
		assertTrue(store().contains("\"content\":\"红烧肉很棒\",\"contentid\""));
	}

	@Test
	public void shareBySmsOrMsn() throws Exception {
		POISearchDetail d = detail("小南国");
		// The share row opens a chooser: option 0 sends by SMS, option 1 opens the MSN share
		// screen.
		row(d.getListView(), 3, null);
		phone.choose(0);
		Intent sms = phone.handed();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the recommendation text, the place name and a share link that carries
		// the place id 4001.
		assertEquals("推荐给你：小南国(人民广场店)http://share-host.example/share/sh.da?i=4001&t=1", sms.getStringExtra("sms_body"));

		row(d.getListView(), 3, null);
		phone.choose(1);
		ShareToMSNActivity msn = phone.follow(ShareToMSNActivity.class);
		assertTrue(texts(msn), texts(msn).contains("推荐一个好地方：小南国(人民广场店)http://share-host.example/share/sh.da?i=4001&t=1"));
	}

	@Test
	public void bookmarkIsStored() throws Exception {
		// Row 4 bookmarks the place right away and confirms with a toast; no further screen opens.
		row(detail("南翔").getListView(), 4, null);
		assertEquals("收藏成功", toast());
		assertTrue(store().contains("\"bmname\":\"南翔馒头店\""));
	}

	@Test
	public void bookmarksOpenOneAndDeleteAll() throws Exception {
		phone.mapMenu(map(), R.id.new_favorite);
		CollectionListPoi list = phone.follow(CollectionListPoi.class);
		// Each bookmark row shows the place name and its address.
		assertTrue(texts(list), texts(list).contains("小南国(人民广场店) | 上海市黄浦区西藏中路268号"));
		assertEquals("4001", row(list.getListView(), 0, POISearch.class).getIntent().getStringExtra("poiid"));
		phone.menu(list, "全部删除");
		phone.confirm();
		assertEquals("收藏已清空", toast());
		// Clearing all removes the stored bookmark with id 3201.
		assertFalse(store().contains("\"bmid\":\"3201\""));
	}

	@Test
	public void deleteChosenBookmarks() throws Exception {
		phone.mapMenu(map(), R.id.new_favorite);
		CollectionListPoi list = phone.follow(CollectionListPoi.class);
		phone.menu(list, "删除");
		CollectionListPoiDelete del = phone.follow(CollectionListPoiDelete.class);
		// Tapping a row of the delete list ticks it; nothing is deleted until the button is
		// clicked and the dialog confirmed.
		row(del.getListView(), 0, null);
		phone.click(del.findViewById(R.id.CollectionList_delete_button));
		phone.confirm();
		assertFalse(store().contains("\"bmid\":\"3201\""));
		// Both the bookmark list and the delete list finish, and a new list is opened in their
		// place.
		assertTrue(list.isFinishing() && del.isFinishing());
		CollectionListPoi again = phone.follow(CollectionListPoi.class);
		// The reopened list is empty and says so.
		assertEquals("暂无收藏", toast());
		// nothing left: "delete all" is refused
		phone.menu(again, "全部删除");
		assertEquals("收藏已清空", toast());
		// No confirmation dialog is shown when there is nothing to clear.
		assertNull(Phone.latestAlert());
	}

	@Test
	public void couponsAroundHotNewOpenTheMerchant() throws Exception {
		PrivilegeListTabs coupons = phone.tile(phone.logIn(), R.drawable.item_coupon, PrivilegeListTabs.class);
		String around = texts(phone.tab(coupons, "tab_test3", PrivilegePOIList.class));
		// The around-me tab lists exactly one coupon: the issuer, the place and the offer.
		assertEquals("Linfo | 小南国(人民广场店) | 凭券享8.8折 |", around);
		assertTrue(texts(phone.tab(coupons, "tab_test2", PrivilegeNewList.class)).contains("南翔馒头店 | 满100减20 | 小南国(人民广场店)"));
		PrivilegeHotList hot = phone.tab(coupons, "tab_test1", PrivilegeHotList.class);
		POISearch merchant = row(hot.getListView(), 0, POISearch.class);
		assertEquals("4002", merchant.getIntent().getStringExtra("poiid"));
		// A merchant opened from a coupon has the coupon title rather than a place title.
		assertEquals("优惠券", merchant.getTitle());
	}

	@Test
	public void couponIsSentToAPickedNumber() throws Exception {
		// The address book is registered under the "contacts" authority before the coupon screen
		// reads it.
		Robolectric.setupContentProvider(AddressBook.class, "contacts");
		GetPrivilegeActivity g = row(detail("小南国").getListView(), 0, GetPrivilegeActivity.class);
		assertTrue(texts(g), texts(g).contains("小南国(人民广场店) | 凭券享8.8折"));
		((Spinner) g.findViewById(R.id.getcontacts)).setSelection(1);
		// The picked contact fills the number field only after pending work has run.
		phone.settle();
		// The dashes in the address-book number 139-1234-5678 are dropped, which leaves
		// 13912345678.
		assertEquals("13912345678", ((EditText) g.findViewById(R.id.edit)).getText().toString());
		phone.click(g.findViewById(R.id.getprivilege));
		assertEquals("发送成功", toast());
		// Sending stores the number the coupon went to.
		assertTrue(store().contains("\"tel\":\"13912345678\""));
	}

	@Test
	public void myFootprintsOpenAPlace() throws Exception {
		FriendDetail me = myProfile();
		// Row 2 of the profile list opens the footprints under the title 好友-我的足迹.
		FriendsGoPoiListActivity steps = row(me.getListView(), 2, FriendsGoPoiListActivity.class);
		assertEquals("好友-我的足迹", steps.getTitle());
		assertTrue(texts(steps), texts(steps).contains("小南国(人民广场店)"));
		assertEquals("4001", row(steps.getListView(), 0, POISearch.class).getIntent().getStringExtra("poiid"));
	}

	/** The log list once had no layout. */
	@Test
	public void myLogOpensAPost() throws Exception {
		FriendDetail me = myProfile();
		phone.click(me.findViewById(R.id.fdt_look_history));
		LookHistoryActivity log = phone.follow(LookHistoryActivity.class);
		// A log row gives the type, relative time, text and comment count.
		assertTrue(texts(log), texts(log).contains("播报 | 3小时前 | 南京东路新开了一家咖啡店 | 评论:(0)"));
		assertEquals("7006", row(log.getListView(), 0, PublishDetailActivity.class).getIntent().getStringExtra("msgid"));
	}

	// ---------------------------------------------------------------- mistakes the code refuses

	@Test
	public void emptyKeywordNumberOrShareTextIsRefused() throws Exception {
		Robolectric.setupContentProvider(AddressBook.class, "contacts");
		SearchActivity s = searchScreen();
		// Clicking search with an empty field toasts and starts nothing.
		phone.click(s.findViewById(R.id.search_button));
		assertEquals("请输入搜索关键字", toast());
		assertNull(phone.handed());

		POISearchDetail d = phone.tab(row(search(s, "小南国").getListView(), 0, POISearch.class), "tab_test1", POISearchDetail.class);
		GetPrivilegeActivity g = row(d.getListView(), 0, GetPrivilegeActivity.class);
		phone.click(g.findViewById(R.id.getprivilege));
		assertEquals("请输入手机号码", toast());
		((EditText) g.findViewById(R.id.edit)).setText("12345");
		phone.click(g.findViewById(R.id.getprivilege));
		assertEquals("手机号码格式不正确", toast());
		assertFalse(store().contains("\"sent\""));

		row(d.getListView(), 3, null);
		phone.choose(1);
		ShareToMSNActivity msn = phone.follow(ShareToMSNActivity.class);
		// The dialog shown on arrival is dismissed before the screen's own message box is cleared.
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) msn.findViewById(R.id.message_content)).setText("");
		phone.click(msn.findViewById(R.id.button_send));
		assertEquals("分享内容不能为空", toast());
	}
}
