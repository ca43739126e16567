/*
 * Runs a payment for a caller that starts this activity with a JSON order in its extras, and
 * reports back a PayResultInfo under the "payResultInfo" extra. onCreate posts the work to a
 * Handler. In single mode it validates and URL-encodes the JSON, posts it to a gateway through
 * HttpRequest, and lets the listener built there route the reply by product code. Otherwise it
 * builds a query string and starts SandWebActivity for request 100. onActivityResult, onNewIntent
 * and the callbacks turn each outcome into a result through returnResult, and most of them finish.
 * The fields finishOnResume and yunBaseUrl are shared: the first defers finishing to onResume, and
 * the second is the URL prefix that openYunWeb uses.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.base.ApiPayCallback;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayHelper;
import com.pay.paytypelibrary.base.PayResultInfo;
import com.pay.paytypelibrary.base.QuickPayCallback;
import com.pay.paytypelibrary.http.HttpRequest;
import com.pay.paytypelibrary.utils.DeviceInfo;
import com.sand.sandbao.spsdock.SpsDock;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
    public static final int defaultResult = 0;
    /**
     * Set when no result can be produced here (no result data, or product codes 02020004 and
     * 02020006 in single mode); onResume then finishes the activity the next time it runs.
     */
    public Boolean finishOnResume = false;
    /**
     * Read from the "yunUrl" extra in onCreate. When it is null or empty, openYunWeb reports a
     * failure instead of opening a page.
     */
    public String yunBaseUrl = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles returns for request 100 (SandWebActivity), request 11 (YunWebActivity) and
        // request 10. Branches that build a result break to the shared finish at the end. Branches
        // that return either start another step that finishes later, or leave the activity open.
        super.onActivityResult(requestCode, resultCode, data);
        // Without data no result can be read, so none is set here; the activity finishes in
        // onResume instead of now.
        if (data == null) {
            finishOnResume = true;
            return;
        }
        PayResultInfo resultInfo;
        String billNo;
        // Any resultCode other than RESULT_OK, such as RESULT_CANCELED, becomes a failure with
        // code 0002 and the child's failReason extra. It is still sent with RESULT_OK, so the
        // caller reads the outcome from payResultInfo.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100://沙盒收银台(H5wap版)返回
                        // When an OrderInfo comes back under "orderInfo", the checks below run in
                        // a fixed order and only the first non-empty field is acted on. A token id
                        // wins over a trade number, which wins over a Sand tn, and so on down the
                        // chain.
                        OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                        // With no OrderInfo, the return is read as a plain pay_result string
                        // instead.
                        if(orderInfo == null){
                            handleSandResult(data);
                            return;
                        }
                        // A token id ends the flow at once with pay type 1 and the token id in the
                        // result.
                        if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                            finishWithTokenId(orderInfo.getTokenId());
                            return;
                        }
                        if (!TextUtils.isEmpty(orderInfo.getTradeNo())) {
                            // Hands the trade number to UPPayAssistEx with mode "00" and returns
                            // without setting a result or finishing.
                            UPPayAssistEx.startPay(this, null, null, orderInfo.getTradeNo(), "00");
                            return;
                        } else if (!TextUtils.isEmpty(orderInfo.getSandTn())) {
                            billNo = orderInfo.getSandTn();
                            // SpsDock gets this activity and an SpsCallback wrapping it; the
                            // activity stays open while that call runs.
                            SpsDock spsDock = new SpsDock(this);
                            spsDock.callSps(billNo, new SpsCallback(this));
                            return;
                        } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", orderInfo.getTradeUrl()));
                            // The trade URL has just been copied. Finishing is left to the
                            // dialog's button, so the activity must stay open here.
                            showClipboardDialog(this);
                            return;
                        } else if (!TextUtils.isEmpty(orderInfo.getH5UrlTokenId())) {//URL-H5打开云接口wap版
                            // openYunWeb starts YunWebActivity for request 11, or reports a
                            // failure and finishes if yunBaseUrl is empty.
                            openYunWeb(orderInfo);
                            return;
                        } else if (!TextUtils.isEmpty(orderInfo.getAccountPaySuccess())) {
                            resultInfo = new PayResultInfo();
                            resultInfo.setResultCode("0000");
                            returnResult(Activity.RESULT_OK, resultInfo);
                        } else if (!TextUtils.isEmpty(orderInfo.getH5PayResAction())) {
                            // The action string is passed through as it is, and no result code is
                            // set in this branch.
                            resultInfo = new PayResultInfo();
                            resultInfo.setAction(orderInfo.getH5PayResAction());
                            returnResult(Activity.RESULT_OK, resultInfo);
                        } else {
                            // An OrderInfo with none of these fields set produces no result and
                            // leaves the activity open.
                            return;
                        }
                        break;
                    case 10:
                        // Request 10 is read from the same pay_result extra as a request-100
                        // return that carries no OrderInfo.
                        handleSandResult(data);
                        return;
                    case 11://云接口(H5wap版)页面
                        // Any OK return from the YunWebActivity page is reported as a
                        // PayResultInfo with no fields set here.
                        resultInfo = new PayResultInfo();
                        returnResult(Activity.RESULT_OK, resultInfo);
                        break;
                    default:
                        // Other request codes that return RESULT_OK are ignored; no result is set
                        // and the activity stays open.
                        return;
                }
                break;
            default:
                resultInfo = new PayResultInfo();
                resultInfo.setResultCode("0002");
                resultInfo.setFailReason(data.getStringExtra("failReason"));
                returnResult(Activity.RESULT_OK, resultInfo);
                break;
        }
        // Reached only by branches that break rather than return, and each of those has already
        // called returnResult.
        finish();
    }

    /**
     * Puts the result in an Intent under "payResultInfo" but does not finish. Every call in this
     * class passes RESULT_OK, so success and failure differ only in the PayResultInfo fields.
     */
    public final void returnResult(int result, PayResultInfo resultInfo) {
        Intent intent = new Intent();
        intent.putExtra("payResultInfo", resultInfo);
        setResult(result, intent);
    }

    /**
     * 提示已复制到剪切板的对话框
     *
     * @param context Context
     */
    public void showClipboardDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已复制到剪切板");
        builder.setInverseBackgroundForced(true);

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // show() does not block, so finishing happens here when the button is pressed
                // rather than right after show(). This path sets no result of its own.
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * "success" in any letter case, for example "SUCCESS", gives code 0000 and pay type 3, and any
     * other non-empty text gives 0002. A missing or empty pay_result sets no result, yet the
     * activity still finishes.
     */
    public final void handleSandResult(Intent data) {
        String resultCallback = data.getStringExtra("pay_result");
        if (!TextUtils.isEmpty(resultCallback)) {
            PayResultInfo resultInfo = new PayResultInfo();
            String resultCode;
            if (resultCallback.equalsIgnoreCase("success")) {
                resultCode = "0000";
                resultInfo.setPayType("3");
            } else {
                resultCode = "0002";
            }
            resultInfo.setResultCode(resultCode);
            returnResult(Activity.RESULT_OK, resultInfo);
        }
        finish();
    }

    public void openYunWeb(OrderInfo orderInfo) {
        // An empty or null base ends the flow at once with code 0002 and an invalid-url reason.
        if (TextUtils.isEmpty(yunBaseUrl)) {
            PayResultInfo resultInfo = new PayResultInfo();
            resultInfo.setResultCode("0002");
            resultInfo.setFailReason("无效url");
            returnResult(Activity.RESULT_OK, resultInfo);
            finish();
        } else {
            //组装报文
            String token_idStr = "token_id=" + orderInfo.getH5UrlTokenId();
            // The parameters are appended straight after yunBaseUrl with no separator, so the base
            // must supply its own. A base ending in "?" with token T, order N and amount 100 gives
            // base + "token_id=T&mer_order_no=N&order_amt=100", with the values not URL-encoded.
            String merOrderNoStr = "mer_order_no=" + orderInfo.getMerOrderNo();
            String orderAmtStr = "order_amt=" + orderInfo.getOrderAmt();
            Intent intent = new Intent(MainActivity.this, YunWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", yunBaseUrl + token_idStr + "&" + merOrderNoStr + "&" + orderAmtStr);
            intent.putExtras(bundle);
            // Request 11 brings the page's return back to onActivityResult, which reports it and
            // finishes.
            startActivityForResult(intent, 11);
        }
    }

    public void finishWithTokenId(String tokenId) {
        // Called from the request-100 return and for product 02010005 in single mode. The result
        // carries pay type 1 and the token id but no result code.
        PayResultInfo resultInfo = new PayResultInfo();
        resultInfo.setPayType("1");
        resultInfo.setTokenId(tokenId);
        returnResult(Activity.RESULT_OK, resultInfo);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must hold "json". "yunUrl" feeds openYunWeb, and "single" picks the gateway
        // path when true or the web cashier path by default.
        Bundle bundle = this.getIntent().getExtras();
        yunBaseUrl = bundle.getString("yunUrl");
        final String json = bundle.getString("json");
        final Boolean single = bundle.getBoolean("single", false);
        // Posting to the Handler runs the work after onCreate returns; the listener and the
        // network callbacks then call back into this activity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                OnPayResultListener listener;
                if (single) {
                    // Routes a successful order reply by product code. 02010005 finishes with the
                    // token id, and 02020004 and 02020006 only set finishOnResume. 02030001,
                    // 02040001, 02000002 and 02010007 start the same UnionPay, SpsDock, clipboard
                    // and web steps as the request-100 path. Any other code does nothing and
                    // leaves the activity open with no result.
                    listener = new OnPayResultListener() {
                        @Override
                        public void onSuccess(OrderInfo orderInfo) {
                            String productCode = orderInfo.getProductCode();
                            if ("02010005".equals(productCode)) {//小程序外部支付
                                finishWithTokenId(orderInfo.getTokenId());
                                return;
                            }
                            if ("02020004".equals(productCode) || "02020006".equals(productCode)) {
                                // No result is set here; the activity finishes the next time
                                // onResume runs.
                                finishOnResume = true;
                                return;
                            }
                            if ("02030001".equals(productCode)) {
                                UPPayAssistEx.startPay(MainActivity.this, null, null, orderInfo.getTradeNo(), "00");
                            } else if ("02040001".equals(productCode)) {
                                SpsDock spsDock = new SpsDock(MainActivity.this);
                                spsDock.callSps(orderInfo.getSandTn(), new SpsCallback(MainActivity.this));
                            } else if ("02000002".equals(productCode)) {
                                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", orderInfo.getTradeUrl()));
                                showClipboardDialog(MainActivity.this);
                            } else if ("02010007".equals(productCode)) {
                                openYunWeb(orderInfo);
                            }
                        }

                        @Override
                        public void onError(String errMsg, String exceptionMsg) {
                            // Every failure in the single path ends here with code 0002, errMsg as
                            // the reason, and exceptionMsg as the exception text (empty for the
                            // validation errors below).
                            PayResultInfo errorInfo = new PayResultInfo();
                            errorInfo.setResultCode("0002");
                            errorInfo.setFailReason(errMsg);
                            errorInfo.setException(exceptionMsg);
                            returnResult(Activity.RESULT_OK, errorInfo);
                            finish();
                        }
                    };
                    try {
                        OrderInfo orderInfo = new OrderInfo();
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // Required fields are checked first; a non-empty list stops the flow with
                        // a message naming them.
                        final List missParams = PayHelper.findMissingParams(jsonObject);
                        if (missParams.size() > 0) {//缺少必传参数
                            String msg = "缺少" + missParams.toString() + "参数";
                            listener.onError(msg, "");
                            return;
                        }
                        String signType = jsonObject.getString("sign_type");
                        // MD5 is refused; any other sign_type, including none, passes this check.
                        if ("MD5".equals(signType)) {
                            listener.onError("请使用RSA签名", "");
                            return;
                        }
                        String productCode = jsonObject.getString("product_code");
                        orderInfo.setProductCode(productCode);

                        // An exact match against this list picks the account-pay host. The choice
                        // goes into the static PayHelper.baseUrl and stays there until the next
                        // run assigns it.
                        List productCodes = Arrays.asList("04010001", "04010003", "04010004", "04010005", "00000001");
                        PayHelper.baseUrl = productCodes.contains(productCode) ? "https://account-pay.example" : "https://cashier.example";

                        // meta_option is a one-element JSON array about the client: s is the
                        // platform, n the device info, id this app's package name, and sc the
                        // caller's jump_scheme.
                        Map metaOptionMap = new HashMap();
                        metaOptionMap.put("s", "Android");
                        metaOptionMap.put("n", DeviceInfo.getDeviceInfo(MainActivity.this));
                        String pkg;
                        try {
                            PackageManager pm = MainActivity.this.getPackageManager();
                            PackageInfo info = pm.getPackageInfo(MainActivity.this.getPackageName(), 0);
                            pkg = info.packageName;
                        } catch (Exception e) {
                            // If the package lookup fails, id is stored as null and the request
                            // still goes ahead.
                            pkg = null;
                            e.printStackTrace();
                        }
                        metaOptionMap.put("id", pkg);
                        metaOptionMap.put("sc", jsonObject.getString("jump_scheme"));
                        // Going through JSON.toJSONString turns the HashMap into a fastjson
                        // JSONObject; fastjson leaves out null values by default, so a null id or
                        // sc is dropped from the text.
                        JSONObject metaOptionObj = JSONObject.parseObject(JSON.toJSONString(metaOptionMap));
                        JSONArray metaOptionArr = new JSONArray();
                        metaOptionArr.add(metaOptionObj);
                        jsonObject.put("meta_option", URLEncoder.encode(metaOptionArr.toString()));
                        // These string fields are URL-encoded in place in the JSON body before it
                        // is sent. A field that cannot be encoded throws, and the outer catch
                        // reports it as a parameter error.
                        jsonObject.put("notify_url", URLEncoder.encode(jsonObject.getString("notify_url")));
                        jsonObject.put("return_url", URLEncoder.encode(jsonObject.getString("return_url")));
                        jsonObject.put("goods_name", URLEncoder.encode(jsonObject.getString("goods_name")));
                        // For 02010005, pay_extra must parse as an object holding all four keys.
                        // They are copied out before pay_extra itself is encoded below, because
                        // the parse needs the raw text.
                        if ("02010005".equals(productCode)) {
                            JSONObject payExtraObj = JSONObject.parseObject(jsonObject.getString("pay_extra"));
                            if (!payExtraObj.containsKey("wx_app_id") || !payExtraObj.containsKey("gh_ori_id") || !payExtraObj.containsKey("path_url") || !payExtraObj.containsKey("miniProgramType")) {
                                listener.onError("请检查[pay_extra]参数", "");
                                return;
                            }
                            orderInfo.setWxAppId(payExtraObj.getString("wx_app_id"));
                            orderInfo.setGhOriId(payExtraObj.getString("gh_ori_id"));
                            orderInfo.setPathUrl(payExtraObj.getString("path_url"));
                            orderInfo.setMiniProgramType(payExtraObj.getString("miniProgramType"));
                        }
                        jsonObject.put("pay_extra", URLEncoder.encode(jsonObject.getString("pay_extra")));
                        jsonObject.put("sign", URLEncoder.encode(jsonObject.getString("sign")));
                        // The value is decoded before it is encoded, so text that arrives already
                        // encoded is not encoded twice: "a%20b" decodes to "a b" and encodes to
                        // "a+b".
                        if (jsonObject.containsKey("extend")) {
                            jsonObject.put("extend", URLEncoder.encode(URLDecoder.decode(jsonObject.getString("extend"))));
                        }
                        if (jsonObject.containsKey("extend_params")) {
                            jsonObject.put("extend_params", URLEncoder.encode(URLDecoder.decode(jsonObject.getString("extend_params"))));
                        }
                        // The order number and amount are kept only for 02010007, whose openYunWeb
                        // call puts them in its URL.
                        if ("02010007".equals(productCode)) {
                            orderInfo.setMerOrderNo(jsonObject.getString("mer_order_no"));
                            orderInfo.setOrderAmt(jsonObject.getString("order_amt"));
                        }
                        //请求沙盒服务器
                        String url, content;
                        // Product 05030001 posts the body to the quick endpoint with
                        // QuickPayCallback. All other products go to the api endpoint with
                        // ApiPayCallback, which also gets the product code and the OrderInfo built
                        // above. Both callbacks receive this listener.
                        if ("05030001".equals(productCode)) {//快捷下单
                            url = "/gateway/v2/quick";
                            content = jsonObject.toString();
                            HttpRequest.post(MainActivity.this, PayHelper.baseUrl + url, content, new QuickPayCallback(MainActivity.this, listener));
                        } else {
                            url = "/gateway/v2/api";
                            content = jsonObject.toString();
                            HttpRequest.post(MainActivity.this, PayHelper.baseUrl + url, content, new ApiPayCallback(productCode, MainActivity.this, listener, orderInfo));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, encoding or posting becomes a 0002 result
                        // through onError, with the exception message attached.
                        listener.onError("请检查请求参数", e.getMessage());
                    }
                } else {
                    // This path reports problems through PayHelper.showError rather than
                    // returnResult. Its early returns set no result and do not finish here.
                    OrderInfo orderInfo = new OrderInfo();
                    try {
                        String errorMsg;
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        final List missParams = PayHelper.findMissingParams(jsonObject);
                        if (missParams.size() > 0) {//缺少必传参数
                            errorMsg = "缺少" + missParams.toString() + "参数";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }
                        String signType = jsonObject.getString("sign_type");
                        if ("MD5".equals(signType)) {
                            errorMsg = "请使用RSA签名";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }
                        String productCode = jsonObject.getString("product_code");

                        List productCodeList = new ArrayList();
                        // product_code may list several codes separated by commas. If removing the
                        // account-pay codes shrinks the list, one of them was present and the
                        // request is refused. For example, "02010005,04010001" gives total 2 but
                        // size 1 after removal, so it is rejected.
                        Collections.addAll(productCodeList, productCode.split(","));
                        List baseUrlProductCode = Arrays.asList("04010001", "04010003", "04010004", "04010005", "00000001");
                        int total = productCodeList.size();
                        productCodeList.removeAll(baseUrlProductCode);
                        if (productCodeList.size() != total) {
                            errorMsg = "云账户产品请使用Single接口";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }

                        // These fields are copied even when absent, in which case they stay null.
                        orderInfo.setVersion(jsonObject.getString("version"));
                        orderInfo.setMerNo(jsonObject.getString("mer_no"));
                        orderInfo.setMerOrderNo(jsonObject.getString("mer_order_no"));
                        orderInfo.setCreateTime(jsonObject.getString("create_time"));
                        orderInfo.setExpireTime(jsonObject.getString("expire_time"));
                        orderInfo.setOrderAmt(jsonObject.getString("order_amt"));
                        orderInfo.setNotifyUrl(jsonObject.getString("notify_url"));
                        orderInfo.setReturnUrl(jsonObject.getString("return_url"));
                        orderInfo.setCreateIp(jsonObject.getString("create_ip"));
                        orderInfo.setGoodsName(jsonObject.getString("goods_name"));
                        orderInfo.setStoreId(jsonObject.getString("store_id"));
                        orderInfo.setProductCode(jsonObject.getString("product_code"));

                        // The keys checked from here on must be present; a missing one stops the
                        // flow with a message naming it.
                        if (!jsonObject.containsKey("pay_extra")) {
                            errorMsg = "缺少[pay_extra]参数";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }
                        orderInfo.setPayExtra(jsonObject.getString("pay_extra"));

                        if (!jsonObject.containsKey("accsplit_flag")) {
                            errorMsg = "缺少[accsplit_flag]参数";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }
                        orderInfo.setAccsplitFlag(jsonObject.getString("accsplit_flag"));

                        if (!jsonObject.containsKey("jump_scheme")) {
                            errorMsg = "缺少[jump_scheme]参数";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }

                        orderInfo.setJumpScheme(jsonObject.getString("jump_scheme"));

                        if (!jsonObject.containsKey("sign_type")) {
                            errorMsg = "缺少[sign_type]参数";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }

                        orderInfo.setSignType(jsonObject.getString("sign_type"));

                        if (!jsonObject.containsKey("sign")) {
                            errorMsg = "缺少[sign]参数";
                            PayHelper.showError(MainActivity.this, errorMsg);
                            return;
                        }

                        orderInfo.setSign(jsonObject.getString("sign"));

                        // Optional fields stay null when absent, and a null field is later left
                        // out of the query string entirely.
                        if (jsonObject.containsKey("clear_cycle"))
                            orderInfo.setClearCycle(jsonObject.getString("clear_cycle"));
                        if (jsonObject.containsKey("activity_no"))
                            orderInfo.setActivityNo(jsonObject.getString("activity_no"));
                        if (jsonObject.containsKey("benefit_amount"))
                            orderInfo.setBenefitAmount(jsonObject.getString("benefit_amount"));
                        if (jsonObject.containsKey("extend"))
                            orderInfo.setExtend(jsonObject.getString("extend"));
                        if (jsonObject.containsKey("limit_pay"))
                            orderInfo.setLimitPay(jsonObject.getString("limit_pay"));
                        if (jsonObject.containsKey("channel_mid"))
                            orderInfo.setChannelMid(jsonObject.getString("channel_mid"));
                        if (jsonObject.containsKey("extend_params"))
                            orderInfo.setExtendParams(jsonObject.getString("extend_params"));

                        // contains is used rather than equals because productCode here may be a
                        // comma-separated list.
                        if (!TextUtils.isEmpty(productCode) && productCode.contains("02010005")) {
                            JSONObject payExtraObj = JSONObject.parseObject(orderInfo.getPayExtra());
                            if (!payExtraObj.containsKey("wx_app_id") || !payExtraObj.containsKey("gh_ori_id") || !payExtraObj.containsKey("path_url") || !payExtraObj.containsKey("miniProgramType")) {
                                errorMsg = "请检查[pay_extra]参数";
                                PayHelper.showError(MainActivity.this, errorMsg);
                                return;
                            }
                            orderInfo.setWxAppId(payExtraObj.getString("wx_app_id"));
                            orderInfo.setGhOriId(payExtraObj.getString("gh_ori_id"));
                            orderInfo.setPathUrl(payExtraObj.getString("path_url"));
                            orderInfo.setMiniProgramType(payExtraObj.getString("miniProgramType"));
                        }
                    } catch (Exception e) {
                        // Any failure while parsing, including a pay_extra that is not a JSON
                        // object, shows a generic missing-parameter message and stops.
                        PayHelper.showError(MainActivity.this, "缺少参数，请对照文档4.1节自行检查");
                        return;
                    }
                    Map metaOptionMap = new HashMap();
                    metaOptionMap.put("s", "Android");
                    metaOptionMap.put("n", DeviceInfo.getDeviceInfo(MainActivity.this));
                    // Built the same way as the single path's meta_option, except that sc comes
                    // from the jump_scheme copied into OrderInfo.
                    String pkg = null;
                    try {
                        PackageManager pm = MainActivity.this.getPackageManager();
                        PackageInfo info = pm.getPackageInfo(MainActivity.this.getPackageName(), 0);
                        pkg = info.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    metaOptionMap.put("id", pkg);
                    metaOptionMap.put("sc", orderInfo.getJumpScheme());
                    JSONObject metaOptionObj = JSONObject.parseObject(JSON.toJSONString(metaOptionMap));
                    JSONArray metaOptionArr = new JSONArray();
                    metaOptionArr.add(metaOptionObj);

                    //拼接host
                    String url = "https://cashier.example/pay/sdk?";
                    //组装报文
                    String clearCycle = orderInfo.getClearCycle() != null ? "&clear_cycle=" + orderInfo.getClearCycle() : "";
                    // Each optional field adds "&name=value" only when it is non-null, so an
                    // absent field leaves no empty parameter. extend and extend_params are decoded
                    // and then re-encoded, as in the single path.
                    String activityNo = orderInfo.getActivityNo() != null ? "&activity_no=" + orderInfo.getActivityNo() : "";
                    String benefitAmount = orderInfo.getBenefitAmount() != null ? "&benefit_amount=" + orderInfo.getBenefitAmount() : "";
                    String extend = orderInfo.getExtend() != null ? "&extend=" + URLEncoder.encode(URLDecoder.decode(orderInfo.getExtend())) : "";
                    String limitPay = orderInfo.getLimitPay() != null ? "&limit_pay=" + orderInfo.getLimitPay() : "";
                    String channelMid = orderInfo.getChannelMid() != null ? "&channel_mid=" + orderInfo.getChannelMid() : "";
                    String extendParams = orderInfo.getExtendParams() != null ? "&extend_params=" + URLEncoder.encode(URLDecoder.decode(orderInfo.getExtendParams())) : "";
                    Intent intent = new Intent(MainActivity.this, SandWebActivity.class);
                    // Fields are joined in a fixed order. Only notify_url, return_url, goods_name,
                    // pay_extra, meta_option and sign are encoded here (extend and extend_params
                    // were encoded above), and the rest go in as given. A null among the
                    // unconditional fields becomes the text "null".
                    String param = "version=" + orderInfo.getVersion() +
                            "&mer_no=" + orderInfo.getMerNo() + "&mer_order_no=" + orderInfo.getMerOrderNo() +
                            "&create_time=" + orderInfo.getCreateTime() + "&expire_time=" + orderInfo.getExpireTime() +
                            "&order_amt=" + orderInfo.getOrderAmt() + "&notify_url=" + URLEncoder.encode(orderInfo.getNotifyUrl()) +
                            "&return_url=" + URLEncoder.encode(orderInfo.getReturnUrl()) +
                            "&create_ip=" + orderInfo.getCreateIp() + "&goods_name=" + URLEncoder.encode(orderInfo.getGoodsName()) +
                            "&store_id=" + orderInfo.getStoreId() + "&product_code=" + orderInfo.getProductCode() +
                            clearCycle +
                            "&pay_extra=" + URLEncoder.encode(orderInfo.getPayExtra()) +
                            "&meta_option=" + URLEncoder.encode(metaOptionArr.toString()) +
                            "&accsplit_flag=" + orderInfo.getAccsplitFlag() +
                            activityNo +
                            benefitAmount +
                            extend +
                            limitPay +
                            channelMid +
                            extendParams +
                            "&sign_type=" + orderInfo.getSignType() +
                            "&sign=" + URLEncoder.encode(orderInfo.getSign());
                    url += param;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // onActivityResult reads an OrderInfo back under this same "orderInfo" key for
                    // request 100.
                    bundle.putSerializable("orderInfo", orderInfo);

                    intent.putExtras(bundle);
                    MainActivity.this.startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A data URI carrying payCode "2" gives code 0000 and pay type 2; any other value, or no
        // payCode, gives 0002. The result is set but the activity does not finish here, and a null
        // URI changes nothing.
        Uri uri = intent.getData();
        if (uri != null) {
            PayResultInfo resultInfo = new PayResultInfo();
            String resultCode;
            if ("2".equals(uri.getQueryParameter("payCode"))) {
                resultCode = "0000";
                resultInfo.setPayType("2");
            } else {
                resultCode = "0002";
            }
            resultInfo.setResultCode(resultCode);
            returnResult(Activity.RESULT_OK, resultInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is where the flag set earlier takes effect: the activity finishes when it next
        // becomes active rather than at the moment the flag was set.
        if (finishOnResume) finish();
    }
}
