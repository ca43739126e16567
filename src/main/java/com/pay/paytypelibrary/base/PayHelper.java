package com.pay.paytypelibrary.base;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayHelper {
    /**
     * Host of the gateway that the current order is posted to.
     */
    public static String baseUrl;

    /**
     * The gateway's snake_case keys, e.g. mer_no for OrderInfo's merNo.
     */
    private static final List<String> REQUIRED_PARAMS = Arrays.asList("version", "mer_no", "mer_order_no",
            "create_time", "expire_time", "order_amt", "notify_url", "return_url", "create_ip", "goods_name",
            "store_id", "product_code");

    /**
     * The required keys that the order lacks, in the documented order.
     */
    public static List<String> findMissingParams(JSONObject jsonObject) {
        List<String> missing = new ArrayList<>();
        for (String key : REQUIRED_PARAMS) {
            // Only presence counts: a key mapped to null or "" is not reported as missing.
            if (!jsonObject.containsKey(key)) {
                missing.add(key);
            }
        }
        return missing;
    }

    /**
     * Shows the message and answers the caller with resultCode 0002 and the message as the reason.
     */
    public static void showError(MainActivity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        PayResultInfo errorInfo = new PayResultInfo();
        errorInfo.setResultCode("0002");
        errorInfo.setFailReason(msg);
        // The result is RESULT_OK even for an error; only the 0002 result code marks the failure.
        activity.returnResult(Activity.RESULT_OK, errorInfo);
        activity.finish();
    }
}
