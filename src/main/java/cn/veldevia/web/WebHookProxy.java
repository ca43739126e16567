/*
 * Implements the uni-app hook proxy with empty application and sub-process callbacks, so it adds
 * no startup work.
 */
package cn.veldevia.web;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class WebHookProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onSubProcessCreate(Application application) {

    }

}
