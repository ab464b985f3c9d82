/*
 * Shows one help or info page in a WebView, picked by the intent extra "type" (1 to 5), and sets
 * the header text to match. The page URL is built from a server template and the type.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.umeng.analytics.MobclickAgent;

/**
 *Function :设置新手指导，常见问题
 **/
public class SettingAty extends BaseActivity {

	private int type;//1,新手教程；2，常见问题；3,关于；4,注册；5,提现
	private WebView wv;
	private TextView title;
	private View titleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_setting_s);

		// Defaults to 0 when the extra is missing; no title case matches 0, so the header keeps
		// its layout text.
		type = getIntent().getIntExtra("type", 0);
		wv = (WebView) findViewById(R.id.myWeb);
		title = (TextView)findViewById(R.id.title);
		titleLeft = findViewById(R.id.titleLeft);
		// The header's back view acts like the system back button.
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		init(type);
	}

	private void init(int type) {
		/**
		 * 加载url
		 */
		String url = UrlHandler.handlUrl("http://app-server.example/v1/share/problem2/{0}.form", type);
		// Enables JavaScript and automatic popups, turns off file access, and uses a wide viewport
		// with overview mode so pages fit the screen width.
		wv.getSettings().setJavaScriptEnabled(true);// 能调用手机的js
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setAllowFileAccess(false);
		wv.getSettings().setAllowFileAccessFromFileURLs(false);
		wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.setVisibility(View.VISIBLE);
		wv.loadUrl(url);
		// The type also picks the header text: tutorial, FAQ, about, registration terms or
		// withdrawal notes.
		switch (type){
			case 1:
				title.setText("新手教程");
				break;
			case 2:
				title.setText("常见问题");
				break;
			case 3:
				title.setText("关于芋儿拍");
				break;
			case 4:
				title.setText("注册协议");
				break;
			case 5:
				title.setText("提现说明");
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking run from resume to pause.
		MobclickAgent.onPageStart("新手问题关于");    //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新手问题关于");    // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

}
