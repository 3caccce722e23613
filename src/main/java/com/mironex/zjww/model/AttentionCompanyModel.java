/*
 * Holds one followed company as a plain bean: a no-argument constructor and one getter/setter pair
 * per field, with nothing computed or checked.
 */
package com.mironex.zjww.model;

/**
 * 我关注的企业
 */
public class AttentionCompanyModel {

	/**
	 * 企业编号
	 */
	private int company;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 距离（公里）
	 */
	private String distance;

	/**
	 * 所在地区
	 */
	private String area;

	/**
	 * The no-argument constructor leaves company at 0 and the three strings null until their
	 * setters run.
	 */
	public AttentionCompanyModel() {
		super();
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
