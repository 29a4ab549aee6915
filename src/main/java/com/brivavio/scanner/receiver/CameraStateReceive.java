/*
 * Follows camera use announced by broadcast and records it in AppCache. When the camera_status
 * extra is true the scanner is closed, and when it is false the scanner is reopened.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.scanner.activity.ContinueDecode;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;

public class CameraStateReceive extends BroadcastReceiver {
    private final String CAMERA_STATUS_KEY = "camera_status";
    private ScannerManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (manager == null) {
            manager = ScannerManager.getInstance(context);
        }
        // Without the extra nothing happens, not even the cache update.
        if (intent.hasExtra(CAMERA_STATUS_KEY)) {
            boolean camera_status = intent.getBooleanExtra(CAMERA_STATUS_KEY, false);
            AppCache.setCameraOn(camera_status);
            if (!camera_status) {
                manager.openSCN();
            } else {
                // Continuous decoding is stopped before the scanner closes, but only when
                // continuous mode is configured.
                if (Appconfig.getInstance(context).isContinue()) {
                    ContinueDecode.terminate();
                }
                manager.closeSCN();
            }
        }
    }

}
