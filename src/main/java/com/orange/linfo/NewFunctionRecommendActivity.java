/*
 * Shows a bundled HTML page in a WebView with zoom turned off.
 */
package com.orange.linfo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * "新功能介绍"页面
 *
 */
public class NewFunctionRecommendActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfunction);
		
		WebView webView = (WebView)findViewById(R.id.newfuntion_wv1);
		webView.getSettings().setSupportZoom(false);
		webView.loadUrl("file:///android_asset/newfuntion_linfo.html");		
	}

	
}
