/*
 * Looks a layout up by its full resource name through getIdentifier and inflates it without a
 * parent. An unknown name gives id 0.
 */
package com.data.surces;

import android.view.LayoutInflater;
import android.view.View;

public final class LayoutInflaterUtil {
	/**
	 * 按名称加载布局，name 形如 "包名:layout/布局名"
	 */
	public static final View inflateLayout(PluginContext context, String name, String packageName) {
		int id = context.getResources().getIdentifier(name, null, packageName);
		return LayoutInflater.from(context).inflate(id, null);
	}
}
