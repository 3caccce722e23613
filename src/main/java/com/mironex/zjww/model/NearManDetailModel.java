/*
 * Mutable bean for one nearby person's details: scalar profile fields, three String arrays and a
 * carestatus flag, all exposed through getters and setters that store and return values unchanged.
 * No accessor validates or converts anything, so nulls and out-of-range codes pass straight
 * through.
 */
package com.mironex.zjww.model;

/**
 * 
 * <h1>附近求职人信息</h1>
 * 
 */
public class NearManDetailModel {
	
	private int id;
	private String username;
	private int sex;
	private String agetime;
	/**
	 * The setter keeps the caller's array reference and the getter returns it as is, so changing
	 * an element through either one changes this object; shareimages and now_skill_small behave
	 * the same way.
	 */
	private String[] photo;
	private String area;
	private String zhiye;
	private String contents;

	private String logo;
	private int qiuzhistatus;

	private int mac;
	/**
	 * Held as an int here, while UserModel keeps a field with the same name as a String, so moving
	 * the value between the two needs a conversion.
	 */
	private int loginnum;

	private String[] shareimages;
	private String sharecontents;

	private String education;
	private String workyears;
	private String usercontent;
	/**
	 * The name puts skill before small, while SaveUserInfo uses now_small_skill, so code copying
	 * between the two classes must map the names by hand.
	 */
	private String[] now_skill_small;
	/**
	 * 用户是否被当前登录企业关注 未关注为0，关注为1
	 */
	private int carestatus;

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAgetime() {
		return agetime;
	}

	public void setAgetime(String agetime) {
		this.agetime = agetime;
	}

	public String[] getPhoto() {
		return photo;
	}

	public void setPhoto(String[] photo) {
		this.photo = photo;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getQiuzhistatus() {
		return qiuzhistatus;
	}

	public void setQiuzhistatus(int qiuzhistatus) {
		this.qiuzhistatus = qiuzhistatus;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	public int getLoginnum() {
		return loginnum;
	}

	public void setLoginnum(int loginnum) {
		this.loginnum = loginnum;
	}

	public String[] getShareimages() {
		return shareimages;
	}

	public void setShareimages(String[] shareimages) {
		this.shareimages = shareimages;
	}

	public String getSharecontents() {
		return sharecontents;
	}

	public void setSharecontents(String sharecontents) {
		this.sharecontents = sharecontents;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getWorkyears() {
		return workyears;
	}

	public void setWorkyears(String workyears) {
		this.workyears = workyears;
	}

	public String getUsercontent() {
		return usercontent;
	}

	public void setUsercontent(String usercontent) {
		this.usercontent = usercontent;
	}

	public String[] getNow_skill_small() {
		return now_skill_small;
	}

	public void setNow_skill_small(String[] now_skill_small) {
		this.now_skill_small = now_skill_small;
	}

	/**
	 * A new object returns 0 here, which under the rule on the field means the user is not
	 * followed.
	 */
	public int getCarestatus() {
		return carestatus;
	}

	public void setCarestatus(int carestatus) {
		this.carestatus = carestatus;
	}

}
