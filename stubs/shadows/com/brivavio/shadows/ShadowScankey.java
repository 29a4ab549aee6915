package com.brivavio.shadows;

import com.brivavio.scanner.scankey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the native ScannerKey library (the scan key): each wait takes the next key event
 * (1 down, 0 up) from a blocking queue.
 */
@Implements(scankey.class)
public class ShadowScankey {
	public static BlockingQueue<Integer> keys = new LinkedBlockingQueue<>();

	@Resetter
	public static void reset() {
		keys = new LinkedBlockingQueue<>();
	}

	@Implementation
	protected int JNIOpenScanKey() {
		return 0;
	}

	@Implementation
	protected int JNIWaitScanKey() {
		BlockingQueue<Integer> queue = keys;
		try {
			return queue.take();
		} catch (InterruptedException e) {
			// Like the device's wait, it leaves the thread's interrupt for the caller to see.
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
