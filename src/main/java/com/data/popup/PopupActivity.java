/*
 * Hosts both popup kinds. An intent with a url extra goes to WebPopup; otherwise the items JSON,
 * layoutStyle and source extras build a PhotoPopup. The tests show AdLauncher, a tapped link ad
 * and the popup's close button all start this same activity, each with different extras.
 */
package com.data.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.data.surces.PluginContext;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 弹窗activity：有 url 时显示网页，否则显示广告图片
 */
public final class PopupActivity extends Activity {
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PluginContext context = new PluginContext(this);
		String url = intent.getStringExtra("url");
		if (url != null) {
			new WebPopup(context, this, url).setup();
			return;
		}
		try {
			// Malformed items text makes JSONArray throw JSONException, and the activity then just
			// finishes.
			JSONArray items = new JSONArray(intent.getStringExtra("items"));
			PhotoPopup popup = new PhotoPopup(context, this, items, intent.getIntExtra("layoutStyle", 0), intent.getStringExtra("source"));
			// 要打开的文件列表
			popup.files = new ArrayList();
			String[] paths = intent.getStringArrayExtra("files");
			// A null files extra leaves the list empty. Each path becomes a one-entry map under
			// "path", e.g. {path=/data/b.apk}.
			for (int i = 0; paths != null && i < paths.length; i++) {
				popup.files.add(Collections.singletonMap("path", paths[i]));
			}
			popup.show2();
		} catch (JSONException e) {
			finish();
		}
	}
}
