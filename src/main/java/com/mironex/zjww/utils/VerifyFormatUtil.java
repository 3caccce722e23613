/*
 * Checks mobile numbers and email addresses against fixed patterns after trimming surrounding
 * whitespace; null input fails.
 */
package com.mironex.zjww.utils;

import java.util.regex.Pattern;

/**
 * 格式校验：手机号码、电子邮箱
 */
public class VerifyFormatUtil {

	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * A simple address shape: a local part, then @, then a domain containing a dot and ending in
	 * at least two letters.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
	}

	/**
	 * 是否为电子邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
