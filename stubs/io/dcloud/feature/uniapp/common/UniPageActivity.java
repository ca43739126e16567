/*
 * Stand-in for the uni-app runtime's page, which no registry here serves: it binds plug-in modules
 * to its instance and hands activity and permission results on to them, as the runtime does.
 */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

public class UniPageActivity extends FragmentActivity {
    private final WXSDKInstance instance = new WXSDKInstance(this);
    private final List<UniModule> modules = new ArrayList<>();

    public void bind(UniModule module) {
        module.mUniSDKInstance = instance;
        module.mWXSDKInstance = instance;
        modules.add(module);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (UniModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (UniModule module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
