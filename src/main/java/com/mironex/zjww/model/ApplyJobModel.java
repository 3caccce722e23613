/*
 * Plain data holder for one job application entry. It has an int id, position and user ids, text
 * fields for the position, time and company, and an int status code as documented on the field. No
 * value is checked or converted.
 */
package com.mironex.zjww.model;

/**
 * 求职进度（报名流程）列表项
 */
public class ApplyJobModel {

	/**
	 * 报名编号 ID
	 */
	private int id;

	/**
	 * 职位编号
	 */
	private int recruitmentId;

	/**
	 * 用户编号
	 */
	private int userId;

	/**
	 * 职位名称
	 */
	private String position;

	/**
	 * 报名时间（日期 时间）
	 */
	private String times;

	/**
	 * 企业名称
	 */
	private String company;

	/**
	 * 状态 1 等待 2 面试 3 淘汰 4 确认入职 5 已经入职 6 确认离职 7 已经离职
	 */
	private int status;

	public ApplyJobModel() {
		super();
	}

	/**
	 * The id accessors are named getID and setID rather than following the getId pattern of the
	 * other fields.
	 */
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getRecruitmentId() {
		return recruitmentId;
	}

	public void setRecruitmentId(int recruitmentId) {
		this.recruitmentId = recruitmentId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * No range check: values outside 1–7 are stored as given.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
