/*
 * Sets the SIM, operator and a GPS fix on Robolectric's telephony and location shadows, then hands
 * both managers to PositionInfo and refreshes it. The assertions show how PositionInfo reads the
 * IMSI, splits the operator code and filters old fixes.
 */
package com.orange.linfo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's SIM, operator and last fix, as every request sends them. */
@RunWith(RobolectricTestRunner.class)
public class PositionInfoTest {

	@Test
	public void readsSimOperatorAndOnlyAFreshFix() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		// The operator "46000" splits into mcc "460", its first three digits, and mnc "00", the
		// rest.
		shadowOf(tm).setNetworkOperator("46000");
		Location stale = new Location(LocationManager.GPS_PROVIDER);
		stale.setLatitude(31.2);
		stale.setLongitude(121.4);
		// The fix is 10 minutes old. The null current location shows that a fix this old is not
		// used.
		stale.setTime(System.currentTimeMillis() - 10 * 60 * 1000);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, stale);

		PositionInfo pi = new PositionInfo();
		pi.registerTelManger(tm, lm);
		pi.refreshPoistionInfo();

		assertEquals("460001234567890", pi.getImsi());
		assertEquals("460", pi.getMcc());
		assertEquals("00", pi.getMnc());
		assertNull(pi.getCurrentLocation());
	}
}
