/*
 * Stand-in for the vendor's liveness library, which no registry here serves: its logging helper.
 */
package com.liveness.dflivenesslibrary.liveness.util;

import android.util.Log;

import java.util.Arrays;

public class LivenessUtils {

    public static void logI(String tag, Object... messages) {
        Log.i(tag, Arrays.toString(messages));
    }
}
