/*
 * Hashes strings to MD5 hex text.
 */
package com.hf.market.utils;

import java.security.MessageDigest;

public class MD5Utils {
	/**
	 * The MD5 of s's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so a byte of -1
				// prints as "ff", not "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
