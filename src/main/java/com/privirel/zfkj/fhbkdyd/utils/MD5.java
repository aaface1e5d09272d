/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5 {
	/**
	 * 返回字符串的MD5摘要，32位小写十六进制
	 */
	public static String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// %02x prints each byte unsigned and zero-padded, so 0x0A gives "0a" and (byte) -1
				// gives "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// A missing MD5 or UTF-8 is turned into an unchecked exception, so callers need no try
			// block.
			throw new RuntimeException(e);
		}
	}
}
