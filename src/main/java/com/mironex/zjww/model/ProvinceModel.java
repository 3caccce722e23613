package com.mironex.zjww.model;

/**
 * 类别子类
 * 
 * 
 */
public class ProvinceModel {

	// id subId topcontents toporders contents pid

	// {"id":21,
	// "contents":"滨湖区",
	// "pid":"341"}]}

	public int id = -1;

	public int subId;

	public String topcontents;
	public int toporders;

	public String contents;

	/**
	 * pid is a String, matching the quoted "341" in the sample above.
	 */
	public String pid;

}
