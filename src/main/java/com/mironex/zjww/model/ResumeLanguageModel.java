/*
 * Mutable bean for one language entry of a resume, holding int codes for the language, its levels
 * and mac, plus id and resumeid linking it to a resume.
 */
package com.mironex.zjww.model;

/**
 * *
 * 
 * @ClassName: ResumeLanguageModel
 * @Description:语言信息
 */

public class ResumeLanguageModel {

	/**
	 * mac
	 */
	private int mac;

	/**
	 * 语言种类
	 */
	private int yuyan;
	/**
	 * 读写等级
	 */
	private int duxie;
	/**
	 * 听说能力
	 */
	private int tingshuo;

	private int id;

	/**
	 * 等级
	 */
	private int dengji;

	private int resumeid;

	/**
	 * Only calls Object's constructor, leaving every int at 0 until its setter runs.
	 */
	public ResumeLanguageModel() {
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

	public int getYuyan() {
		return yuyan;
	}

	public void setYuyan(int yuyan) {
		this.yuyan = yuyan;
	}

	public int getDuxie() {
		return duxie;
	}

	public void setDuxie(int duxie) {
		this.duxie = duxie;
	}

	public int getTingshuo() {
		return tingshuo;
	}

	public void setTingshuo(int tingshuo) {
		this.tingshuo = tingshuo;
	}

	public int getDengji() {
		return dengji;
	}

	public void setDengji(int dengji) {
		this.dengji = dengji;
	}


	public int getMac() {
		return mac;
	}


	public void setMac(int mac) {
		this.mac = mac;
	}

}
