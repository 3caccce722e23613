/*
 * Maps one account that has logged in to a row of the table named by
 * AppConfig.USER_TABLE_LOGIN_NAME through afinal. tid is the generated row key, and user and
 * password hold the account as typed; LoginTest reads these rows back with FinalDb.findAll and
 * finds the password stored as typed.
 */
package com.mironex.zjww.view;

import com.mironex.zjww.app.AppConfig;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 已登录过的帐号（olp_zjww_user.db）
 */
@Table(name = AppConfig.USER_TABLE_LOGIN_NAME)
public class User {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 帐号
	 */
	private String user;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 登录时间
	 */
	private String loginTime;

	public User() {
		super();
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

}
