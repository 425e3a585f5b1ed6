/*
 * Shows the terms page in a WebView, with the loading dialog up until the page reports full
 * progress.
 */
package com.brasavia.closer.module.member.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TermsPrivateActivity extends BaseActivity {

	@ViewInject(R.id.web_view)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_register_terms_private);
		// Fills mWebView from its @ViewInject annotation; it has to follow setContentView and come
		// before initUI uses the view.
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_register_terms_private_title);
		showLoadingDialog();
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Any progress below 100 leaves the loading dialog showing.
				if (progress>=100) {
					hideLoadingDialog();
				}
			}
		});
		mWebView.loadUrl(com.brasavia.closer.network.ServerConfig.url("http://terms-site.example/weixin/terms/terms.jsp"));
	}
}
