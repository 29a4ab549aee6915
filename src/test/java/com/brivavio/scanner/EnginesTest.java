/*
 * Drives HHPScanner, EM1350Scanner and N4313Scanner directly over shadow classes that hold the
 * decode data and type, the engine parameter map, a video frame and the last scan timeout. listen
 * sends decode, info and status callbacks into per-test lists. waiting tells when an engine's
 * mThread is parked again, which is how a scan is known to be over. Both 1D engines change
 * Scanner1D.paramArray, a static table shared by the whole JVM, so the class setup fixes the order
 * in which they load.
 */
package com.brivavio.scanner;

import static com.brivavio.scanner.TestApp.application;
import static com.brivavio.scanner.TestApp.waitFor;
import static org.junit.Assert.*;

import android.util.SparseIntArray;

import com.brivavio.shadows.ShadowHHPScanner;
import com.brivavio.shadows.ShadowScanner1D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native engines on their stand-ins: HHPScanner (imager) and Scanner1D's EM1350Scanner and N4313Scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class EnginesTest {
	/** Scanner1D's own table, kept before N4313Scanner empties it. */
	private static final SparseIntArray SCANNER1D_TABLE = Scanner1D.paramArray.clone();

	static {
		// N4313Scanner empties Scanner1D's shared map and EM1350Scanner adds to it: fix the order here.
		try {
			// Class.forName initializes the class and runs its static setup. The field initializer
			// above runs first in textual order, so its copy is taken before either engine touches
			// the table.
			Class.forName(N4313Scanner.class.getName());
			Class.forName(EM1350Scanner.class.getName());
		} catch (ClassNotFoundException e) {
			// Turns a missing class into a failure of the test class's setup.
			throw new AssertionError(e);
		}
	}

	/**
	 * JUnit makes a new instance per test, so these lists start empty in each test.
	 */
	private final List<String> codes = new ArrayList<>();
	private final List<DecodeInfo> infos = new ArrayList<>();
	private final List<Integer> status = new ArrayList<>();

	@Before
	public void setUp() {
		TestApp.reset();
	}

	private <T extends Scanner> T listen(T s) {
		s.setDecodeCallBack(codes::add);
		s.setDecodeInfoCallBack(infos::add);
		// Only the status code is kept; the value is dropped.
		s.setStatusCallBack((code, value) -> status.add(code));
		return s;
	}

	private static boolean waiting(Scanner s) {
		Thread t = ReflectionHelpers.getField(s, "mThread");
		// mThread is null until the engine has started its thread.
		return t != null && t.getState() == Thread.State.WAITING;
	}

	@Test
	public void hhpScannerDecodesMapsParamsAndStreamsVideo() {
		HHPScanner s = listen(new HHPScanner(application()));
		assertTrue(s.open());
		ShadowHHPScanner.heldData = "HHP-42".getBytes();
		ShadowHHPScanner.heldType = "CODE128";
		// Waits for the engine thread to park before starting the scan.
		assertTrue(waitFor(() -> waiting(s)));
		s.startScan();
		assertTrue(waitFor(() -> infos.size() == 1));
		assertEquals(Arrays.asList("HHP-42"), codes);
		assertEquals("CODE128", infos.get(0).codetype);
		// The length is the byte count of "HHP-42", which is 6.
		assertEquals(6, infos.get(0).length);

		assertTrue(s.setParams(IScanner.ParamCode.CODE128, 1));
		// CODE128 is written to the engine under key 3.
		assertEquals(Integer.valueOf(1), ShadowHHPScanner.params.get(3));
		assertEquals(1, s.getParams(IScanner.ParamCode.CODE128));
		// An unknown code is refused on set and reads back as -1.
		assertFalse(s.setParams(0x999, 1));
		assertEquals(-1, s.getParams(0x999));
		assertTrue(s.setParams(IScanner.ParamCode.FACTORY_DEFAULT, 0));
		// A factory default empties the engine's parameter map.
		assertTrue(ShadowHHPScanner.params.isEmpty());

		List<byte[]> frames = new ArrayList<>();
		ShadowHHPScanner.frame = new byte[] {1, 2, 3, 4};
		s.setVideoCallBack((w, h, buf) -> frames.add(buf));
		// The assertion that follows needs the callback to have been given a frame by the time
		// startVideo returns.
		s.startVideo(1000);
		assertArrayEquals(ShadowHHPScanner.frame, frames.get(0));
	}

	private void scan(Scanner1D s) {
		int before = status.size();
		s.startScan();
		// Done once a new status has arrived and the thread is parked again, so the next scan
		// starts clean.
		assertTrue(waitFor(() -> status.size() > before && waiting(s)));
	}

	@Test
	public void scanner1DEnginesDecodeMapParamsAndTimeTheLaser() {
		EM1350Scanner em = listen(new EM1350Scanner(application()));
		assertTrue(em.open());
		ShadowScanner1D.heldType = "UPCA";
		ShadowScanner1D.heldData = "012345678905";
		scan(em);
		assertEquals(Arrays.asList("012345678905"), codes);
		assertEquals("UPCA", infos.get(0).codetype);
		assertEquals(12, infos.get(0).length);
		// Status 0 marks a scan that decoded; a 12-digit code gives length 12.
		assertEquals(Arrays.asList(0), status);
		// EM1350Scanner's scan timeout is 3000 before any laser-on-time setting.
		assertEquals(3000, ShadowScanner1D.lastTimeout);

		// For EM1350Scanner the value counts tenths of a second: 25 gives 25 × 100 = 2500 ms.
		assertTrue(em.setParams(IScanner.ParamCode.LASTER_ONTIME, 25));
		// With no held data the scan decodes nothing: status 1 is added and codes stays at one
		// entry.
		ShadowScanner1D.heldData = null;
		scan(em);
		assertEquals(2500, ShadowScanner1D.lastTimeout);
		assertEquals(Arrays.asList(0, 1), status);
		assertEquals(1, codes.size());

		// EM1350Scanner's own keys, over N4313Scanner's map, which replaced Scanner1D's.
		assertTrue(em.setParams(IScanner.ParamCode.RSS14, 7));
		assertEquals(Integer.valueOf(7), ShadowScanner1D.params.get(417));
		assertTrue(em.setParams(IScanner.ParamCode.ISBT128, 8));
		assertEquals(Integer.valueOf(8), ShadowScanner1D.params.get(275));
		// SparseIntArray.get yields 0 for key 290 here.
		assertEquals(0, Scanner1D.paramArray.get(290));

		// on Scanner1D's own table a factory default reaches the engine's command 0x05
		SparseIntArray engineTable = Scanner1D.paramArray;
		// Swaps in the copied table for one call, then restores the engine table so later lookups
		// see the map the engines built.
		Scanner1D.paramArray = SCANNER1D_TABLE;
		assertTrue(em.setParams(IScanner.ParamCode.FACTORY_DEFAULT, 1));
		Scanner1D.paramArray = engineTable;
		assertEquals(Integer.valueOf(1), ShadowScanner1D.params.get(0x05));

		// Once disabled, the engine will not reopen or take parameters.
		em.disable();
		assertFalse(em.open());
		assertFalse(em.setParams(IScanner.ParamCode.CODE128, 1));

		// a new engine with nothing stored: no config.xml, no engine values
		new java.io.File(application().getFilesDir(), "config.xml").delete();
		ShadowScanner1D.params.clear();
		N4313Scanner n = listen(new N4313Scanner(application()));
		scan(n);
		// N4313Scanner's scan timeout with nothing stored is 5000.
		assertEquals(5000, ShadowScanner1D.lastTimeout);
		// Unlike EM1350Scanner, N4313Scanner takes the value as milliseconds: 1200 gives 1200.
		assertTrue(n.setParams(IScanner.ParamCode.LASTER_ONTIME, 1200));
		scan(n);
		assertEquals(1200, ShadowScanner1D.lastTimeout);
	}
}
