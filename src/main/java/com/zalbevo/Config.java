/*
 * Holds the server endpoint addresses, all built by appending paths to one decoded base address
 * when the class loads. It also holds the signing inputs, the app identity and shared dialog
 * texts. signedAppKey and signedRegion each join a value with the salt and key, encrypt it with
 * CryptoUtil, then encode it with StringCodec. The app id and cid are cached in static fields and
 * backed by PrefsHelper, so the getters hit preferences only while the cache is null.
 */
package com.zalbevo;

import android.content.Context;

/**
 * 配置信息
 */
final class Config {
	final static String baseUrl = StringCodec.decode("1f/guvpLenidEw/UsmTaoIkcTg.Y3y9RoNbjq9nsEa4oi7pdmH.tDa42/iC/MV:uKpWMtAotcuh");
	private final static String signSalt = StringCodec.decode("S7yT0oBvjrunNkaLwiRhd");
	
	final static String connectUrl = baseUrl + "api/connect.php?";
	final static String giveUrl = baseUrl + "api/give.php?";
	final static String spendUrl = baseUrl + "api/spend.php?";
	
	final static String adListUrl = baseUrl + "api/adlist/adlist.php";
	final static String userAccountUrl = baseUrl + "api/user_account.php?";
	final static String adAccountUrl = baseUrl + "api/ad_account.php?";
	final static String spendUrl2 = baseUrl + "api/spend.php?";
	final static String adListUrl2 = baseUrl + "api/adlist/adlist.php?";
	final static String userAccountUrl2 = baseUrl + "api/user_account.php?";
	final static String spendUrl3 = baseUrl + "api/spend.php?";
	final static String adNotifyUrl = baseUrl + "api/adnotify.php?";
	final static String paramUrl = baseUrl + "api/param.php?";
	final static String updateUrl = baseUrl + "api/update.php?";
	final static String metaUrl = baseUrl + "api/meta.php?";
	final static String exceptionUrl = baseUrl + "api/exception.php?";
	final static String displayUrl = baseUrl + "api/display.php?";
	final static String downOkUrl = baseUrl + "api/downok.php?";
	final static String adListUrl3 = baseUrl + "api/adlist/adlist.php?";
	final static String backInfoUrl = baseUrl + "api/backinfo.php?";

	private final static String signKey = StringCodec.decode("RUytZoaej");
	
	static String appKey = "Examplesoft2012";
	static String region = "cn";
	static int retryCount = 0;

	final static CharSequence confirmText = "确定";
	final static CharSequence cancelText = "取消";
	final static CharSequence insufficientBalanceText = "您的账户余额不足，不能完成本次操作";

	static String appId;
	private static String cidValue;
	static String cidKey = "cid";

	/**
	 * The clear text is appKey, then the salt, then the key; changing appKey changes the result.
	 */
	static String signedAppKey() {
		String clearText = appKey + signSalt + signKey;
		String encryptedText = CryptoUtil.encrypt(clearText.getBytes());
		return StringCodec.encode(encryptedText);
	}
	
	static String signedRegion() {
		String clearText = region + signSalt + signKey;
		String encryptedText = CryptoUtil.encrypt(clearText.getBytes());
		return StringCodec.encode(encryptedText);
	}

	/**
	 * The static cache is always updated, but the value is persisted only when a context is given.
	 */
	static void setAppId(Context context, String appId) {
		Config.appId = appId;
		if(context != null)
			PrefsHelper.getInstance(context).putString("appId", appId);
	}

	/**
	 * Preferences are read only while the cache is null, so later outside changes to the stored
	 * value are not seen. When nothing is stored it yields ""; with a null context and empty cache
	 * it returns null.
	 */
	static String getAppId(Context context) {
		if(appId == null && context != null)
			appId = PrefsHelper.getInstance(context).getString("appId", "");
		return appId;
	}

	/**
	 * The preference key is "cId", which is separate from cidKey ("cid"), the name used in request
	 * parameters.
	 */
	static void setCid(Context context, String cid) {
		Config.cidValue = cid;
		if(context != null)
			PrefsHelper.getInstance(context).putString("cId", cid);
	}
	
	/**
	 * Falls back to "Examplesoft_cid" when nothing is stored.
	 */
	static String getCid(Context context) {
		if(cidValue == null && context != null)
			cidValue = PrefsHelper.getInstance(context).getString("cId", "Examplesoft_cid");
		return cidValue;
	}
}
