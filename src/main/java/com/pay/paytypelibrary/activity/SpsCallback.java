package com.pay.paytypelibrary.activity;

import android.app.Activity;

import com.pay.paytypelibrary.base.PayResultInfo;
import com.sand.sandbao.spsdock.SpsDock;

/**
 * Reports whether the Sandbao wallet could be opened: the order screen then waits for the wallet's
 * return, or answers 0002 with the reason.
 */
public class SpsCallback implements SpsDock.Callback {
    private final MainActivity activity;

    public SpsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        // The order screen is not answered now; it is left to finish when it resumes after the
        // wallet.
        activity.finishOnResume = true;
    }

    @Override
    public void onFailed(String reason) {
        PayResultInfo resultInfo = new PayResultInfo();
        // A failure still returns RESULT_OK; only the 0002 result code marks it.
        resultInfo.setResultCode("0002");
        resultInfo.setFailReason(reason);
        activity.returnResult(Activity.RESULT_OK, resultInfo);
        activity.finish();
    }
}
