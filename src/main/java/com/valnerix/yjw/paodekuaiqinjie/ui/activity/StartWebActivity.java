/*
 * Full-screen page built around the com.tencent.smtt WebView: it turns on JavaScript and loads the
 * url intent extra, and it stays blank when that extra is missing.
 */
package com.valnerix.yjw.paodekuaiqinjie.ui.activity;

import android.os.Bundle;

import com.framework.core.ui.activity.BaseActivity;
import com.tencent.smtt.sdk.WebView;

public final class StartWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }
}
