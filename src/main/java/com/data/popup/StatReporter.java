/*
 * Sends each stat as a GET to /stat carrying sid, sindex and type, and downloads an apk before
 * starting its installer intent. Each call runs on its own thread; the response body is dropped
 * and failures are only printed.
 */
package com.data.popup;

import android.app.Activity;
import android.content.Intent;
import android.main.tools.Soft;
import android.main.tools.ToolUtils;

import java.io.File;

/**
 * 发送统计数据、下载软件，网络操作在子线程中进行
 */
final class StatReporter {
	final Activity activity;

	StatReporter(Activity activity) {
		this.activity = activity;
	}

	final void report(Soft soft, String type) {
		new Thread(() -> {
			try {
				ToolUtils.readUrl(PopupConfig.server + "/stat?sid=" + soft.getSid() + "&sindex=" + soft.getSindex() + "&type=" + type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** 下载apk到 imageDir/包名.apk 并打开安装 */
	final void download(Soft soft) {
		new Thread(() -> {
			try {
				// For example, pck com.example.game gives imageDir/com.example.game.apk, which
				// overwrites any earlier file of that name.
				File file = new File(PopupConfig.imageDir + soft.getPck() + ".apk");
				ToolUtils.saveUrl(soft.getDownload(), file);
				Intent intent = ToolUtils.getOpenFileIntent(file);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
