/*
 * Describes one nearby person and maps it to the afinal table near_man, keyed by the @Id column
 * tid. Several coded attributes are ints (sex, education, qiuzhistatus, years) and the rest
 * strings, all reached through plain getters and setters that do no range checks.
 */
package com.mironex.zjww.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 附近的人（人才栏目）
 */
@Table(name = "near_man")
public class NearManModel {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 用户编号
	 */
	private int userid;

	/**
	 * 用户名称
	 */
	private String username;

	/**
	 * 性别 0 保密 1 男 2 女
	 */
	private int sex;

	/**
	 * 学历
	 */
	private int education;

	/**
	 * 职业
	 */
	private String userzhiye;

	/**
	 * 求职状态
	 */
	private int qiuzhistatus;

	/**
	 * 工作年限
	 */
	private int years;

	/**
	 * 求职宣言
	 */
	private String usercontent;

	/**
	 * 头像地址
	 */
	private String logo;

	/**
	 * 距离（公里）
	 */
	private String distance;

	/**
	 * All int fields start at 0; for sex that is the code the field comment lists first, so an
	 * unset sex reads the same as one set to 0.
	 */
	public NearManModel() {
		super();
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Any int is accepted, including values outside 0 to 2.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getEducation() {
		return education;
	}

	/**
	 * education is an int code here, while GetJobDetailModel and NearbyJobModel hold education as
	 * a String.
	 */
	public void setEducation(int education) {
		this.education = education;
	}

	public String getUserzhiye() {
		return userzhiye;
	}

	public void setUserzhiye(String userzhiye) {
		this.userzhiye = userzhiye;
	}

	public int getQiuzhistatus() {
		return qiuzhistatus;
	}

	public void setQiuzhistatus(int qiuzhistatus) {
		this.qiuzhistatus = qiuzhistatus;
	}

	public int getYears() {
		return years;
	}

	public void setYears(int years) {
		this.years = years;
	}

	public String getUsercontent() {
		return usercontent;
	}

	public void setUsercontent(String usercontent) {
		this.usercontent = usercontent;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

}
