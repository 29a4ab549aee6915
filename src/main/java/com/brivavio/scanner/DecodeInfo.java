package com.brivavio.scanner;

/**
 * One decode result, handed to DecodeInfoCallBack.
 */
public class DecodeInfo {
	public String barcode;
	public String codetype;
	public int length;
}
