package com.orange.linfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): starts the stand-in server with the data file
 * (-Dserver.data, the sample by default), launches the launcher activity and plays the phone, answering the start
 * dialogs as a user would. Prints each screen that opens and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int shot;

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		System.out.println("stand-in server on 127.0.0.1:" + phone.server.getPort());
		Activity screen = phone.launch();
		while (screen != null) {
			show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
			AlertDialog dialog = Phone.latestAlert();
			if (dialog != null) {
				show("dialog", dialog.getWindow().getDecorView());
			}
			if (dialog != null && screen instanceof LogonActivity) {
				if (dialog.getListView() != null) {
					phone.choose(0);
				} else {
					phone.confirm();
				}
				continue;
			}
			Intent next = phone.nextStarted();
			screen = next == null ? null
					: phone.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		phone.stop();
	}

	private void show(String name, View view) throws Exception {
		System.out.println("== " + name + ": " + Phone.texts(view));
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File file = new File("target/screens/" + (++shot) + "-" + name + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   saved " + file);
		}
	}
}
