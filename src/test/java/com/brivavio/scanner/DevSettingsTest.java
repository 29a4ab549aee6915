/*
 * Exercises DevSettingsActivity, which edits the data broadcast's extra key and action and the
 * start and stop scan actions. setUp starts the app, saves key "k1" so the form's loaded value
 * differs from the default, and builds the activity. The helpers read one field, fill all four
 * fields, click a button and check its toast, and collect one extra from the broadcasts sent with
 * an action. The tests cover a save that the running service then uses, a restore of defaults, and
 * saves refused by a length or empty-field rule.
 */
package com.brivavio.scanner;

import static com.brivavio.scanner.TestApp.application;
import static com.brivavio.scanner.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brivavio.scanner.activity.DevSettingsActivity;
import com.brivavio.scanner.util.Appconfig;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {
	/**
	 * The app's Appconfig, read back after the activity saves to show what was stored.
	 */
	Appconfig config;
	ActivityController<DevSettingsActivity> dev;

	@Before
	public void setUp() {
		TestApp.start();
		config = Appconfig.getInstance(application());
		config.setBcKey("k1");
		config.save();
		// setup() takes the activity through create, start and resume, so the fields already hold
		// the stored values.
		dev = Robolectric.buildActivity(DevSettingsActivity.class).setup();
	}

	String field(int id) {
		return ((EditText) dev.get().findViewById(id)).getText().toString();
	}

	void fill(String key, String name, String start, String stop) {
		((EditText) dev.get().findViewById(R.id.edt_bc_key)).setText(key);
		((EditText) dev.get().findViewById(R.id.edt_bc_action_name)).setText(name);
		((EditText) dev.get().findViewById(R.id.edt_bc_start_scan)).setText(start);
		((EditText) dev.get().findViewById(R.id.edt_bc_stop_scan)).setText(stop);
	}

	void click(int id, int toast) {
		dev.get().findViewById(id).performClick();
		idle();
		// Each button answers with a toast, so the latest toast text tells which branch ran.
		assertEquals(application().getString(toast), ShadowToast.getTextOfLatestToast());
	}

	List<String> sent(String action, String key) {
		// A broadcast without the extra contributes null to the list.
		return shadowOf(application()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
				.map(i -> i.getStringExtra(key)).collect(Collectors.toList());
	}

	@Test
	public void saveAndDefault() {
		assertEquals("k1", field(R.id.edt_bc_key));
		assertEquals("com.android.server.scannerservice.broadcast", field(R.id.edt_bc_action_name));
		assertEquals("com.scan.onStartScan", field(R.id.edt_bc_start_scan));
		assertEquals("com.scan.onEndScan", field(R.id.edt_bc_stop_scan));

		fill("k2", "my.data", "my.start", "my.stop");
		click(R.id.btn_save, R.string.BC_SettingsSaved);
		assertEquals("k2", config.getBcKey());
		assertEquals("my.data", config.getBcName());
		assertEquals("my.start", config.getBCStartScan());
		assertEquals("my.stop", config.getBCStopScan());

		dev.pause();
		BarCodeReader.hold(3, "777".getBytes());
		application().sendBroadcast(new Intent("com.scan.onStartScan"));
		idle();
		// After the save, the old start action no longer starts a scan that reaches the new data
		// action.
		assertEquals(0, sent("my.data", "k2").size());
		application().sendBroadcast(new Intent("my.start"));
		idle();
		// The new start action starts a scan, and its code goes out under action "my.data" and
		// extra key "k2".
		assertEquals(List.of("777"), sent("my.data", "k2"));

		// Resumed again so the button click runs on an active page.
		dev.resume();
		click(R.id.btn_default, R.string.BC_SettingsDefault);
		// The default extra key is "scannerdata"; the form field shows it too.
		assertEquals("scannerdata", config.getBcKey());
		assertEquals("com.android.server.scannerservice.broadcast", config.getBcName());
		assertEquals("com.scan.onStartScan", config.getBCStartScan());
		assertEquals("com.scan.onEndScan", config.getBCStopScan());
		assertEquals("scannerdata", field(R.id.edt_bc_key));
	}

	@Test
	public void refusedSaves() {
		String name = "com.android.server.scannerservice.broadcast";
		// An empty key is refused with BC_KeyNull.
		fill("", name, "a", "b");
		click(R.id.btn_save, R.string.BC_KeyNull);
		fill("k2", "", "a", "b");
		click(R.id.btn_save, R.string.BC_ActionNull);
		fill("k2", name, "a", "");
		// An empty stop action gets the same BC_ActionNull message as an empty data action.
		click(R.id.btn_save, R.string.BC_ActionNull);
		// A 21-character key is refused as too long.
		fill("k23456789012345678901", name, "a", "b");
		click(R.id.btn_save, R.string.BC_KeyTooLong);
		// A 256-character start action is refused as too long.
		fill("k2", name, "a".repeat(256), "b");
		click(R.id.btn_save, R.string.BC_ActionTooLong);
		// None of the refused saves changed the stored values, which still hold setUp's "k1" and
		// the default actions.
		assertEquals("k1", config.getBcKey());
		assertEquals("com.scan.onStartScan", config.getBCStartScan());
		assertEquals("com.scan.onEndScan", config.getBCStopScan());
	}
}
