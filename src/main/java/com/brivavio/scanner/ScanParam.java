package com.brivavio.scanner;

/**
 * A device parameter id and its value, filled by HHPScanner's native calls.
 */
public class ScanParam {
	public int id;
	public int value;
}
