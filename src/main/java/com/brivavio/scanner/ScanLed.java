package com.brivavio.scanner;

/**
 * The scan LED. The board's LED driver is not part of this tree, so the LED's state is kept here.
 */
public class ScanLed {
	static int level = 0;

	public static void setLed(int on) {
		level = on;
	}

	public static void Close() {
		level = 0;
	}
}
