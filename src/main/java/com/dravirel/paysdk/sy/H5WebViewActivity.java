/*
 * Opens a WebView on the url extra with the params extra appended as raw text, titles the screen
 * from the title extra, and hides the loading bar once the page has finished.
 */
package com.dravirel.paysdk.sy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravirel.paysdk.sy.util.ResourceUtils;

/**
 * Shows a page of the SDK's server (the user agreement): extras url, params and title.
 */
public class H5WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "dravirel_sdk_activity_h5_webview"));
		String url = getIntent().getStringExtra("url");
		String params = getIntent().getStringExtra("params");
		setTitle(getIntent().getStringExtra("title"));

		final ProgressBar progress = (ProgressBar) findViewById(ResourceUtils.getId(this, "pb_load"));
		WebView webView = (WebView) findViewById(ResourceUtils.getId(this, "pj_webview"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		// Params are joined straight onto the url, so they must already carry their own separator
		// such as ? or &. A null params extra adds nothing.
		webView.loadUrl(url + (params == null ? "" : params));
	}
}
