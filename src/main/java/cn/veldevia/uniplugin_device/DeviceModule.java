/*
 * Exposes the device identifier to JavaScript, computed off the UI thread from the instance's
 * context.
 */
package cn.veldevia.uniplugin_device;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class DeviceModule extends UniModule {
    @UniJSMethod(uiThread = false)
    public String getDeviceId() {
        return DeviceIdUtil.getDeviceId(mUniSDKInstance.getContext());
    }
}
