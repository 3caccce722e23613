/*
 * Row type for the afinal SQLite table "welfare", mapped through @Table and @Id with tid as the
 * key. Because id is not the key, all the tags of one job are found by selecting every row with
 * that id.
 */
package com.mironex.zjww.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 职位福利标签，一个标签一行，id 为职位编号
 */
@Table(name = "welfare")
public class WelfareModel {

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
	 * 福利
	 */
	private String welfare;

	public WelfareModel() {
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

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

}
