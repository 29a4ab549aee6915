/*
 * Drives the Settings page of a started MainActivity by clicking its views and dialogs, and checks
 * each choice against a reloaded Appconfig, the scanner's parameters and the written config.xml.
 * open starts the app and switches to the settings tab. click and positive run the main looper
 * after each click, so handlers, dialogs and toasts have settled before the assertions. reloaded
 * drops the Appconfig singleton, so the next getInstance reads what was saved instead of the copy
 * in memory.
 */
package com.brivavio.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.Appconfig.SendMode;
import com.brivavio.scanner.util.ScannerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The Settings page: switches, send mode and choosers saved, the edit fields' limits, restore
 * defaults and the developer password.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
	private Activity main;

	private void open() {
		// TestApp.start resets the static state and starts the service, so each test begins from
		// defaults.
		main = TestApp.start().main.get();
		click(R.id.rdo_settingfragment);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Click handlers may post work, and idle lets it finish before the caller looks at views
		// or toasts.
		TestApp.idle();
	}

	private String string(int id) {
		return main.getString(id);
	}

	private static Appconfig config() {
		return Appconfig.getInstance(TestApp.application());
	}

	private static Appconfig reloaded() {
		// Clearing the singleton makes getInstance build a new Appconfig, which proves the value
		// was persisted and not just held in memory.
		ReflectionHelpers.setStaticField(Appconfig.class, "instance", null);
		return config();
	}

	private static void positive(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	@Test
	public void switchesSendModeAndChoosersAreSaved() {
		open();
		// Opening the settings tab turns scanning off; switching back to the scan tab turns it on
		// again.
		assertFalse(AppCache.isScanEnable());
		// Each click flips a switch; from the reset defaults, playsound ends false and showType
		// ends true.
		click(R.id.swt_playsound);
		click(R.id.swt_showType);
		assertFalse(config().isPlaysound());
		assertTrue(config().isShowType());

		// Choosing the emulated key mode shows a warning dialog, hides the end-char-on-key-event
		// row and saves the mode at once.
		click(R.id.rb_emukey);
		assertEquals(string(R.string.common_msg_alert_emus),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, main.findViewById(R.id.rl_endchar_on_emu_keyevent).getVisibility());
		assertEquals(SendMode.EMUKEY, reloaded().getSendMode());
		click(R.id.rb_focus);
		// Focus mode shows that row again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_endchar_on_emu_keyevent).getVisibility());

		click(R.id.txt_end_char_value);
		// clickOnItem picks by position, so the chooser's item order must match the order of the
		// EndChar constants.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Appconfig.EndChar.TAB.ordinal());
		// The scanner has no parameter 802 (charset), so it refuses it; the choice is kept anyway.
		click(R.id.txt_charset_value);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Appconfig.Charset.GBK.ordinal());
		// Runs the item handler's posted work so the label shows the new charset.
		TestApp.idle();
		assertEquals("GBK", ((TextView) main.findViewById(R.id.txt_charset_value)).getText().toString());
		assertEquals(-1, ScannerManager.getParams(802));

		// Each choice made above is read back from storage.
		Appconfig saved = reloaded();
		assertFalse(saved.isPlaysound());
		assertTrue(saved.isShowType());
		assertEquals(SendMode.FOCUS, saved.getSendMode());
		assertEquals(Appconfig.EndChar.TAB, saved.getEndChar());
		assertEquals(Appconfig.Charset.GBK, saved.getCharset());

		click(R.id.rdo_scanfragment);
		assertTrue(AppCache.isScanEnable());
	}

	@Test
	public void intervalPrefixAndSuffixKeepTheirLimits() {
		open();
		EditText interval = (EditText) main.findViewById(R.id.edt_interval);
		// btn_modify toggles editing: the first click enables the field, and the next click checks
		// the value and saves it.
		click(R.id.btn_modify);
		assertTrue(interval.isEnabled());
		// 0, 60001 and a non-number each give the error toast and leave the field editable; 60000
		// is accepted and saved.
		for (String bad : new String[] {"0", "60001", "abc"}) {
			interval.setText(bad);
			click(R.id.btn_modify);
			assertEquals(string(R.string.toast_interval_err), ShadowToast.getTextOfLatestToast());
			assertTrue(interval.isEnabled());
		}
		interval.setText("60000");
		click(R.id.btn_modify);
		assertFalse(interval.isEnabled());
		assertEquals(60000, reloaded().getInterval());

		// Twenty characters are accepted; twenty-one give the over-range toast and keep the field
		// editable.
		String twenty = "abcdefghijklmnopqrst";
		// Each row holds the button id, the edit field id and the expected error message.
		int[][] fields = {{R.id.btn_prefix, R.id.edt_prefix, R.string.length_prefix_over_range},
				{R.id.btn_suffix, R.id.edt_suffix, R.string.length_suffix_over_range}};
		for (int[] f : fields) {
			EditText edit = (EditText) main.findViewById(f[1]);
			click(f[0]);
			edit.setText(twenty + "u");
			click(f[0]);
			assertEquals(string(f[2]), ShadowToast.getTextOfLatestToast());
			assertTrue(edit.isEnabled());
			edit.setText(twenty);
			click(f[0]);
			assertFalse(edit.isEnabled());
		}
		assertEquals(twenty, reloaded().getPrefix());
		// config() returns the instance that reloaded just built, so the suffix is also read from
		// storage.
		assertEquals(twenty, config().getSuffix());
	}

	@Test
	public void restoreDefaultsAndDeveloperPassword() throws IOException {
		open();
		// The scanner saves this parameter under id 310 in config.xml under CONFIG_DIR, in a
		// folder named after SE4500Scanner's class.
		assertTrue(ScannerManager.setParams(IScanner.ParamCode.CODE39_LEN_MIN, 7));
		File file = new File(TestApp.CONFIG_DIR, SE4500Scanner.class.getName() + "/config.xml");
		assertTrue(Files.readString(file.toPath()).contains("<Param id=\"310\">7</Param>"));
		click(R.id.btn_default);
		positive(ShadowAlertDialog.getLatestAlertDialog());
		// The restore shows a progress dialog until it completes.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.toast_set_restore_progress), shadowOf(progress).getMessage());
		// The success toast does not appear within a single idle, so waitFor keeps running the
		// looper for up to five seconds.
		assertTrue(TestApp.waitFor(() -> string(R.string.toast_set_restore_success)
				.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(progress.isShowing());
		// The values are read again from the scanner, which restored its own defaults.
		assertEquals(0, ScannerManager.getParams(IScanner.ParamCode.CODE39_LEN_MIN));
		// The file is written again from the re-read values, one per parameter.
		String saved = Files.readString(file.toPath());
		assertTrue(saved.contains("<Param id=\"310\">0</Param>"));
		// Splitting on "<Param " gives one more piece than there are elements; for example, two
		// params give three pieces, so subtracting 1 gives the element count.
		assertEquals(ScannerManager.getInstance(main).getAllParams().size(), saved.split("<Param ").length - 1);

		click(R.id.btn_developer);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(password).getView();
		// A wrong password only shows a warning toast.
		edit.setText("123456");
		positive(password);
		assertEquals(string(R.string.toast_info_may_has_some_wrong), ShadowToast.getTextOfLatestToast());
		click(R.id.btn_developer);
		password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(password).getView()).setText("888888");
		// The accepted password starts the developer settings activity through its intent action.
		positive(password);
		assertEquals("android.intent.action.SCNDEVSETTINGS",
				shadowOf(TestApp.application()).getNextStartedActivity().getAction());
	}
}
