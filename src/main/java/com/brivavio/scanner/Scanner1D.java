package com.brivavio.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

/**
 * Engine reached through the native Scanner1D library. While isEnabled is false, open, close,
 * scan, setParams and getParams do nothing. Those that return a value give false or -1.
 */
public class Scanner1D
		extends Scanner {
	private static final String LOG_TAG = "Scanner1D";

	/**
	 * Only JNIGetBarcode fills these fields; Java code never assigns them.
	 */
	private class BarcodeInfo {
		public String type;
		public String data;
		public int length;
	};

	private DecodeCallback callback;
	public final native boolean JNIOpen();
	public final native void JNIClose();
	public final native boolean JNIGetBarcode(BarcodeInfo info, int timeout);
	public final native boolean JNIStopScan();
	public final native boolean JNISetParam(Param1D parm);
	public final native boolean JNIGetParam(Param1D parm);
	public final native void JNIEnableScan();
	public final native void JNIDisableScan();
	
	private Thread mThread;
	private boolean isEnabled = true;
	/**
	 * How long, in ms, the laser stays on for one decode.
	 */
	protected int laser_time = 3000;
	private Scanner1D lock = this;
	
	/**
	 * Maps ParamCode codes, written here in decimal, to Scanner1DParams numbers. For example, 289
	 * = 0x121 (CODE128) maps to 0x111, while 290 (ISBT128) maps to 0x113 and 291 (GS1128) maps to
	 * 0x112, because the two tables order the CODE128 items differently. A code with no entry
	 * gives 0 from get. EM1350Scanner adds to this map and N4313Scanner replaces it.
	 */
	static SparseIntArray paramArray = new SparseIntArray();
	static {
		// Loaded in the static initializer, so the library is present before any native method is
		// called.
		System.loadLibrary("Scanner1D");
		paramArray.put(1, 0x01);
		paramArray.put(2, 0x02);
		paramArray.put(3, 0x03);
		paramArray.put(4, 0x04);
		paramArray.put(IScanner.ParamCode.FACTORY_DEFAULT, 0x05);
		paramArray.put(6, 0x06);
		paramArray.put(257, 0x91);
		paramArray.put(258,0x92);
		paramArray.put(259, 0x93);
		paramArray.put(260,0x94);
		paramArray.put(261, 0x95);
		paramArray.put(262, 0x96);
		paramArray.put(263, 0x97);
		paramArray.put(264, 0x98);
		paramArray.put(265, 0x99);
		paramArray.put(266, 0x9a);
		paramArray.put(267, 0x9b);
		paramArray.put(268, 0x9c);
		paramArray.put(269, 0x9d);
		paramArray.put(270, 0x9e);
		paramArray.put(272, 0x9f);
		paramArray.put(289, 0x111);
		paramArray.put(290, 0x113);
		paramArray.put(291, 0x112);
		paramArray.put(305, 0x121);
		paramArray.put(306, 0x122);
		paramArray.put(307, 0x123);
		paramArray.put(308, 0x124);
		paramArray.put(309, 0x125);
		paramArray.put(310, 0x126);
		paramArray.put(311, 0x127);
		paramArray.put(312, 0x128);
		paramArray.put(313, 0x129);
		paramArray.put(321, 0x131);
		paramArray.put(322, 0x132);
		paramArray.put(323, 0x133);
		paramArray.put(337, 0x141);
		paramArray.put(338, 0x142);
		paramArray.put(339, 0x143);
		paramArray.put(340, 0x144);
		paramArray.put(341, 0x145);
		paramArray.put(353, 0x151);
		paramArray.put(354, 0x152);
		paramArray.put(355, 0x153);
		paramArray.put(401, 0x171);
		paramArray.put(402, 0x172);
		paramArray.put(403, 0x173);
		paramArray.put(513, 0x161);
		paramArray.put(514, 0x162);
		paramArray.put(515, 0x163);
		paramArray.put(385, 0x191);
		paramArray.put(386, 0x192);
		paramArray.put(387, 0x193);
		paramArray.put(369, 0x181);
		paramArray.put(370, 0x182);
		paramArray.put(371, 0x183);
	}
	/**
	 * Engine-side numbering. Bases and group order differ from IScanner.ParamCode: MSI is 0x161
	 * here but 0x201 there.
	 */
	private class Scanner1DParams {
		// 通用参数
		private static final int COMMON_START = 0x00;  // start
		public static final int LASTER_ONTIME = 0x01 | COMMON_START;  // 激光器开启时长
		public static final int SCAN_ANGLE = 0x02 | COMMON_START; // 扫码角度
		public static final int TIMEOUT_SAMESYMBOL = 0x03 | COMMON_START; // 重复阅读时延
		public static final int SECURITY_LEVEL = 0x04 | COMMON_START;  // 安全级别
		public static final int FACTORY_DEFAULT = 0x05 | COMMON_START;  // 出厂设置
		public static final int BIdIRECTIONAL = 0x06 | COMMON_START;  // 双向阅读

		private static final int UPC_ENA_START = 0x90;  // UPC1+UPCEA+EAN8+EAN13+BOOKLAND start
		public static final int UPCA = 0x01 | UPC_ENA_START;    //UPCA开关
		public static final int UPCE = 0x02 | UPC_ENA_START;    //UPCE开关
		public static final int UPCE1 = 0x03 |UPC_ENA_START;    //UPCE1开关
		public static final int EAN8 = 0x04 |UPC_ENA_START;    //EAN8开关
		public static final int EAN13 = 0x05 |UPC_ENA_START;    //EAN13开关
		public static final int BOOKLAND = 0x06 |UPC_ENA_START;  //BOOKLAND开关
		public static final int UPCACHK = 0x07 |UPC_ENA_START;    //UPCA校验位
		public static final int UPCECHK = 0x08 |UPC_ENA_START;    //UPCE校验位
		public static final int UPCE1CHK = 0x09 |UPC_ENA_START;    //UPCE1校验位
		public static final int UPCAPREM = 0x0A|UPC_ENA_START;    // UPCA PREAMBLE
		public static final int UPCEPREM = 0x0B|UPC_ENA_START;    //UPCE PREAMBLE
		public static final int UPCE1PREM = 0x0C|UPC_ENA_START;   //UPCE1 PREAMBLE
		public static final int UPCETOA = 0x0D |UPC_ENA_START;      //UPCE转换为UPCA
		public static final int UPCE1TOA = 0x0E |UPC_ENA_START;    //UPCE1转换为UPCA
		public static final int COUPON = 0x0F |UPC_ENA_START;     //Coupon开关

		private static final int CODE128_START = 0x110;  // CODE128  start
		public static final int CODE128 = 0x01 | CODE128_START;      //CODE128开关
		public static final int GS1128 = 0x02 | CODE128_START;    //GS1128开关
		public static final int ISBT128 = 0x03 |CODE128_START;    //ISBT128开关

		private static final int CODE39_START = 0x120;  // CODE39  start
		public static final int CODE39 = 0x01 | CODE39_START;    //CODE39开关
		public static final int TRIC39 = 0x02 |CODE39_START;    //CODE39Trioptic开关
		public static final int C39FULL= 0x03 |CODE39_START;   //CODE39 Full ASCII开关
		public static final int C39TOC32= 0x04 |CODE39_START;    //CODE39转CODE32开关
		public static final int C32PRE= 0x05 |CODE39_START;    //CODE32 PREFIX开关
		public static final int LENC391= 0x06 |CODE39_START;    //最小解析长度
		public static final int LENC392= 0x07 |CODE39_START;    //最大解析长度
		public static final int C39CHK= 0x08 |CODE39_START;    //CHECK DIGIT开关
		public static final int C39VER= 0x09 |CODE39_START;    //CHECK DIGIT校验开关

		private static final int CODE93_START = 0x130;  // CODE93  start
		public static final int CODE93 = 0x01 | CODE93_START;    //CODE93开关
		public static final int LENC931= 0x02 | CODE93_START;    //最小解析长度
		public static final int LENC932= 0x03 | CODE93_START;    //最大解析长度

		private static final int CODE11_START = 0x140;  // CODE11  start
		public static final int CODE11 = 0x01 | CODE11_START;    //CODE11开关
		public static final int LENC111= 0x02 | CODE11_START;    //最小解析长度
		public static final int LENC112= 0x03 | CODE11_START;    //最大解析长度
		public static final int C11CHKVER= 0x04 | CODE11_START;  //CHECK 校验位开关
		public static final int C11CHK= 0x05 | CODE11_START;     //CHECK 传输位

		private static final int I25_START = 0x150;  // I25  start
		public static final int I25 = 0x01 | I25_START;    //I25开关
		public static final int LENI251= 0x02 | I25_START;    //最小解析长度
		public static final int LENI252= 0x03 | I25_START;    //最大解析长度

		private static final int MSI_START = 0x160;  // MSI  start
		public static final int MSI = 0x01 | MSI_START;    //MSI开关
		public static final int LENMSI1= 0x02 | MSI_START;    //最小解析长度
		public static final int LENMSI2= 0x03 | MSI_START;    //最大解析长度

		private static final int CODABAR_START = 0x170;  // CODABAR  start
		public static final int CODABAR = 0x01 | CODABAR_START;    //CODABAR开关
		public static final int LENCODABAR1= 0x02 | CODABAR_START;    //最小解析长度
		public static final int LENCODABAR2= 0x03 | CODABAR_START;    //最大解析长度

	    private static final int D25_START = 0x180;  // D25  start
	    private static final int D25 = 0x01 | D25_START;    //D25开关
	    private static final int LEND251= 0x02 | D25_START;    //最小解析长度
	    private static final int LEND252= 0x03 |D25_START;    //最大解析长度

	    private static final int C25_START = 0x190;  // C25  start
		private static final int C25 = 0x01 |C25_START ;    //C25开关
		private static final  int LENC251= 0x02 | C25_START;    //最小解析长度
		private static final int LENC252= 0x03 | C25_START;    //最大解析长度
	}

	/**
	 * new Handler() binds to the Looper of the thread constructing Scanner1D. That thread must
	 * have a Looper, and decode callbacks are delivered on it.
	 */
	private Handler mHandler = new DecodeHandler();

	/**
	 * Worker loop: decodes once, then waits on runnable until scan() notifies. A notify that
	 * arrives while decode() is still running finds no waiter and is lost. The thread never ends;
	 * an interrupt is logged and the loop continues.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			for(;;) {
				decode();
				synchronized(runnable) {
					try {
						runnable.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	static int clickcount = 0;
	static int count = 0;
	/**
	 * Start decoding
	 */
	synchronized void scan() {
		if(!isEnabled) {
			return;
		}
		// Started lazily. The thread's first pass decodes right away without waiting for a notify.
		if(mThread==null) {
			mThread = new Thread(runnable);
			mThread.start();
		}
		synchronized(runnable) {
			runnable.notify();
		}
	}

	private void decode() {
		// A fresh object is used per decode because it is handed to the handler thread. Reusing
		// one would let the next decode overwrite it while it is being read.
		// Every decode posts one message: the result, or none when the read failed, so the status
		// callback hears of each decode.
		BarcodeInfo barcodeInfo = new BarcodeInfo();
		Message msg = mHandler.obtainMessage();
		if (JNIGetBarcode(barcodeInfo, getLaserTime())) {
			msg.obj = barcodeInfo;
		}
		mHandler.sendMessage(msg);
	}

	protected int getLaserTime() {
		return laser_time;
	}

	protected void setLaserTime(int t) {
		laser_time = t;
	}

	class DecodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			BarcodeInfo barcodeInfo = (BarcodeInfo) msg.obj;
			if(barcodeInfo!=null&&!"".equals(barcodeInfo.data)) {
				if(callback!=null) {
					callback.onDecodeComplete(barcodeInfo.data);
				}
				if(mInfoCallBack!=null) {
					DecodeInfo decodeInfo = new DecodeInfo();
					decodeInfo.barcode = barcodeInfo.data;
					decodeInfo.codetype = barcodeInfo.type;
					decodeInfo.length = barcodeInfo.length;
					mInfoCallBack.onDecodeComplete(decodeInfo);
				}
			}
			if(mStatusCallBack!=null) {
				mStatusCallBack.onStatusCallBack(barcodeInfo!=null ? 0 : 1, 0);
			}
		}
	}

	/**
	 * Stop decoding
	 */
	public void stopScan() {
		JNIStopScan();
	}

	Scanner1D(Context context) {
		super(context);
	}

	@Override
	public SparseIntArray getAllParams() {
		return paramArray;
	}
	/**
	 * Open scanner engine
	 */
	public boolean open() {
		if(isEnabled) {
			boolean ret = JNIOpen();
			return ret;
		}
		return false;
	}

	/**
	 * Close scanner engine
	 */
	public void close() {
		if(isEnabled) {
			JNIClose();
		}
	}

	@Override
	public void startScan() {
		scan();
	}

	public void enable() {
		isEnabled = true;
	}

	public void disable() {
		isEnabled = false;
	}

	@Override
	public boolean setParams(int code, int value) {
		if (isEnabled) {
			Param1D param = new Param1D();
			param.id = paramArray.get(code);
			param.value = value;
			boolean ret = JNISetParam(param);
			// Only a value the engine accepted is cached and persisted. On failure, memory and
			// file stay unchanged.
			if (ret) {
				mBindValue.put(code, value); //修改内存值
				saveParams(); //刷新入文件
			}
			return ret;
		}
		return false;
	}

	@Override
	public int getParams(int code) {
		if(isEnabled) {
			// The cached value wins, and the engine is queried only on a miss. That result is kept
			// in memory but reaches config.xml only on the next save.
			if(mBindValue.containsKey(code)) {
				return mBindValue.get(code);
			}
			Param1D param = new Param1D();
			param.id = paramArray.get(code);
			boolean ret = JNIGetParam(param);
			if(ret) {
				mBindValue.put(code, param.value);//初始化值
				return param.value;
			}
			}
		// Returns -1 when disabled or when the native read fails, which cannot be told apart from
		// a stored -1.
		return -1;
	}

	/**
	 * Add a callback; return data after scanning
	 */

	@Override
	public void setDecodeCallBack(DecodeCallback callBack) {
		this.callback = callBack;
	}
	
}
