/*
 * Shows a web page in a WebView and turns links that carry a "##" marker (or "#%23", where "%23"
 * is a percent-encoded "#") into app actions instead of loading them. checkUrlWords pulls the text
 * after the marker: a "u=" value opens FriendDetail for that id, while an "f=" value is stored in
 * the static msgid and opens a forward dialog whose choice is sent as call FWDAROUNDMSG. The last
 * URL is kept in the static currentWebUrl, so a later launch without a "url" extra reopens it.
 * Page start and finish show and close ProgressBarDialog, and showPDflag records whether a load is
 * under way so onResume can show the dialog again.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class BrowserActivity extends LinfoActivity implements ThreadCallback{
	/**
	 * Static, so these values are shared by every instance and kept after the screen closes.
	 */
	private static String separator = "##",separator1="#%23";
	private static String var_fdt = "u=";
	private static String var_tm = "f=";
	private static String msgid = null;
	private static boolean showPDflag = false;
	private static String currentWebUrl=null;
	
	WebView wv;
	FrameLayout mContentView;
	ScrollView webScrollView = null;
	private TextView title_linfoshe;
	
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.webview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        wv = (WebView) findViewById(R.id.wv1);
        title_linfoshe = (TextView) findViewById(R.id.title_linfoshe);
        findViewById(R.id.title_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowserActivity.this.finish();
			}
		});
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        
        String url1 = getIntent().getStringExtra("url");
        if (url1 != null && !"".equals(url1)) {
        	currentWebUrl=url1;
		}
        wv.getSettings().setJavaScriptEnabled(true);
        // This client is replaced at the end of onCreate by BrowserWebViewClient, which reports
        // errors the same way.
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Toast.makeText(BrowserActivity.this, R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
            }
        });
        wv.setWebChromeClient(new WebChromeClient(){

        	@Override
        	public void onReceivedTitle(WebView view, String title) {
        		title_linfoshe.setText(title);
        		super.onReceivedTitle(view, title);
        	}
        	
        });
        
		// The intent's URL wins; otherwise the URL remembered from an earlier visit is loaded.
		if (url1 != null && !"".equals(url1)) {
			wv.loadUrl(url1);
		} else if (currentWebUrl != null && !"".equals(currentWebUrl)) {
			wv.loadUrl(currentWebUrl);
		}
        wv.setWebViewClient(new BrowserWebViewClient());
         
    }

	private class BrowserWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every clicked URL is remembered, including marker links that are never loaded.
			currentWebUrl = url;
			String kw = checkUrlWords(url);
			Log.v("", "---------url --------------:" + url);
			if (kw != null && !"".equals(kw.trim())) {
				if (msgid == null) {
					Intent in = new Intent();
					in.setClass(BrowserActivity.this, FriendDetail.class);
					in.putExtra("frdid", kw);
					startActivity(in);
				} else {
					dozhanfa();
				}
			}else {
				view.loadUrl(url);
			}
			// Returning true stops the WebView from loading by itself: plain links are loaded
			// through view.loadUrl above, and marker links are not loaded at all.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			ProgressBarDialog.closePage();
			showPDflag = false;
			scrollToTop();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ProgressBarDialog.show(BrowserActivity.this);
			showPDflag = true;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(BrowserActivity.this, R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history; only with no history left does it clear the shared
		// progress flag and close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (wv.canGoBack()) {
				wv.goBack();
			}else {
				if(DataUtil.isProgressBarDialogShowFlag()){
					DataUtil.setProgressBarDialogShowFlag(false);
		        }
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	
	private void scrollToTop(){
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is shown again only if the shared flag is set and a page load was still
		// running here.
		if(DataUtil.isProgressBarDialogShowFlag()&&showPDflag){
			ProgressBarDialog.show(this);
		}
	}
    
   @Override
   protected void onPause() {
	   super.onPause();
	   DataUtil.setProgressBarDialogShowFlag(false);
   }

	private void dozhanfa() {
		View view = LayoutInflater.from(BrowserActivity.this).inflate(
				R.layout.zhuanfa_lishi, null);
		transpondMsg(view);
		// The inflated layout is the dialog's custom view; its check box and "mys" section are
		// hidden, so only the list of targets remains.
		CheckBox isMail = (CheckBox) view.findViewById(R.id.zhuanfa_lishi_check);
		isMail.setVisibility(View.GONE);
		LinearLayout my = (LinearLayout) view
				.findViewById(R.id.zhuanfa_lishi_mys);
		my.setVisibility(View.GONE);
		isMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});

	}

	private void transpondMsg(View view) {
		// Items come from the to_frdtype array, and the tapped index is sent as the target type.
		new AlertDialog.Builder(BrowserActivity.this).setTitle(
				getResources().getString(R.string.men_transpond)).setItems(
				R.array.to_frdtype, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
							doSend(whichButton);

					}
				}).setView(view).show();
	}
	
	private void doSend(int position){
		// Nothing is sent unless an "f=" link has set msgid.
		if(msgid!=null){
			PassParamter pp = new PassParamter();
			pp.setMsgid(msgid);
			pp.setTofrdtype(String.valueOf(position));
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(pp);
			LinfoMainThread.doMethod(this, LinfoMainThread.FWDAROUNDMSG,al);
		}
	}
	
	/**
	 * Spaces are removed first; "page##u=123" gives "123" and clears msgid, "page##f=77" gives
	 * "77" and sets msgid to "77", and a URL with no marker gives null. With neither "u=" nor
	 * "f=", the text after the marker comes back unchanged and msgid keeps its old value.
	 */
	private String checkUrlWords(String url) {
		String keyword = null;
		if (url!=null&&!"".equals(url)) {
			String s = url.replaceAll(" ", "");
			if (s.indexOf(separator) > -1 || s.indexOf(separator1) > -1) {
				if (s.indexOf(separator) > -1) {
					keyword = s.substring(s.indexOf(separator) + 2);
				} else if (s.indexOf(separator1) > -1) {
					keyword = s.substring(s.indexOf(separator1) + 4);
				}
				if (keyword.indexOf(var_fdt) > -1&&keyword.length()>2) {
					msgid = null;
					keyword = keyword.substring(2);
				}
				if (keyword.indexOf(var_tm) > -1&&keyword.length()>2) {
					keyword = keyword.substring(2);
					msgid = keyword;
				}

			}
		}

		return keyword;
	}

	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout on any call shows a message and closes the screen before the result is read.
		boolean isTimeOut = ResultData.isNetworkTimeout(callid);
		if (isTimeOut) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			finish();
		} else {
			ArrayList result = ResultData.getResult(callid);
			switch (callid) {
			case LinfoMainThread.FWDAROUNDMSG:
				if (result == null || result.size() <= 0) {
					Toast.makeText(BrowserActivity.this, R.string.send_fail,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The first element is an AroundMsgData: "2000" or "2001" counts as sent, "3001"
				// shows the server's own response text when it has one, and any other status shows
				// failure.
				AroundMsgData msgdata = (AroundMsgData) result.get(0);

				if (msgdata == null) {
					Toast.makeText(BrowserActivity.this, R.string.send_fail,Toast.LENGTH_SHORT).show();
				} else {
					if ("2000".equals(msgdata.getStatus())
							|| "2001".equals(msgdata.getStatus())) {
						Toast.makeText(BrowserActivity.this,
								R.string.send_success, Toast.LENGTH_SHORT)
								.show();
					} else if ("3001".equals(msgdata.getStatus())) {
						if (msgdata.getResponse() != null) {
							Toast.makeText(BrowserActivity.this,msgdata.getResponse(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BrowserActivity.this,R.string.send_fail, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
		}
	}
	
}
