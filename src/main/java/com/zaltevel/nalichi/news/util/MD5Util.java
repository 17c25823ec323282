/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters, or null if anything throws.
 */
package com.zaltevel.nalichi.news.util;

import java.security.MessageDigest;

/**
 * MD5摘要（UTF-8，十六进制大写）
 */
public class MD5Util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// High nibble first: byte 0x3C gives '3' then 'C'; the & 0xf drops the sign bits
				// that the shift copies in from a negative byte.
				out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			return null;
		}
	}
}
