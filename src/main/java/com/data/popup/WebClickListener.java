/*
 * Click handler for the web popup's back and exit buttons: back steps the WebView's history back,
 * exit finishes the stored activity, and other ids do nothing.
 */
package com.data.popup;

import android.view.View;

import com.data.R;

final class WebClickListener implements View.OnClickListener{
	final WebPopup owner;
	
	WebClickListener(WebPopup webPopup) {
		this.owner = webPopup;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			owner.webView.goBack();
			break;
		case R.id.exit:
			owner.finishActivity();
			break;
		}
	}

}
