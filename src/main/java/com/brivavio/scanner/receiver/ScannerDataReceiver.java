/*
 * Handles three control broadcasts: enabling or disabling scanning, shutting the app down, and
 * resetting the app config. They are acted on only while AppCache reports the scanner opened. When
 * it is not opened, each of them is dropped.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.scanner.activity.ContinueDecode;
import com.brivavio.scanner.service.ScanServiceIntent;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.SoundPlayer;

public class ScannerDataReceiver extends BroadcastReceiver {
    private ScannerManager scnManager;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(scnManager == null){
            synchronized (this) {
                if(scnManager == null){
                    scnManager = ScannerManager.getInstance(context);
                }
            }
        }
        if(AppCache.isOpened())
        {
            if ("com.android.scanner.ENABLED".equals(intent.getAction())) {           
                // A missing extra reads as false, so an ENABLED broadcast without it disables
                // scanning.
                if (!intent.getBooleanExtra("enabled", false)) {
                    scnManager.disable();
                    AppCache.setScanEnable(false);
                } else {
                    scnManager.enable();
                    AppCache.setScanEnable(true);
                }
            }else if("com.android.scanner.TERMINATE".equals(intent.getAction()))
            {
                // Same teardown order as the popup's shutdown entry: sound, service, continuous
                // decoding, scanner, cache flag, then the process ends.
                SoundPlayer.release();
                ScanServiceIntent.stop();
                if (ContinueDecode.isRunning()) {
                    ContinueDecode.terminate();
                }
                scnManager.closeSCN();
                AppCache.setOpened(false);
                System.exit(0);
            }else if("com.android.scanner.RESET_APPCONFIG".equals(intent.getAction()))
            {
                Appconfig.getInstance(context).reset();
            }
        }
    }
}
