/*
 * Shows one page in an in-app WebView. open packs the title and URL into the intent's extras, and
 * onCreate reads them back under the same keys.
 */
package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;

/**
 * A plain WebView screen showing one URL under the given title.
 */
public class HWWebViewActivity extends BaseActivity {

    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HWWebViewActivity.class);
        // The keys "title" and "url" must match the ones onCreate reads back.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_webview);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
