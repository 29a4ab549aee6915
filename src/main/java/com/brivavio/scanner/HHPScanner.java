/*
 * Drives a native scanner library through the IScanner API. open() starts the native device and a
 * worker thread that waits on the runnable's monitor; startScan() wakes it through scan(), and the
 * worker runs decode(), which calls the native decode with a timeout argument of 3000 and, on
 * success, posts the filled HHPObject to mHandler. DecodeHandler turns the bytes into text and
 * passes it to the static listeners. Parameter calls translate IScanner.ParamCode keys into native
 * ids through the inherited static paramArray filled in the static block.
 */
package com.brivavio.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.UnsupportedEncodingException;

public class HHPScanner extends Scanner {
	final String LOG_TAG = "HHPScanner";
	private boolean isEnabled = true;
	/**
	 * Static, so every instance shares these listeners and the static DecodeHandler can reach
	 * them; a setter on any instance replaces the listener for all.
	 */
	private static DecodeCallback callback; 
	private static DecodeInfoCallBack infoCallBack; 
	private static VideoCallBack mVideoCallBack = null; 
	
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the scanner; listeners therefore run on that thread, not on the worker.
	 */
	private Handler mHandler = new DecodeHandler();
		
	/**
	 * Serves both as the worker body and as the monitor that scan() notifies and the worker waits
	 * on.
	 */
	private Runnable runnable = new DecodeRunnable(); 	
	
	private Object mLocker = new Object();
	
    private Thread mThread;
	
	
	final native boolean open_native();
	final native void close_native();
	
	final native boolean stop_decode_native();
	final native boolean start_decode_native(Object o, int timeout);
	
	final native boolean set_param_native(Object param);
	final native boolean get_param_native(Object param);
	
	final native void enable_native();
	final native void disable_native();
	
	final native byte[] get_last_image_native();
	final native boolean set_params_default_native();
	
	
	final native boolean start_video_native(int timeout);
	final native boolean stop_video_native();
	
	
	HHPScanner(Context context) {
		super(context);
		
	}
	
	public void startVideo(int timeout) {
		start_video_native(timeout);
	}

	public void stopVideo() {
		stop_video_native();
	}
	
	void decode() {
		synchronized (mLocker) {
			HHPObject object = new HHPObject();
			
			// While false, scan() drops new requests, so a trigger during a running decode is
			// ignored rather than queued.
			scanFinished = false;
			// The native call receives object to fill; only a true result lights the LED and posts
			// it, so a failed read produces no listener call.
			if(start_decode_native(object, 3000)) {
				
				ScanLed.setLed(1);
				Message msg = mHandler.obtainMessage();
				msg.obj = object;
				mHandler.sendMessage(msg);
			}
			
			scanFinished = true;
		}
	}
	
	public boolean open() {		
		// Every successful open starts a new worker thread that waits for scan() notifications
		// until close() interrupts it.
		if( open_native() ) {
			mThread = new Thread(runnable);
            mThread.start();
            
			return true;
		}
		
		return false;
	}
	
	/**
	 * Interrupting mThread makes its wait() throw, which ends DecodeRunnable.run; the native side
	 * is closed first.
	 */
	public void close() {
		close_native();
		ScanLed.Close();
		if (mThread != null) {
			mThread.interrupt();
		}
	}
	
	public void startScan() {		
		if(isEnabled) {
			scan();
		}
	}

	
	private boolean scanFinished = true; 
	
	
	
	/**
	 * Static nested class, so it holds no scanner reference and reads only the static listener
	 * fields.
	 */
	static class DecodeHandler extends Handler {
		public void handleMessage(Message msg) {
			HHPObject object = (HHPObject) msg.obj;
			
			String barcode = null;
			try {
				// StringUtils.guessEncoding picks the charset; if it names one the platform lacks,
				// barcode stays null and the isEmpty checks below skip both listeners. trim()
				// drops surrounding whitespace.
				barcode = new String(object.data,StringUtils.guessEncoding(object.data)).trim();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (callback != null && !TextUtils.isEmpty(barcode)) {
				callback.onDecodeComplete(barcode);
			}
			
			if (infoCallBack != null && !TextUtils.isEmpty(barcode)) {
				DecodeInfo decodeInfo = new DecodeInfo(); 
				decodeInfo.barcode = barcode;
				decodeInfo.codetype = object.type;
				decodeInfo.length = object.length;
				
				infoCallBack.onDecodeComplete(decodeInfo);
			}
		}
	}
	
	class DecodeRunnable implements Runnable {
		@Override
		public void run() {
	        while (true) { 
	            // decode() runs while this monitor is held, so a scan() that passed the
	            // scanFinished check blocks until the worker is back in wait().
	            synchronized (runnable) {
	                try {
	                    runnable.wait();
	                } catch (InterruptedException e) {
	                    Log.e(LOG_TAG, "DecodeRunnable:" + e.getMessage());
	                    return;
	                }
	                
	                decode();
	            }
	        }
		}
	}

	
	void scan() {
		if( !scanFinished )
			return;
		
		synchronized (runnable) {
            runnable.notify();
        }		
	}

	public void stopScan() {
		stop_decode_native();
	}
	
