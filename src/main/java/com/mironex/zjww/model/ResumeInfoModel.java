/*
 * Holds a resume's basic information as a plain bean: ints for status, education, years, area and
 * money, a String array skill_small, and strings for contact and text fields. Getters and setters
 * pass values straight through.
 */
package com.mironex.zjww.model;

/**
 * 简历：基本信息
 */
public class ResumeInfoModel {

	/**
	 * 求职状态
	 */
	private int qzzt;

	/**
	 * 手机号码
	 */
	private String phone;

	/**
	 * 学历
	 */
	private int education;

	/**
	 * 工作年限
	 */
	private int gznx;

	/**
	 * 居住地
	 */
	private String jzd;

	/**
	 * 目标地点（区县编号）
	 */
	private int area;

	/**
	 * 目标职位编号
	 */
	private String[] skill_small;

	/**
	 * 期望薪资
	 */
	private int money;

	/**
	 * 公司名称
	 */
	private String companyname;

	/**
	 * 电子邮箱
	 */
	private String email;

	/**
	 * 自我评价
	 */
	private String zwpj;

	public ResumeInfoModel() {
		super();
	}

	public int getQzzt() {
		return qzzt;
	}

	public void setQzzt(int qzzt) {
		this.qzzt = qzzt;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getGznx() {
		return gznx;
	}

	public void setGznx(int gznx) {
		this.gznx = gznx;
	}

	public String getJzd() {
		return jzd;
	}

	public void setJzd(String jzd) {
		this.jzd = jzd;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	/**
	 * The skill_small array is returned by reference, so changes to its elements change this
	 * object.
	 */
	public String[] getSkill_small() {
		return skill_small;
	}

	/**
	 * The caller's array is stored without copying; a null or empty array is accepted as is.
	 */
	public void setSkill_small(String[] skill_small) {
		this.skill_small = skill_small;
	}

	public int getMoney() {
		return money;
	}

	/**
	 * money is an int here, while the job models keep money as a String, so values moving between
	 * them need conversion.
	 */
	public void setMoney(int money) {
		this.money = money;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getZwpj() {
		return zwpj;
	}

	public void setZwpj(String zwpj) {
		this.zwpj = zwpj;
	}

}
