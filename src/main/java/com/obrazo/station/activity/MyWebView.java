/*
 * Shows a titled web page whose address arrives in the "content" extra and whose heading arrives
 * in "title". When the network check fails at start, the load text becomes a tap-to-retry prompt
 * that calls setWebView once the network is back. Otherwise setWebView runs at once, loads the
 * page and hides that prompt. Back presses walk the page history before leaving the screen.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;

public class MyWebView extends BaseActivity {
	
	private TextView webview_title;
	private WebView webview_content;
	private TextView webview_load;
	private String title,content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		findId();
		if(checkNetworkInfo()){
			setWebView();
		}else{
			webview_load.setText("点击页面刷新");
			webview_load.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checkNetworkInfo()){
						setWebView();
					}
				}
			});
		}
	}
	
	private void findId(){
		webview_title = (TextView) this.findViewById(R.id.webview_title);
		webview_content = (WebView) this.findViewById(R.id.webview_content);
		webview_load = (TextView) this.findViewById(R.id.webview_load);
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setWebView(){
		webview_title.setText(title);
		// The content extra goes straight to loadUrl, and the client and settings below are set
		// after this load call.
		webview_content.loadUrl(content);
		webview_content.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转
				// 跳转网页
				view.loadUrl(url);
				return true;
		    }
		});
		WebSettings webSettings = webview_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webview_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		// The prompt is hidden and emptied only once a load has been started.
		webview_load.setVisibility(View.GONE);
		webview_load.setText("");
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is cleared and destroyed before super.onDestroy, and the field is nulled so
		// the activity no longer holds it.
		webview_content.clearHistory();
		webview_content.destroy();
		webview_content = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history; only when none is left
		// does the default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_content.canGoBack()) {
			webview_content.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
