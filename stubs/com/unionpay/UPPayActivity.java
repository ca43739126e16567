/*
 * Stand-in for the UnionPay payment plug-in's screen, which no registry here serves. It shows the
 * trade number and pays nothing: leaving it, or tapping it, answers "pay_result" = "cancel".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always cancel here; UnionPay's plug-in also answers success or fail.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        TextView text = new TextView(this);
        text.setTextSize(20);
        text.setText("银联支付 " + getIntent().getStringExtra("tn") + "\n点击返回");
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
