/*
 * Maps one image of a find item to a row of the find_images table through afinal; tid is the
 * generated row key, while id is an ordinary column holding the share number, so it is not the
 * key.
 */
package com.mironex.zjww.view;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 发现条目的一张图片，id 为分享编号
 */
@Table(name = "find_images")
public class FindItemImage {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 分享编号
	 */
	private int id;

	/**
	 * 图片地址
	 */
	private String image;

	public FindItemImage() {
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
