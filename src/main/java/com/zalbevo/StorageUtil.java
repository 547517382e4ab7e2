/*
 * Returns the external storage root path when the medium is mounted, otherwise null.
 */
package com.zalbevo;

import android.os.Environment;

/**
 * sd卡路径
 */
final class StorageUtil {

	static String getStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
