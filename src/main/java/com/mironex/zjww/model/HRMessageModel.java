/*
 * Holds one message from a company as a plain bean: two ints, mac and companyID, and three
 * strings, read and written only through paired accessors.
 */
package com.mironex.zjww.model;

/**
 * 企业站内信（面试邀请）
 */
public class HRMessageModel {

	/**
	 * 状态 1 成功
	 */
	private int mac;

	/**
	 * 企业编号
	 */
	private int companyID;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 内容
	 */
	private String contents;

	/**
	 * 发送时间
	 */
	private String createtime;

	public HRMessageModel() {
		super();
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	/**
	 * companyID is an int, so it reads 0 until setCompanyID runs.
	 */
	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * createtime is the raw string as set; nothing here parses it.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
