/*
 * Public-field holder for a resume's personal details; every field is a String except resumeid and
 * education, which are ints.
 */
package com.mironex.zjww.model;

/**
 * 
 * <h1>个人信息</h1>
 * 
 */
public class ResumePersonalInfoModel {

	public String mac;

	public String name;

	public String sex;

	public String hukou;

	public String mqxz;

	public String cxrq;

	public String jzd;

	public String phone;

	public String email;

	public String gznx;

	public String qzzt;

	public int resumeid;

	public int education;

	public String keyword;

}
