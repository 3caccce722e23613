/*
 * Holds one part-time job as a Serializable bean, so an instance can go through Java serialization
 * whole; its fields are two ints and strings only, all serializable. Accessors read and write
 * single fields directly, with no parsing of money, dates or counts.
 */
package com.mironex.zjww.model;

import java.io.Serializable;

/**
 * 兼职职位
 */
public class PartTimeJobModel implements Serializable {

	/**
	 * Java serialization compares this fixed value on reading; while it stays 1L, data written by
	 * a changed class can still be read, and changing it makes previously serialized data fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 兼职编号
	 */
	private int id;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 招聘人数
	 */
	private String number;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 企业编号
	 */
	private int company;

	/**
	 * 兼职类别
	 */
	private String types;

	/**
	 * 薪资
	 */
	private String money;

	/**
	 * 薪资单位
	 */
	private String moneytype;

	/**
	 * 截止日期 MM-dd
	 */
	private String outtime;

	/**
	 * 工作地点
	 */
	private String address;

	/**
	 * 联系人
	 */
	private String contact;

	/**
	 * 联系电话
	 */
	private String phone;

	/**
	 * 职位描述（html）
	 */
	private String contents;

	/**
	 * 距离（公里）
	 */
	private String distance;

	/**
	 * 更新时间
	 */
	private String updatetime;

	/**
	 * The constructor sets nothing, so id and company start at 0 and every String at null.
	 */
	public PartTimeJobModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * money and moneytype are set independently, so one can change without the other.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoneytype() {
		return moneytype;
	}

	public void setMoneytype(String moneytype) {
		this.moneytype = moneytype;
	}

	public String getOuttime() {
		return outtime;
	}

	/**
	 * Nothing here checks the MM-dd form the field comment gives, so any string passes.
	 */
	public void setOuttime(String outtime) {
		this.outtime = outtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}
