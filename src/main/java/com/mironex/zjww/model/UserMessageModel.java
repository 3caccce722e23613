/*
 * Public-field holder for a user's account, profile, login and contact data, with coordinates held
 * as the doubles lng_y and lat_x.
 */
package com.mironex.zjww.model;

public class UserMessageModel {
	public int id;
	public int amount;
	public String logo;
	public String username;
	public int type;

	public int mac;
	public int sex;
	public int education;
	public int years;
	public int qiuzhistatus;
	public String userzhiye;
	public String usercontent;

	public double lng_y;
	public double lat_x;

	public int loginnum;
	public int resumeid;

	public String email;
	public String phone;
}
