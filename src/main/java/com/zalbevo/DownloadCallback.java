/*
 * Callback for an apk that finished downloading with its ad, and for an intent to open.
 */
package com.zalbevo;

import android.content.Intent;

import java.io.File;

/**
 * 下载器回调接口。
 */
interface DownloadCallback {
	
	void onApkReady(File apk, AdInfo adInfo); //下载完毕后通知
	
	void onOpenIntent(Intent intent);// 打开意图页
}
