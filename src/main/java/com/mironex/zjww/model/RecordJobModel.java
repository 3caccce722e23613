/*
 * Holds one job application record as a plain bean: an int recruitment and four strings, passed in
 * and out unchanged through paired accessors.
 */
package com.mironex.zjww.model;

/**
 * 我的申请记录
 */
public class RecordJobModel {

	/**
	 * 职位编号
	 */
	private int recruitment;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 申请时间
	 */
	private String createtime;

	/**
	 * 地区
	 */
	private String areastr;

	public RecordJobModel() {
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

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAreastr() {
		return areastr;
	}

	/**
	 * areastr is a String while ResumeInfoModel keeps area as an int, so the two do not share a
	 * type.
	 */
	public void setAreastr(String areastr) {
		this.areastr = areastr;
	}

}
