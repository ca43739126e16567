/*
 * Payment entry activity that inherits all behaviour from AbsWXPayCallbackActivity.
 */
package cn.veldevia.cloudchain.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
