/*
 * These Robolectric tests drive the app's house screens, mostly starting from a logged-in home
 * screen through the Phone rule's helpers. Each flow reaches the house map with houseMap, then
 * moves on through a map menu, a list row, a tapped map bubble or the search form. After each step
 * it picks up the activity just started with phone.follow and checks titles, row texts, tabs and
 * intents. openDistrict taps a marker, draws the map, then reads the bubble overlay's private
 * position fields by reflection so it can tap the bubble's centre.
 */
package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.orange.linfo.bean.GetFriendData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Houses and districts, from the home screen's house tile against the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
public class HousesTest {
	/**
	 * JUnit builds a new test instance for every test method, so each test gets a fresh Phone and
	 * no helper state is shared.
	 */
	@Rule
	public final Phone phone = new Phone();

	/**
	 * This runs before every test, so the property is already set when any activity with a spinner
	 * is built.
	 */
	@Before
	public void setUp() {
		// a spinner tells its listener of a selection after layout, as on the phone
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Test
	public void districtOnTheMapOpensItsHouses() throws Exception {
		// With the type chosen by new_favorite, the title says 二手房 and no row contains 出租, so the
		// map's type decides which of the district's houses are listed.
		HouseListActivity houses = openDistrict(houseMap(R.id.new_favorite));
		assertEquals("Linfo-房价-二手房-金陵花园", houses.getTitle());
		String shown = Phone.texts(houses.getListView());
		assertTrue(shown, shown.contains("金陵花园 精装两房 | 上海市黄浦区金陵东路10... | 580 | 89 | 2室1厅"));
		assertFalse(shown, shown.contains("出租"));
	}

	@Test
	public void districtListOpensADistrictsRentals() throws Exception {
		// The new_poi_items type leads to the rental (一房出租) row, while the 精装两房 house listed under
		// the other type is absent.
		LinfoHouseMap map = houseMap(R.id.new_poi_items);
		phone.mapMenu(map, R.id.new_ButtonShowList);
		DistrictListActivity districts = phone.follow(DistrictListActivity.class);
		assertTrue(Phone.texts(districts.getListView()).startsWith("金陵花园 | 上海市黄浦区金陵东路10... | 1 | 02165000001-801"));
		phone.row(districts.getListView(), 0);
		String shown = Phone.texts(phone.follow(HouseListActivity.class).getListView());
		assertTrue(shown, shown.startsWith("金陵花园 一房出租 | 上海市黄浦区金陵东路10... | 5500 | 45"));
		assertFalse(shown, shown.contains("精装两房"));
	}

	@Test
	public void aHouseCallsTheAgentSharesMapsAndShowsPriceTrendAndPhotos() throws Exception {
		HouseListActivity houses = openDistrict(houseMap(R.id.new_favorite));
		phone.row(houses.getListView(), 0);
		DistrictAndHouseTab house = phone.follow(DistrictAndHouseTab.class);
		// tab1 holds the house's details; its list rows are the actions checked below.
		HouseInfo info = phone.tab(house, "tab1", HouseInfo.class);
		String shown = Phone.texts(info);
		assertTrue(shown, shown.contains("金陵花园 精装两房 | 类型：住宅 | 售价：580 | 均价：65000"));
		assertTrue(shown, shown.contains("经纪人：赵经理 | 02165000001-801"));

		// The phone link asks for confirmation first, so the call intent exists only after
		// confirm.
		phone.link((TextView) info.findViewById(R.id.dh_tel));
		phone.confirm();
		Intent call = phone.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://02165000001p801%23", call.getData().toString());
		// Row 1 shares by SMS and row 0 opens the small map.
		phone.row(info.getListView(), 1);
		Intent sms = phone.nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("推荐给你：金陵花园 精装两房http"));
		phone.row(info.getListView(), 0);
		phone.follow(LinfoSimpleMap.class);

		assertNotNull(((ImageView) phone.tab(house, "tab2", DistrictAndHousePic.class).findViewById(R.id.ht_pic)).getDrawable());
		Activity photos = phone.tab(house, "tab3", DistrictAndHousePic.class);
		assertNotNull(((ImageView) photos.findViewById(R.id.ht_pic)).getDrawable());
		// One step forward reaches the end: previous shows and next hides.
		phone.click(photos.findViewById(R.id.dhp_next));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.dhp_previous).getVisibility());
		assertEquals(View.INVISIBLE, photos.findViewById(R.id.dhp_next).getVisibility());
	}

	/** The form opens at the map's house type; a range is sent as its position; a house with one photo shows it. */
	@Test
	public void searchFromTheMapFindsAHouseOfAnArea() throws Exception {
		// The map was opened with the rental type, so the form starts at 租房.
		phone.mapMenu(houseMap(R.id.new_poi_items), R.id.new_search_city);
		HouseSearchActivity form = phone.follow(HouseSearchActivity.class);
		Spinner type = (Spinner) form.findViewById(R.id.spinner_house_search_type);
		assertEquals("租房", type.getSelectedItem());
		assertEquals("上海", ((Spinner) form.findViewById(R.id.spinner_house_search_city)).getSelectedItem());
		// Position 0 switches the search to second-hand houses, which the result title then shows.
		type.setSelection(0);
		((Spinner) form.findViewById(R.id.spinner_house_search_area)).setSelection(5); // 120-150平米
		phone.click(form.findViewById(R.id.house_search_button));
		HouseSearchResultActivity result = phone.follow(HouseSearchResultActivity.class);
		assertEquals("Linfo-房价-搜索-二手房", result.getTitle());
		String shown = Phone.texts(result.getListView());
		// The 130 m² house falls inside 120-150, while 金陵花园's 89 m² house does not.
		assertTrue(shown, shown.startsWith("静安公寓 三房 | 上海市静安区愚园路200弄 | 950 | 130"));
		assertFalse(shown, shown.contains("金陵花园"));
		phone.row(result.getListView(), 0);
		DistrictAndHouseTab house = phone.follow(DistrictAndHouseTab.class);
		assertEquals("Linfo-房价-二手房-详情", house.getTitle());
		assertNotNull(((ImageView) phone.tab(house, "tab3", DistrictAndHousePic.class).findViewById(R.id.ht_pic)).getDrawable());
	}

	/** Next past the last page leaves the map without districts; its list and back again keep the map open. */
	@Test
	public void theMapPastItsLastPageComesBackFromItsList() throws Exception {
		LinfoHouseMap map = houseMap(R.id.new_poi_items);
		// This pages past the last page of districts, so the map is left with none.
		phone.click(map.findViewById(R.id.ButtonNext));
		phone.mapMenu(map, R.id.new_ButtonShowList);
		DistrictListActivity districts = phone.follow(DistrictListActivity.class);
		districts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric does not resume the map on its own, so onResume is called directly to run
		// what the map does when it shows again.
		new Instrumentation().callActivityOnResume(map);
		assertEquals(1, ((MapView) map.findViewById(R.id.myMapView1)).getOverlays().size()); // the user's own place
	}

	/** The place on the small map stays when the screen turns. */
	@Test
	public void theSmallMapKeepsItsPlaceWhenTheScreenTurns() {
		GetFriendData place = new GetFriendData();
		place.setLat("31.2300");
		place.setLng("121.4850");
		// The place is set on an instance that is never started, before the activity checked below
		// is built.
		new LinfoSimpleMap().setGetFriendData(place);
		ActivityController<LinfoSimpleMap> small = Robolectric.buildActivity(LinfoSimpleMap.class).setup();
		// recreate destroys the activity and builds it again, as a screen turn does.
		small.recreate();
		// The single overlay is the place's marker.
		assertEquals(1, ((MapView) small.get().findViewById(R.id.myMapView1)).getOverlays().size());
	}

	/** Logs in, opens the home gallery's house tile and picks second-hand or rental houses in the map's menu. */
	private LinfoHouseMap houseMap(int houseType) throws Exception {
		// The house tile is found by its picture.
		LinfoHouseMap map = phone.tile(phone.logIn(), R.drawable.item_house, LinfoHouseMap.class);
		phone.mapMenu(map, houseType);
		return map;
	}

	/** Zooms the map out, taps 金陵花园's marker, then the bubble that opens over it. */
	private HouseListActivity openDistrict(LinfoHouseMap map) throws Exception {
		phone.click(map.findViewById(R.id.new_zoom_in));
		MapView mv = (MapView) map.findViewById(R.id.myMapView1);
		// GeoPoint takes microdegrees, so this is 31.23, 121.485, the point whose marker is
		// tapped.
		Point p = mv.getProjection().toPixels(new GeoPoint(31230000, 121485000), null);
		// The tap lands 10 pixels above the projected point.
		touch(mv, MotionEvent.ACTION_DOWN, p.x, p.y - 10);
		touch(mv, MotionEvent.ACTION_UP, p.x, p.y - 10);
		Bitmap screen = Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888);
		mv.draw(new Canvas(screen)); // places the bubble, and moves the map when it does not fit
		// A second draw lets the bubble's stored position match the map after any move the first
		// draw made.
		mv.draw(new Canvas(screen));
		// The newest overlay is the bubble opened by the tap.
		Object bubble = mv.getOverlays().get(mv.getOverlays().size() - 1);
		// This aims at the bubble's centre: with pop_x 40 and pop_w 200, x is 140. Only a down
		// event is sent.
		touch(mv, MotionEvent.ACTION_DOWN, field(bubble, "pop_x") + field(bubble, "pop_w") / 2,
				field(bubble, "pop_y") + field(bubble, "pop_h") / 2);
		// Work posted by the tap runs here, before the started list is followed.
		phone.settle();
		return phone.follow(HouseListActivity.class);
	}

	/**
	 * This reads a private int of MapMarkPopOverlay. A wrong name throws NoSuchFieldException, and
	 * an object of another type throws IllegalArgumentException.
	 */
	private static int field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = MapMarkPopOverlay.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	/**
	 * The down and event times are equal and meta state is 0, a single instant touch dispatched
	 * straight to the map.
	 */
	private static void touch(MapView mv, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}
}
