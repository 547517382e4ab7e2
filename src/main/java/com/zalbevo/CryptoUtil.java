/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.zalbevo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
final class CryptoUtil {

	static String encrypt(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking gives an int from 0 to 255, so a byte of -1 prints as ff and every byte
				// yields exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
