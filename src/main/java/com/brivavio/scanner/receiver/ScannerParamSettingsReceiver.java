/*
 * Passes a parameter change from a broadcast to ScannerManager.setParams, taking the parameter
 * number and value from int extras.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivavio.scanner.util.ScannerManager;

public class ScannerParamSettingsReceiver extends BroadcastReceiver {
    private final String LOG_TAG = "ScannerParamSettingsReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // -1 marks an absent extra, and a missing or negative number or value skips the call;
            // for example, number 5 with no value does nothing.
            int number = -1;
            int value = -1;
            if (intent.hasExtra("number")) {   
                number = intent.getIntExtra("number", -1);
            }
            if (intent.hasExtra("value")) {
                value = intent.getIntExtra("value", -1);
            }
            if(number >-1&&value>-1){
                ScannerManager.setParams(number, value);
            }
        } catch (Exception e) {
            // Any exception is logged here and not rethrown.
            Log.e(LOG_TAG, "Param setting error: " + e.getMessage());
        }
    }
}
