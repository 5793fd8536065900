package com.orange.linfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A POI detail opened on its own, from the friends' messages (its own class: the message sync starts once a process). */
@RunWith(RobolectricTestRunner.class)
public class PoiMessageTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** Mended: opened on its own (a friend's review, catid "01") the detail had no tab parent to keep its data. */
	@Test
	public void j12DetailOpenedFromAFriendsReviewMessage() throws Exception {
		phone.logIn();
		// the message centre's friends tab (MsgListNewActivityNew)
		LinfoFriMsgActivity messages = phone.open(LinfoFriMsgActivity.class);
		shadowOf(messages.getListView()).performItemClick(1);
		phone.settle();
		String shown = Phone.texts(phone.follow(POISearchDetail.class).getWindow().getDecorView());
		assertTrue(shown, shown.contains("小南国(人民广场店) | 25 | 2 | 上海市黄浦区西藏中路268号"));
	}
}
