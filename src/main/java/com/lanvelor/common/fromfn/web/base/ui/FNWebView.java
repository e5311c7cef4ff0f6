/*
 * A WebView subclass whose three constructors all run the same setup: scroll bars hidden,
 * JavaScript and DOM storage on, file access and password saving off, a suffixed user agent, a
 * transparent background, a BaseWebViewClient and a FileChooserClient as chrome client. The host
 * must forward onActivityResult so chooser results reach the page, and call release when finished.
 */
package com.lanvelor.common.fromfn.web.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.common.fn.web.base.web.FileChooserClient;

import com.lanvelor.common.fromfn.web.base.web.BaseWebViewClient;

public class FNWebView extends WebView {

	/**
	 * Created in configure and kept so onActivityResult can route file chooser results back to it.
	 */
	private FileChooserClient fileChooserClient;
	
	public FNWebView(Context context) {
		super(context);
		configure(context);
	}

	public FNWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure(context);
	}

	public FNWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		configure(context);
	}
	
	private void configure(Context context){
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(true);//支持缩放
		getSettings().setNeedInitialFocus(false);
		getSettings().setSavePassword(false);
		getSettings().setAllowFileAccess(false);
		getSettings().setDomStorageEnabled(true);//支持Local Storage API  
		String ua = getSettings().getUserAgentString();
		// Appends to the platform default string rather than replacing it.
		getSettings().setUserAgentString(ua + " -fnwebview");
		
		setWebViewClient(new BaseWebViewClient(this));
		fileChooserClient = new FileChooserClient(context);
		setWebChromeClient(fileChooserClient);
		
		setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * Replaces only the BaseWebViewClient set in configure; the chrome client stays.
	 */
	public void updateWebviewClient(WebViewClient client) {
		setWebViewClient(client);
	}

	/**
	 * Hands the file chooser's result to the page that asked for it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fileChooserClient != null) {
			fileChooserClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 释放资源
	 */
	public void release(){
		// Both clients are detached before destroy, so they stop receiving callbacks during
		// teardown.
		setWebChromeClient(null);
		setWebViewClient(null);

		stopLoading();
		clearView();
		destroy();
	}
}
