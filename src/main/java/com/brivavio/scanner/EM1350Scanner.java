/*
 * Scanner1D variant that adds its own ParamCode-to-id entries to the static paramArray and scales
 * laser on-time by 100 in both directions.
 */
package com.brivavio.scanner;

import android.content.Context;

public class EM1350Scanner extends Scanner1D {

	EM1350Scanner(Context context) {
		super(context);
	}
	
	
	static {
		paramArray.put(2, 2); //scanAngle
		paramArray.put(12, 10); //ContinuousScanFlag
		paramArray.put(529, 417); //RSS_14A
		paramArray.put(530, 418); //RSS_LIMITED
		paramArray.put(531, 419); //RSS_EXPANDED
		paramArray.put(532, 420); //RSS_TO_UPCEAN
	}
	
	protected int getLaserTime() {
		int t = getParams(IScanner.ParamCode.LASTER_ONTIME) ;
		
		// Example: a stored 5 reads back as 500; zero or a negative value falls back to 3000.
		return (t>0)?t*100:3000;
	}
	
	protected void setLaserTime(int t) {
		laser_time = 100*t;
	};
	
}
