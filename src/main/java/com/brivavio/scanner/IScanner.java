/*
 * Defines the scanner contract and the numeric parameter codes used by setParams and getParams.
 * Callers open the device, register decode, decode-info or video listeners, then start and stop
 * scans, and results arrive only through those listeners. Codes 1 to 13 are general settings; in
 * most symbology blocks of 0x10 the first code is the symbology switch and the next two are the
 * _LEN_MIN and _LEN_MAX codes, e.g. I25 0x161, 0x162, 0x163. The older names OR a block base with
 * an offset: UPCACHK = 0x100 | 0x07 = 0x107 equals UPCA_CHK, but UPCAPREM = 0x10A equals
 * EAN13_CHK_SEND.
 */
package com.brivavio.scanner;

public interface IScanner {
	/**
	 * Key code constant for implementers and callers; nothing in this interface reads it.
	 */
	int SCAN_KEYCODE = 142;
	
	/**
	 * Returns false when the device does not open; HHPScanner also starts its decode worker here,
	 * so open must come before startScan.
	 */
	public boolean open();
	/**
	 * In HHPScanner this also ends the worker thread, so scanning again needs a new open.
	 */
	public void close();
	
	/**
	 * Returns at once; a read, if any, arrives later through the decode listeners, and HHPScanner
	 * ignores the call while a decode is still running or after disable.
	 */
	public void startScan();
	public void stopScan();
	
	/**
	 * Frames go to the VideoCallBack; the unit of timeout is left to the implementation.
	 */
	public void startVideo(int timeout);
	public void stopVideo();
	
	/**
	 * HHPScanner also keeps this state itself, and its startScan checks it before touching the
	 * native side.
	 */
	public void enable();
	public void disable();
	
	/**
	 * code is a ParamCode constant, not a native id; HHPScanner returns false for codes missing
	 * from its map, except FACTORY_DEFAULT, which resets and ignores value.
	 */
	public boolean setParams(int code, int value);
	/**
	 * HHPScanner returns -1 both for unmapped codes and for a failed native read.
	 */
	public int getParams(int code);
	
	/**
	 * Each listener gets the decoded text; the info variant also carries symbology type and
	 * length. In HHPScanner both are static, so the last setter on any instance wins.
	 */
	public void setDecodeCallBack(DecodeCallback callback);
	public void setDecodeInfoCallBack(DecodeInfoCallBack callback);
	
	public void setVideoCallBack(VideoCallBack callback);
	
	/**
	 * These values are the keys of each scanner's paramArray (Scanner2D's mBindMap), written there
	 * as decimal literals,
	 * e.g. CODE39 0x131 is 305. Renumbering a constant breaks those mappings without any compile
	 * error.
	 */
	class ParamCode {
		
		/**
		 * General settings are flat codes 1 to 13, and no constant has value 5. HHPScanner maps
		 * only 7 and 13 from this range, EM1350Scanner maps 2 and 12, N4313Scanner maps 1 to 3.
		 */
		public static final int	LASTER_ONTIME	 		= 1; /* 激光灯亮起时间 */
		public static final int	SCAN_ANGLE				= 2; /* 一维码扫描角度 */
		public static final int	TIMEOUT_SAMESYMBOL		= 3;
		public static final int	SECURITY_LEVEL			= 4; /* 解码安全性 */
		public static final int	BIDIRECTIONAL			= 6; /* 双指示解码 */
		public static final int	LIGHTS					= 7; /* 激光灯电源控制 */
		public static final int	LCD_DISPLAY				= 8; /* 显示通讯模式 */
		public static final int	ILLUMINATION_LEVEL		= 9; /* 白光照明亮度控制 */
		public static final int	DECODETIMEOUT 			= 10;
		public static final int	ADAPTIVE_SCANNING		= 11;
		public static final int	CONTINUOUS_SCAN_FLAGS	= 12;
		public static final int	EXP_LEVEL				= 13;
		
