/*
 * Shows a web page inside the app, loading the URL and optional Referer that open() packs into the
 * intent extras. onCreate reads the extras, binds the views and sets up the WebView, which loads
 * the page only if the URL is non-empty. Links with a listed app scheme are handed to other apps;
 * all other links load in the same WebView, and back presses walk its history first.
 */
package cn.veldevia.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity {

    private static final String TAG = "WebActivity";

    private static final String PARAM_KEY_URL = "PARAM_KEY_URL";
    private static final String PARAM_KEY_REFERER = "PARAM_KEY_REFERER";

    protected String webURL = "";
    protected String webReferer = "";

    private ImageView ivBack;
    private TextView tvPageTitle;
    private WebView webView;

    /**
     * The keys written here are the ones handleIntent reads back.
     */
    public static void open(Context context, String url, String referer) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_KEY_URL, url);
        bundle.putString(PARAM_KEY_REFERER, referer);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * With no extras both fields keep "", and a missing key yields null; later checks use
     * TextUtils.isEmpty, which treats both the same.
     */
    protected void handleIntent(Bundle args) {
        if (args != null) {
            webURL = args.getString(PARAM_KEY_URL);
            webReferer = args.getString(PARAM_KEY_REFERER);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupWebView, which reads webURL and webReferer to decide what to load.
        handleIntent(getIntent().getExtras());

        setContentView(R.layout.activity_web);
        ivBack = findViewById(R.id.iv_back);
        tvPageTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);

        // Routing the arrow through onBackPressed makes it step back in page history before
        // closing the screen.
        ivBack.setOnClickListener(v -> onBackPressed());

        setupWebView();

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings mDefaultSettings = webView.getSettings();

        mDefaultSettings.setJavaScriptEnabled(true);
        mDefaultSettings.setDomStorageEnabled(true);
        mDefaultSettings.setAllowFileAccess(true);
        mDefaultSettings.setUseWideViewPort(true);
        mDefaultSettings.setLoadWithOverviewMode(true);
        mDefaultSettings.setDatabaseEnabled(true);
        mDefaultSettings.setLoadsImagesAutomatically(true);
        mDefaultSettings.setSupportZoom(false);
        mDefaultSettings.setDefaultTextEncodingName("utf-8");
        mDefaultSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mDefaultSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The client is installed before loadUrl, so link handling applies from the first page on.
        setWebViewClient();

        Log.e(TAG, "setupWebView: " + webURL);

        // An empty or null URL leaves the WebView blank.
        if (!TextUtils.isEmpty(webURL)) {
            if (TextUtils.isEmpty(webReferer)) {
                webView.loadUrl(webURL);
            } else {
                // The header map is built only for a non-empty referer.
                Map<String, String> extraHeaders = new HashMap<>();
                // 实现需要的referer
                extraHeaders.put("Referer", webReferer);
                webView.loadUrl(webURL, extraHeaders);
            }
        }
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "onPageStarted: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!TextUtils.isEmpty(url)
                            && (url.startsWith("weixin://")
                            || url.startsWith("alipays://")
                            || url.startsWith("mailto://")
                            || url.startsWith("tel://")
                            || url.startsWith("sandbaobrowse://"))) {
                        //访问第三方APP
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    view.loadUrl(url);
                } catch (Exception e) {
                    return true;
                }
                return true;
            }

        });

    }


    @Override
    public void onBackPressed() {
        // webView is null only if onCreate has not bound it yet.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
