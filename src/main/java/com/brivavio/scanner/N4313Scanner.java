package com.brivavio.scanner;

import android.content.Context;

public class N4313Scanner extends Scanner1D {

	N4313Scanner(Context context) {
		super(context);
	}
	
	static {
		
		// Empties the map before filling it, so only the mappings below apply and entries put
		// before this block do not carry over.
		paramArray.clear();
		
		// Keys are ParamCode values written in decimal, e.g. 289 is 0x121 (CODE128).
		paramArray.put(1, 1);  //LASTER_ONTIME
		paramArray.put(2, 2);
		paramArray.put(3, 3);
		
		paramArray.put(257, 145); //UPCA
		paramArray.put(258, 146); //UPCE
		paramArray.put(260, 148); //EAN8
		paramArray.put(261, 149); //EAN13
		
		paramArray.put(263, 151); //UPCACheckDigit
		paramArray.put(264, 152); //UPCECheckDigit
		
		paramArray.put(268, 154); //UPCAPrepend
		paramArray.put(269, 155); //UPCEPreamble
		paramArray.put(275, 160); //UPCEAN0Extend
		
		paramArray.put(289, 273); //Code128
		paramArray.put(292, 275); //ISBT128
		paramArray.put(293, 274); //GS1128
		paramArray.put(294, 276); //ISBT128_CONCAT1
		
		paramArray.put(305, 289); //CODE39
		
		paramArray.put(307, 291); //CODE39FULLASCII
		paramArray.put(308, 292); //CODE39toCODE32
		paramArray.put(309, 293); //CODE32PREFIX
		
		paramArray.put(310, 294); //CODE39LENMIN
		paramArray.put(311, 295); //CODE39LENMAX
		paramArray.put(312, 296); //CODE39CHK
		
		paramArray.put(321, 305); //CODE93
		
		paramArray.put(322, 306); //CODE93LENMIN
		paramArray.put(323, 307); //CODE93LENMAX
		
		paramArray.put(337, 321); //CODE11
		paramArray.put(338, 322); //CODE11LENMIN
		paramArray.put(339, 323); //CODE11LENMAX
		
		paramArray.put(341, 325); //CODE11CHKVER2
		
		
		paramArray.put(353, 337); //INTERLEAVED25
		paramArray.put(354, 338); //INTERLEAVED25LENMIN
		paramArray.put(355, 339); //INTERLEAVED25LENMAX
		
		paramArray.put(513, 353); //MSI
		paramArray.put(514, 354); //MSILENMIN
		paramArray.put(515, 355); //MSILENMAX
		
		paramArray.put(401, 369); //CODABAR
		paramArray.put(402, 370); //CODABARLENMIN
		paramArray.put(403, 371); //CODABARLENMAX
		
		paramArray.put(369, 385); //D25
		paramArray.put(370, 386); //D25LENMIN
		paramArray.put(371, 387); //D25LENMAX
		
		paramArray.put(577, 401); //CHINAPOST
		paramArray.put(578, 402); //CHINAPOSTLENMIN
		paramArray.put(579, 403); //CHINAPOSTLENMAX
		
	}
	
	/**
	 * The value is used unscaled, unlike the x100 in EM1350Scanner. Zero or the -1 of a failed
	 * read gives 5000.
	 */
	protected int getLaserTime() {
		int t = getParams(IScanner.ParamCode.LASTER_ONTIME) ;
		
		return (t>0)?t:5000;
	}
	
	protected void setLaserTime(int t) {
		laser_time = t;
	};
	
}
