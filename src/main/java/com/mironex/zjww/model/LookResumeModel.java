/*
 * Mutable bean for one company entry, with int codes, a company name, a creation time string and a
 * double distance, each behind a plain getter and setter.
 */
package com.mironex.zjww.model;

/**
 * 看过我简历的公司
 * 
 * 
 */
public class LookResumeModel {

	/**
	 * Int fields read as 0 until their setter runs, so a zero cannot be told apart from a value
	 * that was never set.
	 */
	private int comment;
	private int company;
	private String companyname;
	private String createtime;
	/**
	 * Stored and returned as given, with no unit conversion or rounding in this class.
	 */
	private double distance;
	private int guimo;

	private int resumeid;
	private int trade;
	private int xingzhi;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getResumeid() {
		return resumeid;
	}

	public void setResumeid(int resumeid) {
		this.resumeid = resumeid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public int getXingzhi() {
		return xingzhi;
	}

	public void setXingzhi(int xingzhi) {
		this.xingzhi = xingzhi;
	}

	public int getTrade() {
		return trade;
	}

	public void setTrade(int trade) {
		this.trade = trade;
	}

	public int getGuimo() {
		return guimo;
	}

	public void setGuimo(int guimo) {
		this.guimo = guimo;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

}
