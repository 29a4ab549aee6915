package com.brivavio.scanner;

/**
 * Told when a decode ends: code 0 after a barcode was read, 1 when the decode ended without one.
 */
public interface StatusCallBack {
	void onStatusCallBack(int code, int value);
}
