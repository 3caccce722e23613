/*
 * Describes one hot company and maps it to the afinal table hot_company, where tid is the @Id
 * column and id is an ordinary field beside it. The rest are strings read and written through
 * plain accessors.
 */
package com.mironex.zjww.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 热门企业（同时缓存在 olp_zjww.db）
 */
@Table(name = "hot_company")
public class HotCompanyModel {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 企业编号
	 */
	private int id;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 距离（公里）
	 */
	private String distance;

	/**
	 * 企业性质
	 */
	private String xingzhi;

	/**
	 * 企业规模
	 */
	private String guimo;

	/**
	 * 浏览次数
	 */
	private String look;

	public HotCompanyModel() {
		super();
	}

	/**
	 * tid and id are distinct fields; setting one never changes the other.
	 */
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

	public String getXingzhi() {
		return xingzhi;
	}

	public void setXingzhi(String xingzhi) {
		this.xingzhi = xingzhi;
	}

	public String getGuimo() {
		return guimo;
	}

	public void setGuimo(String guimo) {
		this.guimo = guimo;
	}

	/**
	 * look is a String, so a count such as "120" is kept as text and not summed or compared
	 * numerically here.
	 */
	public String getLook() {
		return look;
	}

	public void setLook(String look) {
		this.look = look;
	}

}
