/*
 * Downloads and installs an apk. The download thread opens the link and checks the response code.
 * It shows a download-progress notification through NotificationHelper, then hands the file under
 * the storage download folder to the system installer. It also holds helpers that describe the
 * active network for request parameters, and pass-through access to PrefsHelper preferences.
 */
package com.zalbevo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * apk下载安装（更新）
 */
class ApkUpdater {
	
	/**
	 * Returns at once; all network work runs on a new thread. Nothing happens when StorageUtil
	 * reports no storage path.
	 */
	static void downloadAndInstall(final Context context, final String url, final boolean isUpdate) {
		if (url==null||url.trim()=="") return;
		new Thread(new Runnable(){
			public void run() {
				InputStream is = null;
				HttpURLConnection  c = null;
				try {
					// The file name is the text after the last "/", for example
					// ".../files/app.apk" gives "app.apk", saved as <storage>/download/app.apk.
					String apkName = url.substring(url.lastIndexOf("/") + 1);
					File file = null;
					final String extStorage = StorageUtil.getStoragePath();//环境变量sd卡
					if (extStorage != null) {
						File downloadDir = new File(extStorage + "/download");
						if (!downloadDir.exists()) downloadDir.mkdirs();
						file = new File(extStorage + "/download", apkName);
					}else{
						return;
					}
					URL theUrl = new URL(url);
					c = (HttpURLConnection)theUrl.openConnection();
					is = c.getInputStream();
						
					c.connect();
					//请求成功时才弹下载通知
					if ( c.getResponseCode() < 400) {
						NotificationHelper nh = new NotificationHelper(context, url, "开始下载更新", "正在下载更新", context.getPackageName());
						nh.showDownloadProgress(true, apkName);
						nh.setUpdateMode(isUpdate);
					}else{
						return;
					}
					c.disconnect();
					is.close();
					// Short pause before the installer is launched on the same file path.
					Thread.sleep(200);
					installApk(context, file);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(c!=null){
						c.disconnect();
					}
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Returns "" when the network-state permission is missing, there is no connectivity service,
	 * or no network is active. Otherwise it returns the platform type name, such as "WIFI".
	 */
	static String getActiveNetworkTypeName(Context context) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "";
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni == null) {
            return "";
        } else {
            return ni.getTypeName();
        }
    }
	
	/**
	 * With no active network or on wifi, the result is just the type name. For other networks, the
	 * type name, extra info, subtype name and subtype number are joined with commas and
	 * URL-encoded, e.g. "mobile,cmnet,EDGE,2" becomes "mobile%2Ccmnet%2CEDGE%2C2".
	 */
	public static String getNetworkDescription(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (null == info) {
			return getActiveNetworkTypeName(context);
		}
		// wifi
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return getActiveNetworkTypeName(context);
		}
		// 2g,3g
		else {
			String netDesc = getActiveNetworkTypeName(context) + "," + info.getExtraInfo() + ","
					+ info.getSubtypeName() + "," + info.getSubtype();
			return URLEncoder.encode(netDesc);
		}
	}

	static void installApk(final Context context, final File apkFile){
		Intent dataIntent = new Intent();
		// NEW_TASK is needed because the context passed in may not be an activity.
		dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dataIntent.setAction(Intent.ACTION_VIEW);
		dataIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(dataIntent);
	}
	
	/**
	 * When the stored value equals the default (including when the key was absent), the default is
	 * written back, so the key exists afterwards. A null result is returned without writing.
	 */
	static String getPreference(Context context, String key, String defValue ) {
		String value = PrefsHelper.getInstance(context).getString(key, defValue );
		if ( null != value && value.equals(defValue) ) {
			PrefsHelper.getInstance(context).putString(key, defValue );
		}
		return value;
	}

	static void setPreference(Context context, String key, String value ) {
		PrefsHelper.getInstance(context).putString(key, value );
	}

}
