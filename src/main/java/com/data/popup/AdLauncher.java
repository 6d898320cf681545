/*
 * Fetches the ad list for one source and type from PopupConfig.server on a new thread and saves
 * every item's image into PopupConfig.imageDir. It then zeroes a counter, marks the popup as
 * showing, and starts PopupActivity with the raw JSON text. Any network, JSON or file error is
 * only printed, so nothing starts and isShowing keeps its old value.
 */
package com.data.popup;

import android.app.Activity;
import android.content.Intent;
import android.main.tools.ToolUtils;

import com.data.surces.PluginContext;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/**
 * 向广告服务器请求广告，保存图片后打开弹窗
 */
public final class AdLauncher {
	final PluginContext context;
	final Activity activity;
	final int layoutStyle;
	final String source;
	/** 广告类型 */
	final int type;

	public AdLauncher(PluginContext context, Activity activity, int layoutStyle, String source, int type) {
		this.context = context;
		this.activity = activity;
		this.layoutStyle = layoutStyle;
		this.source = source;
		this.type = type;
	}

	public final void show() {
		new Thread(() -> {
			try {
				String text = new String(ToolUtils.readUrl(PopupConfig.server + "/ads?source=" + source + "&type=" + type), StandardCharsets.UTF_8);
				JSONArray items = new JSONArray(text);
				// An empty array returns before any side effect, so isShowing stays false;
				// emptyAnswerStartsNothing checks this.
				if (items.length() == 0) {
					return;
				}
				// 图片按 PhotoPopup 读取的文件名保存
				for (int i = 0; i < items.length(); i++) {
					String url = items.getJSONObject(i).getString("imgurl");
					// The name is the text after the last slash: ".../pic1.png" saves as imageDir
					// + "pic1.png". A url without a slash keeps its whole text.
					ToolUtils.saveUrl(url, new File(PopupConfig.imageDir + url.substring(url.lastIndexOf("/") + 1)));
				}
				// Key "2" of num_oper goes to 0. PhotoPopupTest shows that the first impression
				// report waits for this 0 and then sets the key to 1.
				activity.getSharedPreferences("num_oper", Activity.MODE_PRIVATE).edit().putInt("2", 0).commit();
				PopupConfig.isShowing = true;
				Intent intent = new Intent(context, PopupActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("items", text);
				intent.putExtra("layoutStyle", layoutStyle);
				intent.putExtra("source", source);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
