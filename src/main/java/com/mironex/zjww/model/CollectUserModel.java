/*
 * Holds one followed user as a plain bean: an int userid and four strings, each exposed by a
 * getter and setter that pass the value through unchanged.
 */
package com.mironex.zjww.model;

/**
 * 我关注的用户
 */
public class CollectUserModel {

	/**
	 * 用户编号
	 */
	private int userid;

	/**
	 * 用户名称
	 */
	private String username;

	/**
	 * 头像地址
	 */
	private String logo;

	/**
	 * 求职宣言
	 */
	private String usercontents;

	/**
	 * 距离（公里）
	 */
	private String distance;

	public CollectUserModel() {
		super();
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUsercontents() {
		return usercontents;
	}

	public void setUsercontents(String usercontents) {
		this.usercontents = usercontents;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * distance is a String, not a number, so string order puts "12" before "9"; any numeric
	 * comparison needs parsing first.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

}
