/*
 * Gathers app and device facts once into a singleton and joins them into a fixed "&"-separated
 * query string. getBaseParams appends the current network description on every call. requestAd
 * adds the ad fields, location and a signature, posts them to the ad-notify endpoint, and reports
 * whether the reply's status equals 1.
 */
package com.zalbevo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 应用程序和设备信息（设备信息、语言、国家等）静态信息<br>
 * 用户与应用程序的动态参数<br>
 */
final class DeviceInfo {
	/**
	 * Created by the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static DeviceInfo instance = null; // 单例模式
	private Context context = null; // android上下文
	private HttpClient httpClient = null; // http
	
	private String deviceId = ""; // 设备id（IMEI）
	private String deviceName= ""; // 设备型号
	private String osType= ""; // 系统类型
	private String osVersion= ""; // 系统版本Android OS version.
	private String countryCode= ""; // 国家代码
	private String language= ""; // 语言
	
	private String appVersion= ""; // 应用程序版本Android package's versionName
	private int versionCode = 1; // 应用程序内部版本号Android package's versionCode
	private String libraryVersion= ""; // 广告sdk版本
	
	private String screenDensity= ""; // 屏幕密度
	private String screenLayoutSize= ""; // 屏幕尺寸值(小，正常，大，加强大号)
	private String screenWidth= ""; // 屏幕宽
	private String screenHeight= ""; // 屏幕高
	
	/**
	 * Built once in the constructor, so app_id and cid reflect Config at that moment; later
	 * setAppId or setCid calls do not change it.
	 */
	private String params = ""; // 所有参数聚合在一起用&分隔 参数静态数据

	//***************
	private DeviceInfo(Context ctx) {
		httpClient = new HttpClient();
		context = ctx;
		loadDeviceInfo();
		buildParams();
	}
	
	static DeviceInfo getInstance(Context ctx) {
		if (null == instance) {
			instance = new DeviceInfo(ctx);
		}
		return instance;
	}
	
	/**
	 * Keys are appended in a fixed order. Density and layout size are added only when both are
	 * non-empty. Width and height are always added, even as empty values like "screen_width=" when
	 * reading the metrics failed.
	 */
	private void buildParams() {
		params += "device_id=" + deviceId + "&";
		params += "device_name=" + deviceName + "&";
		params += "os_type=" + osType + "&";
		params += "os_version=" + osVersion + "&";
		params += "country_code=" + countryCode + "&";
		params += "language=" + language + "&";
		params += "app_id=" + Config.getAppId(context) + "&";
		params += Config.cidKey + "=" + Config.getCid(context) + "&";
		params += "app_package_name=" + context.getPackageName() + "&";
		params += "appvc=" + versionCode + "&";
		params += "app_version=" + appVersion + "&";
		params += "library_version=" + libraryVersion;
		if ( screenDensity.length() > 0 && screenLayoutSize.length() > 0 ) {
			params += "&";
			params += "screen_density=" + screenDensity + "&";
			params += "screen_layout_size=" + screenLayoutSize;
		}
		params += "&";
		params += "screen_width=" + screenWidth;
		params += "&";
		params += "screen_height=" + screenHeight;
	}
	
	/**
	 * 发送广告通知（step_id=1），返回服务器是否确认成功
	 */
	boolean requestAd(AdInfo adInfo) {
		// The base parameters are saved through StringCodec before the request is built;
		// getBaseParams is called again here, so the network part is re-read.
		StringCodec.store(context, getBaseParams());
		String adParams = getBaseParams();
		adParams += "&package_name=" + adInfo.packageName;
		adParams += "&step_id=1";
		adParams += "&snuid=" + Zalbevo.getSnuid();
		adParams += "&location=" + LocationFetcher.getLocationText();
		adParams += "&ad_id=" + adInfo.adId;
		// The signature is computed over the endpoint address plus all parameters built so far,
		// and is appended as returned.
		adParams += StringCodec.sign(Config.adNotifyUrl + adParams);
		boolean ok = false;
		try {
			// A null reply or any exception leaves the result false.
			String jsonText = httpClient.post(Config.adNotifyUrl, adParams);
			ok = (null == jsonText) ? false : parseSuccess(jsonText);
		}
		catch (Exception e) {
		}
		return ok;
	}
	
	/**
	 * 解析返回的json
	 */
	private boolean parseSuccess(String jsonText) {
		boolean ok = false;
		
		try {
			if (null == jsonText || jsonText == "" || jsonText.trim() == "") {
				ok = false;
			}
			else if (jsonText.indexOf("{") == -1 || jsonText.indexOf("}") == -1) {
				ok = false;
			}
			else {
				//解析
				String objectText = jsonText.substring( jsonText.indexOf("{") , jsonText.lastIndexOf("}") +1 );
				JSONObject json = new JSONObject(objectText);
				ok = Integer.parseInt(json.getString("status")) == 1;
			}
		}
		catch (Exception e) {
		}
		
		return ok;
	}
	
	/**
	 * Values are URL-encoded because they go straight into the query string. If the package lookup
	 * fails, every field keeps its default (empty strings, versionCode 1).
	 */
	private void loadDeviceInfo() {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersion = URLEncoder.encode(pi.versionName);
			versionCode = pi.versionCode;
			
			osType = "android";
			deviceName = URLEncoder.encode(Build.MODEL);
			osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
			countryCode = URLEncoder.encode(Locale.getDefault().getCountry());
			language = URLEncoder.encode(Locale.getDefault().getLanguage());
			libraryVersion = "2.9";
			try {
				TelephonyManager phoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if(phoneMgr != null) {
					deviceId = phoneMgr.getDeviceId();
				}
				// A null, empty, fifteen-zero or "0" id is replaced by a fixed constant, as is any
				// exception such as a missing permission. A real id is lowercased.
				boolean needFake = false;
				if ( null == deviceId ) {
					needFake = true;
				}
				else if (deviceId.length() == 0) {
					needFake = true;
				}else if (deviceId.equals("000000000000000") || deviceId.equals("0")) {
					needFake = true;
				} else {
					deviceId = deviceId.toLowerCase();
				}
				if (needFake) {
					deviceId = "EXAMPLESOFT20120328";
				}
			}
			catch (Exception e) {
				deviceId = "EXAMPLESOFT20120328";
			}
			try {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				// 屏幕大小
				Configuration conf = context.getResources().getConfiguration();
				screenDensity = "" + dm.densityDpi;
				// Masks screenLayout down to the size bits, e.g. 2 for a normal-size screen or 3
				// for large.
				screenLayoutSize = "" + (conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
				screenWidth = "" + dm.widthPixels;
				screenHeight = "" + dm.heightPixels;
			}
			catch (Exception ex) {
			}
		}
		catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * 获得每个请求的基础参数
	 */
	String getBaseParams() {
		String baseParams = params + "&";
		baseParams += "net=" + ApkUpdater.getNetworkDescription(context);
		return baseParams;
	}}
