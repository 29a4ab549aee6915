package com.brivavio.scanner;

/**
 * The scan key device, through scankey's native calls.
 */
public class ScannerKey {
	private static scankey mKey = new scankey();

	/**
	 * Opens the key device; a negative result means it could not be opened.
	 */
	public static int open() {
		return mKey.openScanKey();
	}

	/**
	 * Blocks until the scan key changes: 1 key down, 0 key up.
	 */
	public static int getKeyEvent() {
		return mKey.WaitScanKey();
	}
}
