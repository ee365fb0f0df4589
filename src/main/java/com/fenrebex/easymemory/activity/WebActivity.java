/*
 * Depends on BaseActivity's call order: initView looks up the title and the WebView, initData
 * fills both from the launching intent, and initListener makes the back arrow close the screen.
 */
package com.fenrebex.easymemory.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {
    private TextView titleTv;
    private WebView webView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_web);
        titleTv = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        titleTv.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
