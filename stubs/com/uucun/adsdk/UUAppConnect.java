/*
 * Stand-in for the UU ad SDK: one instance that starts and exits nothing.
 */
package com.uucun.adsdk;

import android.content.Context;

public class UUAppConnect {
	private static UUAppConnect instance;

	public static synchronized UUAppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new UUAppConnect();
		}
		return instance;
	}

	public void initSdk() {
	}

	public void exitSdk() {
	}
}
