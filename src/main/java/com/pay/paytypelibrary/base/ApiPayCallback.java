/*
 * Turns the gateway's HTTP answer into one of three outcomes. Errors go to listener.onError. When
 * the data carries a page_url, SandWebActivity is started for request 100 and the listener is not
 * called here. Otherwise the payment fields are copied into orderInfo, some product codes open
 * pay_url, and listener.onSuccess gets the filled order.
 */
package com.pay.paytypelibrary.base;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.MainActivity;
import com.pay.paytypelibrary.activity.SandWebActivity;
import com.pay.paytypelibrary.http.HttpRequest;

/**
 * Reads the gateway's answer to an order: {"code": "0000", "msg": ..., "data": {...}}.
 */
public class ApiPayCallback implements HttpRequest.Callback {
    private final String productCode;
    private final MainActivity activity;
    private final OnPayResultListener listener;
    private final OrderInfo orderInfo;

    public ApiPayCallback(String productCode, MainActivity activity, OnPayResultListener listener, OrderInfo orderInfo) {
        this.productCode = productCode;
        this.activity = activity;
        this.listener = listener;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onSuccess(String response) {
        JSONObject answer;
        try {
            answer = JSON.parseObject(response);
        } catch (Exception e) {
            // A body that fastjson cannot parse is reported with a fixed message plus the parser's
            // message.
            listener.onError("支付网关应答有误", e.getMessage());
            return;
        }
        // A missing code also fails this check, since "0000".equals(null) is false.
        if (!"0000".equals(answer.getString("code"))) {
            listener.onError(answer.getString("msg"), "");
            return;
        }
        JSONObject data = answer.getJSONObject("data");
        String pageUrl = data.getString("page_url");
        if (pageUrl != null) {
            // Account and quick payments go on in the cashier page; its answer comes back as request 100.
            Intent intent = new Intent(activity, SandWebActivity.class);
            intent.putExtra("url", pageUrl);
            intent.putExtra("orderInfo", orderInfo);
            activity.startActivityForResult(intent, 100);
            return;
        }
        orderInfo.setPayment(data);
        // For these two product codes, pay_url opens through an implicit ACTION_VIEW that the
        // system resolves. The listener is still told of success right after, without waiting.
        if ("02020004".equals(productCode) || "02020006".equals(productCode)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("pay_url"))));
        }
        listener.onSuccess(orderInfo);
    }

    @Override
    public void onFailure(String error) {
        // Carries HttpRequest's error text, such as "HTTP 500" or an exception string.
        listener.onError("网络请求失败", error);
    }
}
