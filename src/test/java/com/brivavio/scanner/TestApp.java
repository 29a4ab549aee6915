/*
 * Builds the app's main activity and scan service the way a device host would, and gives tests
 * helpers that let posted work run. start calls reset, creates and shows MainActivity, runs the
 * looper, then builds ScanService from the startService intent the activity recorded. reset must
 * run before a test uses the app. It stops a running continuous decode, nulls the cached scanner
 * and singletons, restores the AppCache flags, fragments and scan list, clears the held barcode
 * and deletes the scanner config directory.
 */
package com.brivavio.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivavio.scanner.activity.BarcodeFragment;
import com.brivavio.scanner.activity.ContinueDecode;
import com.brivavio.scanner.activity.FragmentFactory;
import com.brivavio.scanner.activity.MainActivity;
import com.brivavio.scanner.activity.ScanFragment;
import com.brivavio.scanner.activity.SettingsFragment;
import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.SCNParamsUtils;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.SoundPlayer;
import com.brivavio.scanner.util.ViberatorUtil;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a device would under Robolectric, and clears the process-wide state that the
 * app keeps in static fields, which Robolectric keeps from one test to the next.
 */
public class TestApp {
	/**
	 * Relative to the working directory; the scanner's config.xml is written in a subfolder named
	 * after the scanner class.
	 */
	public static final File CONFIG_DIR = new File("data/data/brivavio_scan");

	/**
	 * Kept so tests can reach the running activity and service.
	 */
	public ActivityController<MainActivity> main;
	public ServiceController<ScanService> service;

	/**
	 * MainActivity created and shown, then the host's part of the startService it asked for.
	 */
	public static TestApp start() {
		reset();
		TestApp app = new TestApp();
		app.main = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work MainActivity posted while starting, before the started service is looked
		// up.
		idle();
		Intent intent = shadowOf(application()).getNextStartedService();
		// Start flags 0 and start id 1.
		app.service = Robolectric.buildService(ScanService.class, intent).create().startCommand(0, 1);
		idle();
		return app;
	}

	public static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, for at most five seconds.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		// 500 rounds of a 10 ms sleep give about five seconds, not counting the time each idle
		// takes.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static void reset() {
		if (ContinueDecode.isRunning()) {
			// Stopped first, while its static fields still refer to the manager and config that
			// are nulled below.
			ContinueDecode.terminate();
		}
		ReflectionHelpers.setStaticField(ScannerFactory.class, "scanner", null);
		for (String field : new String[] {"mScanner", "manager", "mBindValue", "scnUtils", "mObserver",
				"mContext", "configFullPath"}) {
			ReflectionHelpers.setStaticField(ScannerManager.class, field, null);
		}
		ReflectionHelpers.setStaticField(SCNParamsUtils.class, "instance", null);
		ReflectionHelpers.setStaticField(ScanService.class, "scnManager", null);
		ReflectionHelpers.setStaticField(ScanService.class, "instance", null);
		ReflectionHelpers.setStaticField(Appconfig.class, "instance", null);
		for (String field : new String[] {"scnManager", "appconfig", "mThread"}) {
			ReflectionHelpers.setStaticField(ContinueDecode.class, field, null);
		}
		AppCache.setOpened(false);
		AppCache.setScanEnable(true);
		AppCache.setMainShown(false);
		AppCache.setSrceenOff(false);
		AppCache.setCurFragmentId(0);
		// New fragment objects replace any that belong to an activity from an earlier test.
		ReflectionHelpers.setStaticField(FragmentFactory.class, "fragments",
				new Fragment[] {new ScanFragment(), new BarcodeFragment(), new SettingsFragment()});
		ReflectionHelpers.setStaticField(ScanFragment.class, "scanlist", new LinkedList<String>());
		ReflectionHelpers.setStaticField(ViberatorUtil.class, "mVibrator", null);
		SoundPlayer.release();
		// Until a test holds a barcode, a decode answers with no data.
		BarCodeReader.hold(0, null);
		// Removes the saved scanner parameters, so one test's writes do not carry into the next.
		FileUtil.clear(CONFIG_DIR.getPath());
	}
}
