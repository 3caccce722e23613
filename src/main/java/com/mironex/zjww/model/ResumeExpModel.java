/*
 * Holds one work experience entry of a resume as a plain bean: ints id, mac, resumeid, xingzhi,
 * guimo and trade, and six strings. Every accessor reads or writes its own field with no lookup or
 * checking.
 */
package com.mironex.zjww.model;

/**
 * 简历：工作经验
 */
public class ResumeExpModel {

	/**
	 * 编号
	 */
	private int id;

	/**
	 * 状态
	 */
	private int mac;

	/**
	 * 简历编号
	 */
	private int resumeid;

	/**
	 * 企业性质
	 */
	private int xingzhi;

	/**
	 * 企业规模
	 */
	private int guimo;

	/**
	 * 行业
	 */
	private int trade;

	/**
	 * 公司名称
	 */
	private String companyname;

	/**
	 * 开始时间
	 */
	private String starttime;

	/**
	 * 结束时间
	 */
	private String endtime;

	/**
	 * 所在部门
	 */
	private String bumen;

	/**
	 * 职位
	 */
	private String zhiwei;

	/**
	 * 工作描述
	 */
	private String gzms;

	/**
	 * The constructor sets nothing, so all six ints read 0 and all strings null until their
	 * setters run.
	 */
	public ResumeExpModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	public int getResumeid() {
		return resumeid;
	}

	public void setResumeid(int resumeid) {
		this.resumeid = resumeid;
	}

	public int getXingzhi() {
		return xingzhi;
	}

	/**
	 * xingzhi and guimo are ints here, while GetJobDetailModel and HotCompanyModel hold fields of
	 * those names as strings.
	 */
	public void setXingzhi(int xingzhi) {
		this.xingzhi = xingzhi;
	}

	public int getGuimo() {
		return guimo;
	}

	public void setGuimo(int guimo) {
		this.guimo = guimo;
	}

	public int getTrade() {
		return trade;
	}

	public void setTrade(int trade) {
		this.trade = trade;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	/**
	 * starttime and endtime are set independently; their order is not checked.
	 */
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getBumen() {
		return bumen;
	}

	public void setBumen(String bumen) {
		this.bumen = bumen;
	}

	public String getZhiwei() {
		return zhiwei;
	}

	public void setZhiwei(String zhiwei) {
		this.zhiwei = zhiwei;
	}

	public String getGzms() {
		return gzms;
	}

	/**
	 * gzms is stored as given, with no length limit applied here.
	 */
	public void setGzms(String gzms) {
		this.gzms = gzms;
	}

}
