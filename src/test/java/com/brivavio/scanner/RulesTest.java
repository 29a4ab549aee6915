package com.brivavio.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivavio.scanner.activity.ScanFragment;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.Appconfig.EndChar;
import com.brivavio.scanner.util.Appconfig.SendMode;
import com.brivavio.scanner.util.ScannerManager;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Rules the pages rest on: the settings' defaults and reset, the formatting of a sent barcode,
 * the cap of the Scan page list and the scanner's continuous-scan flag.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static Appconfig config() {
		return Appconfig.getInstance(TestApp.application());
	}

	private static List<String> scanlist() {
		return ReflectionHelpers.getStaticField(ScanFragment.class, "scanlist");
	}

	/** Holds a barcode before the imager and triggers a scan by the start broadcast. */
	private static String scan(String barcode) {
		int size = scanlist().size();
		BarCodeReader.hold(3, barcode.getBytes());
		TestApp.application().sendBroadcast(new Intent(config().getBCStartScan()));
		assertTrue(TestApp.waitFor(() -> scanlist().size() != size));
		return scanlist().get(scanlist().size() - 1);
	}

	@Test
	public void defaultsAndReset() {
		TestApp.start();
		Appconfig config = config();
		config.setBcKey("key");
		config.setBCStartScan("start");
		config.setInterval(9);
		config.setSendMode(SendMode.CLIPBOARD);
		config.setPrefix("p");
		config.save();
		TestApp.application().sendBroadcast(new Intent("com.android.scanner.RESET_APPCONFIG"));
		TestApp.idle();
		ReflectionHelpers.setStaticField(Appconfig.class, "instance", null);
		config = config();
		// The same values as the developer settings' default button.
		assertEquals("scannerdata", config.getBcKey());
		assertEquals("com.android.server.scannerservice.broadcast", config.getBcName());
		assertEquals("com.scan.onStartScan", config.getBCStartScan());
		assertEquals("com.scan.onEndScan", config.getBCStopScan());
		assertEquals(500, config.getInterval());
		assertEquals(SendMode.BROADCAST, config.getSendMode());
		assertEquals("", config.getPrefix());
	}

	@Test
	public void sentBarcodeIsFormatted() {
		TestApp.start();
		Appconfig config = config();
		config.setFilterPrefixSuffixBlank(true);
		config.setFilterInvisibleChars(true);
		config.setPrefix("<");
		config.setSuffix(">");
		config.setEndChar(EndChar.TAB);
		config.setEndCharOnEmu(true);
		assertEquals("<ab>\t", scan(" a\u0007b \n"));
		// In focus mode the end char is left out only when it is sent as a key event.
		config.setSendMode(SendMode.FOCUS);
		assertEquals("<ab>", scan("ab"));
		config.setEndCharOnEmu(false);
		assertEquals("<ab>\t", scan("ab"));
		Intent sent = shadowOf(TestApp.application()).getBroadcastIntents().stream()
				.filter(i -> config.getBcName().equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals("<ab>\t", sent.getStringExtra("scannerdata"));
	}

	@Test
	public void scanListKeepsTheNewestThousand() {
		TestApp.start();
		for (int i = 0; i < 1005; i++) {
			scanlist().add("" + i);
		}
		scan("new");
		assertEquals(1001, scanlist().size());
		assertEquals("5", scanlist().get(0));
	}

	@Test
	public void continuousScanFlags() throws IOException {
		TestApp.start();
		File file = new File(TestApp.CONFIG_DIR, SE4500Scanner.class.getName() + "/config.xml");
		String saved = Files.readString(file.toPath());
		// The imager has no CONTINUOUS_SCAN_FLAGS, so the write is refused and changes nothing.
		assertFalse(ScannerManager.setParams(IScanner.ParamCode.CONTINUOUS_SCAN_FLAGS, 1));
		assertFalse(config().isContinue());
		assertEquals(saved, Files.readString(file.toPath()));
		// Value 0 stops a running scan before the write.
		BarCodeReader.hold(3, "x".getBytes());
		ScannerManager.getInstance(TestApp.application()).startScan();
		assertFalse(ScannerManager.setParams(IScanner.ParamCode.CONTINUOUS_SCAN_FLAGS, 0));
		TestApp.idle();
		assertTrue(scanlist().isEmpty());
	}
}
