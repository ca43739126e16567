/*
 * Stand-in for the uni-app runtime, which no registry here serves: the hook a plug-in names for
 * the runtime to call when the app and its sub-processes start.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
