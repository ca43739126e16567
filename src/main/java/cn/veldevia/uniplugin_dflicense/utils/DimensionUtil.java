/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package cn.veldevia.uniplugin_dflicense.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
