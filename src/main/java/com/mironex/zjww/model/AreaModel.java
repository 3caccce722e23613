package com.mironex.zjww.model;

public class AreaModel {

	/**
	 * 加载城市列表
	 * 
	 * mac ID contents pid
	 */

	public int id;

	/**
	 * contents is the display text; pid here is an int, unlike ProvinceModel.
	 */
	public String contents;

	public int pid;

}
