/*
 * Shows a help page: a WebView with zoom turned off loads an HTML file bundled in the app's
 * assets.
 */
package com.orange.linfo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class FunctionExplainActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfunction);
		WebView webView=(WebView)findViewById(R.id.newfuntion_wv1);
		webView.getSettings().setSupportZoom(false);
		webView.loadUrl("file:///android_asset/funtion_explain.html");
	}
}
