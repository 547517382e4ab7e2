/*
 * Stand-in for the Waps offer wall SDK. No account is reached and no offer wall is shown: the
 * point total is 0, unpaid, unless a test's own call of setPoints set it.
 */
package com.waps;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;
	private static int points = 0;
	String adViewClassName;

	public static synchronized AppConnect getInstance(String appId, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** For tests only: the total that getPoints answers. */
	public static void setPoints(int total) {
		points = total;
	}

	public void setAdViewClassName(String className) {
		adViewClassName = className;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}

	public void showOffers(Context context) {
	}
}
