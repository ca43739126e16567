/*
 * Exposes openWebPage to uni-app JavaScript on the UI thread; it opens WebActivity with the given
 * URL and referer only when the SDK instance exists and its context is an Activity, and otherwise
 * does nothing.
 */
package cn.veldevia.web;

import android.app.Activity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class WebModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void openWebPage(String webURL, String referer) {
        if (mUniSDKInstance != null &&
                mUniSDKInstance.getContext() instanceof Activity) {
            WebActivity.open(mUniSDKInstance.getContext(), webURL, referer);
        }
    }

}
