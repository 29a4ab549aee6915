package com.brivavio.scanner.activity;

import android.os.Build;

public class ModelInfo {
    /**
     * The device model, e.g. "AUTOIDPAD".
     */
    public static String getModelName() {
        return Build.MODEL;
    }
}
