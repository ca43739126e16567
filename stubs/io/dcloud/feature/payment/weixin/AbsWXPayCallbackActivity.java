/*
 * Stand-in for the uni-app runtime's WeChat payment feature, which no registry here serves: a plain
 * activity the app's WeChat callback activity extends.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXPayCallbackActivity extends Activity {
}