		/* UPC设置：扫描枪支持 */
		public static final int UPCA 					= 0x101;
		/**
		 * The UPC/EAN block runs from 0x101 to 0x113 without the switch and length-limit pattern
		 * of later blocks.
		 */
		public static final int UPCE 					= 0x102;
		public static final int UPCE1 					= 0x103;
		public static final int EAN8 					= 0x104;
		public static final int EAN13 					= 0x105;
		public static final int BOOKLAND 				= 0x106;
		public static final int UPCA_CHK 				= 0x107;
		public static final int UPCE_CHK 				= 0x108;
		public static final int UPCE1_CHK 				= 0x109;
		/**
		 * 0x10A is 266, which HHPScanner maps to native id 135; the older alias UPCAPREM below
		 * resolves to this same value.
		 */
		public static final int EAN13_CHK_SEND			= 0x10A;
		public static final int EAN8_CHK_SEND			= 0x10B;
		public static final int UPCA_PREAM				= 0x10C;
		public static final int UPCE_PREAM				= 0x10D;
		public static final int UPCE1_PREAM				= 0x10E;
		public static final int UPCE_TO_A				= 0x10F;
		public static final int UPCE1_TO_A				= 0x110;
		public static final int EAN8_TO_13				= 0x111;
		public static final int COUPON					= 0x112;
		public static final int UPCE_EXPANDED			= 0x113;
		
		/* 1D bar code symbologies设置：扫描枪支持的一维码 */
		public static final int CODE128					= 0x121;
		/**
		 * Length limits take the two codes after the switch: 0x122 = 290 and 0x123 = 291, which
		 * HHPScanner maps to 51 and 81.
		 */
		public static final int CODE128_LEN_MIN			= 0x122;
		public static final int CODE128_LEN_MAX			= 0x123;
		public static final int ISBT128					= 0x124;
		/**
		 * GS1128 0x125 is 293 and ISBT128 0x124 is 292; HHPScanner and N4313Scanner both key them
		 * under these decimals.
		 */
		public static final int GS1128					= 0x125;
		public static final int ISBT128_PREDEFINED 		= 0x126;
		
		/**
		 * The CODE39 block breaks the usual pattern: 0x132 is TRIC39, so the length limits move to
		 * 0x136 and 0x137 (310 and 311).
		 */
		public static final int CODE39 					= 0x131;
		public static final int TRIC39 					= 0x132;
		public static final int CODE39_FULL_ASCII 		= 0x133;
		public static final int CODE39_TO_CODE32 		= 0x134;
		public static final int CODE32_PREFIX			= 0x135;
		public static final int CODE39_LEN_MIN 			= 0x136;
		public static final int CODE39_LEN_MAX 			= 0x137;
		public static final int CODE39_CHK 				= 0x138;
		public static final int CODE39_VER 				= 0x139;
		
		/**
		 * 0x141 is 321; HHPScanner maps it to native id 5.
		 */
		public static final int CODE93					= 0x141;	/* 0 关闭 1 开启*/
		public static final int CODE93_LEN_MIN			= 0x142;
		public static final int CODE93_LEN_MAX 			= 0x143;
		
		public static final int CODE11 					= 0x151;	/* 0 关闭 1 开启*/
		public static final int CODE11_LEN_MIN 			= 0x152;
		public static final int CODE11_LEN_MAX 			= 0x153;
		/**
		 * CHK_VER is 0x154 = 340 and CHK is 0x155 = 341; only 341 has an entry in HHPScanner's
		 * map, under native id 121.
		 */
		public static final int CODE11_CHK_VER			= 0x154;
		public static final int CODE11_CHK 				= 0x155;
		
		public static final int I25 					= 0x161;	/* 0 关闭 1 开启*/
		public static final int I25_LEN_MIN 			= 0x162;
		public static final int I25_LEN_MAX 			= 0x163;
		
		/**
		 * D25 0x171 = 369 is mapped by N4313Scanner but has no entry in HHPScanner, whose
		 * getParams returns -1 for it.
		 */
		public static final int D25 					= 0x171;	/* 0 关闭 1 开启*/
		public static final int D25_LEN_MIN				= 0x172;
		public static final int D25_LEN_MAX				= 0x173;
		
		public static final int C25						= 0x181;	/* 0 关闭 1 开启*/
		public static final int C25_LEN_MIN				= 0x182;
		public static final int C25_LEN_MAX				= 0x183;
		
