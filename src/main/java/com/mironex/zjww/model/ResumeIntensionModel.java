/*
 * Mutable bean for one job intention entry, tied to its resume by resumeid and holding int codes
 * plus two free-text strings behind getters and setters.
 */
package com.mironex.zjww.model;

/**
 * 
 * <h1>求职意向</h1>
 * 
 */
public class ResumeIntensionModel {

	private int id;
	/**
	 * Separate from id: id names this entry, while resumeid links it to its parent resume.
	 */
	private int resumeid;
	/**
	 * {"id":10,"resumeid":7,"gzlx":0,"area":0,"hangye":0,"zhiwei":"","qwxs":0,"dgsj":0,"zwpj":"","mac":0,"istrue":1}],
	 * 
	 * "value":"{"id":"10","resumeid":7,"gzlx":0,"area":0,"hangye":0,"zhiwei":"","qwxs":0,"dgsj":1,"zwpj":"zbcfcghhjjhh","mac":"1","istrue":"1"}"}
	 */

	/**
	 * 工作类型
	 */
	private int gzlx;
	/**
	 * 期望工作区域
	 */
	private int area;
	/**
	 * 期望工作行业
	 */
	private int hangye;
	/**
	 * 期望职位名称
	 */
	private String zhiwei;
	/**
	 * 期望薪水
	 */
	private int qwxs;

	/**
	 * 到岗时间
	 */
	private int dgsj;
	/**
	 * 职位评价
	 */
	private String zwpj;

	/**
	 * mac
	 */
	private int mac;

	/**
	 * Only calls Object's constructor, so every int starts at 0 and both strings at null until a
	 * setter runs.
	 */
	public ResumeIntensionModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResumeid() {
		return resumeid;
	}

	public void setResumeid(int resumeid) {
		this.resumeid = resumeid;
	}

	public int getGzlx() {
		return gzlx;
	}

	public void setGzlx(int gzlx) {
		this.gzlx = gzlx;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getHangye() {
		return hangye;
	}

	public void setHangye(int hangye) {
		this.hangye = hangye;
	}

	/**
	 * Null until set; the sample above shows the value can also be an empty string, so callers
	 * should handle both.
	 */
	public String getZhiwei() {
		return zhiwei;
	}

	public void setZhiwei(String zhiwei) {
		this.zhiwei = zhiwei;
	}

	public int getQwxs() {
		return qwxs;
	}

	public void setQwxs(int qwxs) {
		this.qwxs = qwxs;
	}

	public int getDgsj() {
		return dgsj;
	}

	public void setDgsj(int dgsj) {
		this.dgsj = dgsj;
	}

	public String getZwpj() {
		return zwpj;
	}

	public void setZwpj(String zwpj) {
		this.zwpj = zwpj;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

}
