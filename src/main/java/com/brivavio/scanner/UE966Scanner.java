/*
 * A Scanner1D that adds nothing; its package-private constructor lets only this package create
 * one.
 */
package com.brivavio.scanner;

import android.content.Context;

public class UE966Scanner extends Scanner1D {

	UE966Scanner(Context context) {
		super(context);
	}
}
