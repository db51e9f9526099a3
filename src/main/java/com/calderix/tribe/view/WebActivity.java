package com.calderix.tribe.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.ui.BaseTribeActivity;

/**
 * 网页：标题取自 "t"，页面地址取自 "url"
 */
public class WebActivity extends BaseTribeActivity {
	public static final String URL_KEY = "url";
	public static final String TITLE_KEY = "t";

	public WebActivity() {
		activity_LayoutId = R.layout.aty_web;
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.txt_top_title)).setText(getIntent().getStringExtra(TITLE_KEY));
		WebView webView = (WebView) findViewById(R.id.web_view);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(URL_KEY));
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}
}
