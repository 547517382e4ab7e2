/*
 * Sends a form-encoded POST and reads the whole reply body as UTF-8 text, or gives null for an
 * HTTP status of 400 or more. When the system property is set, requests aimed at Config.baseUrl go
 * to that server, which is how the tests reach a local one.
 */
package com.zalbevo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求
 */
final class HttpClient {

	/**
	 * POST表单，返回响应内容，状态码400及以上时返回null。
	 * 系统属性zalbevo.server设置时，Config.baseUrl开头的地址改发到该服务器。
	 */
	String post(String url, String params) throws IOException {
		String server = System.getProperty("zalbevo.server");
		if (server != null && url.startsWith(Config.baseUrl)) {
			// Only the baseUrl prefix is swapped, and the rest of the address is appended to the
			// property value unchanged.
			url = server + url.substring(Config.baseUrl.length());
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.close();
			// Reading the status completes the request, and an error status returns before any
			// body is read.
			if (c.getResponseCode() >= 400) {
				return null;
			}
			InputStream is = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			is.close();
			return body.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
