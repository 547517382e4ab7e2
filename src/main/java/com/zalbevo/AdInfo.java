/*
 * Holds one ad's data. The package name, id, link, activation time and the two flag strings come
 * in through the constructor. Text, image, points, install, expiry and download state are left to
 * be set afterwards.
 */
package com.zalbevo;

/**
 * 广告信息（普通，硬广）
 */
final class AdInfo {
	
	String summary ;//描述
	String iconUrl ;// icon地址
	String imageUrl ;// 广告图的地址
	final String url;// 硬广链接
	String title;
	final String canGivePoint;
	final String addShortCut;//是否添加快捷方式
	String buttonText;
	String packageName;//当前广告包名
	final String adId;
	final int activeTime;//激活时长
	int points;
	boolean installed;
	int status;
	long expireTime;//有效时间
	/**
	 * Starts at 0 for every new ad.
	 */
	int state = 0;//下载状态
	NotificationHelper notifier;
	
	AdInfo(String packageName,String adId, String url, int activeTime, String canGivePoint, String addShortCut) {
		this.packageName = packageName;
		this.adId = adId;
		this.url = url;
		this.activeTime = activeTime;
		this.canGivePoint = canGivePoint;
		this.addShortCut = addShortCut;
	}
}
