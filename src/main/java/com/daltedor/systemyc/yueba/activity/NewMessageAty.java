/*
 * Shows one notice's detail page in a WebView. onCreate settles which message id to use and wires
 * the back button, then init builds the detail URL from that id, configures the WebView and loads
 * the page.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;

public class NewMessageAty extends BaseActivity {
    private WebView wv;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_web);
        wv = (WebView) findViewById(R.id.myWeb);
        // A missing extra yields 0, which is treated as no id, so the id stored through
        // UserInfoShare is used instead.
        id = getIntent().getIntExtra("id",0);
        if (id==0){
            id = UserInfoShare.getNewId(getApplication());
        }
        findViewById(R.id.titleLeft).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        init();
    }

    private void init() {
        // 参数0：消息id
        String url = UrlHandler.handlUrl("http://api.app.example/v1/share/informdetails.form?id={0}", id);

        // JavaScript is on and may open windows by itself, while file access stays off; wide
        // viewport plus overview mode makes the page open zoomed out to fit its width.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.setVisibility(View.VISIBLE);
        wv.loadUrl(url);
    }
}
