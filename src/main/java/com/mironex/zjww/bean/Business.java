/*
 * Holds one cell of an emoji panel: a type flag, a drawable resource id and the emoji code.
 */
package com.mironex.zjww.bean;

/**
 * 表情面板的一项：一个表情或删除键
 */
public class Business {

	/** 表情 */
	public static int Face_Type = 0;
	/** 删除键 */
	public static int Del_Type = 1;

	/** 类型 Face_Type / Del_Type */
	private int type;
	/** 图片资源 id */
	private int imgId;
	/** 表情代码，如 f001 */
	private String name;

	public Business() {
		super();
	}

	/**
	 * Arguments come in the order name, image id, type, which differs from the order the fields
	 * are declared in.
	 */
	public Business(String name, int imgId, int type) {
		this.name = name;
		this.imgId = imgId;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
