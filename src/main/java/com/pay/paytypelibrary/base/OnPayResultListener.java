package com.pay.paytypelibrary.base;

/**
 * Answer of the gateway to an order.
 */
public interface OnPayResultListener {
    void onSuccess(OrderInfo orderInfo);

    /**
     * errMsg is the gateway's msg or a fixed text; exceptionMsg holds the parser or network
     * detail, "" when there is none.
     */
    void onError(String errMsg, String exceptionMsg);
}
