/*
 * Shows a web page inside the given activity. The constructor stores the url and inflates the
 * showweb layout. setup then installs that layout, hides the WebView zoom buttons, enables
 * JavaScript and zoom, loads the url and registers itself as the WebViewClient. Every link is
 * loaded in the same WebView and certificate errors cancel the load. A finished page whose url
 * contains the start url sends a statistics report with the id and index extras from the
 * activity's intent. The activity is held statically, so finishActivity can close it without an
 * instance.
 */
package com.data.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.main.tools.Soft;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import com.data.R;
import com.data.surces.LayoutInflaterUtil;
import com.data.surces.PluginContext;

import java.lang.reflect.Field;

/**
 * 
 * web弹出页面
 * 
 */
public final class WebPopup extends WebViewClient {
	PluginContext context;
	String url;
	/**
	 * Static, so each new WebPopup replaces the activity that finishActivity closes.
	 */
	static Activity activity;
	WebView webView;
	View contentView;
	ImageView backButton;
	ImageView exitButton;

	public WebPopup() {
		super();
	}

	public WebPopup(PluginContext context, Activity activity,String url) {
		this.context = context;
		WebPopup.activity = activity;
		this.url = url;
		contentView = LayoutInflaterUtil.inflateLayout(context,context.getPackageName() + ":layout/showweb",context.getPackageName());
	}

	/**
	 * 关闭当前的activity
	 */
	public final static void finishActivity() {
		if (activity != null)
			activity.finish();
	}

	public final void setup() {
		activity.setContentView(contentView);
		WebClickListener cl = new WebClickListener(this);
		
		webView = contentView.findViewById(R.id.web);
	    try {  
	        // Puts a ZoomButtonsController with emptied, zero-sized controls into WebView's
	        // private field, so built-in zoom stays on without visible buttons; if the field is
	        // missing, the stack trace is printed and setup goes on.
	        Field field = WebView.class.getDeclaredField("mZoomButtonsController");  
	        field.setAccessible(true);  

	        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);  
	        ZoomControls zoomControls = (ZoomControls) mZoomButtonsController.getZoomControls();  
	        zoomControls.setLayoutParams(new FrameLayout.LayoutParams(0, 0));  
	        zoomControls.removeAllViews();  

	        try {  
	            field.set(webView,mZoomButtonsController);  
	        } catch (IllegalArgumentException e) {  
	            e.printStackTrace();  
	        } catch (IllegalAccessException e) {  
	            e.printStackTrace();  
	        }  
	    } catch (SecurityException e) {  
	        e.printStackTrace();  
	    } catch (NoSuchFieldException e) {  
	        e.printStackTrace();  
	    }  
		backButton = contentView.findViewById(R.id.back);
		exitButton = contentView.findViewById(R.id.exit);
		backButton.setOnClickListener(cl);
		exitButton.setOnClickListener(cl);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		webView.loadUrl(url);
		webView.setWebViewClient(this);
	}

	@Override
	public final void onPageFinished(WebView view, String pageUrl) {
		// Matches any page whose url includes the start url as a substring, for example the start
		// url with query text appended.
		if (pageUrl.contains(url)) {// 如果跳到 进了指定网页
				try {
					if (activity != null) {// 如果activity不为空就做统计
						Intent intent = activity.getIntent();
						Soft sd = new Soft();
						sd.setSid(intent.getStringExtra("id"));
						sd.setSindex(intent.getStringExtra("index"));
						StatReporter stReporter = new StatReporter(activity);

						stReporter.report(sd, "5");
					}
				} catch (Exception e) {
				}
		}
		// The superclass is given the stored start url, not pageUrl.
		super.onPageFinished(view, url);
	}

	/**
	 * 拦截跳转
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
		// Loads every navigation in this same WebView and returns true, so the system does not
		// hand the link to another app.
		view.loadUrl(pageUrl);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Passes the stored start url to the superclass instead of the url of the page being
		// started.
		super.onPageStarted(view, this.url, favicon);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any certificate error stops the page load, with no prompt shown.
		handler.cancel();
	}

}
