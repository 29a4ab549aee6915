/*
 * Holds the app's settings as one shared instance backed by the private preferences file
 * "Appconfig". The constructor loads every value once, and from then on getters and setters touch
 * only the fields. Each setting has a fixed key, and enums are stored by constant name, so load()
 * and save() must agree on both. reset() empties the file and rewrites it with load()'s defaults.
 */
package com.brivavio.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. Setters change the values in memory; save() writes them to the
 * preferences, and reset() brings back the defaults and saves them.
 */
public class Appconfig {
    /**
     * Stored by constant name, so renaming a constant makes load() throw on preferences saved
     * under the old name; AppSettingReceiver also looks constants up by exact name.
     */
    public enum SendMode {
        BROADCAST, EMUKEY, CLIPBOARD, FOCUS
    }

    /**
     * Also stored and looked up by constant name; reordering the constants is harmless, but
     * renaming one is not.
     */
    public enum EndChar {
        NONE, SPACE, ENTER, TAB
    }

    /**
     * The position is the value sent to the scanner as parameter 802.
     */
    public enum Charset {
        /**
         * By position UTF8 is 0, GBK 1 and ISO88591 2, so inserting or reordering constants
         * changes the number sent for an unchanged setting.
         */
        UTF8, GBK, ISO88591
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Appconfig instance;
    private final SharedPreferences sp;

    private int interval;
    private boolean bootstart, playsound, viberate, clear, iscontinue, append, showType,
            upToStopScan, endCharOnEmu, filterInvisibleChars, filterPrefixSuffixBlank, addEnterEvent;
    private String prefix, suffix, bcName, bcKey, bcStartScan, bcStopScan;
    private SendMode sendMode;
    private EndChar endChar;
    private Charset charset;

