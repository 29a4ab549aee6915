/*
 * Backs Scanner1D's native calls with static state: open always succeeds, parameters live in a
 * map, and a barcode read fills the info only while heldData is set.
 */
package com.brivavio.shadows;

import com.brivavio.scanner.Param1D;
import com.brivavio.scanner.Scanner1D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native Scanner1D library (a laser engine): parameters kept in a map, and a
 * barcode held before the engine returned by the decode call.
 */
@Implements(Scanner1D.class)
public class ShadowScanner1D {
	public static Map<Integer, Integer> params = new HashMap<>();
	public static String heldType;
	public static String heldData;
	public static int lastTimeout;

	@Resetter
	public static void reset() {
		params = new HashMap<>();
		heldType = null;
		heldData = null;
		lastTimeout = 0;
	}

	@Implementation
	protected boolean JNIOpen() {
		return true;
	}

	@Implementation
	protected boolean JNIGetBarcode(@org.robolectric.annotation.ClassName("com.brivavio.scanner.Scanner1D$BarcodeInfo") Object info, int timeout) {
		lastTimeout = timeout;
		if (heldData == null) {
			return false;
		}
		ReflectionHelpers.setField(info, "type", heldType);
		ReflectionHelpers.setField(info, "data", heldData);
		ReflectionHelpers.setField(info, "length", heldData.length());
		return true;
	}

	@Implementation
	protected boolean JNISetParam(Param1D param) {
		params.put(param.id, param.value);
		return true;
	}

	@Implementation
	protected boolean JNIGetParam(Param1D param) {
		if (!params.containsKey(param.id)) {
			return false;
		}
		param.value = params.get(param.id);
		return true;
	}
}
