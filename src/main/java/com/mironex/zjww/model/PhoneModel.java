package com.mironex.zjww.model;

/**
 * 
 * <h1>短信验证</h1>
 * 
 */
public class PhoneModel {

	// phone code mac

	public String phone;
	/**
	 * phone is a string, so leading zeros and plus signs survive.
	 */
	public int mac;
	public int code;

}
