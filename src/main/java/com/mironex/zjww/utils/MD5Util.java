/*
 * Hashes the bytes of a string with MD5 and returns the digest as lowercase hex, two characters
 * per byte.
 */
package com.mironex.zjww.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	public static String parse(String s) {
		StringBuffer ret = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] bytes = md.digest();
			ret = new StringBuffer();
			for (byte b : bytes) {
				// Integer.toHexString drops a leading zero, so byte 0x0a would become "a". The
				// padding keeps it "0a" and the result 32 characters long.
				if ((b & 0xFF) < 0x10) {
					ret.append("0");
				}
				ret.append(Integer.toHexString(b & 0xFF));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

}
