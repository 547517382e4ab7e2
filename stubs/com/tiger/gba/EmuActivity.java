/*
 * Stand-in for the GBA emulator library's screen: it runs no game and shows the uri that it was
 * opened on.
 */
package com.tiger.gba;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EmuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(String.valueOf(getIntent().getData()));
		setContentView(text);
	}
}
