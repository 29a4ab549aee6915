/*
 * On the start-service action, opens the scanner and starts the scan service; other actions do
 * nothing.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.service.ScanServiceIntent;
import com.brivavio.scanner.util.ScannerManager;

public class StartScanReceiver extends BroadcastReceiver {
    // 接收广播
    ScannerManager scnManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched again on every broadcast instead of being cached.
        scnManager = ScannerManager.getInstance(context);
        if (intent.getAction().equals("com.brivavio.action.START_SCANSERVICE")) {
            scnManager.openSCN();
            ScanServiceIntent.start(context, ScanService.class);
        }
    }
}
