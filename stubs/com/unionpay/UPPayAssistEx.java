/*
 * Stand-in for the UnionPay payment plug-in, which no registry here serves. Nothing pays: its
 * screen answers "cancel".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /**
     * Opens the plug-in's screen for the trade number; it answers request 10 with "pay_result".
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
