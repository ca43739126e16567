/*
 * Bridges uni-app JavaScript calls to a native cashier screen and sends that screen's result back
 * to the script. Each of the three exposed methods stores the caller's callback, then opens
 * MainActivity for request code 111 with the raw parameter string and a single-mode flag. When
 * that screen finishes, onActivityResult reads the PayResultInfo extra, and returnUniApp turns it
 * into a JSON object for the stored callback. Only one callback is held at a time, so a new call
 * replaces any pending one.
 */
package com.pay.paytypelibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.MainActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SandPayTypeModule extends UniModule {
    /**
     * Callback of the latest pending call; it is cleared after firing once, so a second result for
     * the same call is dropped.
     */
    private UniJSCallback mCallback;

    private void returnUniApp(PayResultInfo payResultInfo) {
        String key;
        String value;
        JSONObject jsonObject = new JSONObject();
        // Type "1" reports only payType and tokenId; any other type reports resultCode,
        // failReason, exception and action, plus payType only when resultCode is "0000". For
        // example, an empty result gives {resultCode:"", failReason:"", exception:"", action:""}.
        if ("1".equals(payResultInfo.getPayType())) {
            jsonObject.put("payType", payResultInfo.getPayType());
            key = "tokenId";
            value = payResultInfo.getTokenId();
        } else {
            if ("0000".equals(payResultInfo.getResultCode())) {
                jsonObject.put("payType", payResultInfo.getPayType());
            }
            jsonObject.put("resultCode", payResultInfo.getResultCode());
            jsonObject.put("failReason", payResultInfo.getFailReason());
            jsonObject.put("exception", payResultInfo.getException());
            key = "action";
            value = payResultInfo.getAction();
        }
        jsonObject.put(key, value);
        if (mCallback != null) {
            mCallback.invoke(jsonObject);
            mCallback = null;
        }
    }
    @UniJSMethod(
            uiThread = true
    )
    public void cashierPayMulti(String params, UniJSCallback callback) {
        // The callback is stored before the context check, so if the host context is not an
        // Activity, no screen opens and this callback is never invoked.
        mCallback = callback;
        if (this.mWXSDKInstance != null && this.mWXSDKInstance.getContext() instanceof Activity){
            Context context = this.mUniSDKInstance.getContext();
            Intent intent= new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("json",params);
            bundle.putBoolean("single",false);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult( intent,111);

        }
    }

    @UniJSMethod(
            uiThread = true
    )
    public void cashierPaySingle(String params, UniJSCallback callback) {
        mCallback = callback;
        if (this.mWXSDKInstance != null && this.mWXSDKInstance.getContext() instanceof Activity){
            Context context = this.mUniSDKInstance.getContext();
            Intent intent= new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("json",params);
            bundle.putBoolean("single",true);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult( intent,111);

        }
    }

    @UniJSMethod(
            uiThread = true
    )
    public void cashierUrlPay(String params,String yunUrl, UniJSCallback callback) {
        mCallback = callback;
        if (this.mWXSDKInstance != null && this.mWXSDKInstance.getContext() instanceof Activity){
            Context context = this.mUniSDKInstance.getContext();
            Intent intent= new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("json",params);
            // Unlike cashierPaySingle, this method also passes yunUrl alongside the single-mode
            // flag.
            bundle.putString("yunUrl",yunUrl);
            bundle.putBoolean("single",true);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult( intent,111);

        }
    }
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode){
                case 111:
                    PayResultInfo payResultInfo = (PayResultInfo) data.getSerializableExtra("payResultInfo");
                    // A result without a PayResultInfo extra leaves the callback pending instead
                    // of reporting an empty result.
                    if (payResultInfo == null) {
                        return;
                    }
                    returnUniApp(payResultInfo);
                    break;
                default:
                    break;
            }

        } else if (requestCode == 111) {
            // No result data from the cashier: report an empty result
            PayResultInfo payResultInfo = new PayResultInfo();
            returnUniApp(payResultInfo);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }
}
