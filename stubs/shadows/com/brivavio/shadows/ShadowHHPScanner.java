package com.brivavio.shadows;

import com.brivavio.scanner.HHPScanner;
import com.brivavio.scanner.ScanParam;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native HHPScanner library (an imager): parameters kept in a map, a held
 * barcode returned by the decode call, and a held frame handed to the video path.
 */
@Implements(HHPScanner.class)
public class ShadowHHPScanner {
	public static Map<Integer, Integer> params = new HashMap<>();
	public static byte[] heldData;
	public static String heldType;
	public static byte[] frame;

	@Resetter
	public static void reset() {
		params = new HashMap<>();
		heldData = null;
		heldType = null;
		frame = null;
	}

	@Implementation
	protected boolean open_native() {
		return true;
	}

	@Implementation
	protected boolean start_decode_native(@ClassName("com.brivavio.scanner.HHPObject") Object object, int timeout) {
		if (heldData == null) {
			return false;
		}
		ReflectionHelpers.setField(object, "data", heldData);
		ReflectionHelpers.setField(object, "type", heldType);
		ReflectionHelpers.setField(object, "length", heldData.length);
		return true;
	}

	@Implementation
	protected boolean set_param_native(Object param) {
		ScanParam p = (ScanParam) param;
		params.put(p.id, p.value);
		return true;
	}

	@Implementation
	protected boolean get_param_native(Object param) {
		ScanParam p = (ScanParam) param;
		if (!params.containsKey(p.id)) {
			return false;
		}
		p.value = params.get(p.id);
		return true;
	}

	@Implementation
	protected boolean set_params_default_native() {
		params.clear();
		return true;
	}

	/**
	 * Hands the held frame, 2 pixels a row, to the method the native library calls with frames.
	 */
	@Implementation
	protected boolean start_video_native(int timeout) {
		if (frame == null) {
			return false;
		}
		return ReflectionHelpers.callStaticMethod(HHPScanner.class, "postVideoDataFromNative",
				ClassParameter.from(int.class, 2), ClassParameter.from(int.class, frame.length / 2),
				ClassParameter.from(byte[].class, frame));
	}
}
