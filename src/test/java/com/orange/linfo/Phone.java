package com.orange.linfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.http.PositionInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.StubServer;

/**
 * The phone's part under Robolectric: a SIM and a fix, the stand-in server the app talks to, the activities that the
 * app starts, and the main looper run until the app's work has settled.
 */
public class Phone {
	/** User 张伟 (1001) of the sample data. */
	public static final String IMSI = "460001234567890";
	public static final double LAT = 31.2304, LNG = 121.4737;

	public final StubServer server;
	public final Context context = RuntimeEnvironment.getApplication();

	public Phone() throws Exception {
		this(IMSI, System.getProperty("server.data", "stubs/server/data.json"));
	}

	public Phone(String imsi, String dataFile) throws Exception {
		server = StubServer.start(0, dataFile);
		System.setProperty("linfo.api.host", "http://127.0.0.1:" + server.getPort());
		System.setProperty("linfo.news.host", "http://127.0.0.1:" + server.getPort());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setNetworkOperator("46000");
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

	/**
	 * Starts the next activity that the app asked for; fails unless it is of the given class. New-message popups
	 * (DialogActivity) that the background sync started on the way are passed over unless they are expected.
	 */
	public <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		while (intent != null && expected != DialogActivity.class
				&& DialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = nextStarted();
		}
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
			click(terms, DialogInterface.BUTTON_POSITIVE);
		}
		shadowOf(latestAlert()).clickOnItem(0);
		settle();
		return follow(MainActivityNew.class);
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
}
