package com.orange.linfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.http.PositionInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.StubServer;

/**
 * The phone's part under Robolectric: a SIM, a cell and a fix, an SD card, the stand-in server the app talks to, the
 * activities that the app starts (tabs too), and the main looper run until the app's work has settled.
 */
public class Phone extends ExternalResource {
	/** User 张伟 (1001) of the sample data. */
	public static final String IMSI = "460001234567890";
	/** Other users of the sample data: 李娜 (1002), 王芳 (1003), 刘洋 (1004), 陈静 (1005). */
	public static final String LINA = "460001234567891", WANGFANG = "460001234567892", LIUYANG = "460001234567893",
			CHENJING = "460001234567894";
	public static final double LAT = 31.2304, LNG = 121.4737;
	/** The sample data, or the file that -Dserver.data names. */
	public static final String DATA = System.getProperty("server.data", "stubs/server/data.json");

	public final StubServer server;
	public final Context context = RuntimeEnvironment.getApplication();

	/** A test's phone ({@code @Rule public final Phone phone = new Phone();} stops it after the test). */
	public Phone() {
		this(IMSI, DATA);
	}

	public Phone(String imsi, String dataFile) {
		try {
			server = StubServer.start(0, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("linfo.api.host", "http://127.0.0.1:" + server.getPort());
		System.setProperty("linfo.news.host", "http://127.0.0.1:" + server.getPort());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setNetworkOperator("46000");
		GsmCellLocation cell = new GsmCellLocation(); // the maps locate the user only with the cell's area code
		cell.setLacAndCid(4473, 32626);
		shadowOf(tm).setCellLocation(cell);
		new File("/sdcard").mkdirs(); // the phone's SD card, where the app keeps its files
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// the phone's player plays any sound the app hands it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// the app keeps the first phone it is handed for the whole process
		PositionInfo.getInstance().registerTelManger(tm, lm);
	}

	public void stop() {
		server.stop();
	}

	@Override
	protected void after() {
		stop();
	}

	/** Takes the phone out of its cell: the app cannot locate it then (the maps ask for the city). */
	public void leaveCell() {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(null);
	}

	/** Runs the main looper until it and the app's worker pools have been quiet for a while (20 s at most). */
	public void settle() {
		long quiet = 0, end = System.currentTimeMillis() + 20000;
		while (quiet < 200 && System.currentTimeMillis() < end) {
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !busy("threadPool") && !busy("threadPool_image")
					&& !syncing();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = idle ? quiet + 10 : 0;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The message sync (HeartBeatUtilNew's timer) is at work. */
	private static boolean syncing() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	private static boolean busy(String poolField) {
		try {
			Field f = LinfoMainThread.class.getDeclaredField(poolField);
			f.setAccessible(true);
			Object pool = f.get(null);
			Field e = pool.getClass().getDeclaredField("pool");
			e.setAccessible(true);
			ThreadPoolExecutor ex = (ThreadPoolExecutor) e.get(pool);
			return ex.getActiveCount() > 0 || !ex.getQueue().isEmpty();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Creates, starts and resumes an activity as the system would, then lets its work settle. */
	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	public <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(context, cls));
	}

	/** The next activity that the app asked to start, or null. */
	public Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next intent that the app handed to the phone, past the new-message popups that the background sync started. */
	public Intent handed() {
		Intent intent = nextStarted();
		while (intent != null && intent.getComponent() != null
				&& DialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = nextStarted();
		}
		return intent;
	}

	/**
	 * Starts the next activity that the app asked for; fails unless it is of the given class. New-message popups
	 * (DialogActivity) that the background sync started on the way are passed over unless they are expected.
	 */
	public <T extends Activity> T follow(Class<T> expected) {
		Intent intent = expected == DialogActivity.class ? nextStarted() : handed();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return open(expected, intent);
	}

	/** The launcher activity named in the manifest, started as from the home screen. */
	public Activity launch() throws ClassNotFoundException {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Starts the app and answers the start dialogs as a user: accepts the terms, shows the position. */
	public MainActivityNew logIn() throws ClassNotFoundException {
		launch();
		AlertDialog terms = latestAlert();
		if (terms != null && terms.getListView() == null) {
			confirm();
		}
		choose(0);
		return follow(MainActivityNew.class);
	}

	/** Opens the home screen's gallery tile that shows the picture; the screen it opens. */
	public <T extends Activity> T tile(MainActivityNew home, int picture, Class<T> screen) {
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			View v = gallery.getAdapter().getView(i, null, gallery);
			if (shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == picture) {
				gallery.performItemClick(v, i, i);
			}
		}
		settle();
		return follow(screen);
	}

	/** Opens a map's menu (its bottom bar's button) and presses one of its items. */
	public void mapMenu(Activity map, int item) {
		click(map.findViewById(R.id.ButtonMenu));
		click(ShadowDialog.getLatestDialog().findViewById(item));
	}

	/** Opens the screen's options menu and picks the item with this title. */
	public void menu(Activity screen, String title) {
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				screen.onOptionsItemSelected(menu.getItem(i));
				settle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Taps a list's row (one on the screen). */
	public void row(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		settle();
	}

	/** Taps the text's link. */
	public void link(TextView text) {
		Spanned s = (Spanned) text.getText();
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(text);
		settle();
	}

	/** Picks an item of the list dialog that shows. */
	public void choose(int item) {
		shadowOf(latestAlert()).clickOnItem(item);
		settle();
	}

	/** Presses the positive button of the dialog that shows. */
	public void confirm() {
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
	}

	public static AlertDialog latestAlert() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	public void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		settle();
	}

	public void click(View view) {
		view.performClick();
		settle();
	}

	/** The texts that a screen shows, one line. */
	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts that a view tree shows, one line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** The stand-in's store. */
	public JsonObject store() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "db");
	}

	/** Runs the message sync now, as HeartBeatUtilNew's timer does every two minutes. */
	public void sync() {
		ReflectionHelpers.<Runnable> getStaticField(HeartBeatUtilNew.class, "task").run();
		settle();
	}

	/** Another user's phone (by its SIM) calls a method of the stand-in with a form of names and values; its answer. */
	public String ask(String imsi, String method, String... form) {
		try {
			StringBuilder body = new StringBuilder("imsi=" + imsi);
			for (int i = 0; i < form.length; i += 2) {
				body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://127.0.0.1:" + server.getPort() + "/app/api/" + method).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Shows the host's tab as a tap on it does; the tab's activity, started inside the host. */
	public <T extends Activity> T tab(TabActivity host, String tag, Class<T> cls) {
		host.getTabHost().setCurrentTabByTag(tag);
		settle();
		return cls.cast(host.getLocalActivityManager().getActivity(tag));
	}

	// The phone's tab host (named in robolectric.properties): Robolectric's own TabHost records a tab's intent only and
	// shows no tabs, so the framework's TabHost, TabSpec and TabActivity run; their LocalActivityManager's part,
	// starting a tab's activity inside its host, is played here.

	@Implements(TabHost.class)
	public static class TabHosts extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecs {
	}

	@Implements(TabActivity.class)
	public static class TabActivities extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabContents {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			if (!started.containsKey(id)) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				started.put(id, c.create().start().get());
				new Handler(Looper.getMainLooper()).post(() -> c.postCreate(null).resume()); // after the host's own start
			}
			return started.get(id).getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	/** A content provider of the phone (its address book, its pictures): a test's own answers what it holds. */
	public static class Provider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
