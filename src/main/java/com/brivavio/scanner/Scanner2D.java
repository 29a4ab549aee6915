package com.brivavio.scanner;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.util.Arrays;
import java.util.Map;

/**
 * Wraps BarCodeReader and registers itself as its DecodeCallback, so results arrive in
 * onDecodeComplete.
 */
public class Scanner2D
		extends Scanner implements BarCodeReader.DecodeCallback {
	private static final String LOG_TAG = "Scanner2D";
	private BarCodeReader mBcr;
	private DecodeCallback mDecodeCallBack;
	
	/**
	 * Maps ParamCode code to BarCodeReader parameter number; for example, 0x131 (CODE39) maps to
	 * 0x00. A code with no entry is refused.
	 */
	private static SparseIntArray mBindMap = new SparseIntArray();	
	
	static {
		System.loadLibrary("IAL");
        System.loadLibrary("SDL");
        System.loadLibrary("barcodereader");
        
        mBindMap.put(0x101, 0x01);
        mBindMap.put(0x102, 0x02);
        mBindMap.put(0x103, 0xC);
        mBindMap.put(0x104, 0x04);
        mBindMap.put(0x105, 0x03);
        mBindMap.put(0x106, 0x53); //BookLand
        mBindMap.put(0x107, 0x28); //UPCCHK
        mBindMap.put(0x108, 0x29); //UPCECHK
        mBindMap.put(0x109, 0x2A); //UPCE1CHK
        mBindMap.put(0x10A, 0x22); //UPCPREM
        mBindMap.put(0x10B, 0x23); //UPCEPREM
        mBindMap.put(0x10C, 0x24); //UPCE1PREM  
        mBindMap.put(0x10D, 0x25); //UPCE2A
        mBindMap.put(0x10E, 0x26); // UPCE12A
        mBindMap.put(0x10F, 0x27); // UPC8TO13
        mBindMap.put(0x110, 0x55); // CouponCode
        mBindMap.put(0x121, 0x8); // code128
        mBindMap.put(0x122, 0x54); // ISBT128
        mBindMap.put(0x123, 0x0E); // GS1128
        mBindMap.put(0x131, 0x00); // CODE39
        mBindMap.put(0x132, 0x0D); // CODE39Trioptic
        mBindMap.put(0x133, 0x11); // Full ASCII
        mBindMap.put(0x134, 0x56); // code32
        mBindMap.put(0x135, 0xE7); // code32prefix
        mBindMap.put(0x136, 0x12); // code39len1
        mBindMap.put(0x137, 0x13); // code39len2
        mBindMap.put(0x138, 0x2B); // CHECK DIGIT
        mBindMap.put(0x139, 0x30); // send check digit
        mBindMap.put(0x141, 0x09); // CODE93
        mBindMap.put(0x142, 0x1A); // code93len1
        mBindMap.put(0x143, 0x1B); // code93len2
        mBindMap.put(0x151, 0x0A); // CODE11
        mBindMap.put(0x152, 0x1C); // code11len1
        mBindMap.put(0x153, 0x1D); // code11len2
        mBindMap.put(0x154, 0x34); // CODE11chk
        mBindMap.put(0x155, 0x2F); // CODE11chk num
        mBindMap.put(0x161, 0x06); // I25
        mBindMap.put(0x162, 0x16); // I25 len1
        mBindMap.put(0x163, 0x17); // I25 len2
        mBindMap.put(0x171, 0x05); // D25
        mBindMap.put(0x172, 0x14); // D25 len1
        mBindMap.put(0x173, 0x15); // D25 len2
        
        mBindMap.put(0x191, 0x07); // CODABAR
        mBindMap.put(0x192, 0x18); // CODABAR len1
        mBindMap.put(0x193, 0x19); // CODABAR len2
        mBindMap.put(0x201, 0x0B); // MSI
        mBindMap.put(0x202, 0x1E); // MSI len1
        mBindMap.put(0x203, 0x1F); // MSI len2
        mBindMap.put(0x181, 0x198); // C25
        mBindMap.put(0x221, 0x125); // QRCODE
        mBindMap.put(0x222, 0x24B); // QR 反向
        mBindMap.put(0x223, 0x23D);
        
        mBindMap.put(0x231, 0x124); // DATAMATRIX
        mBindMap.put(0x232, 0x24C); // DATAMATRIX 反向阅读
        mBindMap.put(0x233, 0x219); // DIGIMARC
                        
	}
	
	@Override
	public SparseIntArray getAllParams() {
		return mBindMap;
	}
	
	public Scanner2D(Context context) {
		super(context);
	}

	private void resetParams() {
		// Replays the values loaded from config.xml into the newly opened reader. The keys already
		// exist, so the put in setParams only replaces values and the iteration stays valid. Each
		// success also rewrites the file.
		for(Map.Entry<Integer, Integer> item:this.mBindValue.entrySet()) {
			setParams(item.getKey(),item.getValue());
		}
	}
	/**
	 * Open scanner engine
	 */
	public boolean open() {
		mBcr = BarCodeReader.open();
		if (mBcr == null) {
			return false;
		}
		resetParams();
		mBcr.setDecodeCallback(this);//add a callback
		return true;
	}

	/**
	 * Close scanner engine
	 */
	public void close() {
		if (mBcr != null) {
			mBcr.stopDecode();
			mBcr.release(); // release the reader
		}
	}

	/**
	 * Stop decoding
	 */
	public void stopScan() {
		// Requires a prior successful open(); mBcr is null until then.
		mBcr.stopDecode();
	}

	/**
	 * No-ops. Unlike Scanner1D, this engine is not gated by an enable state.
	 */
	@Override
	public void enable() {
	}

	@Override
	public void disable() {
	}

	@Override
	public boolean setParams(int code,int value) {
		// FACTORY_DEFAULT resets the reader's parameters and forgets the cached values.
		if (code == IScanner.ParamCode.FACTORY_DEFAULT) {
			if (mBcr.setDefaultParameters() != 0) {
				return false;
			}
			mBindValue.clear();
			saveParams();
			return true;
		}
		int bindId = mBindMap.get(code, -1);
		if (bindId == -1) {
			return false;
		}
		int ret = mBcr.setParameter(bindId,value);
		// A return of 0 from setParameter is treated as success. Any other value leaves cache and
		// file unchanged.
		if (ret == 0) {
			mBindValue.put(code, value); //修改内存值
			saveParams(); //刷新入文件
			return true;
		} else {
			return false;
		}		
	}

	@Override
	public int getParams(int code) {
		if(mBindValue.containsKey(code)) {
			return mBindValue.get(code);
		}
		int bindId = mBindMap.get(code, -1);
		if (bindId == -1) {
			return -1;
		}
		// On a cache miss, the reader's value is cached in memory only; saveParams is not called.
		int ret = mBcr.getNumParameter(bindId);
		mBindValue.put(code, ret); //添加内存值
		return ret;
	}

	/**
	 * Scanning callback
	 */

	@Override
	public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
		if (length > 0) {
		    // Per the loop below, data[0] replaces the symbology and data[1] is the segment count.
		    // Each segment is two skipped bytes, a length byte, then that many data bytes.
		    // Example: {s, 2, p, p, 3, 'a', 'b', 'c', q, q, 1, 'd'} copies "abcd" to the front of
		    // the buffer.
		    if (symbology == 0x99 && data.length > 1) {
		        // multi-part result: concatenate the segments
		        symbology = data[0];           
		        int segmentCount = data[1];
		        int k = 2;
		        int dst = 0;
		        int segmentLength = 0;
		        byte[] joined = new byte[data.length];

		        for (int i = 0; i < segmentCount; i++) {
		            k = k+2;
		            if (k >= data.length) {
		                break;
		            }
		            segmentLength = data[k++];
		            // Length bytes are signed, so values 128 to 255 read as negative. That, or any
		            // overrun of data or the buffer, ends the loop and keeps the segments already
		            // copied.
		            if (segmentLength < 0 || segmentLength > data.length - k
		                    || segmentLength > joined.length - dst) {
		                break;
		            }
		            System.arraycopy(data, k, joined, dst, segmentLength);
		            k = k+ segmentLength;
		            dst += segmentLength;
		        }

		        // Only the joined bytes are kept, so no unused tail reaches the text.
		        data = Arrays.copyOf(joined, dst);
		    }
		    // new String(byte[]) decodes with the platform default charset.
		    String barcode = new String(data);
		    if (mDecodeCallBack != null) {
		    	mDecodeCallBack.onDecodeComplete(barcode);
		    }
		    if (mInfoCallBack != null) {
		    	DecodeInfo decodeInfo = new DecodeInfo();
		    	decodeInfo.barcode = barcode;
		    	decodeInfo.codetype = String.valueOf(symbology);
		    	decodeInfo.length = data.length;
		    	mInfoCallBack.onDecodeComplete(decodeInfo);
		    }
		}
		// Every decode, with or without a result, ends with a status.
		if (mStatusCallBack != null) {
			mStatusCallBack.onStatusCallBack(length > 0 ? 0 : 1, length);
		}
	}
	
	@Override
	public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
	}
	
	/**
	 * Set callback for decoding
	 */

	@Override
	public void setDecodeCallBack(DecodeCallback callBack) {
		this.mDecodeCallBack = callBack;    	
	}

	@Override
	public void startScan() {
		try {
			// The finished flag is cleared before starting, so triggers during a running decode
			// are ignored. Exceptions, including a call before open(), are only logged.
			if (mBcr.getDecodeFinished()) {
				mBcr.setDecodeFinished(false);
			    mBcr.startDecode(); // trigger decoding
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "startScan : " + e.getMessage());
		}
	}
}
