/*
 * Starts or stops scanning when the broadcast action matches one of the two action names held in
 * the app config; any other action is ignored.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;

public class ScannerActionReceiver extends BroadcastReceiver {
    private ScannerManager scnManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Double-checked lazy lookup, so the manager is fetched only once per receiver instance.
        if (scnManager == null) {
            synchronized (this) {
                if (scnManager == null) {
                    scnManager = ScannerManager.getInstance(context);
                }
            }
        }
        if (Appconfig.getInstance(context).getBCStartScan().equals(intent.getAction())) {
            scnManager.startScan();
        } else if (Appconfig.getInstance(context).getBCStopScan().equals(intent.getAction())) {
            scnManager.stopScan();
        }
    }
}
