/*
 * Opens PopupActivity with a url extra so it takes the web path, then calls the WebView's client
 * directly and reads the results back through Robolectric's ShadowWebView. The first test covers
 * loading, link handling, back, SSL errors and exit; the second covers the report sent on
 * returning to the start page.
 */
package com.data.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.data.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public final class WebPopupTest extends ServerTestBase {
	Activity activity;
	WebView web;
	WebViewClient client;

	final void open() {
		// id 7 and index 3 should come back as sid and sindex in the report checked in
		// arrivalAtStartUrlReportsFive.
		Intent intent = new Intent().putExtra("url", url + "/page.html").putExtra("id", "7").putExtra("index", "3");
		activity = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		web = activity.findViewById(R.id.web);
		client = shadowOf(web).getWebViewClient();
	}

	@Test
	public void loadsUrlKeepsLinksGoesBackCancelsSslAndExits() {
		open();
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url + "/page.html", shadow.getLastLoadedUrl());
		// Returning true and loading the url in the same view keeps followed links inside the
		// popup.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/next"));
		assertEquals("http://example.com/next", shadow.getLastLoadedUrl());
		// canGoBack is forced to true so the back button's goBack call can be counted.
		shadow.setCanGoBack(true);
		activity.findViewById(R.id.back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
		// A null SslError is enough, since the test checks only that the handler was cancelled.
		client.onReceivedSslError(web, handler, null);
		assertTrue(shadowOf(handler).wasCancelCalled());
		activity.findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void arrivalAtStartUrlReportsFive() throws Exception {
		open();
		// A finished page at another url reports nothing. The start url with a #top fragment still
		// counts, giving exactly one type 5 line.
		client.onPageFinished(web, "http://example.com/other");
		client.onPageFinished(web, url + "/page.html#top");
		assertEquals(Arrays.asList("sid=7&sindex=3&type=5"), stats());
	}
}
