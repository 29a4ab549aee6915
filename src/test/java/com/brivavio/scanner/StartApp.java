package com.brivavio.scanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivavio.scanner.activity.DevSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start under Robolectric: MainActivity shown, ScanService started as a device's host
 * would, and a screenshot of each page and of the developer settings saved under target/screens.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		TestApp app = TestApp.start();
		Activity main = app.main.get();
		save(main, "1-scan");
		main.findViewById(R.id.rdo_barfragment).performClick();
		TestApp.idle();
		save(main, "2-barcode");
		main.findViewById(R.id.rdo_settingfragment).performClick();
		TestApp.idle();
		save(main, "3-settings");
		save(Robolectric.buildActivity(DevSettingsActivity.class).setup().get(), "4-developer-settings");
	}

	private static void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
