/*
 * Lets JS open NativePageActivity and get its answer back through a callback. gotoNativePage saves
 * the callback and starts the screen for result with REQUEST_CODE, but only when the instance's
 * context is an Activity. onActivityResult then passes the "respond" extra to that saved callback
 * as {"respond": ...}.
 */
package cn.veldevia.uniplugin_dflicense;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Opens the native demo page and hands what it returns to the JS callback.
 */
public class TestModule extends UniModule {
    public static final int REQUEST_CODE = 1000;
    private UniJSCallback callback;

    @UniJSMethod(uiThread = true)
    public void gotoNativePage(UniJSCallback callback) {
        // Stored before starting the screen, because onActivityResult needs it later. When the
        // context is not an Activity, nothing starts and the callback is never invoked.
        this.callback = callback;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), NativePageActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NativePageActivity answers with REQUEST_CODE as its result code.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE && data != null) {
            JSONObject jo = new JSONObject();
            jo.put("respond", data.getStringExtra("respond"));
            callback.invoke(jo);
        }
    }
}
