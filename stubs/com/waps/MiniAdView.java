/*
 * Stand-in for the Waps mini ad widget: it fetches no ad and puts one placeholder word into the
 * container, so that the overlay shows something.
 */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MiniAdView {
	private final Context context;
	private final LinearLayout container;

	public MiniAdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int seconds) {
		TextView ad = new TextView(context);
		ad.setText("AD");
		container.addView(ad);
	}
}
