/*
 * Holds one row of a company's job list as a plain bean with an int identifier and four strings,
 * exposed through getter and setter pairs only.
 */
package com.mironex.zjww.model;

/**
 * 企业的职位列表项
 */
public class CompanyJobModel {

	/**
	 * 职位编号
	 */
	private int recruitment;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 工作地点
	 */
	private String address;

	/**
	 * 更新时间
	 */
	private String updatetime;

	/**
	 * 招聘人数
	 */
	private String number;

	public CompanyJobModel() {
		super();
	}

	public int getRecruitment() {
		return recruitment;
	}

	public void setRecruitment(int recruitment) {
		this.recruitment = recruitment;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * number is held as a String, so a value such as "5" or any non-numeric text both pass through
	 * without conversion.
	 */
	public void setNumber(String number) {
		this.number = number;
	}

}
