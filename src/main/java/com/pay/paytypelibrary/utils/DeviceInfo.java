package com.pay.paytypelibrary.utils;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    /**
     * The device's maker and model, e.g. "Xiaomi 2201123C".
     */
    public static String getDeviceInfo(Context context) {
        // Joined with one space, so an empty model leaves a trailing space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
