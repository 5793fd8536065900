package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** One's own profile, as 李娜: her points allow a group and she has none of her own yet. */
public class FriendsOwnProfileTest extends FriendsPhone {
	@Override
	protected String imsi() {
		return Phone.LINA;
	}

	/** The home screen's picture: signature, publish, share the location, create a group (a blank name is refused). */
	@Test
	public void ownProfileActions() {
		FriendDetail me = me();
		phone.click(me.findViewById(R.id.fdt_editsignature));
		type(R.id.msginputbox, "今天跑了十公里");
		assertEquals("今天跑了十公里", text(me, R.id.fdt_signinfo));
		phone.click(me.findViewById(R.id.fdt_publish));
		assertEquals(SendAroundActivity.class.getName(), phone.nextStarted().getComponent().getClassName());
		phone.row(me.getListView(), 4);
		assertTrue(outside().getStringExtra("sms_body").contains("i=1002"));
		phone.click(me.findViewById(R.id.fdt_creategroup));
		type(R.id.msginputbox, "  ");
		assertEquals(View.VISIBLE, me.findViewById(R.id.fdt_creategroup).getVisibility());
		phone.click(me.findViewById(R.id.fdt_creategroup));
		type(R.id.msginputbox, "跑步团");
		assertTrue(Phone.texts(me.findViewById(R.id.fdt_gruoplist)).contains("跑步团(1)"));
		assertEquals(View.GONE, me.findViewById(R.id.fdt_creategroup).getVisibility());
		assertEquals("今天跑了十公里", text(me, R.id.fdt_signinfo));
	}

	/** A profile that comes without a ranking: "create a group" does nothing. */
	@Test
	public void createGroupWithoutRanking() {
		FriendDetail me = me();
		me.getfrienddata.setRanking("");
		Dialog shown = ShadowDialog.getLatestDialog();
		phone.click(me.findViewById(R.id.fdt_creategroup));
		assertSame(shown, ShadowDialog.getLatestDialog());
	}
}
