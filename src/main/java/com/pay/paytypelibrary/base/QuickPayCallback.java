package com.pay.paytypelibrary.base;

import com.pay.paytypelibrary.activity.MainActivity;

/**
 * Reads the gateway's answer to a quick-pay order: the page where the payment goes on.
 */
public class QuickPayCallback extends ApiPayCallback {

    public QuickPayCallback(MainActivity activity, OnPayResultListener listener) {
        // The product code is fixed at 05030001, and no OrderInfo is given.
        super("05030001", activity, listener, null);
    }
}
