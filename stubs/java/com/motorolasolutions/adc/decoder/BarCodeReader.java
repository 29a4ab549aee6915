package com.motorolasolutions.adc.decoder;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the imager vendor's BarCodeReader (a device), with only the members Scanner2D
 * calls. It keeps the parameter values it is given (a parameter never set reads as 0) and, as the
 * device does, answers a decode later on the main thread: with the barcode held before it by
 * hold(), or with a no-decode result (length 0) when nothing is held.
 */
public class BarCodeReader {

	public interface DecodeCallback {
		void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

		void onEvent(int event, int info, byte[] data, BarCodeReader reader);
	}

	private static int heldSymbology;
	private static byte[] heldData;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Integer> mParams = new HashMap<Integer, Integer>();
	private DecodeCallback mCallback;
	private boolean mDecodeFinished = true;

	private final Runnable mDecode = new Runnable() {
		public void run() {
			mDecodeFinished = true;
			if (mCallback != null) {
				byte[] data = heldData == null ? new byte[0] : heldData.clone();
				mCallback.onDecodeComplete(heldSymbology, data.length, data, BarCodeReader.this);
			}
		}
	};

	/**
	 * Stand-in only: the barcode in front of the imager, or null data for none.
	 */
	public static void hold(int symbology, byte[] data) {
		heldSymbology = symbology;
		heldData = data;
	}

	public static BarCodeReader open() {
		return new BarCodeReader();
	}

	public void setDecodeCallback(DecodeCallback callback) {
		mCallback = callback;
	}

	public void startDecode() {
		mHandler.post(mDecode);
	}

	/**
	 * Ends a decode that has not answered yet; it then answers nothing.
	 */
	public void stopDecode() {
		mHandler.removeCallbacks(mDecode);
		mDecodeFinished = true;
	}

	public void release() {
		stopDecode();
		mCallback = null;
	}

	public int setParameter(int num, int value) {
		mParams.put(num, value);
		return 0;
	}

	public int getNumParameter(int num) {
		Integer value = mParams.get(num);
		return value == null ? 0 : value;
	}

	public int setDefaultParameters() {
		mParams.clear();
		return 0;
	}

	public boolean getDecodeFinished() {
		return mDecodeFinished;
	}

	public void setDecodeFinished(boolean finished) {
		mDecodeFinished = finished;
	}
}
