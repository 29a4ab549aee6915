/*
 * Applies settings sent by broadcast to the shared Appconfig instance and then writes them out.
 * Each extra is checked with hasExtra and, when present, replaces one setting; absent extras leave
 * their setting as it was. The boolean and int reads fall back to the current value when an extra
 * has another type. Only the keys listed here are read, so the charset and the broadcast names
 * cannot be set this way.
 */
package com.brivavio.scanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.scanner.util.Appconfig;

/**
 * Sets the app's settings from the extras of com.android.scanner.service_settings. Each extra is
 * named like the setting it sets (e.g. "prefix", "interval", "sendMode" with a SendMode name); the
 * settings are then saved.
 */
public class AppSettingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is the instance the rest of the app uses, so new values are visible in memory at
        // once, even before save().
        Appconfig config = Appconfig.getInstance(context);
        if (intent.hasExtra("interval")) {
            config.setInterval(intent.getIntExtra("interval", config.getInterval()));
        }
        if (intent.hasExtra("bootstart")) {
            config.setBootstart(intent.getBooleanExtra("bootstart", config.isBootstart()));
        }
        if (intent.hasExtra("playsound")) {
            config.setIsplaysound(intent.getBooleanExtra("playsound", config.isPlaysound()));
        }
        if (intent.hasExtra("viberate")) {
            config.setIsviberate(intent.getBooleanExtra("viberate", config.isViberate()));
        }
        if (intent.hasExtra("clear")) {
            config.setIsclear(intent.getBooleanExtra("clear", config.isClear()));
        }
        // The extra is named "continue", the same key Appconfig stores this setting under.
        if (intent.hasExtra("continue")) {
            config.setIscontinue(intent.getBooleanExtra("continue", config.isContinue()));
        }
        if (intent.hasExtra("append")) {
            config.setAppend(intent.getBooleanExtra("append", config.isAppend()));
        }
        if (intent.hasExtra("showType")) {
            config.setShowType(intent.getBooleanExtra("showType", config.isShowType()));
        }
        if (intent.hasExtra("upToStopScan")) {
            config.setUpToStopScan(intent.getBooleanExtra("upToStopScan", config.isUpToStopScan()));
        }
        if (intent.hasExtra("endCharOnEmu")) {
            config.setEndCharOnEmu(intent.getBooleanExtra("endCharOnEmu", config.isEndCharOnEmu()));
        }
        if (intent.hasExtra("filterInvisibleChars")) {
            config.setFilterInvisibleChars(intent.getBooleanExtra("filterInvisibleChars",
                    config.isFilterInvisibleChars()));
        }
        if (intent.hasExtra("filterPrefixSuffixBlank")) {
            config.setFilterPrefixSuffixBlank(intent.getBooleanExtra("filterPrefixSuffixBlank",
                    config.isFilterPrefixSuffixBlank()));
        }
        if (intent.hasExtra("addEnterEvent")) {
            config.setAddEnterEvent(intent.getBooleanExtra("addEnterEvent", config.isAddEnterEvent()));
        }
        if (intent.hasExtra("prefix")) {
            config.setPrefix(intent.getStringExtra("prefix"));
        }
        if (intent.hasExtra("suffix")) {
            config.setSuffix(intent.getStringExtra("suffix"));
        }
        if (intent.hasExtra("sendMode")) {
            // The text must name a constant exactly, e.g. "CLIPBOARD"; "clipboard" makes valueOf
            // throw. When that happens, save() below is not reached, and earlier changes stay in
            // memory only.
            config.setSendMode(Appconfig.SendMode.valueOf(intent.getStringExtra("sendMode")));
        }
        if (intent.hasExtra("endChar")) {
            config.setEndChar(Appconfig.EndChar.valueOf(intent.getStringExtra("endChar")));
        }
        // Writes every setting, including those the intent did not carry.
        config.save();
    }
}
