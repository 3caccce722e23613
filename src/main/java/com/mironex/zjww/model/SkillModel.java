/*
 * Holds one skill entry as a plain bean: ints id and pid and the String contents, with accessors
 * that pass values through.
 */
package com.mironex.zjww.model;

/**
 * 职位类别（res/xml 技能表的一项）
 */
public class SkillModel {

	/**
	 * 编号
	 */
	private int id;

	/**
	 * 名称
	 */
	private String contents;

	/**
	 * 上级编号
	 */
	private int pid;

	public SkillModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public int getPid() {
		return pid;
	}

	/**
	 * A pid left unset reads 0.
	 */
	public void setPid(int pid) {
		this.pid = pid;
	}

}
