/*
 * Stand-in for the uni-app runtime, which no registry here serves: the base class of a native
 * plug-in module, with only the members that this project's modules use.
 */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    /** The page instance the module is bound to; set by the page that binds it. */
    protected WXSDKInstance mUniSDKInstance;
    protected WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
