/*
 * A Scanner2D that adds nothing, handing its context to the Scanner2D constructor.
 */
package com.brivavio.scanner;

import android.content.Context;

public class SE4500Scanner extends Scanner2D {

	public SE4500Scanner(Context context) {
		super(context);
	}
}
