/*
 * A singleton around one SharedPreferences file named after the package plus "zalbevo", opened
 * with the first context passed in; later contexts are ignored.
 */
package com.zalbevo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件助手。 采用单例模式。
 */
final class PrefsHelper {
	
	private static PrefsHelper instance = null;
	private Context context = null;
	private SharedPreferences prefs = null;
	private boolean initialized = false;
	
	private PrefsHelper(Context context) {
		this.context = context ;
		prefs = context.getSharedPreferences( context.getPackageName() + "zalbevo", Context.MODE_PRIVATE);
	}
	
	static PrefsHelper getInstance(Context context) {
		if (null == instance) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}
	
	String getString(String key, String def) {
		return prefs.getString(key, def);
	}
	
	/**
	 * Writes synchronously with commit and returns the value passed in, not whether the commit
	 * succeeded.
	 */
	String putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
		return value;
	}}
