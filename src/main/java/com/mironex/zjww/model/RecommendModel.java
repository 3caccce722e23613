/*
 * Holds one recommended job as a plain bean: an int id and five strings, each behind a direct
 * getter and setter.
 */
package com.mironex.zjww.model;

/**
 * 推荐职位
 */
public class RecommendModel {

	/**
	 * 职位编号
	 */
	private int id;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 职位类别
	 */
	private String skill;

	/**
	 * 薪资（接口字段名为 moeny）
	 */
	private String moeny;

	/**
	 * 距离（公里）
	 */
	private String distance;

	public RecommendModel() {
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

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	/**
	 * This class has no getMoney; the money value is reached only through getMoeny and setMoeny.
	 */
	public String getMoeny() {
		return moeny;
	}

	public void setMoeny(String moeny) {
		this.moeny = moeny;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * distance is kept as text with no unit conversion.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

}