		public static final int CODEBAR 				= 0x191;	/* 0 关闭 1 开启*/
		public static final int CODEBAR_LEN_MIN			= 0x192;
		public static final int CODEBAR_LEN_MAX 		= 0x193;
		
		/**
		 * MSI starts at 0x201 = 513, so codes jump from the 0x19x block straight to 0x20x.
		 */
		public static final int MSI 					= 0x201;	/* 0 关闭 1 开启*/
		public static final int MSI_LEN_MIN 			= 0x202;
		public static final int MSI_LEN_MAX 			= 0x203;
		
		/**
		 * 0x211 = 529; HHPScanner maps it to 31 and EM1350Scanner to 417.
		 */
		public static final int RSS14 					= 0x211;
		public static final int RSS_LIMIT 				= 0x212;
		public static final int RSS_EXPANDED 			= 0x213;
		public static final int RSS_TO_UPCEAN			= 0x214;
		
		/* 2D bar code symbologies */
		public static final int QRCODE 	 				= 0x221;	/* 0 关闭 1 开启*/
		/**
		 * The QR block 0x221 to 0x225 is keyed 545 to 547 in HHPScanner; the inverse and Micro QR
		 * codes have no entry there.
		 */
		public static final int QRCODE_LEN_MIN 			= 0x222;
		public static final int QRCODE_LEN_MAX 			= 0x223;
		public static final int QRINVERSE 				= 0x224;
		public static final int MICROQR 				= 0x225;	/* 0 关闭 1 开启*/
		
		public static final int DM 						= 0x231;	/* 0 关闭 1 开启*/
		public static final int DM_LEN_MIN 				= 0x232;
		public static final int DM_LEN_MAX 				= 0x233;
		public static final int DMINVERSE 				= 0x234;
		public static final int DMI 					= 0x235;	/* 0 关闭 1 开启*/
		
		public static final int CHINAPOST 				= 0x241;	/* 0 关闭 1 开启*/
		public static final int CHINAPOST_LEN_MIN 		= 0x242;
		public static final int CHINAPOST_LEN_MAX 		= 0x243;
		
		public static final int M25 					= 0x251;	/* 0 关闭 1 开启*/
		public static final int M25_LEN_MIN 			= 0x252;
		public static final int M25_LEN_MAX 			= 0x253;
		
		public static final int POSTNET 				= 0x261;	/* 0 关闭 1 开启*/
		/**
		 * Postal codes share one block without length limits; HHPScanner maps 609, 610, 612 and
		 * 613, that is POSTNET, PLANET, JAPPOST and AUSPOST.
		 */
		public static final int PLANET 					= 0x262;
		public static final int BRITISHPOST 			= 0x263;
		public static final int JAPPOST 				= 0x264;	/* 0 关闭 1 开启*/
		public static final int AUSPOST 				= 0x265;
		public static final int UPU_FICS_POSTAL			= 0x266;
		public static final int USPS_4CB 				= 0x267;
		public static final int NETHERLANDS_KIX_CODE	= 0x268;
		public static final int POSTNET_CHK 			= 0x269;	/* 0 关闭 1 开启*/
		public static final int PLANET_CHK 				= 0x26A;
		/**
		 * HHPScanner, EM1350Scanner and N4313Scanner all leave 0x271 = 625 unmapped.
		 */
		public static final int K35 					= 0x271;	/* 0 关闭 1 开启*/
		
		/* Composite */
		public static final int COMPOSITE 				= 0x2B1;	/* 0 关闭 1 开启*/
		/**
		 * 0x2B1 to 0x2B3 are 689 to 691, mapped by HHPScanner to 6, 63 and 93.
		 */
		public static final int COMPOSITE_LEN_MIN 		= 0x2B2;
		public static final int COMPOSITE_LEN_MAX 		= 0x2B3;
		
		/* PDF417 */
		public static final int PDF417 					= 0x2C1;	/* 0 关闭 1 开启*/
		public static final int PDF417_LEN_MIN 			= 0x2C2;
		public static final int PDF417_LEN_MAX 			= 0x2C3;
		
		/* MICROPDF417 */
		public static final int MICROPDF417 			= 0x2D1;	/* 0 关闭 1 开启*/
		public static final int MICROPDF417_LEN_MIN 	= 0x2D2;
		public static final int MICROPDF417_LEN_MAX 	= 0x2D3;
		