	static {
		// Loads the native library before any instance exists, so the native methods above can
		// bind.
		System.loadLibrary("HHPScanner");
		
		// Keys are IScanner.ParamCode values written in decimal, values are the native ids sent in
		// ScanParam.id; for example 705 (PDF417, 0x2C1) maps to 29 and 7 (LIGHTS) to 303.
		paramArray.put(257, 14);
		paramArray.put(258, 15);
		paramArray.put(259, 16);
		paramArray.put(260, 8);
		paramArray.put(261, 9);
		
		paramArray.put(263, 137); //UPCACheckDigit
		paramArray.put(264, 138); //UPCECheckDigit
		
		
		paramArray.put(266, 135); //EAN13CheckDigit
		paramArray.put(267, 136); //EAN8CheckDigit
		paramArray.put(268, 151); //UPCAPrepend
		paramArray.put(269, 152); //UPCEPreamble
		
		paramArray.put(275, 166); //UPCEAN0Extend
		
		paramArray.put(289, 3); 
		paramArray.put(290, 51); 
		paramArray.put(291, 81); 
		
		paramArray.put(293, 43); 
		paramArray.put(292, 12); 
		
		paramArray.put(305, 4); 
		paramArray.put(307, 165);
		
		paramArray.put(310, 53); 
		paramArray.put(311, 83); 
		
		paramArray.put(321, 5); 
		
		paramArray.put(322, 54); 
		paramArray.put(323, 84); 
		
		paramArray.put(337, 2); 
		paramArray.put(338, 55); 
		paramArray.put(339, 85); 
		
		paramArray.put(341, 121); 
		
		paramArray.put(353, 11); 
		paramArray.put(354, 56); 
		paramArray.put(355, 86); 
		paramArray.put(401, 1); 
		paramArray.put(402, 57); 
		paramArray.put(403, 87); 
		
		paramArray.put(513, 13); 
		paramArray.put(514, 58); 
		paramArray.put(515, 88); 
		
		paramArray.put(577, 38); 
		paramArray.put(578, 59); 
		paramArray.put(579, 89); 
		
		paramArray.put(593, 33); 
		paramArray.put(594, 61); 
		paramArray.put(595, 91); 
		
		paramArray.put(609, 24); 
		paramArray.put(610, 22); 
		
		paramArray.put(612, 21); 
		
		paramArray.put(613, 17);
		
		paramArray.put(689, 6); 
		paramArray.put(690, 63); 
		paramArray.put(691, 93); 
		
		paramArray.put(836, 164); 
		paramArray.put(529, 31); 
		
		paramArray.put(705, 29); 
		paramArray.put(706, 64); 
		paramArray.put(707, 94); 
		
		paramArray.put(561, 7); 
		paramArray.put(562, 66); 
		paramArray.put(563, 96); 
		
		
		paramArray.put(737, 27); 
		paramArray.put(738, 67); 
		paramArray.put(739, 97); 
		
		
		paramArray.put(545, 30); 
		paramArray.put(546, 68); 
		paramArray.put(547, 98); 
		
		
		paramArray.put(753, 25); 
		paramArray.put(754, 69); 
		paramArray.put(755, 99); 
		
		
		paramArray.put(769, 26); 
		paramArray.put(770, 72); 
		paramArray.put(771, 102); 
		
		
		
		paramArray.put(785, 39); 
		paramArray.put(786, 75); 
		paramArray.put(787, 105); 
		
		
		paramArray.put(817, 46); 
		
		
		paramArray.put(7, 303);
		paramArray.put(13, 304);
	}
	

	@Override
	public int getParams(int code) {
		// Unknown codes return -1. FACTORY_DEFAULT passes this check even without an entry, and
		// SparseIntArray.get then returns 0, so native id 0 is queried.
		if( paramArray.get(code, -1) == -1 
				&& code != IScanner.ParamCode.FACTORY_DEFAULT) {
			return -1;
		}
		
		ScanParam param = new ScanParam();
		param.id = paramArray.get(code);
		
		if( get_param_native(param) ) {
			return param.value;
		}
		
		return -1;
	}

	@Override
	public void enable() {
		isEnabled = true;
		enable_native();
	}

	@Override
	public void disable() {
		isEnabled = false;
		disable_native();
	}

	@Override
	public boolean setParams(int code, int value) {

		if( paramArray.get(code, -1) == -1 
				&& code != IScanner.ParamCode.FACTORY_DEFAULT) {
			return false;
		}
		
		ScanParam param = new ScanParam();
		
		// FACTORY_DEFAULT ignores value and resets through the native default call instead of a
		// single-id write.
		if(code != IScanner.ParamCode.FACTORY_DEFAULT) {
			param.id = paramArray.get(code);
			param.value = value;
			
			return set_param_native(param);
		} else {
			return set_params_default_native();
		}
	}
	
	public void setDecodeCallBack(DecodeCallback listener) {
		callback = listener;
	}

	public void setOCRTemplate(String template) {

	}
	
	public void setDecodeInfoCallBack(DecodeInfoCallBack listener) {
		infoCallBack = listener;
	}

	@Override
	public boolean setParams(SparseIntArray params) {
		return true;
	}

	@Override
	public SparseIntArray getAllParams() {
		
		// Returns the shared map itself, so a caller that edits it changes the translation used by
		// later getParams and setParams calls.
		return paramArray;
	}
	
	
	private static boolean onImageCallBack(int width, int height, byte[] buffer) {
		
		return false; 
	}
	
	
	// Called from native code with video frames
	private static boolean postVideoDataFromNative(int width, int height, byte[] img_buffer) {
		Log.i("HHPScanner", "postVideoDataFromNative  E");
		
		boolean result = false;
		if( mVideoCallBack != null ) {
			result = mVideoCallBack.onVideoCallBack(width, height, img_buffer);
		}else{
			result = onImageCallBack(width, height, img_buffer);
		}
		
		return result;
	}

	@Override
	public void setVideoCallBack(VideoCallBack call) {		
		// Static field: replaces the frame listener for all instances.
		mVideoCallBack = call;
	}
}
