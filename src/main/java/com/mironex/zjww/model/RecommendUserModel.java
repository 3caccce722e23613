/*
 * Holds one recommended user as a plain bean: four ints, userID, age, gender and jobstatus, and
 * five strings, each reached by a direct getter and setter.
 */
package com.mironex.zjww.model;

/**
 * 我推荐的用户
 */
public class RecommendUserModel {

	/**
	 * 用户编号
	 */
	private int userID;

	/**
	 * 头像地址
	 */
	private String headShot;

	/**
	 * 用户名称
	 */
	private String username;

	/**
	 * 推荐时间
	 */
	private String beginTime;

	/**
	 * 学历
	 */
	private String education;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 职位
	 */
	private String position;

	/**
	 * 年龄
	 */
	private int age;

	/**
	 * 性别 0 保密 1 男 2 女
	 */
	private int gender;

	/**
	 * 求职状态
	 */
	private int jobstatus;

	/**
	 * The constructor sets nothing, so age, gender and jobstatus read 0 and the strings null until
	 * set; a gender of 0 cannot be told apart from one never set.
	 */
	public RecommendUserModel() {
		super();
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getHeadShot() {
		return headShot;
	}

	public void setHeadShot(String headShot) {
		this.headShot = headShot;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEducation() {
		return education;
	}

	/**
	 * education is a String here, unlike the int education in the resume and nearby-person models.
	 */
	public void setEducation(String education) {
		this.education = education;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * Any int is stored; values outside the codes the field comment lists are not rejected.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getJobstatus() {
		return jobstatus;
	}

	public void setJobstatus(int jobstatus) {
		this.jobstatus = jobstatus;
	}

}
