/*
 * Holds a company's detail page data as a mutable bean: five strings and one int follow-status
 * flag, each behind a getter and setter with no logic.
 */
package com.mironex.zjww.model;

/**
 * 企业详情
 */
public class CompanyDetailModel {

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 企业介绍（html）
	 */
	private String contents;

	/**
	 * 联系人
	 */
	private String contactname;

	/**
	 * 联系电话
	 */
	private String phone;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 关注状态 1 已关注
	 */
	private int carestatus;

	public CompanyDetailModel() {
		super();
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	/**
	 * contents is stored and returned exactly as given, so any markup in it reaches the caller
	 * unescaped.
	 */
	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCarestatus() {
		return carestatus;
	}

	/**
	 * carestatus is 0 on a new object; only an explicit setCarestatus call changes it.
	 */
	public void setCarestatus(int carestatus) {
		this.carestatus = carestatus;
	}

}
