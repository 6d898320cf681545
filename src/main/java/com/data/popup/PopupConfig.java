package com.data.popup;

import android.os.Environment;

/**
 * 弹窗设置
 */
public final class PopupConfig {
	/** 广告服务器地址 */
	public static String server = "http://localhost:8080";
	/** 图片和apk的保存目录，以 '/' 结尾 */
	public static String imageDir = Environment.getExternalStorageDirectory().getPath() + "/popup/";
	/** 弹窗是否正在显示 */
	public static boolean isShowing = false;
}
