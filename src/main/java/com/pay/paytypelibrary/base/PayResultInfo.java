/*
 * Carries the outcome of one payment as a serializable set of string fields, so it can travel
 * between components as an Intent extra and be read back on the other side. Every field starts as
 * an empty string rather than null, so a result built without calling any setter still returns
 * non-null values from every getter.
 */
package com.pay.paytypelibrary.base;

import java.io.Serializable;

/**
 * 支付完成信息
 */
public class PayResultInfo implements Serializable {

    /**
     * 支付方式
     */
    private String payType = "";
    /**
     * 支付结果：0000 成功
     */
    private String resultCode = "";
    /**
     * 失败原因
     */
    private String failReason = "";
    /**
     * 异常信息
     */
    private String exception = "";
    /**
     * 支付tokenId
     */
    private String tokenId = "";
    /**
     * 下一步操作
     */
    private String action = "";

    public String getAction() {
        return action;
    }

    public String getException() {
        return exception;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getPayType() {
        return payType;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTokenId() {
        return tokenId;
    }

    /**
     * Setters store whatever they are given, including null, which replaces the empty-string
     * default.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public String toString() {
        // The text covers every field except tokenId.
        return "PayResultInfo{" +
                "payType='" + payType + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", failReason='" + failReason + '\'' +
                ", exception='" + exception + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
