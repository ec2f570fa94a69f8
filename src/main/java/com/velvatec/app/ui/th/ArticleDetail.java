/*
 * Shows the article name and loads the article URL, both taken from the intent extras that Main
 * sets when an article row is tapped; the back image finishes the activity.
 */
package com.velvatec.app.ui.th;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.common.UIHelper;
import com.velvatec.app.ui.BaseActivity;

/**
 * 文章详情: 显示文章名, 在WebView中打开文章地址
 */
public class ArticleDetail extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);

		ImageView back = (ImageView) findViewById(R.id.article_detail_back);
		back.setOnClickListener(UIHelper.finish(this));

		TextView name = (TextView) findViewById(R.id.article_detail_name);
		name.setText(getIntent().getStringExtra("article_name"));

		WebView webView = (WebView) findViewById(R.id.article_detail_webview);
		// 链接在本页面中打开, 不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		// Loaded after the client is set, so the first page and later links stay inside this
		// WebView.
		webView.loadUrl(getIntent().getStringExtra("article_url"));
	}
}
