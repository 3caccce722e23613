package com.mironex.zjww.model;

/**
 * 加载大类明细信息
 * 
 * id subId topcontents toporders contents orders
 */
public class DictSubModel {

	/**
	 * id starts at -1 rather than 0 until a value is assigned.
	 */
	public int id = -1;

	public int subId;

	public String topcontents;
	public int toporders;

	public String contents;

	public int orders;
}
