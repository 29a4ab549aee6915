package com.brivavio.scanner;

/**
 * Receives each decoded barcode as text.
 */
public interface DecodeCallback {
	void onDecodeComplete(String barcode);
}
