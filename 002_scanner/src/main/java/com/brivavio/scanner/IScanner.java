package com.brivavio.scanner;

/**
 * Common contract for Scanner1D and Scanner2D. setParams and getParams take IScanner.ParamCode
 * values, and each implementation translates them to its own engine numbers.
 */
public interface IScanner {
	/**
	 * As an interface field this is implicitly public static final and is shared by every
	 * implementation.
	 */
	int SCAN_KEYCODE = 142;

	/**
	 * 连接条码扫描器
	 */
	boolean open();

	/**
	 * 关闭条码扫描器
	 */
	void close();

	/**
	 * 启动条码扫描器
	 */
	void startScan();

	/**
	 * 停止条码扫描器
	 */
	void stopScan();

	/**
	 * 启用条码扫描器
	 */
	void enable();

	/**
	 * 停用条码扫描器
	 */
	void disable();

	/**
	 * 设置扫码器参数值
	 */
	boolean setParams(int code, int value);

	/**
	 * 获取扫码器参数值
	 */
	int getParams(int code);

	/**
	 * 设置扫码结果回调
	 */
	void setDecodeCallBack(DecodeCallback callBack);

	/**
	 * Public parameter codes. Each group has a base with zero low bits, and the item number is
	 * OR-ed into those bits, so CODE128 = 0x01 | 0x120 = 0x121 and COUPON = 0x10 | 0x100 = 0x110.
	 * An item must stay below the next base, so UPC items may go up to 0x1F before reaching
	 * CODE128's 0x120. These values are the keys of Scanner1D.mBindId and Scanner2D.mBindMap. They
	 * are also written as ids to config.xml, so renumbering a code breaks both lookups and saved
	 * settings. The same code names the same setting on both engines, even where the engine
	 * numbering differs.
	 */
	class ParamCode {
		// 通用参数·start
		private static final int COMMON_START = 0x00;
		// 激光器开启时长
		public static final int LASTER_ONTIME = 0x01 | COMMON_START;
		// 扫码角度
		public static final int SCAN_ANGLE = 0x02 | COMMON_START;
		// 重复阅读时延
		public static final int TIMEOUT_SAMESYMBOL = 0x03 | COMMON_START;
		// 安全级别
		public static final int SECURITY_LEVEL = 0x04 | COMMON_START;
		// 出厂设置
		public static final int FACTORY_DEFAULT = 0x05 | COMMON_START;
		// 双向阅读
		public static final int BIdIRECTIONAL = 0x06 | COMMON_START;
		// 通用参数·end

		// UPC1+UPCEA+EAN8+EAN13+BOOKLAND·start
		private static final int UPC_ENA_START = 0x100;
		// UPCA开关
		public static final int UPCA = 0x01 | UPC_ENA_START;
		// UPCE开关
		public static final int UPCE = 0x02 | UPC_ENA_START;
		// UPCE1开关
		public static final int UPCE1 = 0x03 | UPC_ENA_START;
		// EAN8开关
		public static final int EAN8 = 0x04 | UPC_ENA_START;
		// EAN13开关
		public static final int EAN13 = 0x05 | UPC_ENA_START;
		// BOOKLAND开关
		public static final int BOOKLAND = 0x06 | UPC_ENA_START;
		// UPCA校验位
		public static final int UPCACHK = 0x07 | UPC_ENA_START;
		// UPCE校验位
		public static final int UPCECHK = 0x08 | UPC_ENA_START;
		// UPCE1校验位
		public static final int UPCE1CHK = 0x09 | UPC_ENA_START;
		// UPCA PREAMBLE
		public static final int UPCAPREM = 0x0A | UPC_ENA_START;
		// UPCE PREAMBLE
		public static final int UPCEPREM = 0x0B | UPC_ENA_START;
		// UPCE1 PREAMBLE
		public static final int UPCE1PREM = 0x0C | UPC_ENA_START;
		// UPCE转换为UPCA
		public static final int UPCETOA = 0x0D | UPC_ENA_START;
		// UPCE1转换为UPCA
		public static final int UPCE1TOA = 0x0E | UPC_ENA_START;
		// EAN8转换为EAN13
		public static final int EAN8TO13 = 0x0F | UPC_ENA_START;
		// Coupon开关
		public static final int COUPON = 0x10 | UPC_ENA_START;
		// UPC1+UPCEA+EAN8+EAN13+BOOKLAND·end

		// CODE128·start
		private static final int CODE128_START = 0x120;
		// CODE128开关
		public static final int CODE128 = 0x01 | CODE128_START;
		// ISBT128开关
		public static final int ISBT128 = 0x02 | CODE128_START;
		// GS1128开关
		public static final int GS1128 = 0x03 | CODE128_START;
		// CODE128·end

