/*
 * Shows a long toast with the bundle's "toast" string for messages with what equal to 7, using
 * ZalbevoOfferActivity.activity as context; other messages are ignored.
 */
package com.zalbevo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * toast消息处理
 */
class ToastHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 7: // toast消息
				Toast.makeText(ZalbevoOfferActivity.activity , msg.getData().getString("toast"), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
	
}