		/* MAXICODE */
		public static final int MAXICODE 				= 0x2E1;	/* 0 关闭 1 开启*/
		public static final int MAXICODE_LEN_MIN 		= 0x2E2;
		public static final int MAXICODE_LEN_MAX 		= 0x2E3;
		
		/* AZTECCODE */
		public static final int AZTECCODE 				= 0x2F1;	/* 0 关闭 1 开启*/
		public static final int AZTECCODE_LEN_MIN 		= 0x2F2;
		public static final int AZTECCODE_LEN_MAX 		= 0x2F3;
		/**
		 * The AZTECCODE codes are 753 to 756; HHPScanner maps the first three to 25, 69 and 99 but
		 * has no entry for the inverse flag 756.
		 */
		public static final int AZTECCODE_INVERSE   	= 0x2F4;
		
		/* CODEBLOCKF */
		public static final int CODEBLOCKF 				= 0x301;	/* 0 关闭 1 开启*/
		public static final int CODEBLOCKF_LEN_MIN 		= 0x302;
		public static final int CODEBLOCKF_LEN_MAX 		= 0x303;
		
		/* TELPEN */
		public static final int TELEPEN 				= 0x311;	/* 0 关闭 1 开启*/
		public static final int TELEPEN_LEN_MIN 		= 0x312;
		public static final int TELEPEN_LEN_MAX 		= 0x313;
		public static final int TELEPEN_OLDSTYLE 		= 0x314;
		
		/**
		 * 0x321 = 801 is handled specially by HHPScanner: it passes the map check without an
		 * entry, getParams then queries native id 0, and setParams resets through the native
		 * default call, ignoring value.
		 */
		public static final int FACTORY_DEFAULT 		= 0x321;	/* 恢复出厂配置 */
		
		/* OCR */
		public static final int OCR 					= 0x331;
		/**
		 * 0x331 = 817 maps to 46 in HHPScanner; 0x332 has no entry there.
		 */
		public static final int OCR_TEMPLATE 			= 0x332;
		
		/**
		 * Of these composite options, only 0x344 = 836 is mapped by HHPScanner, to native id 164.
		 */
		public static final int COMPOSITE_CC_C 			= 0x341;
		public static final int COMPOSITE_CC_AB 		= 0x342;		/* 0 关闭 1 开启*/
		public static final int COMPOSITE_TLC_39 		= 0x343;		/* 0 关闭 1 开启*/
		public static final int COMPOSITE_UPCEAN		= 0x344;
		
		
		public static final int XMIT_CODE_ID 			= 0x351;		/* 0 disable 1 开启*/

		// Older names for some settings; where a setting had two values, the one above stands.
		// 通用参数·start
		private static final int COMMON_START = 0x00;
		// 双向阅读
		public static final int BIdIRECTIONAL = 0x06 | COMMON_START;
		// 通用参数·end

		// UPC1+UPCEA+EAN8+EAN13+BOOKLAND·start
		private static final int UPC_ENA_START = 0x100;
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
		// UPC1+UPCEA+EAN8+EAN13+BOOKLAND·end

		// CODE39·start
		private static final int CODE39_START = 0x130;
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
		// 最小解析长度
		public static final int LENC931 = 0x02 | CODE93_START;
		// 最大解析长度
		public static final int LENC932 = 0x03 | CODE93_START;
		// CODE93·end

		// CODE11·start
		private static final int CODE11_START = 0x150;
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
		// 最小解析长度
		public static final int LENI251 = 0x02 | I25_START;
		// 最大解析长度
		public static final int LENI252 = 0x03 | I25_START;
		// I25·end

		// D25·start
		private static final int D25_START = 0x170;
		// 最小解析长度
		public static final int LEND251 = 0x02 | D25_START;
		// 最大解析长度
		public static final int LEND252 = 0x03 | D25_START;
		// D25·end

		// C25·start
		private static final int C25_START = 0x180;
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
		// 最小解析长度
		public static final int LENMSI1 = 0x02 | MSI_START;
		// 最大解析长度
		public static final int LENMSI2 = 0x03 | MSI_START;
		// MSI·end

	}
}
