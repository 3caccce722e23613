/*
 * Mutable bean for a user's saved profile, with a field for each key in the sample below and a
 * plain getter and setter for each. The setters store values as given, with no parsing or checks.
 */
package com.mironex.zjww.model;

public class SaveUserInfo {

	/*
	 * {"userid":874,"qiuzhistatus":"在职状态","usercontent":"保存",
	 * "agetime":"1980-01-01","sex":1,"username":"保存","userzhiye":"保存",
	 * "education":0,"years":0,"mac":"1","now_small_skill":[1,1]}}}
	 */

	private int userid;
	private int qiuzhistatus;
	private String usercontent;
	/**
	 * Stored as text and never parsed, so its format is whatever the caller supplies.
	 */
	private String agetime;
	private int sex;
	private String username;
	private String userzhiye;
	private int education;
	/**
	 * Int here, while the sample shows the value as a number; a missing value reads as 0.
	 */
	private int years;
	private int mac;
	/**
	 * Named now_small_skill, unlike now_skill_small in NearManDetailModel and UserModel, so
	 * copying between these classes must map the names by hand.
	 */
	private String[] now_small_skill;

	public String[] getNow_small_skill() {
		return now_small_skill;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through
	 * getNow_small_skill.
	 */
	public void setNow_small_skill(String[] now_small_skill) {
		this.now_small_skill = now_small_skill;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getQiuzhistatus() {
		return qiuzhistatus;
	}

	public void setQiuzhistatus(int qiuzhistatus) {
		this.qiuzhistatus = qiuzhistatus;
	}

	public String getUsercontent() {
		return usercontent;
	}

	public void setUsercontent(String usercontent) {
		this.usercontent = usercontent;
	}

	public String getAgetime() {
		return agetime;
	}

	public void setAgetime(String agetime) {
		this.agetime = agetime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserzhiye() {
		return userzhiye;
	}

	public void setUserzhiye(String userzhiye) {
		this.userzhiye = userzhiye;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getYears() {
		return years;
	}

	public void setYears(int years) {
		this.years = years;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

}
