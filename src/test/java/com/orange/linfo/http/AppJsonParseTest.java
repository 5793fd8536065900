/*
 * Builds answers in the server's shape with org.json: a status, a total as a string, and an
 * items.item array of rows. row() makes objects whose every value equals its key, so a getter that
 * returns "frdname" proves it read the frdname key. The tests feed these answers to AppJsonParse
 * and check the ApplicationData and row beans it returns. They also cover how each parser treats
 * an empty list, a refused status and an answer that is not JSON.
 */
package com.orange.linfo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.bean.GetHouse;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.POIListData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answers in the server's shape, read into the beans the screens take them from. */
@RunWith(RobolectricTestRunner.class)
public class AppJsonParseTest {
	/**
	 * These are space-separated key lists that row() splits into keys.
	 */
	private static final String FRIEND = "frdid frdname isonline isopenloc isfrd sex sign avatar time lng lat msg msgtime livecity";
	private static final String POI = "poiid poiname addr defaultpic lng lat avgscore price couponid coupontitle likenum unlikenum";
	private final AppJsonParse parse = new AppJsonParse();

	/** A row or detail object in which every value is its own key. */
	private static JSONObject row(String keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys.split(" ")) {
			o.put(k, k);
		}
		return o;
	}

	/**
	 * The total goes in as a string, as the server sends it. Rows are added in order, and with no
	 * rows the item array is empty.
	 */
	private static String list(String status, int total, JSONObject... rows) throws Exception {
		JSONArray item = new JSONArray();
		for (JSONObject r : rows) {
			item.put(r);
		}
		return new JSONObject().put("status", status).put("total", String.valueOf(total))
				.put("items", new JSONObject().put("item", item)).toString();
	}

	@Test
	public void listRowsReachTheScreensThroughEitherListAccessor() throws Exception {
		// parseGetFriendList fills getList(); LinfoFriendsMap reads getApplicationdata().
		ApplicationData friends = parse.parseGetFriendList(list("2000", 12, row(FRIEND), row(FRIEND)));
		// The total is 12 while only 2 rows are sent, so the page total comes from "total" and not
		// from the row count.
		assertEquals(12, friends.getPageInfo().getTotal());
		assertEquals(2, friends.getApplicationdata().size());
		GetFriendList friend = (GetFriendList) friends.getApplicationdata().get(0);
		assertEquals("frdname", friend.getFrdname());
		assertEquals("msgtime", friend.getMsgtime());

		// parsePOIListData sets getApplicationdata(); POIListActivity reads getList().
		ApplicationData pois = parse.parsePOIListData(list("2000", 45, row(POI)));
		assertEquals("poiname", ((POIListData) pois.getList().get(0)).getPoiName());
		// Here the subtotal is "1", the number of rows sent, while the total was 45.
		assertEquals("1", pois.getsubTotal());
	}

	@Test
	public void zeroTotalGivesNoRowsAndARefusedStatusNoResult() throws Exception {
		// With a total of 0, the POI parser leaves its list null while the friend parser gives an
		// empty list.
		ApplicationData none = parse.parsePOIListData(list("2000", 0));
		assertEquals("0", none.getTotal());
		assertNull(none.getList());
		assertTrue(parse.parseGetFriendList(list("2000", 0)).getList().isEmpty());

		// Any status other than "2000", or an answer that is not JSON, gives null and no
		// exception.
		assertNull(parse.parsePOIListData(list("4001", 1, row(POI))));
		assertNull(parse.parseGetFriendList("<html>502</html>"));
	}

	@Test
	public void houseDetailFillsTheDetailBean() throws Exception {
		// In a detail answer the single object sits directly under "items", with no item array.
		String answer = new JSONObject().put("status", "2000").put("items", row("houseid housename fitment area desc "
				+ "price floor layout agentname estatetype districtid districtname addr tel fluctuation lng lat trendpic "
				+ "avgprice evalprice houseage direction")).toString();
		GetHouse house = (GetHouse) parse.parseHouse(answer).getApplicationdata().get(0);
		assertEquals("houseid", house.getHouseId());
		assertEquals("agentname", house.getAgentName());
		assertEquals("districtname", house.getDistrictName());
		assertEquals("lat", house.getLat());
	}

	@Test
	public void aMessagePlaceWithNoAddressKeepsTheMessage() throws Exception {
		// originfo is a JSON null, and locinfo has nothing after its last '#', where the address
		// would go.
		JSONObject msg = row("msgid msgcontent fromfrdid fromfrdname msgtype msgsubtype timelong extra pic")
				.put("originfo", JSONObject.NULL).put("locinfo", "121.4757#31.2323#");
		// lng, lat and city sit at the top level of a synced answer, beside the list.
		String synced = new JSONObject(list("2000", 1, msg)).put("lng", "121.4757").put("lat", "31.2323").put("city", "上海").toString();
		assertEquals("", ((MsgData) parse.parseSyncMsgNew(synced).getApplicationdata().get(0)).getLocAddr());
		// A launch-comment answer carries the same locinfo shape at its top level, and it also
		// gives an empty address.
		String post = new JSONObject(list("2000", 0)).put("msgid", "7").put("locinfo", "121.4757#31.2323#").toString();
		assertEquals("", parse.getLaunchCmtList(post).getLaunchCmtListData().getLocAddr());
	}
}
