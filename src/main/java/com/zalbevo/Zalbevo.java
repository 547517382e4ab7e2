/*
 * Initialization saves the app id, creates the device-info singleton and starts a new
 * LocationFetcher, and snuid defaults to empty.
 */
package com.zalbevo;

import android.content.Context;

/**
 * SDK入口
 */
public final class Zalbevo {
	private static String snuid = "";//用户id，随广告通知发送

	public static void initZalbevoContext(Context context, String appId) {
		Config.setAppId(context, appId);
		DeviceInfo.getInstance(context);
		new LocationFetcher(context).start();
	}

	static String getSnuid() {
		return snuid;
	}
}
