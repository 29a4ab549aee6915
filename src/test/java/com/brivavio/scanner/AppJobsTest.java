package com.brivavio.scanner;

import static com.brivavio.scanner.TestApp.application;
import static com.brivavio.scanner.TestApp.idle;
import static com.brivavio.scanner.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brivavio.scanner.activity.BarcodeFragment;
import com.brivavio.scanner.activity.MainActivity;
import com.brivavio.scanner.activity.ScanFragment;
import com.brivavio.scanner.activity.SelectPopupWindow;
import com.brivavio.scanner.activity.SettingsFragment;
import com.brivavio.scanner.receiver.AppSettingReceiver;
import com.brivavio.scanner.receiver.ScannerActionReceiver;
import com.brivavio.scanner.receiver.ScannerDataReceiver;
import com.brivavio.scanner.receiver.ScannerParamSettingsReceiver;
import com.brivavio.scanner.receiver.ScreenOnOffReceiver;
import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.SoundPlayer;
import com.brivavio.shadows.ShadowScankey;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The app's jobs driven through its own entry points: start, pages, menu, scan to the list, send
 * modes, sound and vibration, configuration change.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	private static final String DEFAULT_ACTION = "com.android.server.scannerservice.broadcast";

	@Test
	public void startShowsScanPageAndRunsService() throws Exception {
		TestApp app = TestApp.start();
		MainActivity main = app.main.get();
		assertEquals("Scanner", text(main, R.id.txt_appname));
		assertEquals("ver:1.0", text(main, R.id.txt_version));
		assertTrue(page(main) instanceof ScanFragment);

		ScanService service = app.service.get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertTrue(AppCache.isOpened());
		String config = new String(Files.readAllBytes(new File(TestApp.CONFIG_DIR,
				SE4500Scanner.class.getName() + "/config.xml").toPath()), "UTF-8");
		XmlResourceParser defaults = main.getResources().getXml(R.xml.se4500_params);
		int count = 0;
		for (int e = defaults.next(); e != XmlPullParser.END_DOCUMENT; e = defaults.next()) {
			if (e == XmlPullParser.START_TAG && defaults.getName().equals("Param")) {
				String param = "<Param id=\"" + defaults.getAttributeValue(0) + "\">" + defaults.nextText() + "</Param>";
				assertTrue(param, config.contains(param));
				count++;
			}
		}
		assertTrue(count > 50);
		List<Class<?>> receivers = shadowOf(application()).getRegisteredReceivers().stream()
				.map(w -> w.getBroadcastReceiver().getClass()).collect(Collectors.toList());
		assertTrue(receivers.containsAll(Arrays.asList(ScreenOnOffReceiver.class, ScannerDataReceiver.class,
				AppSettingReceiver.class, ScannerParamSettingsReceiver.class, ScannerActionReceiver.class)));
		Thread keyThread = ReflectionHelpers.getField(service, "mThread");
		assertTrue(waitFor(() -> Arrays.stream(keyThread.getStackTrace()).anyMatch(f ->
				f.getClassName().equals(ShadowScankey.class.getName()) && f.getMethodName().equals("JNIWaitScanKey"))));
	}

	@Test
	public void serviceStartedAgainOrCreatedAgainRegistersOnceAndScans() throws Exception {
		TestApp app = TestApp.start();
		app.service.startCommand(0, 2);
		assertEquals(1, registered(ScannerDataReceiver.class));

		app.service.destroy();
		assertEquals(0, registered(ScannerDataReceiver.class));

		Robolectric.buildService(ScanService.class).create().startCommand(0, 1);
		idle();
		assertEquals(1, registered(ScannerDataReceiver.class));
		BarCodeReader.hold(3, "AGAIN".getBytes());
		ShadowScankey.keys.put(1);
		assertTrue(waitFor(() -> rows(app.main.get()).equals(Arrays.asList("AGAIN"))));
	}

	@Test
	public void radioButtonsSwitchAndRememberThePage() {
		TestApp app = TestApp.start();
		MainActivity main = app.main.get();
		main.findViewById(R.id.rdo_barfragment).performClick();
		idle();
		assertTrue(page(main) instanceof BarcodeFragment);
		main.findViewById(R.id.rdo_settingfragment).performClick();
		idle();
		assertTrue(page(main) instanceof SettingsFragment);
		assertEquals(R.id.rdo_settingfragment, AppCache.getCurFragmentId());

		app.main.recreate();
		idle();
		main = app.main.get();
		assertTrue(page(main) instanceof SettingsFragment);
		main.findViewById(R.id.rdo_scanfragment).performClick();
		idle();
		assertTrue(page(main) instanceof ScanFragment);
		assertEquals(R.id.rdo_scanfragment, AppCache.getCurFragmentId());
	}

	@Test
	public void menuShutdownStopsServiceAndExitFinishes() {
		TestApp app = TestApp.start();
		MainActivity main = app.main.get();
		main.findViewById(R.id.img_setting).performClick();
		idle();
		PopupWindow popup = shadowOf(application()).getLatestPopupWindow();
		assertTrue(popup instanceof SelectPopupWindow && popup.isShowing());
		ListView menu = popup.getContentView().findViewById(R.id.lst_popup);

		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			click(menu, 1);
			fail("System.exit not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		Intent stopped = shadowOf(application()).getNextStoppedService();
		assertEquals(ScanService.class.getName(), stopped.getComponent().getClassName());
		assertFalse(AppCache.isOpened());

		assertFalse(main.isFinishing());
		click(menu, 0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void scanKeyAndStartBroadcastAddToTheList() throws Exception {
		TestApp app = TestApp.start();
		BarCodeReader.hold(3, "KEY1".getBytes());
		ShadowScankey.keys.put(1);
		assertTrue(waitFor(() -> rows(app.main.get()).equals(Arrays.asList("KEY1"))));
		ShadowScankey.keys.put(0);
		BarCodeReader.hold(3, "BC2".getBytes());
		application().sendBroadcast(new Intent("com.scan.onStartScan"));
		assertTrue(waitFor(() -> rows(app.main.get()).equals(Arrays.asList("KEY1", "BC2"))));
	}

	@Test
	public void listFormatsRowsAddsTypeClearModeAndClearDialog() {
		TestApp app = TestApp.start();
		Activity main = app.main.get();
		Appconfig config = Appconfig.getInstance(application());
		config.setPrefix("<");
		config.setSuffix(">");
		config.setEndChar(Appconfig.EndChar.TAB);
		config.setFilterPrefixSuffixBlank(true);
		config.setFilterInvisibleChars(true);
		config.setShowType(true);
		config.save();
		scan(" a\u0001b ");
		assertTrue(waitFor(() -> rows(main).equals(Arrays.asList("<ab>\t", "3"))));
		scan("cd");
		assertTrue(waitFor(() -> rows(main).size() == 4));

		config.setIsclear(true);
		config.save();
		scan("ef");
		assertTrue(waitFor(() -> rows(main).equals(Arrays.asList("<ef>\t", "3"))));

		main.findViewById(R.id.btn_clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows(main).size());

		application().sendBroadcast(new Intent(DEFAULT_ACTION));
		idle();
		assertEquals(0, rows(main).size());
	}

	@Test
	public void sendModesWhileScanPageHidden() {
		TestApp app = TestApp.start();
		app.main.pause();
		assertFalse(AppCache.isMainShown());
		Appconfig config = Appconfig.getInstance(application());
		config.setAddEnterEvent(true);
		config.setAppend(true);
		config.save();
		scan("B1");
		assertTrue(waitFor(() -> sent(DEFAULT_ACTION).size() == 1));
		Intent intent = sent(DEFAULT_ACTION).get(0);
		assertEquals("B1", intent.getStringExtra("scannerdata"));
		assertEquals("3", intent.getStringExtra("codetype"));
		assertTrue(intent.getBooleanExtra("enter", false));
		assertTrue(intent.getBooleanExtra("append", false));

		config.setBcName("my.scan");
		config.setBcKey("data");
		config.setAppend(false);
		scan("B2");
		assertTrue(waitFor(() -> sent("my.scan").size() == 1));
		intent = sent("my.scan").get(0);
		assertEquals("B2", intent.getStringExtra("data"));
		assertFalse(intent.hasExtra("enter"));
		assertFalse(intent.hasExtra("append"));

		config.setSendMode(Appconfig.SendMode.CLIPBOARD);
		scan("C3");
		ClipboardManager clipboard = (ClipboardManager) application().getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(waitFor(() -> clipboard.hasPrimaryClip()
				&& "C3".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText())));

		for (Appconfig.SendMode mode : new Appconfig.SendMode[] {Appconfig.SendMode.EMUKEY, Appconfig.SendMode.FOCUS}) {
			config.setSendMode(mode);
			scan("E4");
		}
		assertEquals(1, sent("my.scan").size());
		assertEquals(0, rows(app.main.get()).size());
	}

	@Test
	public void scanPlaysSoundAndVibrates() {
		TestApp.start();
		Appconfig config = Appconfig.getInstance(application());
		config.setIsplaysound(true);
		config.setIsviberate(true);
		config.save();
		scan("S1");
		Vibrator vibrator = (Vibrator) application().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(waitFor(() -> shadowOf(vibrator).isVibrating()));
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "mSoundPool");
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		assertEquals(1, played.size());
	}

	@Test
	public void configurationChangeRefreshesLabelsAndNotification() {
		TestApp app = TestApp.start();
		MainActivity main = app.main.get();
		main.findViewById(R.id.rdo_settingfragment).performClick();
		idle();
		TextView filterLabel = main.findViewById(R.id.txt_filter_prefix_suffix_blank);
		filterLabel.setText("old");
		Switch filterSwitch = main.findViewById(R.id.swt_filter_prefix_suffix_blank);
		filterSwitch.setTextOn("old");
		RadioButton scanButton = main.findViewById(R.id.rdo_scanfragment);
		scanButton.setText("old");
		((TextView) main.findViewById(R.id.txt_appname)).setText("old");
		Notification before = shadowOf(app.service.get()).getLastForegroundNotification();

		Configuration config = new Configuration(main.getResources().getConfiguration());
		config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		app.main.configurationChange(config);
		idle();
		assertTrue(main == app.main.get());
		assertEquals("Scan", scanButton.getText().toString());
		assertEquals("Scanner", text(main, R.id.txt_appname));
		assertEquals(main.getString(R.string.settingTitleFilterPreSufBlankChars), filterLabel.getText().toString());
		assertEquals(main.getResources().getStringArray(R.array.settingSwitch_text)[1], filterSwitch.getTextOn().toString());
		assertTrue(shadowOf(app.service.get()).getNotificationShouldRemoved());
		Notification after = shadowOf(app.service.get()).getLastForegroundNotification();
		assertNotNull(after);
		assertNotSame(before, after);
	}

	/**
	 * Turns System.exit into a SecurityException; not instrumented, as Robolectric's hooks would
	 * ask it for permissions again.
	 */
	@DoNotInstrument
	static class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Fragment page(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_content);
	}

	private static List<String> rows(Activity activity) {
		Adapter adapter = ((ListView) activity.findViewById(R.id.scan_lst)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	private static long registered(Class<?> receiver) {
		return shadowOf(application()).getRegisteredReceivers().stream()
				.filter(w -> receiver.isInstance(w.getBroadcastReceiver())).count();
	}

	private static List<Intent> sent(String action) {
		return shadowOf(application()).getBroadcastIntents().stream()
				.filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
	}

	/**
	 * A barcode of symbology 3 before the imager, triggered by the start-scan broadcast.
	 */
	private static void scan(String code) {
		BarCodeReader.hold(3, code.getBytes());
		application().sendBroadcast(new Intent("com.scan.onStartScan"));
		idle();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
