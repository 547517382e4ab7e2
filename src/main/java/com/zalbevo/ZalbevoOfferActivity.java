/*
 * Each created instance stores itself in the static field activity, so other code can reach the
 * latest one.
 */
package com.zalbevo;

import android.app.Activity;
import android.os.Bundle;

/**
 * 积分墙页面，ToastHandler在此显示toast
 */
public class ZalbevoOfferActivity extends Activity {
	static ZalbevoOfferActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}
}
