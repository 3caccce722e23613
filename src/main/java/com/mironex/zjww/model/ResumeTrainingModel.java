/*
 * Holds one training entry of a resume as a plain bean: an int id and seven strings, each with a
 * direct getter and setter. Unlike the education and work entries it has no resumeid field, so
 * nothing in the object itself links it to a resume.
 */
package com.mironex.zjww.model;

/**
 * 简历：培训经历
 */
public class ResumeTrainingModel {

	/**
	 * 编号
	 */
	private int id;

	/**
	 * 培训机构
	 */
	private String companyname;

	/**
	 * 开始时间
	 */
	private String starttime;

	/**
	 * 结束时间
	 */
	private String endtime;

	/**
	 * 培训地址
	 */
	private String address;

	/**
	 * 培训课程
	 */
	private String pxkc;

	/**
	 * 所获证书
	 */
	private String shzs;

	/**
	 * 培训内容
	 */
	private String pxms;

	/**
	 * Only id has a non-null default, 0.
	 */
	public ResumeTrainingModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getStarttime() {
		return starttime;
	}

	/**
	 * starttime and endtime are independent strings; nothing here orders or parses them.
	 */
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPxkc() {
		return pxkc;
	}

	public void setPxkc(String pxkc) {
		this.pxkc = pxkc;
	}

	public String getShzs() {
		return shzs;
	}

	public void setShzs(String shzs) {
		this.shzs = shzs;
	}

	public String getPxms() {
		return pxms;
	}

	public void setPxms(String pxms) {
		this.pxms = pxms;
	}

}
