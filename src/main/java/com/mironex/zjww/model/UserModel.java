/*
 * Entity that the afinal @Table annotation maps to the user table; it holds profile values,
 * counters, coordinates, a region pair and several String arrays, each behind a getter and setter.
 * The @Id-marked tid field is kept apart from id, which holds the user number, so the two must not
 * be mixed up. The setters store values as given, with no validation or derived state.
 */
package com.mironex.zjww.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "user")
public class UserModel {

	/**
	 * Only calls Object's constructor, so tid and every other field start at 0 or null.
	 */
	public UserModel() {
		super();
	}

	/**
	 * 自增
	 */
	@Id(column = "tid")
	private int tid;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * 编号 userid
	 */
	private int id;

	/**
	 * 名称
	 */
	private String username;

	/**
	 * 最后登录时间
	 */
	private String loginnum;

	/**
	 * 手机号
	 */
	private String phone;

	/**
	 * 消费金额 amount
	 */
	private int amount;

	/**
	 * 登录状态 mac
	 */
	private int mac;

	/**
	 * logo
	 */
	private String logo;

	/**
	 * 最新职业
	 */
	private String userzhiye;
	/**
	 * 求职状态
	 */
	private int qiuzhistatus;

	/**
	 * 求职宣言
	 */
	private String usercontent;

	/**
	 * resumeid
	 */
	private int resumeid;

	/**
	 * lng_y
	 */
	private double lng_y;
	/**
	 * lat_x
	 */
	private double lat_x;

	/**
	 * 工作年限 years
	 */
	private int years;

	/**
	 * 最高学历
	 */
	private int education;

	/**
	 * 自主投递简历消息数
	 */
	private int msgnum;
	/**
	 * 申请职位数
	 */
	private int sqzwnum;
	/**
	 * 看过我简历的公司
	 */
	private int lookresumenum;
	/**
	 * 关注的公司
	 */
	private int carecompanynum;

	/**
	 * 招聘会
	 */
	private int zhaopinnum;

	/**
	 * 用户类型
	 */
	private int types;

	/**
	 * 性别
	 */
	private int sex;

	/**
	 * 出生时间
	 */
	private String agetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * A String here, while NearManDetailModel and UserMessageModel hold loginnum as an int, so
	 * copying it across needs a conversion.
	 */
	public String getLoginnum() {
		return loginnum;
	}

	public void setLoginnum(String loginnum) {
		this.loginnum = loginnum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * An int here, while ResumePersonalInfoModel keeps mac as a String.
	 */
	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUserzhiye() {
		return userzhiye;
	}

	public void setUserzhiye(String userzhiye) {
		this.userzhiye = userzhiye;
	}

	public int getQiuzhistatus() {
		return qiuzhistatus;
	}

	public void setQiuzhistatus(int qiuzhistatus) {
		this.qiuzhistatus = qiuzhistatus;
	}

	public String getUsercontent() {
		return usercontent;
	}

	public void setUsercontent(String usercontent) {
		this.usercontent = usercontent;
	}

	public int getResumeid() {
		return resumeid;
	}

	public void setResumeid(int resumeid) {
		this.resumeid = resumeid;
	}

	/**
	 * Stored and returned unchanged; it is paired with lat_x, so setting one without the other
	 * leaves a mixed location.
	 */
	public double getLng_y() {
		return lng_y;
	}

	public void setLng_y(double lng_y) {
		this.lng_y = lng_y;
	}

	public double getLat_x() {
		return lat_x;
	}

	public void setLat_x(double lat_x) {
		this.lat_x = lat_x;
	}

	public int getYears() {
		return years;
	}

	public void setYears(int years) {
		this.years = years;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * These counters are plain ints with no increment logic here; a value read before any setter
	 * runs is 0.
	 */
	public int getMsgnum() {
		return msgnum;
	}

	public void setMsgnum(int msgnum) {
		this.msgnum = msgnum;
	}

	public int getSqzwnum() {
		return sqzwnum;
	}

	public void setSqzwnum(int sqzwnum) {
		this.sqzwnum = sqzwnum;
	}

	public int getLookresumenum() {
		return lookresumenum;
	}

	public void setLookresumenum(int lookresumenum) {
		this.lookresumenum = lookresumenum;
	}

	public int getCarecompanynum() {
		return carecompanynum;
	}

	public void setCarecompanynum(int carecompanynum) {
		this.carecompanynum = carecompanynum;
	}

	public int getZhaopinnum() {
		return zhaopinnum;
	}

	public void setZhaopinnum(int zhaopinnum) {
		this.zhaopinnum = zhaopinnum;
	}

	public String getAgetime() {
		return agetime;
	}

	public void setAgetime(String agetime) {
		this.agetime = agetime;
	}

	
	/**
	 * Declared after the earlier accessors but a normal field like the others; it starts at 0
	 * until setProvince runs.
	 */
	private int province;
	
	private int city;
	
	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	/**
	 * A separate array from skill_small below; setting one does not touch the other.
	 */
	private String[] now_skill_small;

	public String[] getNow_skill_small() {
		return now_skill_small;
	}

	public void setNow_skill_small(String[] now_skill_small) {
		this.now_skill_small = now_skill_small;
	}
	
	private String[] skill_small;
	
	public String[] getSkill_small() {
		return skill_small;
	}

	public void setSkill_small(String[] skill_small) {
		this.skill_small = skill_small;
	}

	
	private String[] photo;

	public String[] getPhoto() {
		return photo;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through getPhoto;
	 * the other array setters work the same way.
	 */
	public void setPhoto(String[] photo) {
		this.photo = photo;
	}

	/**
	 * 推荐人工号（保存推荐号后写回 user_info）
	 */
	private String invierNum;

	public String getInvierNum() {
		return invierNum;
	}

	/**
	 * No format check, so null or empty input is stored as given.
	 */
	public void setInvierNum(String invierNum) {
		this.invierNum = invierNum;
	}

	
}
