/*
 * A Scanner2D that adds nothing, handing its context to the Scanner2D constructor.
 */
package com.brivavio.scanner;

import android.content.Context;

public class SdlScanner extends Scanner2D {

	public SdlScanner(Context context) {
		super(context);
	}
}