    private Appconfig(Context context) {
        // Taking the application context keeps the long-lived singleton from holding on to
        // whatever Activity or Service first asked for it.
        sp = context.getApplicationContext().getSharedPreferences("Appconfig", Context.MODE_PRIVATE);
        load();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances; the context
     * matters only on the first call, and later ones are ignored.
     */
    public static synchronized Appconfig getInstance(Context context) {
        if (instance == null) {
            instance = new Appconfig(context);
        }
        return instance;
    }

    private void load() {
        // Each second argument is the default, used when a key is absent, as after reset() clears
        // the file.
        interval = sp.getInt("interval", 500);
        bootstart = sp.getBoolean("bootstart", true);
        playsound = sp.getBoolean("playsound", true);
        viberate = sp.getBoolean("viberate", false);
        clear = sp.getBoolean("clear", false);
        // The field is iscontinue but the key is "continue", matching AppSettingReceiver's extra;
        // a key changed here must change in save() too.
        iscontinue = sp.getBoolean("continue", false);
        append = sp.getBoolean("append", false);
        showType = sp.getBoolean("showType", false);
        upToStopScan = sp.getBoolean("upToStopScan", false);
        endCharOnEmu = sp.getBoolean("endCharOnEmu", false);
        filterInvisibleChars = sp.getBoolean("filterInvisibleChars", false);
        filterPrefixSuffixBlank = sp.getBoolean("filterPrefixSuffixBlank", false);
        addEnterEvent = sp.getBoolean("addEnterEvent", false);
        prefix = sp.getString("prefix", "");
        suffix = sp.getString("suffix", "");
        bcName = sp.getString("bcName", "com.android.server.scannerservice.broadcast");
        bcKey = sp.getString("bcKey", "scannerdata");
        bcStartScan = sp.getString("bcStartScan", "com.scan.onStartScan");
        bcStopScan = sp.getString("bcStopScan", "com.scan.onEndScan");
        // valueOf needs the stored text to match a constant exactly. "EMUKEY" loads, while any
        // other spelling throws IllegalArgumentException out of the constructor and so out of
        // getInstance.
        sendMode = SendMode.valueOf(sp.getString("sendMode", SendMode.BROADCAST.name()));
        endChar = EndChar.valueOf(sp.getString("endChar", EndChar.NONE.name()));
        charset = Charset.valueOf(sp.getString("charset", Charset.UTF8.name()));
    }

    /**
     * Writes every field, not only the changed ones. commit() blocks until the file is written,
     * and its success result is not checked. The lock covers only save and reset, since the
     * setters do not take it.
     */
    public synchronized void save() {
        sp.edit().putInt("interval", interval)
                .putBoolean("bootstart", bootstart)
                .putBoolean("playsound", playsound)
                .putBoolean("viberate", viberate)
                .putBoolean("clear", clear)
                .putBoolean("continue", iscontinue)
                .putBoolean("append", append)
                .putBoolean("showType", showType)
                .putBoolean("upToStopScan", upToStopScan)
                .putBoolean("endCharOnEmu", endCharOnEmu)
                .putBoolean("filterInvisibleChars", filterInvisibleChars)
                .putBoolean("filterPrefixSuffixBlank", filterPrefixSuffixBlank)
                .putBoolean("addEnterEvent", addEnterEvent)
                .putString("prefix", prefix)
                .putString("suffix", suffix)
                .putString("bcName", bcName)
                .putString("bcKey", bcKey)
                .putString("bcStartScan", bcStartScan)
                .putString("bcStopScan", bcStopScan)
                .putString("sendMode", sendMode.name())
                .putString("endChar", endChar.name())
                .putString("charset", charset.name())
                .commit();
    }

    /**
     * Order matters: clearing first makes load() fall back to every default, and save() then
     * writes those defaults back so each key is present again. Any in-memory values that were
     * never saved are replaced.
     */
    public synchronized void reset() {
        sp.edit().clear().commit();
        load();
        save();
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Any int is stored as given and stays in memory only until save() runs.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isBootstart() {
        return bootstart;
    }

    public void setBootstart(boolean bootstart) {
        this.bootstart = bootstart;
    }

    public boolean isPlaysound() {
        return playsound;
    }

    public void setIsplaysound(boolean playsound) {
        this.playsound = playsound;
    }

    public boolean isViberate() {
        return viberate;
    }

    public void setIsviberate(boolean viberate) {
        this.viberate = viberate;
    }

    public boolean isClear() {
        return clear;
    }

    public void setIsclear(boolean clear) {
        this.clear = clear;
    }

    public boolean isContinue() {
        return iscontinue;
    }

    public void setIscontinue(boolean iscontinue) {
        this.iscontinue = iscontinue;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean isShowType() {
        return showType;
    }

    public void setShowType(boolean showType) {
        this.showType = showType;
    }

    public boolean isUpToStopScan() {
        return upToStopScan;
    }

    public void setUpToStopScan(boolean upToStopScan) {
        this.upToStopScan = upToStopScan;
    }

    public boolean isEndCharOnEmu() {
        return endCharOnEmu;
    }

    public void setEndCharOnEmu(boolean endCharOnEmu) {
        this.endCharOnEmu = endCharOnEmu;
    }

    public boolean isFilterInvisibleChars() {
        return filterInvisibleChars;
    }

    public void setFilterInvisibleChars(boolean filter) {
        this.filterInvisibleChars = filter;
    }

    public boolean isFilterPrefixSuffixBlank() {
        return filterPrefixSuffixBlank;
    }

    public void setFilterPrefixSuffixBlank(boolean filter) {
        this.filterPrefixSuffixBlank = filter;
    }

    public boolean isAddEnterEvent() {
        return addEnterEvent;
    }

    public void setAddEnterEvent(boolean addEnterEvent) {
        this.addEnterEvent = addEnterEvent;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getBcName() {
        return bcName;
    }

    /**
     * bcName and bcKey start from the broadcast action and extra key that load() gives as
     * defaults; AppSettingReceiver never sets them.
     */
    public void setBcName(String bcName) {
        this.bcName = bcName;
    }

    public String getBcKey() {
        return bcKey;
    }

    public void setBcKey(String bcKey) {
        this.bcKey = bcKey;
    }

    public String getBCStartScan() {
        return bcStartScan;
    }

    public void setBCStartScan(String action) {
        this.bcStartScan = action;
    }

    public String getBCStopScan() {
        return bcStopScan;
    }

    public void setBCStopScan(String action) {
        this.bcStopScan = action;
    }

    public SendMode getSendMode() {
        return sendMode;
    }

    public void setSendMode(SendMode sendMode) {
        this.sendMode = sendMode;
    }

    public EndChar getEndChar() {
        return endChar;
    }

    public void setEndChar(EndChar endChar) {
        this.endChar = endChar;
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }
}
