/*
 * Closes the scanner when the screen turns off and reopens it when the screen turns on, keeping
 * AppCache's scan-enable and screen-off flags in step. onReceive does this work directly for each
 * broadcast. The runnable holds the same two sequences inside a loop.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivavio.scanner.activity.ContinueDecode;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    ScannerManager scnManager;
    Context mContext;

    /**
     * Starts as false, which selects the close branch in the runnable.
     */
    boolean mScreenOn = false;
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Each pass runs the sequence that matches mScreenOn and then waits on the runnable's
            // own monitor, so each notify on it triggers one more pass.
            while (true) {
                if (!mScreenOn) {
                    Log.i("ScreenOffReceiver", "Scanner close start ");
                    if (Appconfig.getInstance(mContext).isContinue()) {
                        ContinueDecode.terminate();
                    }
                    AppCache.setScanEnable(false);
                    scnManager.stopScan();
                    scnManager.closeSCN();
                    AppCache.setSrceenOff(true);
                    Log.i("ScreenOffReceiver", "Scanner close end ");
                } else {
                    Log.i("ScreenOffReceiver", "Scanner open start ");
                    AppCache.setSrceenOff(false);
                    scnManager.openSCN();
                    AppCache.setScanEnable(true);
                    Log.i("ScreenOffReceiver", "Scanner open end ");
                }
                synchronized (runnable) {
                    try {
                        runnable.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ScreenOffReceiver", "Receiver : " + intent.getAction());
        // Stored on each broadcast because the runnable reads it for the config lookup.
        mContext = context;
        if (scnManager == null) {
            scnManager = ScannerManager.getInstance(context);
        }
        // Screen-off order: stop continuous decoding if it is configured, clear scan enable, stop
        // scanning, close, then set screen-off. Screen-on runs the reverse, opening the scanner
        // before enabling scanning.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            mScreenOn = false;
            if (Appconfig.getInstance(context).isContinue()) {
                ContinueDecode.terminate();
            }
            AppCache.setScanEnable(false);
            scnManager.stopScan();
            scnManager.closeSCN();
            AppCache.setSrceenOff(true);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            mScreenOn = true;
            AppCache.setSrceenOff(false);
            scnManager.openSCN();
            AppCache.setScanEnable(true);
        }

    }

}
