/*
 * Drives the Barcode page from a started TestApp by clicking its radio button. It checks that each
 * row shows the ScannerManager value for the matching parameter. It then edits UPCA through the
 * row's dialog and checks the value in ScannerManager, the scanner, the underlying BarCodeReader
 * and the saved config.xml. row reads the on-screen text of a row, and edit types into the latest
 * dialog and confirms it.
 */
package com.brivavio.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavio.scanner.util.ScannerManager;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The Barcode page lists the scanner's parameters; an edited value reaches the scanner and the
 * config file, and a value it cannot take is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodePageTest {

	@Test
	public void editedParameterReachesScannerAndFile() throws IOException {
		TestApp app = TestApp.start();
		Activity main = app.main.get();
		main.findViewById(R.id.rdo_barfragment).performClick();
		TestApp.idle();
		ListView list = (ListView) main.findViewById(R.id.lst_params);
		ListAdapter adapter = list.getAdapter();
		Scanner scanner = ScannerManager.getInstance(main).getScanner();
		SparseIntArray params = scanner.getAllParams();
		// One row per parameter, in the order of the SparseIntArray's keys, so row i belongs to
		// keyAt(i).
		assertEquals(params.size(), adapter.getCount());
		for (int i = 0; i < params.size(); i++) {
			String text = ((TextView) adapter.getView(i, null, list)).getText().toString();
			assertTrue(text.endsWith(": " + ScannerManager.getParams(params.keyAt(i))));
		}

		// The row position is UPCA's index among the keys, because rows follow key order.
		int pos = params.indexOfKey(IScanner.ParamCode.UPCA);
		assertEquals("UPCA: 1", row(list, pos));
		shadowOf(list).performItemClick(pos);
		TestApp.idle();
		edit("12");
		assertEquals("UPCA: 12", row(list, pos));
		assertEquals(12, ScannerManager.getParams(IScanner.ParamCode.UPCA));
		assertEquals(12, scanner.getParams(IScanner.ParamCode.UPCA));
		BarCodeReader reader = ReflectionHelpers.getField(scanner, "mBcr");
		// UPCA's value shows up on the reader as numeric parameter 0x01.
		assertEquals(12, reader.getNumParameter(0x01));
		// a maximum length leaves its minimum's reader parameter alone
		ScannerManager.setParams(IScanner.ParamCode.D25_LEN_MAX, 30);
		ScannerManager.setParams(IScanner.ParamCode.MSI_LEN_MAX, 30);
		assertEquals(ScannerManager.getParams(IScanner.ParamCode.D25_LEN_MIN), reader.getNumParameter(0x14));
		assertEquals(ScannerManager.getParams(IScanner.ParamCode.MSI_LEN_MIN), reader.getNumParameter(0x1E));
		File file = new File(TestApp.CONFIG_DIR, SE4500Scanner.class.getName() + "/config.xml");
		// The value is saved to the engine's config.xml, not only held in memory.
		assertTrue(Files.readString(file.toPath()).contains("<Param id=\"257\">12</Param>"));

		shadowOf(list).performItemClick(pos);
		TestApp.idle();
		// A value that is not a number must be refused rather than stored.
		edit("twelve");
		assertEquals(main.getString(R.string.toast_param_refused), ShadowToast.getTextOfLatestToast());
		// The refused edit leaves the row, and with it the stored value, at 12.
		assertEquals("UPCA: 12", row(list, pos));
	}

	/** The text the list shows in a row on screen. */
	private static String row(ListView list, int pos) {
		// ListView children cover only visible rows, so the index is relative to the first visible
		// position, and pos must be on screen.
		return ((TextView) list.getChildAt(pos - list.getFirstVisiblePosition())).getText().toString();
	}

	private static void edit(String value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		// The positive button applies the typed value, and idle runs the main-looper work that
		// follows.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}
}
