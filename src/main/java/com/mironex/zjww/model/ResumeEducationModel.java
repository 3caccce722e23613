/*
 * Holds one education entry of a resume as a plain bean; resumeid links the entry to its resume,
 * education is an int code, and the text fields are strings. Accessors only read and write their
 * field.
 */
package com.mironex.zjww.model;

/**
 * 简历：教育经历
 */
public class ResumeEducationModel {

	/**
	 * 编号
	 */
	private int id;

	/**
	 * 简历编号
	 */
	private int resumeid;

	/**
	 * 学历
	 */
	private int education;

	/**
	 * 学校名称
	 */
	private String schoolname;

	/**
	 * 开始时间
	 */
	private String starttime;

	/**
	 * 结束时间
	 */
	private String endtime;

	/**
	 * 专业
	 */
	private String zhuanye;

	/**
	 * 专业描述
	 */
	private String zyms;

	/**
	 * All ints start at 0, so an entry built without setResumeid carries resumeid 0.
	 */
	public ResumeEducationModel() {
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

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getStarttime() {
		return starttime;
	}

	/**
	 * starttime and endtime are independent strings; nothing here checks that the start comes
	 * before the end.
	 */
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getZhuanye() {
		return zhuanye;
	}

	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}

	public String getZyms() {
		return zyms;
	}

	public void setZyms(String zyms) {
		this.zyms = zyms;
	}

}
