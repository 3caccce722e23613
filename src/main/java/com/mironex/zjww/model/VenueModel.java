/*
 * Job-fair list entry that is also a row of the afinal SQLite table "venue". @Table names the
 * table and @Id makes tid the row key, so id is an ordinary column holding the server's fair
 * number. Start time, end time and distance are stored as text exactly as supplied.
 */
package com.mironex.zjww.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 招聘会（同时缓存在 olp_zjww.db）
 */
@Table(name = "venue")
public class VenueModel {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 招聘会编号
	 */
	private int id;

	/**
	 * 名称
	 */
	private String title;

	/**
	 * 开始时间
	 */
	private String starttime;

	/**
	 * 结束时间
	 */
	private String endtime;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 距离（公里）
	 */
	private String distance;

	public VenueModel() {
		super();
	}

	public int getTid() {
		return tid;
	}

	/**
	 * tid is the table key, so two objects with the same id but different tid values are separate
	 * rows.
	 */
	public void setTid(int tid) {
		this.tid = tid;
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

	/**
	 * Nothing here parses or orders the times; they stay as the strings given.
	 */
	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

}
