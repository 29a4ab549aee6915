/*
 * Wraps the keyguard state so ScannerManager can refuse to start a scan while the device is
 * locked, using system services fetched once in the constructor.
 */
package com.brivavio.scanner.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenObserver {
    private PowerManager mPowerManager;
    private KeyguardManager mKeyguardManager;

    public ScreenObserver(Context context) {
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * True while the keyguard restricts input, as on a locked screen.
     */
    public boolean isScreenLocked() {
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }
}