		// CODE39·start
		private static final int CODE39_START = 0x130;
		// CODE39开关
		public static final int CODE39 = 0x01 | CODE39_START;
		// CODE39Trioptic开关
		public static final int TRIC39 = 0x02 | CODE39_START;
		// CODE39 Full ASCII开关
		public static final int C39FULL = 0x03 | CODE39_START;
		// CODE39转CODE32开关
		public static final int C39TOC32 = 0x04 | CODE39_START;
		// CODE32 PREFIX开关
		public static final int C32PRE = 0x05 | CODE39_START;
		// 最小解析长度
		public static final int LENC391 = 0x06 | CODE39_START;
		// 最大解析长度
		public static final int LENC392 = 0x07 | CODE39_START;
		// CHECK DIGIT开关
		public static final int C39CHK = 0x08 | CODE39_START;
		// CHECK DIGIT校验开关
		public static final int C39VER = 0x09 | CODE39_START;
		// CODE39·end

		// CODE93·start
		private static final int CODE93_START = 0x140;
		// CODE93开关
		public static final int CODE93 = 0x01 | CODE93_START;
		// 最小解析长度
		public static final int LENC931 = 0x02 | CODE93_START;
		// 最大解析长度
		public static final int LENC932 = 0x03 | CODE93_START;
		// CODE93·end

		// CODE11·start
		private static final int CODE11_START = 0x150;
		// CODE11开关
		public static final int CODE11 = 0x01 | CODE11_START;
		// 最小解析长度
		public static final int LENC111 = 0x02 | CODE11_START;
		// 最大解析长度
		public static final int LENC112 = 0x03 | CODE11_START;
		// CHECK 校验位开关
		public static final int C11CHKVER = 0x04 | CODE11_START;
		// CHECK 传输位
		public static final int C11CHK = 0x05 | CODE11_START;
		// CODE11·end

		// I25·start
		private static final int I25_START = 0x160;
		// I25开关
		public static final int I25 = 0x01 | I25_START;
		// 最小解析长度
		public static final int LENI251 = 0x02 | I25_START;
		// 最大解析长度
		public static final int LENI252 = 0x03 | I25_START;
		// I25·end

		// D25·start
		private static final int D25_START = 0x170;
		// D25开关
		public static final int D25 = 0x01 | D25_START;
		// 最小解析长度
		public static final int LEND251 = 0x02 | D25_START;
		// 最大解析长度
		public static final int LEND252 = 0x03 | D25_START;
		// D25·end

		// C25·start
		private static final int C25_START = 0x180;
		// C25开关
		public static final int C25 = 0x01 | C25_START;
		// 最小解析长度
		public static final int LENC251 = 0x02 | C25_START;
		// 最大解析长度
		public static final int LENC252 = 0x03 | C25_START;
		// C25·end

		// CODABAR·start
		private static final int CODABAR_START = 0x190;
		// CODABAR开关
		public static final int CODABAR = 0x01 | CODABAR_START;
		// 最小解析长度
		public static final int LENCODABAR1 = 0x02 | CODABAR_START;
		// 最大解析长度
		public static final int LENCODABAR2 = 0x03 | CODABAR_START;
		// CODABAR·end

		// MSI·start
		private static final int MSI_START = 0x200;
		// MSI开关
		public static final int MSI = 0x01 | MSI_START;
		// 最小解析长度
		public static final int LENMSI1 = 0x02 | MSI_START;
		// 最大解析长度
		public static final int LENMSI2 = 0x03 | MSI_START;
		// MSI·end

		// RSS·start
		private static final int RSS_START = 0x210;
		// RSS14开关
		public static final int RSS14 = 0x01 | RSS_START;
		// RSS·end

		// QR CODE·start
		private static final int QR_START = 0x220;
		// QR CODE开关
		public static final int QRCODE = 0x01 | QR_START;
		// 逆向QR阅读开关
		public static final int QRINVERSE = 0x02 | QR_START;
		// MICRO QR开关
		public static final int MICROQR = 0x03 | QR_START;
		// QR CODE·end

		// DATAMATRIX·start
		private static final int DATAMATRIX_START = 0x230;
		// DATAMATRIX开关
		public static final int DM = 0x01 | DATAMATRIX_START;
		// 逆向DATAMATRIX阅读开关
		public static final int DMINVERSE = 0x02 | DATAMATRIX_START;
		// DIGIMARC开关
		public static final int DMI = 0x03 | DATAMATRIX_START;
		// DATAMATRIX·end
	}
}
