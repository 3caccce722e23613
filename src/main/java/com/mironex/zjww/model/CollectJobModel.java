/*
 * Holds one collected job entry as a plain bean of an int identifier and four strings, filled and
 * read only through its paired getters and setters.
 */
package com.mironex.zjww.model;

/**
 * 我收藏的职位
 */
public class CollectJobModel {

	/**
	 * 职位编号
	 */
	private int recruitmentid;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 职位类别
	 */
	private String skill;

	/**
	 * 收藏时间
	 */
	private String createtime;

	/**
	 * 企业名称
	 */
	private String companyname;

	public CollectJobModel() {
		super();
	}

	public int getRecruitmentid() {
		return recruitmentid;
	}

	public void setRecruitmentid(int recruitmentid) {
		this.recruitmentid = recruitmentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * createtime is kept as the raw string given; nothing here parses or checks it, so any format
	 * passes through unchanged.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

}
