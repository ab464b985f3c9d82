/*
 * Shows a web page inside the app. The caller's intent supplies the title text under
 * "activityTitle" and the address under "loadUrl", and onCreate reads both once. The back arrow in
 * the title bar acts like the system back key.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;

/**
 * 网页页面：显示 loadUrl 的网页，标题为 activityTitle
 */
public class CustomWebViewActivity extends BaseActivity {
    private WebView wv;
    private TextView title;
    private View titleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_custom_webview);

        wv = (WebView) findViewById(R.id.myWeb);
        title = (TextView) findViewById(R.id.title);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText(getIntent().getStringExtra("activityTitle"));
        // JavaScript is turned on so pages that depend on script can run. UTF-8 is used to decode
        // pages that state no encoding of their own.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        // 链接在本页面内打开
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(getIntent().getStringExtra("loadUrl"));
    }
}
