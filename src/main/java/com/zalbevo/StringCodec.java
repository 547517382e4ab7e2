/*
 * String helpers for building requests: UTF-8 URL encoding, an MD5 sign parameter, and saving the
 * latest base parameters in preferences.
 */
package com.zalbevo;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串编码、签名
 */
final class StringCodec {

	// Config的字符串保持隐藏：原样返回
	static String decode(String text) {
		return text;
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	static String sign(String text) {
		// Yields "&sign=" followed by 32 hex digits, ready to append to a parameter string.
		return "&sign=" + CryptoUtil.encrypt(text.getBytes());
	}

	// 保存最近一次的基础参数
	static void store(Context context, String params) {
		PrefsHelper.getInstance(context).putString("baseParams", params);
	}
}
