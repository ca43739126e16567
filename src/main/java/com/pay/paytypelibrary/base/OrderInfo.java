/*
 * Holds one payment order as a Serializable bean. Because of that it can travel in intent extras,
 * as ApiPayCallback does when it starts SandWebActivity, which reads it back with getSerializable.
 * All fields are Strings and stay null until set. The order fields are filled by the caller
 * through setters. The seven payment fields have no setters of their own; setPayment fills all of
 * them at once from the gateway's or cashier page's JSON, and getters read them.
 */
package com.pay.paytypelibrary.base;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 订单信息: the order as the caller gave it, and the payment the gateway or the cashier page chose.
 */
public class OrderInfo implements Serializable {
    /**
     * The first twelve fields follow, in camel case and in the same order, the twelve keys that
     * PayHelper.findMissingParams requires, from version to product_code.
     */
    private String version;
    private String merNo;
    private String merOrderNo;
    private String createTime;
    private String expireTime;
    private String orderAmt;
    private String notifyUrl;
    private String returnUrl;
    private String createIp;
    private String goodsName;
    private String storeId;
    private String productCode;
    private String payExtra;
    private String accsplitFlag;
    private String jumpScheme;
    private String signType;
    private String sign;
    private String clearCycle;
    private String activityNo;
    private String benefitAmount;
    private String extend;
    private String limitPay;
    private String channelMid;
    private String extendParams;
    /**
     * Four fields with setters only; this class offers no getter for them.
     */
    private String wxAppId;
    private String ghOriId;
    private String pathUrl;
    private String miniProgramType;
    /**
     * Payment fields, from here to h5PayResAction. All seven are written only by setPayment, so
     * they always reflect the latest payment given.
     */
    private String tokenId;
    private String tradeNo;
    private String sandTn;
    private String tradeUrl;
    private String h5UrlTokenId;
    private String accountPaySuccess;
    private String h5PayResAction;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMerNo() {
        return merNo;
    }

    public void setMerNo(String merNo) {
        this.merNo = merNo;
    }

    public String getMerOrderNo() {
        return merOrderNo;
    }

    public void setMerOrderNo(String merOrderNo) {
        this.merOrderNo = merOrderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    public String getAccsplitFlag() {
        return accsplitFlag;
    }

    public void setAccsplitFlag(String accsplitFlag) {
        this.accsplitFlag = accsplitFlag;
    }

    public String getJumpScheme() {
        return jumpScheme;
    }

    public void setJumpScheme(String jumpScheme) {
        this.jumpScheme = jumpScheme;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getClearCycle() {
        return clearCycle;
    }

    public void setClearCycle(String clearCycle) {
        this.clearCycle = clearCycle;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getBenefitAmount() {
        return benefitAmount;
    }

    public void setBenefitAmount(String benefitAmount) {
        this.benefitAmount = benefitAmount;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getLimitPay() {
        return limitPay;
    }

    public void setLimitPay(String limitPay) {
        this.limitPay = limitPay;
    }

    public String getChannelMid() {
        return channelMid;
    }

    public void setChannelMid(String channelMid) {
        this.channelMid = channelMid;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setGhOriId(String ghOriId) {
        this.ghOriId = ghOriId;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public void setMiniProgramType(String miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    /**
     * These getters return null until setPayment has run, and also when the last payment JSON
     * lacked the key.
     */
    public String getTokenId() {
        return tokenId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getSandTn() {
        return sandTn;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public String getH5UrlTokenId() {
        return h5UrlTokenId;
    }

    public String getAccountPaySuccess() {
        return accountPaySuccess;
    }

    public String getH5PayResAction() {
        return h5PayResAction;
    }

    /**
     * Sets the chosen payment, given with the gateway's field names.
     */
    public void setPayment(JSONObject payment) {
        // Every call overwrites all seven fields. A key missing from the JSON sets its field to
        // null, so {"token_id":"t"} leaves tokenId "t" and clears the other six. fastjson's
        // getString turns a non-string value into its string form.
        tokenId = payment.getString("token_id");
        tradeNo = payment.getString("trade_no");
        sandTn = payment.getString("sand_tn");
        tradeUrl = payment.getString("trade_url");
        h5UrlTokenId = payment.getString("h5_url_token_id");
        accountPaySuccess = payment.getString("account_pay_success");
        h5PayResAction = payment.getString("h5_pay_res_action");
    }
}
