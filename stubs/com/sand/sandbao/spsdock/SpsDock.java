/*
 * Stand-in for the Sandbao wallet's dock library, which no registry here serves. It opens the
 * wallet when the device has one; nothing pays here.
 */
package com.sand.sandbao.spsdock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SpsDock {
    private final Activity activity;

    /**
     * Whether the wallet could be opened for the bill.
     */
    public interface Callback {
        void onOpened();

        void onFailed(String reason);
    }

    public SpsDock(Activity activity) {
        this.activity = activity;
    }

    public void callSps(String billNo, Callback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sandbao://pay?tn=" + billNo));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onFailed("未安装杉德宝");
            return;
        }
        activity.startActivity(intent);
        callback.onOpened();
    }
}
