package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35-J38: houses and districts, from the home screen's house tile against the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
public class HousesTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// the phone is in a GSM cell: the house map locates the user only with the cell's area code
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4473, 32626);
		shadowOf((TelephonyManager) phone.context.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
		// a spinner tells its listener of a selection after layout, as on the phone
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void districtOnTheMapOpensItsHouses() throws Exception {
		HouseListActivity houses = openDistrict(houseMap(R.id.new_favorite));
		assertEquals("Linfo-房价-二手房-金陵花园", houses.getTitle());
		String shown = Phone.texts(houses.getListView());
		assertTrue(shown, shown.contains("金陵花园 精装两房 | 上海市黄浦区金陵东路10... | 580 | 89 | 2室1厅"));
		assertFalse(shown, shown.contains("出租"));
	}

	@Test
	public void districtListOpensADistrictsRentals() throws Exception {
		LinfoHouseMap map = houseMap(R.id.new_poi_items);
		menu(map, R.id.new_ButtonShowList);
		DistrictListActivity districts = phone.follow(DistrictListActivity.class);
		assertTrue(Phone.texts(districts.getListView()).startsWith("金陵花园 | 上海市黄浦区金陵东路10... | 1 | 021-65000001"));
		shadowOf(districts.getListView()).performItemClick(0);
		String shown = Phone.texts(phone.follow(HouseListActivity.class).getListView());
		assertTrue(shown, shown.startsWith("金陵花园 一房出租 | 上海市黄浦区金陵东路10... | 5500 | 45"));
		assertFalse(shown, shown.contains("精装两房"));
	}

	@Test
	public void aHouseCallsTheAgentSharesMapsAndShowsPriceTrendAndPhotos() throws Exception {
		HouseListActivity houses = openDistrict(houseMap(R.id.new_favorite));
		shadowOf(houses.getListView()).performItemClick(0);
		DistrictAndHouseTab house = phone.follow(DistrictAndHouseTab.class);
		HouseInfo info = (HouseInfo) tab(house, "tab1");
		String shown = Phone.texts(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("金陵花园 精装两房 | 类型：住宅 | 售价：580 | 均价：65000"));
		assertTrue(shown, shown.contains("经纪人：赵经理 | 021-65000001"));

		TextView tel = (TextView) info.findViewById(R.id.dh_tel);
		((Spanned) tel.getText()).getSpans(0, tel.length(), ClickableSpan.class)[0].onClick(tel);
		phone.click(Phone.latestAlert(), DialogInterface.BUTTON_POSITIVE);
		Intent call = phone.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://021p65000001#", call.getData().toString());
		shadowOf(info.getListView()).performItemClick(1);
		Intent sms = phone.nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("推荐给你：金陵花园 精装两房http"));
		shadowOf(info.getListView()).performItemClick(0);
		phone.follow(LinfoSimpleMap.class);

		assertNotNull(((ImageView) tab(house, "tab2").findViewById(R.id.ht_pic)).getDrawable());
		Activity photos = tab(house, "tab3");
		assertNotNull(((ImageView) photos.findViewById(R.id.ht_pic)).getDrawable());
		phone.click(photos.findViewById(R.id.dhp_next));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.dhp_previous).getVisibility());
		assertEquals(View.INVISIBLE, photos.findViewById(R.id.dhp_next).getVisibility());
	}

	/** The form opens at the map's house type; a range is sent as its position; a house with one photo shows it. */
	@Test
	public void searchFromTheMapFindsAHouseOfAnArea() throws Exception {
		menu(houseMap(R.id.new_poi_items), R.id.new_search_city);
		HouseSearchActivity form = phone.follow(HouseSearchActivity.class);
		Spinner type = (Spinner) form.findViewById(R.id.spinner_house_search_type);
		assertEquals("租房", type.getSelectedItem());
		assertEquals("上海", ((Spinner) form.findViewById(R.id.spinner_house_search_city)).getSelectedItem());
		type.setSelection(0);
		((Spinner) form.findViewById(R.id.spinner_house_search_area)).setSelection(5); // 120-150平米
		phone.click(form.findViewById(R.id.house_search_button));
		HouseSearchResultActivity result = phone.follow(HouseSearchResultActivity.class);
		assertEquals("Linfo-房价-搜索-二手房", result.getTitle());
		String shown = Phone.texts(result.getListView());
		assertTrue(shown, shown.startsWith("静安公寓 三房 | 上海市静安区愚园路200弄 | 950 | 130"));
		assertFalse(shown, shown.contains("金陵花园"));
		shadowOf(result.getListView()).performItemClick(0);
		DistrictAndHouseTab house = phone.follow(DistrictAndHouseTab.class);
		assertEquals("Linfo-房价-二手房-详情", house.getTitle());
		assertNotNull(((ImageView) tab(house, "tab3").findViewById(R.id.ht_pic)).getDrawable());
	}

	/** Logs in, opens the home gallery's house tile and picks second-hand or rental houses in the map's menu. */
	private LinfoHouseMap houseMap(int houseType) throws Exception {
		MainActivityNew home = phone.logIn();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		gallery.performItemClick(gallery.getAdapter().getView(6, null, gallery), 6, 6);
		phone.settle();
		LinfoHouseMap map = phone.follow(LinfoHouseMap.class);
		menu(map, houseType);
		return map;
	}

	private void menu(LinfoHouseMap map, int item) {
		phone.click(map.findViewById(R.id.ButtonMenu));
		phone.click(ShadowDialog.getLatestDialog().findViewById(item));
	}

	/** Zooms the map out, taps 金陵花园's marker, then the bubble that opens over it. */
	private HouseListActivity openDistrict(LinfoHouseMap map) throws Exception {
		phone.click(map.findViewById(R.id.new_zoom_in));
		MapView mv = (MapView) map.findViewById(R.id.myMapView1);
		Point p = mv.getProjection().toPixels(new GeoPoint(31230000, 121485000), null);
		touch(mv, MotionEvent.ACTION_DOWN, p.x, p.y - 10);
		touch(mv, MotionEvent.ACTION_UP, p.x, p.y - 10);
		Bitmap screen = Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888);
		mv.draw(new Canvas(screen)); // places the bubble, and moves the map when it does not fit
		mv.draw(new Canvas(screen));
		Object bubble = mv.getOverlays().get(mv.getOverlays().size() - 1);
		touch(mv, MotionEvent.ACTION_DOWN, field(bubble, "pop_x") + field(bubble, "pop_w") / 2,
				field(bubble, "pop_y") + field(bubble, "pop_h") / 2);
		phone.settle();
		return phone.follow(HouseListActivity.class);
	}

	private static int field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = MapMarkPopOverlay.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	private static void touch(MapView mv, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Starts a tab's activity as the tab host would (Robolectric's records its content only). */
	private Activity tab(DistrictAndHouseTab host, String tag) throws Exception {
		Intent in = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return phone.open(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
	}
}
