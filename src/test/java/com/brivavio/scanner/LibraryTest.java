/*
 * Drives the scanner that ScannerFactory returns through its decode callbacks and parameter
 * storage, and exercises FileUtil and XmlPullParserUtil on a temporary folder. openScanner
 * registers callbacks that append to lists, so assertions can read what the scanner delivered.
 * BarCodeReader.hold sets what the next decode answers, and idle runs the main looper so that
 * posted answer reaches the callbacks. setUp clears the shared static state first, so the factory
 * builds a new scanner for each test.
 */
package com.brivavio.scanner;

import static com.brivavio.scanner.TestApp.application;
import static com.brivavio.scanner.TestApp.idle;
import static org.junit.Assert.*;

import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The imager library as ScannerFactory builds it (SE4500Scanner on Scanner2D), and its file helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Gives fileHelpers a fresh directory for each test, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test method, so these lists start empty in every test.
	 */
	private final List<String> codes = new ArrayList<>();
	private final List<DecodeInfo> infos = new ArrayList<>();
	private final List<Integer> status = new ArrayList<>();

	@Before
	public void setUp() {
		// Without this the factory would hand back the scanner cached in its static field by an
		// earlier test.
		TestApp.reset();
	}

	private Scanner openScanner() {
		Scanner s = ScannerFactory.getScanner(application());
		assertTrue(s instanceof SE4500Scanner);
		assertTrue(s.open());
		s.setDecodeCallBack(codes::add);
		s.setDecodeInfoCallBack(infos::add);
		// Only the status code is kept; the second value is dropped.
		s.setStatusCallBack((code, value) -> status.add(code));
		return s;
	}

	@Test
	public void scanDeliversBarcodeToCallbacksAndStatus() {
		Scanner s = openScanner();
		// The next decode answers symbology 3 with these 13 bytes, so codetype reads "3" and
		// length reads 13.
		BarCodeReader.hold(3, "4006381333931".getBytes());
		s.startScan();
		// startScan only posts the answer to the main looper; until idle runs it, no callback has
		// fired.
		idle();
		assertEquals(Arrays.asList("4006381333931"), codes);
		assertEquals("4006381333931", infos.get(0).barcode);
		assertEquals("3", infos.get(0).codetype);
		assertEquals(13, infos.get(0).length);
		assertEquals(Arrays.asList(0), status);

		// With nothing held the decode answers length 0: no barcode is delivered, and status 1
		// follows the earlier 0.
		BarCodeReader.hold(0, null);
		s.startScan();
		idle();
		assertEquals(1, codes.size());
		assertEquals(Arrays.asList(0, 1), status);

		// multi-part: {sym, count, x, x, len, bytes..., x, x, len, bytes...}
		BarCodeReader.hold(0x99, new byte[] {8, 2, 0, 0, 3, 'a', 'b', 'c', 0, 0, 1, 'd'});
		s.startScan();
		idle();
		// The parts "abc" (length 3) and "d" (length 1) are joined, codetype comes from the first
		// data byte 8 rather than 0x99, and length is 3 + 1 = 4.
		assertEquals("abcd", codes.get(1));
		assertEquals("8", infos.get(1).codetype);
		assertEquals(4, infos.get(1).length);
	}

	@Test
	public void paramsAreMappedPersistedAndReset() throws Exception {
		Scanner s = openScanner();
		int code128 = IScanner.ParamCode.CODE128;
		assertTrue(s.setParams(code128, 1));
		assertEquals(1, s.getParams(code128));
		String xml = new String(Files.readAllBytes(new File(application().getFilesDir(), "config.xml").toPath()));
		// The value is written to config.xml in the app's files directory as an element with
		// id="<code>" and text 1.
		assertTrue(xml, xml.contains("id=\"" + code128 + "\">1<"));
		// A new SE4500Scanner reads the saved file back, so the value outlives the instance.
		assertEquals(1, new SE4500Scanner(application()).getParams(code128));

		// FACTORY_DEFAULT resets the parameter to 0 and empties the saved bindings that a new
		// instance loads.
		assertTrue(s.setParams(IScanner.ParamCode.FACTORY_DEFAULT, 0));
		assertEquals(0, s.getParams(code128));
		assertEquals(0, new SE4500Scanner(application()).mBindValue.size());

		// An id the scanner does not know is refused, and reading it gives -1.
		assertFalse(s.setParams(0x999, 1));
		assertEquals(-1, s.getParams(0x999));
	}

	@Test
	public void fileHelpers() throws Exception {
		String root = tmp.getRoot().getPath();
		assertTrue(FileUtil.createDirectory(root + "/a"));
		FileUtil.createFile(root + "/a/f.txt");
		assertTrue(FileUtil.fileExists(root + "/a/f.txt"));
		File deep = new File(root, "a/b/c/g.txt");
		// Creates the missing parent directories a/b/c for the file path.
		assertTrue(FileUtil.mkdirs(deep));
		assertTrue(deep.getParentFile().isDirectory());
		FileUtil.createFile(deep.getPath());
		// clear removes the directory and everything under it, nested levels included.
		FileUtil.clear(root + "/a");
		assertFalse(FileUtil.fileExists(root + "/a"));

		FileUtil.createFile(root + "/h");
		assertTrue(FileUtil.delete(root + "/h"));
		assertFalse(FileUtil.fileExists(root + "/h"));

		String xml = root + "/x/y/params.xml";
		// Parsing a path whose directories do not exist leaves a file at that path.
		new XmlPullParserUtil().PullParserFromFile(xml);
		assertTrue(new File(xml).isFile());
	}
}
