package com.pay.paytypelibrary.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.veldevia.web.WebActivity;

/**
 * The cloud interface's H5 page; leaving it answers the order screen with RESULT_OK.
 */
public class YunWebActivity extends WebActivity {

    @Override
    protected void handleIntent(Bundle args) {
        webURL = args.getString("url");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at creation, so every way of leaving the page, back included, returns RESULT_OK with
        // an empty intent.
        setResult(RESULT_OK, new Intent());
    }
}
