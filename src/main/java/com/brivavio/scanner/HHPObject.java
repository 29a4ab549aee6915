/*
 * Decode result the native call fills: raw barcode bytes, symbology type and length.
 */
package com.brivavio.scanner;

public class HHPObject {
	byte[] data;
	String type ;
	int length;
}
