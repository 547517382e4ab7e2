/*
 * Stand-in for the Umeng analytics SDK: there is no server to report to or to fetch the online
 * parameters from. getConfigParams answers what is cached in the prefs "mobclick_online_config".
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** The cached online parameter, "" when it is unset. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE).getString(key, "");
	}
}
