/*
 * Process-wide flags and the current page id, kept as static volatile fields with plain getters
 * and setters. volatile makes a write on one thread visible to reads on others, but a read
 * followed by a set is not atomic. Nothing here is saved, so each new process starts from the
 * initializers.
 */
package com.brivavio.scanner.util;

/**
 * Process-wide state shared by the service, the receivers and the pages.
 */
public class AppCache {
    private static volatile boolean opened = false;
    /**
     * scanEnable starts true; every other flag starts false and the page id starts at 0.
     */
    private static volatile boolean scanEnable = true;
    private static volatile boolean mainShown = false;
    private static volatile boolean srceenOff = false;
    private static volatile boolean cameraOn = false;
    private static volatile int curFragmentId = 0;

    public static boolean isOpened() {
        return opened;
    }

    public static void setOpened(boolean isOpened) {
        opened = isOpened;
    }

    public static boolean isScanEnable() {
        return scanEnable;
    }

    public static void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    public static boolean isMainShown() {
        return mainShown;
    }

    public static void setMainShown(boolean shown) {
        mainShown = shown;
    }

    public static boolean isSrceenOff() {
        return srceenOff;
    }

    public static void setSrceenOff(boolean off) {
        srceenOff = off;
    }

    public static void setCameraOn(boolean on) {
        cameraOn = on;
    }

    public static int getCurFragmentId() {
        return curFragmentId;
    }

    public static void setCurFragmentId(int id) {
        curFragmentId = id;
    }
}
