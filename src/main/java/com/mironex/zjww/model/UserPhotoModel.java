/*
 * Plain data holder for one user photo: a photo number, the owning user's number, an image address
 * and a status code. Each field is read and written through a getter and a setter that perform no
 * checks.
 */
package com.mironex.zjww.model;

/**
 * 用户照片
 */
public class UserPhotoModel {

	/**
	 * 照片编号
	 */
	private int id;

	/**
	 * 用户编号
	 */
	private int userid;

	/**
	 * 缩略图地址（去掉 min_ 为原图）
	 */
	private String images;

	/**
	 * 状态 1 已保存
	 */
	private int mac;

	public UserPhotoModel() {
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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

}
