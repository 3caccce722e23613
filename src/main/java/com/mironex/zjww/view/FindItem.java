/*
 * Serializable data holder for one shared find post, so it can go through Java serialization, for
 * example as an Intent extra. It holds the author's details, distance, content, time, comment and
 * view counts, status, type and image addresses.
 */
package com.mironex.zjww.view;

import java.io.Serializable;

/**
 * 发现（分享）条目
 */
public class FindItem implements Serializable {

	/**
	 * A fixed version id lets serialized forms still load after compatible field changes, with any
	 * missing fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 分享编号
	 */
	private int id;

	/**
	 * 用户编号
	 */
	private int userid;

	/**
	 * 用户名称
	 */
	private String username;

	/**
	 * 头像地址
	 */
	private String userlogo;

	/**
	 * 职业
	 */
	private String userzhiye;

	/**
	 * 工作年限
	 */
	private int years;

	/**
	 * 距离（公里）
	 */
	private String distance;

	/**
	 * 内容
	 */
	private String contents;

	/**
	 * 发表时间
	 */
	private String createtime;

	/**
	 * 评论数
	 */
	private int commentnum;

	/**
	 * 浏览数
	 */
	private int looknum;

	/**
	 * 状态
	 */
	private int mac;

	/**
	 * 类型
	 */
	private int types;

	/**
	 * 图片地址
	 */
	private String[] images;

	public FindItem() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public String getUserzhiye() {
		return userzhiye;
	}

	public void setUserzhiye(String userzhiye) {
		this.userzhiye = userzhiye;
	}

	public int getYears() {
		return years;
	}

	public void setYears(int years) {
		this.years = years;
	}

	public String getDistance() {
		// Distance is text, not a number, so sorting by it needs parsing first.
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public int getLooknum() {
		return looknum;
	}

	public void setLooknum(int looknum) {
		this.looknum = looknum;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	/**
	 * Returns the stored array itself, so a caller who modifies it modifies this item.
	 */
	public String[] getImages() {
		return images;
	}

	/**
	 * Stores the given array reference without copying it.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}

}
