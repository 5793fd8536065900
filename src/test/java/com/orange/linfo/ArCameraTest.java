package com.orange.linfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.orange.linfo.arview.ARLayout;
import com.orange.linfo.arview.FourSqareVenue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArCameraTest {
	@Rule
	public final Phone phone = new Phone();

	/** 周边 → the map's menu → 实景; a marker for each POI on the map, centred when the phone faces it. */
	@Test
	public void arViewPlacesAMarkerForEachPoiByBearingAndHeading() throws Exception {
		SensorManager sensors = (SensorManager) phone.context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		phone.mapMenu(phone.tile(phone.logIn(), R.drawable.item_aroundme, LinfoMap.class), R.id.new_arview);
		phone.follow(HoldMeUp.class);

		// the POIs of the sample data within the map's radius: name → lat, lng
		Map<String, double[]> pois = new HashMap<String, double[]>();
		pois.put("小南国(人民广场店)", new double[] { 31.2315, 121.4760 });
		pois.put("外婆家(来福士店)", new double[] { 31.2330, 121.4745 });
		pois.put("南翔馒头店", new double[] { 31.2270, 121.4920 });
		ARLayout ar = HoldMeUp.ar;
		assertEquals(pois.size(), ar.getChildCount());
		Location here = new Location("fix"), poi = new Location("poi");
		here.setLatitude(Phone.LAT);
		here.setLongitude(Phone.LNG);
		for (int i = 0; i < ar.getChildCount(); i++) {
			FourSqareVenue marker = (FourSqareVenue) ar.getChildAt(i);
			poi.setLatitude(pois.get(marker.name)[0]);
			poi.setLongitude(pois.get(marker.name)[1]);
			assertEquals(here.distanceTo(poi), marker.distance, 5);
			float bearing = here.bearingTo(poi);
			for (float heading : new float[] { bearing, bearing - 15 }) {
				face(sensors, heading);
				float offset = marker.getLeft() + marker.getWidth() / 2f - ar.screenWidth / 2f;
				assertEquals(marker.name + " facing " + heading, (bearing - heading) * ar.screenWidth / 60, offset, 2);
			}
		}
	}

	/** The phone held upright in landscape, its camera towards heading (degrees from north). */
	private void face(SensorManager sensors, float heading) {
		double h = Math.toRadians(heading);
		send(sensors, Sensor.TYPE_ACCELEROMETER, 9.81f, 0, 0);
		send(sensors, Sensor.TYPE_MAGNETIC_FIELD, -40, (float) (22 * Math.sin(h)), (float) (-22 * Math.cos(h)));
		phone.settle();
	}

	private static void send(SensorManager sensors, int type, float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), new float[] { x, y, z }).build());
	}

	/** The phone's camera: takes a 1600x1200 picture. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	/** 发布消息 → camera → take, confirm; back in the message the photo is attached and its preview shows. */
	@Test
	@Config(shadows = PhoneCamera.class)
	public void inAppCameraTakesThePhotoOfAMessage() throws Exception {
		phone.click(phone.logIn().findViewById(R.id.main_publish));
		SendAroundActivity send = phone.follow(SendAroundActivity.class);
		phone.click(send.findViewById(R.id.around_camera));
		LinfoCameraViewActivity camera = phone.follow(LinfoCameraViewActivity.class);
		phone.click(camera.confirm); // 拍照
		// 重拍 shows beside 取消 once a picture is taken
		assertTrue(camera.take.isShown() && camera.take.getLeft() >= camera.cancel.getRight());
		phone.click(camera.take);
		phone.click(camera.confirm);
		phone.click(camera.confirm); // 确定
		assertTrue(camera.isFinishing());
		// back in the message with the camera's result, which opens the photo's preview
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent,
				shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		new Instrumentation().callActivityOnResume(send);
		assertEquals(View.VISIBLE, send.findViewById(R.id.around_attachment).getVisibility());
		LinfoImageShowActivity shown = phone.follow(LinfoImageShowActivity.class);
		Bitmap photo = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imageshow_image)).getDrawable()).getBitmap();
		// the 1600x1200 picture, scaled to the screen's width
		assertEquals(320, photo.getWidth());
		assertEquals(240, photo.getHeight());
	}

	/** A photo taken, then 取消; the camera opened again takes a photo at the first press. */
	@Test
	@Config(shadows = PhoneCamera.class)
	public void cameraOpenedAgainAfterCancelTakesAPhoto() throws Exception {
		phone.click(phone.logIn().findViewById(R.id.main_publish));
		SendAroundActivity send = phone.follow(SendAroundActivity.class);
		phone.click(send.findViewById(R.id.around_camera));
		LinfoCameraViewActivity camera = phone.follow(LinfoCameraViewActivity.class);
		phone.click(camera.confirm);
		phone.click(camera.cancel);
		phone.click(send.findViewById(R.id.around_camera));
		camera = phone.follow(LinfoCameraViewActivity.class);
		phone.click(camera.confirm);
		assertFalse(camera.isFinishing());
		assertTrue(camera.take.isShown());
	}
}
