/*
 * Stand-in for the GBA emulator library's push service: it receives nothing and binds nothing.
 */
package com.tiger.gba;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
