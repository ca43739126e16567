package com.pay.paytypelibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.pay.paytypelibrary.base.OrderInfo;

import cn.veldevia.web.R;
import cn.veldevia.web.WebActivity;

/**
 * The cashier's H5 page. The page answers through window.SandPay: the payment the user chose
 * comes back as "orderInfo", a payment finished in the page as "pay_result".
 */
public class SandWebActivity extends WebActivity {
    private OrderInfo orderInfo;

    @Override
    protected void handleIntent(Bundle args) {
        webURL = args.getString("url");
        // The order that choosePayment fills in and hands back.
        orderInfo = (OrderInfo) args.getSerializable("orderInfo");
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Added before WebActivity loads the url, so that the page sees it.
        ((WebView) findViewById(R.id.web_view)).addJavascriptInterface(new CashierPage(), "SandPay");
    }

    private class CashierPage {

        /**
         * The chosen payment, as JSON with the gateway's field names.
         */
        @JavascriptInterface
        public void choosePayment(String json) {
            // JavascriptInterface methods run on a WebView background thread, so the result is set
            // and the screen finished on the UI thread.
            runOnUiThread(() -> {
                orderInfo.setPayment(JSON.parseObject(json));
                // The same OrderInfo goes back as a Serializable extra, now holding the payment.
                setResult(RESULT_OK, new Intent().putExtra("orderInfo", orderInfo));
                finish();
            });
        }

        /**
         * "success", or the word for a payment that failed.
         */
        @JavascriptInterface
        public void payResult(String result) {
            runOnUiThread(() -> {
                // The result is RESULT_OK even for a failed payment; the outcome is only in
                // "pay_result".
                setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
                finish();
            });
        }
    }
}
