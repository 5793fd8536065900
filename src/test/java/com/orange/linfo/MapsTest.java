package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.gson.JsonElement;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.LocDataBackUp;
import com.orange.linfo.bean.MapMarkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map screens' jobs from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	private static final String ME = "31230400,121473700";
	private Phone phone;

	@After
	public void tearDown() {
		phone.stop();
	}

	/** The sample data with 32 more restaurants round the phone's fix, more than a map page (30) holds. */
	private static String manyPois() throws Exception {
		StringBuilder pois = new StringBuilder("\"pois\": [");
		for (int i = 0; i < 32; i++) {
			pois.append(String.format("{\"poiid\": \"49%02d\", \"catid\": \"01\", \"city\": \"上海\", \"poiname\": \"小吃%d号\","
					+ " \"addr\": \"人民广场%d号\", \"lng\": \"%.4f\", \"lat\": \"31.2310\", \"avgscore\": \"3\"},", i, i, i, 121.47 + i * 0.0002));
		}
		String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
		File f = new File("target/maps-data.json");
		Files.write(f.toPath(), data.replace("\"pois\": [", pois).getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/** Logs in on a phone with the data; an unlocated phone is out of its cell (the maps require its lac). */
	private MainActivityNew logIn(String data, boolean located) throws Exception {
		phone = new Phone(Phone.IMSI, data);
		// a fresh process: no position known or saved yet (the app keeps them in statics, the tests share those)
		DataUtil.gld = null;
		DataUtil.locDataBackUp_backBackup = new LocDataBackUp();
		if (!located) {
			phone.leaveCell();
		}
		return phone.logIn();
	}

	private MainActivityNew logIn() throws Exception {
		return logIn("stubs/server/data.json", true);
	}

	/** Opens a home tile (the phone is made by logIn). */
	private <T extends Activity> T tile(MainActivityNew home, int picture, Class<T> screen) {
		return phone.tile(home, picture, screen);
	}

	/** The names of the POI markers that the map shows. */
	private static List<String> names(LinfoMap map) {
		return names(map.getPOIListVector());
	}

	private static List<String> names(Iterable<?> markers) {
		List<String> names = new ArrayList<String>();
		for (Object o : markers) {
			names.add(((MapMarkInfo) o).getMapPopInfo().getName());
		}
		return names;
	}

	private static String centre(MapView map) {
		return map.getMapCenter().getLatitudeE6() + "," + map.getMapCenter().getLongitudeE6();
	}

	/** Draws the map as the screen shows it (twice: showing a bubble may move the map), then taps it. */
	private void tap(MapView map, int x, int y) {
		for (int i = 0; i < 2; i++) {
			map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		phone.settle();
	}

	/** Closes the open bubble (a tap on an empty corner), taps the marker at the point, then its bubble. */
	private void openBubble(MapView map, int latE6, int lngE6) {
		tap(map, 5, map.getHeight() - 5);
		Point p = map.getProjection().toPixels(new GeoPoint(latE6, lngE6), null);
		tap(map, p.x, p.y - 10);
		p = map.getProjection().toPixels(new GeoPoint(latE6, lngE6), null);
		tap(map, p.x, p.y - 90);
	}

	/** Drags the map by dx, dy pixels. */
	private static void drag(MapView map, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		int x = map.getWidth() / 2, y = map.getHeight() / 2;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private void pickCity(String name) {
		AlertDialog city = cityDialogs().get(0);
		((EditText) city.findViewById(R.id.show_switchcity)).setText(name);
		phone.click(city, DialogInterface.BUTTON_POSITIVE);
	}

	/** The city dialogs that are showing. */
	private static List<AlertDialog> cityDialogs() {
		List<AlertDialog> l = new ArrayList<AlertDialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.show_switchcity) != null) {
				l.add((AlertDialog) d);
			}
		}
		return l;
	}

	/** The restaurants round me, 30 a page, the next page and back; a bubble opens its POI. */
	@Test
	public void poisAroundMePageByPageAndOneOpensFromItsBubble() throws Exception {
		LinfoMap map = tile(logIn(manyPois(), true), R.drawable.item_aroundme, LinfoMap.class);
		assertEquals("周边-餐饮美食", map.getTitle());
		List<String> first = names(map);
		assertEquals(30, first.size());
		assertTrue(first.toString(), first.contains("外婆家(来福士店)") && !first.contains("南翔馒头店"));
		phone.click(map.findViewById(R.id.ButtonNext));
		assertEquals(Arrays.asList("小吃3号", "小吃2号", "小吃1号", "小吃0号", "南翔馒头店"), names(map));
		phone.click(map.findViewById(R.id.ButtonPreviouss));
		assertEquals(first, names(map));
		openBubble(map.mapView, 31233000, 121474500);
		Intent poi = phone.handed();
		assertEquals(POISearch.class.getName(), poi.getComponent().getClassName());
		assertEquals("4003", poi.getStringExtra("poiid"));
		assertEquals("01", poi.getStringExtra("catid"));
		assertFalse(phone.open(POISearch.class, poi).isFinishing());
	}

	/** A place whose score is not a whole number still shows its bubble, which opens it. */
	@Test
	public void aBubbleOpensAPlaceWithAHalfScore() throws Exception {
		MainActivityNew home = logIn();
		for (JsonElement poi : phone.store().getAsJsonArray("pois")) {
			poi.getAsJsonObject().addProperty("avgscore", "7.5");
		}
		LinfoMap map = tile(home, R.drawable.item_aroundme, LinfoMap.class);
		openBubble(map.mapView, 31233000, 121474500);
		assertEquals("4003", phone.handed().getStringExtra("poiid"));
	}

	/** A map reloaded (round its centre, at my position, for a category) pages by 30 too, back to its own first page. */
	@Test
	public void reloadedMapPagesFromItsOwnFirstPage() throws Exception {
		LinfoMap map = tile(logIn(manyPois(), true), R.drawable.item_aroundme, LinfoMap.class);
		drag(map.mapView, 120, 0);
		phone.click(map.findViewById(R.id.ButtonRefresh));
		List<String> west = names(map);
		assertTrue(west.toString(), west.size() == 30 && west.contains("小吃0号"));
		phone.click(map.findViewById(R.id.ButtonNext));
		assertEquals(Arrays.asList("小吃29号", "小吃30号", "小南国(人民广场店)", "小吃31号"), names(map));
		phone.click(map.findViewById(R.id.ButtonPreviouss));
		assertEquals(west, names(map));
		phone.click(map.findViewById(R.id.my_locotion));
		assertEquals(30, names(map).size());
		phone.mapMenu(map, R.id.new_poi_items); // the category chosen again
		phone.choose(0);
		assertEquals(30, names(map).size());
	}

	/** A phone that cannot be located is asked for its city on each map; refresh round the centre; back to me. */
	@Test
	public void unlocatedPhonePicksCityRefreshesRoundCentreAndRecentres() throws Exception {
		MainActivityNew home = logIn("stubs/server/data.json", false);
		LinfoFriendsMap friends = phone.tile(home, R.drawable.item_myfriend, LinfoFriendsMap.class);
		pickCity("上海");
		assertEquals(2, friends.mapView.getOverlays().size()); // me and the women round the city's centre
		LinfoMap map = phone.tile(home, R.drawable.item_aroundme, LinfoMap.class);
		assertEquals(1, cityDialogs().size());
		pickCity("上海");
		assertEquals(Arrays.asList("小南国(人民广场店)", "外婆家(来福士店)"), names(map));
		for (int i = 0; i < 3; i++) {
			drag(map.mapView, -142, -31);
		}
		phone.click(map.findViewById(R.id.ButtonRefresh));
		assertEquals(Arrays.asList("南翔馒头店"), names(map));
		phone.click(map.findViewById(R.id.my_locotion));
		assertEquals(ME, centre(map.mapView));
		assertEquals(Arrays.asList("小南国(人民广场店)", "外婆家(来福士店)"), names(map));
		LinfoHouseMap houses = phone.tile(home, R.drawable.item_house, LinfoHouseMap.class);
		assertEquals(1, cityDialogs().size());
		assertNull(houses.data_all); // no districts fetched before the city is known
		pickCity("上海");
		drag(houses.mapView, -142, 0);
		phone.click(houses.findViewById(R.id.ButtonRefresh));
		assertEquals(Arrays.asList("金陵花园"), names(houses.data_all));
	}

	/** A typed address becomes my (virtual) position; an unknown one is refused; "my position" ends it. */
	@Test
	public void typedAddressBecomesMyVirtualPosition() throws Exception {
		LinfoMap map = tile(logIn(), R.drawable.item_aroundme, LinfoMap.class);
		phone.mapMenu(map, R.id.new_transmit_locotion);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.msginputbox)).setText("火星");
		phone.click(d.findViewById(R.id.msgsend));
		assertEquals(map.getString(R.string.linfomap_transport_failed), ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.msginputbox)).setText("南京东路");
		phone.click(d.findViewById(R.id.msgsend));
		assertFalse(d.isShowing());
		assertEquals("31237000,121484000", centre(map.mapView));
		assertEquals("南京东路", DataUtil.gld_transport.getAddr());
		assertEquals(Arrays.asList("小南国(人民广场店)", "外婆家(来福士店)"), names(map));
		phone.click(map.findViewById(R.id.my_locotion));
		assertEquals(ME, centre(map.mapView));
	}

	/** The map's POIs as a list, paged as the map is; a row opens its POI. */
	@Test
	public void mapPoisAsPagedListAndOneOpens() throws Exception {
		LinfoMap map = tile(logIn(manyPois(), true), R.drawable.item_aroundme, LinfoMap.class);
		phone.mapMenu(map, R.id.new_ButtonShowList);
		POIListActivity list = phone.follow(POIListActivity.class);
		String shown = Phone.texts(list);
		assertTrue(shown, shown.startsWith("周边-餐饮美食列表 | 地图 | 小吃18号") && shown.contains("1/2"));
		phone.click(list.findViewById(R.id.nextpage));
		shown = Phone.texts(list);
		assertTrue(shown, shown.contains("小吃3号") && shown.contains("2/2"));
		phone.row(list.getListView(), 0);
		Intent poi = phone.handed();
		assertEquals("4903", poi.getStringExtra("poiid"));
		assertEquals("list", poi.getStringExtra("flag"));
		phone.open(POISearch.class, poi);
	}

	/** A new bank with a photo from the camera, made at my place; it shows among the map's banks. */
	@Test
	public void newPoiWithPhotoInTheChosenCategory() throws Exception {
		LinfoMap map = tile(logIn(), R.drawable.item_aroundme, LinfoMap.class);
		phone.mapMenu(map, R.id.create_new_poi);
		AddNewPoiActivity add = phone.follow(AddNewPoiActivity.class);
		((EditText) add.findViewById(R.id.poi_name)).setText("工商银行人民广场支行");
		((Spinner) add.findViewById(R.id.poi_type)).setSelection(3);
		phone.click(add.findViewById(R.id.poi_getpic_camera));
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		phone.click(add.findViewById(R.id.save_poi));
		assertTrue(add.isFinishing());
		assertEquals(add.getString(R.string.create_poi_success), ShadowToast.getTextOfLatestToast());
		// the map's category 银行 (bank) shows it
		phone.mapMenu(map, R.id.new_poi_items);
		phone.choose(3);
		assertEquals("周边-银行", map.getTitle());
		assertEquals(Arrays.asList("工商银行人民广场支行"), names(map));
		String banks = phone.ask(Phone.IMSI, "getPoiList", "catid", "05");
		assertTrue(banks, banks.contains("\"lat\":\"31.2304\"") && banks.contains("_file.jpg")); // the photo went up
		new File(LinfoConstants.CAPTUREDIMGPATH).delete();
	}

	/** The camera answers OK without a picture: no photo is attached and the POI still goes up. */
	@Test
	public void newPoiWhenTheCameraGivesNoPicture() throws Exception {
		LinfoMap map = tile(logIn(), R.drawable.item_aroundme, LinfoMap.class);
		phone.mapMenu(map, R.id.create_new_poi);
		AddNewPoiActivity add = phone.follow(AddNewPoiActivity.class);
		((EditText) add.findViewById(R.id.poi_name)).setText("工商银行人民广场支行");
		phone.click(add.findViewById(R.id.poi_getpic_camera));
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, add.findViewById(R.id.poi_pic_view).getVisibility());
		phone.click(add.findViewById(R.id.save_poi));
		assertTrue(add.isFinishing());
	}

	/** The people round me on the map, a bubble opens one; the menu lists them. */
	@Test
	public void peopleAroundOnMapAndAsList() throws Exception {
		LinfoFriendsMap map = tile(logIn(), R.drawable.item_myfriend, LinfoFriendsMap.class);
		openBubble(map.mapView, 31232000, 121476000);
		Intent friend = phone.handed();
		assertEquals("1005", friend.getStringExtra("frdid"));
		phone.open(FriendDetail.class, friend);
		phone.mapMenu(map, R.id.new_ButtonShowList);
		FriendsListActivity list = phone.follow(FriendsListActivity.class);
		String shown = Phone.texts(list);
		assertTrue(shown, shown.contains("陈静") && shown.contains("王芳") && shown.contains("李娜") && !shown.contains("刘洋"));
	}

	/** A friend's place on the small map, from the friend's profile (the people-around list). */
	@Test
	public void friendsPlaceOnSmallMap() throws Exception {
		LinfoFriendsMap map = tile(logIn(), R.drawable.item_myfriend, LinfoFriendsMap.class);
		phone.mapMenu(map, R.id.new_ButtonShowList);
		FriendsListActivity list = phone.follow(FriendsListActivity.class);
		phone.row(list.getListView(), 2);
		FriendDetail lina = phone.follow(FriendDetail.class);
		assertTrue(Phone.texts(lina).contains("李娜"));
		phone.row(lina.getListView(), 2);
		LinfoSimpleMap small = phone.follow(LinfoSimpleMap.class);
		MapView mv = (MapView) small.findViewById(R.id.myMapView1);
		assertEquals("31235000,121480000", centre(mv));
		assertEquals(1, mv.getOverlays().size());
		assertEquals(View.GONE, small.findViewById(R.id.menu_layout).getVisibility());
	}

	/** The maps' menus offer what their handlers did for the old options menu: profile, recommend, publish, invite. */
	@Test
	public void mapMenusOfferTheHandledOptions() throws Exception {
		MainActivityNew home = logIn();
		LinfoMap map = phone.tile(home, R.drawable.item_aroundme, LinfoMap.class);
		phone.mapMenu(map, R.id.new_mydetail);
		Intent me = phone.handed();
		assertEquals(FriendDetail.class.getName(), me.getComponent().getClassName());
		assertTrue(me.getBooleanExtra("myloc", false) && "1001".equals(me.getStringExtra("frdid")));
		phone.mapMenu(map, R.id.new_share);
		Intent sms = phone.handed();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("/download/Linfo.apk"));
		LinfoFriendsMap friends = phone.tile(home, R.drawable.item_myfriend, LinfoFriendsMap.class);
		int[] items = { R.id.new_mydetail, R.id.new_begin, R.id.new_invite };
		Class<?>[] screens = { FriendDetail.class, SendAroundActivity.class, SynchFriendsActivity.class };
		for (int i = 0; i < items.length; i++) {
			phone.mapMenu(friends, items[i]);
			assertEquals(screens[i].getName(), phone.handed().getComponent().getClassName());
		}
	}
}
