/*
 * A ContextWrapper that forwards every call to the context it wraps.
 */
package com.data.surces;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 插件的Context：包装宿主的activity
 */
public final class PluginContext extends ContextWrapper {
	public PluginContext(Context base) {
		super(base);
	}
}
