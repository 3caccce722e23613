/*
 * Describes one nearby job and maps it to an afinal table whose name comes from
 * AppConfig.NEARBY_TABLE_NAME, keyed by the @Id column tid with id as a separate field. That name
 * must be a compile-time constant, since annotation values require one. Besides strings it holds a
 * String array of labels and an int xingzhi, all reached through plain accessors.
 */
package com.mironex.zjww.model;

import com.mironex.zjww.app.AppConfig;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 附近全职职位（第一页缓存在 olp_zjww.db，福利标签另存为 WelfareModel）
 */
@Table(name = AppConfig.NEARBY_TABLE_NAME)
public class NearbyJobModel {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 职位编号
	 */
	private int id;

	/**
	 * 福利标签（不入库）
	 */
	private String[] label;

	/**
	 * 企业 logo
	 */
	private String logo;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 职位类别
	 */
	private String skill;

	/**
	 * 薪资
	 */
	private String money;

	/**
	 * 学历
	 */
	private String education;

	/**
	 * 工作年限
	 */
	private String years;

	/**
	 * 年龄
	 */
	private String age;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 更新时间
	 */
	private String updatetime;

	/**
	 * 地区
	 */
	private String area;

	/**
	 * 距离（公里）
	 */
	private String distance;

	/**
	 * 企业性质
	 */
	private int xingzhi;

	public NearbyJobModel() {
		super();
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The label array is handed out by reference; changes made through it alter this object.
	 */
	public String[] getLabel() {
		return label;
	}

	/**
	 * The given array is stored without a copy, and null is allowed.
	 */
	public void setLabel(String[] label) {
		this.label = label;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * distance stays a String, so as text "12" sorts before "9"; numeric ordering needs parsing
	 * first.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * xingzhi is an int here, while GetJobDetailModel and HotCompanyModel hold a field of the same
	 * name as a String, so moving a value between them needs a conversion.
	 */
	public int getXingzhi() {
		return xingzhi;
	}

	public void setXingzhi(int xingzhi) {
		this.xingzhi = xingzhi;
	}

}
