/*
 * Drives the running service through its key thread and its broadcast receivers. Key events go
 * into ShadowScankey.keys, which the service's mThread reads inside JNIWaitScanKey. Each decode of
 * the "12345" held on BarCodeReader with type 3 is counted by the data broadcasts on BC. The tests
 * cover single, release-to-stop and continuous key scans, and a continuous worker ended while it
 * is blocked on its lock. They also cover the enable, parameter, settings and reset broadcasts,
 * screen and camera events, and boot and start-service broadcasts.
 */
package com.brivavio.scanner;

import static com.brivavio.scanner.TestApp.application;
import static com.brivavio.scanner.TestApp.idle;
import static com.brivavio.scanner.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseIntArray;

import com.brivavio.scanner.activity.ContinueDecode;
import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.shadows.ShadowScankey;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class KeyAndBroadcastTest {
	static final String BC = "com.android.server.scannerservice.broadcast";
	TestApp app;
	Appconfig config;

	@Before
	public void setUp() {
		// A fresh queue per test, so no key event left over from an earlier test reaches this
		// service.
		ShadowScankey.keys = new LinkedBlockingQueue<>();
		app = TestApp.start();
		config = Appconfig.getInstance(application());
		BarCodeReader.hold(3, "12345".getBytes());
	}

	static int sent() {
		// The shadow records every broadcast sent since the test began, so this is a running
		// total.
		return (int) shadowOf(application()).getBroadcastIntents().stream()
				.filter(i -> BC.equals(i.getAction())).count();
	}

	static void send(Intent intent) {
		application().sendBroadcast(intent);
		// idle runs the main-looper work, so the receivers have handled the intent before the test
		// checks anything.
		idle();
	}

	/** Puts the key events, then waits without running the main looper until the key thread waits for the next. */
	void keys(int... events) {
		for (int e : events) {
			ShadowScankey.keys.add(e);
		}
		Thread t = ReflectionHelpers.getField(app.service.get(), "mThread");
		long end = System.currentTimeMillis() + 5000;
		// The key thread has consumed every queued event only when the queue is empty and the
		// thread is WAITING inside JNIWaitScanKey for the next one.
		while (!(ShadowScankey.keys.isEmpty() && t.getState() == Thread.State.WAITING && Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getMethodName().equals("JNIWaitScanKey")))) {
			// Fails the test if the key thread has not settled within 5 s.
			assertTrue(System.currentTimeMillis() < end);
			Thread.onSpinWait();
		}
	}

	@Test
	public void scanKey() {
		// A press starts one scan, which sends one data broadcast.
		keys(1);
		assertTrue(waitFor(() -> sent() == 1));
		// A press and release scans again, bringing the total to 2.
		keys(1, 0);
		idle();
		assertEquals(2, sent());
		// With upToStopScan set, the release stops the scan and no broadcast goes out; the count
		// stays 2.
		config.setUpToStopScan(true);
		keys(1, 0);
		idle();
		assertEquals(2, sent());

		// Continuous mode with an interval of 1: one press starts ContinueDecode, which keeps
		// scanning until the next press.
		config.setIscontinue(true);
		config.setInterval(1);
		config.save();
		keys(1);
		assertTrue(waitFor(ContinueDecode::isRunning));
		assertTrue(waitFor(() -> sent() > 4));
		keys(1);
		// The stop happens on the key thread before it waits again, so no wait is needed here.
		assertFalse(ContinueDecode.isRunning());
	}

	/**
	 * The continuous worker has read its flag and waits for its lock when the page switch ends it:
	 * it must not start another scan and wait for a wake-up that no one sends.
	 */
	@Test
	public void leavingTheScanPageEndsAWorkerAboutToTakeItsLock() throws Exception {
		// entered shows that the worker has reached getAllParams; release keeps it there until the
		// test holds the worker's monitor.
		CountDownLatch entered = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Scanner scanner = new SE4500Scanner(application()) {
			@Override
			public SparseIntArray getAllParams() {
				// Only the ContinueDecode worker thread is paused; other callers go straight
				// through.
				if (Thread.currentThread() == ReflectionHelpers.getStaticField(ContinueDecode.class, "mThread")) {
					entered.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
					}
				}
				return super.getAllParams();
			}
		};
		scanner.open();
		// Swaps this scanner in as ScannerManager's scanner, so the worker calls the override.
		ReflectionHelpers.setStaticField(ScannerManager.class, "mScanner", scanner);
		config.setIscontinue(true);
		keys(1);
		assertTrue(entered.await(5, TimeUnit.SECONDS));
		Thread worker = ReflectionHelpers.getStaticField(ContinueDecode.class, "mThread");
		CountDownLatch ended = new CountDownLatch(1);
		AtomicBoolean woken = new AtomicBoolean();
		// The watchdog wakes the worker if the test has not ended within 3 s, so a worker left
		// waiting forever is reported, not hung.
		new Thread(() -> {
			try {
				if (!ended.await(3, TimeUnit.SECONDS)) {
					woken.set(true);
					synchronized (worker) {
						worker.notifyAll();
					}
				}
			} catch (InterruptedException e) {
			}
		}).start();
		// Holding the worker's own monitor lets the test catch the worker blocked on it. The loop
		// spins until the JVM reports the worker BLOCKED on this very object, which it checks by
		// identity hash.
		synchronized (worker) {
			release.countDown();
			ThreadMXBean threads = ManagementFactory.getThreadMXBean();
			long end = System.currentTimeMillis() + 5000;
			while (!(worker.getState() == Thread.State.BLOCKED && System.identityHashCode(worker)
					== threads.getThreadInfo(worker.getId()).getLockInfo().getIdentityHashCode())) {
				assertTrue(System.currentTimeMillis() < end);
			}
			// Leaving the scan page ends continuous decoding while the worker is still blocked.
			app.main.get().findViewById(R.id.rdo_settingfragment).performClick();
		}
		// Lets the watchdog exit without notifying, unless 3 s have already passed.
		ended.countDown();
		// true only if the watchdog had to wake the worker.
		assertFalse(woken.get());
		assertFalse(ContinueDecode.isRunning());
	}

	@Test
	public void controlBroadcasts() throws Exception {
		// Scanning disabled: a key press sends nothing.
		send(new Intent("com.android.scanner.ENABLED").putExtra("enabled", false));
		assertFalse(AppCache.isScanEnable());
		keys(1);
		idle();
		assertEquals(0, sent());
		send(new Intent("com.android.scanner.ENABLED").putExtra("enabled", true));
		assertTrue(AppCache.isScanEnable());
		keys(1);
		assertTrue(waitFor(() -> sent() == 1));

		// The number and value extras set parameter 305 to 0, and the value is saved to the
		// engine's config.xml.
		send(new Intent("com.brivavio.scanner.action.PARAM_SETTINGS").putExtra("number", 305).putExtra("value", 0));
		assertEquals(0, ScannerManager.getParams(305));
		String file = new String(Files.readAllBytes(
				TestApp.CONFIG_DIR.toPath().resolve("com.brivavio.scanner.SE4500Scanner/config.xml")));
		assertTrue(file, file.contains("<Param id=\"305\">0</Param>"));

		// sendMode and endChar are passed by their enum names.
		send(new Intent("com.android.scanner.service_settings").putExtra("prefix", "P").putExtra("interval", 7)
				.putExtra("upToStopScan", true).putExtra("sendMode", "CLIPBOARD").putExtra("endChar", "TAB"));
		// Dropping the singleton forces a reload from storage, so the settings must have been
		// saved, not only held in memory.
		ReflectionHelpers.setStaticField(Appconfig.class, "instance", null);
		config = Appconfig.getInstance(application());
		assertEquals("P", config.getPrefix());
		assertEquals(7, config.getInterval());
		assertTrue(config.isUpToStopScan());
		assertEquals(Appconfig.SendMode.CLIPBOARD, config.getSendMode());
		assertEquals(Appconfig.EndChar.TAB, config.getEndChar());

		// Reset restores the defaults: empty prefix, interval 500 and send mode BROADCAST.
		send(new Intent("com.android.scanner.RESET_APPCONFIG"));
		assertEquals("", config.getPrefix());
		assertEquals(500, config.getInterval());
		assertEquals(Appconfig.SendMode.BROADCAST, config.getSendMode());
	}

	@Test
	public void screenAndCamera() {
		// Screen off closes the scanner and records the screen as off; screen on reopens it.
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(AppCache.isOpened());
		assertTrue(AppCache.isSrceenOff());
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(AppCache.isOpened());
		assertFalse(AppCache.isSrceenOff());

		// While the camera reports itself in use the scanner is closed; it reopens when the camera
		// is released.
		send(new Intent("com.brivavio.action.CAMERA_STATUS").putExtra("camera_status", true));
		assertFalse(AppCache.isOpened());
		send(new Intent("com.brivavio.action.CAMERA_STATUS").putExtra("camera_status", false));
		assertTrue(AppCache.isOpened());
	}

	@Test
	public void bootAndStartService() {
		// Reports the device as interactive while the boot broadcast is handled.
		shadowOf((PowerManager) application().getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		ScannerManager manager = ScannerManager.getInstance(application());
		config.setBootstart(false);
		// Closing first makes isOpened false, so each check below shows whether that broadcast
		// opened the scanner.
		manager.closeSCN();
		// With boot start off, booting neither opens the scanner nor starts the service.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(AppCache.isOpened());
		assertNull(shadowOf(application()).getNextStartedService());

		config.setBootstart(true);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(AppCache.isOpened());
		// getNextStartedService removes the entry it returns, so the later check sees only the
		// next start.
		assertEquals(ScanService.class.getName(),
				shadowOf(application()).getNextStartedService().getComponent().getClassName());

		manager.closeSCN();
		// The start-service broadcast opens the scanner and starts ScanService.
		send(new Intent("com.brivavio.action.START_SCANSERVICE"));
		assertTrue(AppCache.isOpened());
		assertEquals(ScanService.class.getName(),
				shadowOf(application()).getNextStartedService().getComponent().getClassName());
	}
}
