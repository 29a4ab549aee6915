/*
 * A Scanner1D that adds nothing; its package-private constructor lets only this package create
 * one.
 */
package com.brivavio.scanner;

import android.content.Context;

public class SE955Scanner extends Scanner1D {

	SE955Scanner(Context context) {
		super(context);
	}
}
