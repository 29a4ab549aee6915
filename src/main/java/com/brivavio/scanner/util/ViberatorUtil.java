/*
 * Vibrates the device for 300 ms, fetching the Vibrator service once from the first context passed
 * and reusing it afterwards.
 */
package com.brivavio.scanner.util;

import android.content.Context;
import android.os.Vibrator;

public class ViberatorUtil {
    private static Vibrator mVibrator = null;

    public static void viberate(Context context) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(300);
    }
}
