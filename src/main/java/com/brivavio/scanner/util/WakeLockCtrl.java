/*
 * Holds one process-wide partial wake lock, created lazily on the first lock call and reused
 * afterwards. Both methods synchronize on the class, so the null check and the creation cannot run
 * twice at once.
 */
package com.brivavio.scanner.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while continuous decoding runs.
 */
public class WakeLockCtrl {
    private static PowerManager.WakeLock mWakeLock;

    public static synchronized void lock(Context context) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "scanner:ContinueDecode");
        }
        // Wake locks are reference counted by default, so each acquire needs its own release
        // before the lock is dropped.
        mWakeLock.acquire();
    }

    public static synchronized void release() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
