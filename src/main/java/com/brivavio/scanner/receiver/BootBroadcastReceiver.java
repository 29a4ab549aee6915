/*
 * When boot completes and boot start is enabled in the app config, opens the scanner and starts
 * the scan service. It then launches a thread that closes the scanner again if the screen is off.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.service.ScanServiceIntent;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;

public class BootBroadcastReceiver extends BroadcastReceiver {
    // 接收广播
    static Appconfig appconfig;
    static Context mContext;
    PowerManager manager;
    ScannerManager scnManager;
    /**
     * Checks the screen three times, 50 ms apart, about 150 ms in all. Each check that finds the
     * screen off closes the scanner and marks it closed, so it can close the scanner more than
     * once.
     */
    Runnable runnable = new Runnable() {
        final int RETRY_TIME = 3;

        @Override
        public void run() {

            for (int i = 0; i < RETRY_TIME; i++) {
                if (!manager.isScreenOn()) {
                    scnManager.closeSCN();
                    AppCache.setOpened(false);
                    Log.i("BootBroadcastReceiver", "boot close");
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    };

    @Override
    public void onReceive(Context context, Intent intent) {
        appconfig = Appconfig.getInstance(context);
        mContext = context;
        if (Appconfig.getInstance(context).isBootstart()) {
            // Other actions are ignored even when boot start is enabled.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                // Set before the thread starts because the runnable reads it.
                manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // turn on the scn device
                scnManager = ScannerManager.getInstance(mContext);
                scnManager.openSCN();
                ScanServiceIntent.start(context, ScanService.class);
                new Thread(runnable).start();
            }
        }

    }

}
