/*
 * Entry activity that takes all its behaviour from AbsWXCallbackActivity.
 */
package cn.veldevia.cloudchain.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
