package com.orange.linfo;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A POI detail opened on its own, from the friends' messages (its own class: the message sync starts once a process). */
@RunWith(RobolectricTestRunner.class)
public class PoiMessageTest {
	@Rule
	public final Phone phone = new Phone();

	/** Opened on its own (a friend's review, catid "01") the detail once had no tab parent to keep its data. */
	@Test
	public void detailOpenedFromAFriendsReviewMessage() throws Exception {
		MsgListNewActivityNew centre = phone.tile(phone.logIn(), R.drawable.item_message, MsgListNewActivityNew.class);
		phone.row(phone.tab(centre, "linfofri", LinfoFriMsgActivity.class).getListView(), 1);
		String shown = Phone.texts(phone.follow(POISearchDetail.class));
		assertTrue(shown, shown.contains("小南国(人民广场店) | 25 | 2 | 上海市黄浦区西藏中路268号"));
	}
}
