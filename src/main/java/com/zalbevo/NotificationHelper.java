/*
 * Downloads a file from the given URL on the calling thread into the download folder of external
 * storage and mirrors progress in one notification. Every notify uses the package name as tag and
 * id 0, so each update replaces the last. The final notify in the finally block shows success or
 * failure with the bar removed.
 */
package com.zalbevo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载通知，显示下载进度
 */
final class NotificationHelper {
	private final Context context;
	private final String url;
	private final String ticker;
	private final String title;
	private final String packageName;
	private boolean updateMode = false;//是否更新本应用

	NotificationHelper(Context context, String url, String ticker, String title, String packageName) {
		this.context = context;
		this.url = url;
		this.ticker = ticker;
		this.title = title;
		this.packageName = packageName;
	}

	/**
	 * 在当前线程下载到sd卡download目录，通知栏显示进度，完成或失败
	 */
	void showDownloadProgress(boolean show, String apkName) throws IOException {
		// With show false nothing is downloaded at all, not just the notification.
		if (!show) return;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker(ticker)
				.setContentTitle(title)
				.setProgress(100, 0, false);
		nm.notify(packageName, 0, builder.build());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream is = c.getInputStream();
			OutputStream os = new FileOutputStream(new File(StorageUtil.getStoragePath() + "/download", apkName));
			try {
				// A length of -1 means the server sent none, so the bar stays at 0 until the end.
				int total = c.getContentLength();
				int done = 0;
				int percent = 0;
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
					done += n;
					// Notifies only when the whole percent grows, so there are at most 100
					// updates. The long multiply avoids int overflow past about 21 MB. Example:
					// 3,000 of 8,000 bytes gives 37.
					if (total > 0 && done * 100L / total > percent) {
						percent = (int) (done * 100L / total);
						nm.notify(packageName, 0, builder.setProgress(100, percent, false).build());
					}
				}
			} finally {
				os.close();
				is.close();
			}
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("下载完成");
		} catch (IOException e) {
			builder.setSmallIcon(android.R.drawable.stat_notify_error).setContentText("下载失败");
			// The icon and text are set before rethrowing, so the last notify in the finally block
			// shows the failure.
			throw e;
		} finally {
			c.disconnect();
			nm.notify(packageName, 0, builder.setProgress(0, 0, false).build());
		}
	}

	void setUpdateMode(boolean updateMode) {
		this.updateMode = updateMode;
	}
}
