/*
 * Holds a full job detail record as a mutable bean: ints for identifiers and collect status, two
 * doubles for coordinates, a String array of labels and many strings. Every accessor reads or
 * writes one field directly, with no conversion, validation or derived value.
 */
package com.mironex.zjww.model;

/**
 * 全职职位详情
 */
public class GetJobDetailModel {

	/**
	 * 职位编号
	 */
	private int id;

	/**
	 * 企业名称
	 */
	private String companyname;

	/**
	 * 企业编号
	 */
	private int company;

	/**
	 * 纬度
	 */
	private double lat_x;

	/**
	 * 经度
	 */
	private double lan_y;

	/**
	 * 职位名称
	 */
	private String title;

	/**
	 * 职位类别
	 */
	private String skill;

	/**
	 * 工作年限
	 */
	private String years;

	/**
	 * 学历
	 */
	private String education;

	/**
	 * 年龄
	 */
	private String age;

	/**
	 * 薪资
	 */
	private String money;

	/**
	 * 更新时间
	 */
	private String updatetime;

	/**
	 * 工作地点
	 */
	private String address;

	/**
	 * 职位描述（html）
	 */
	private String contents;

	/**
	 * 联系人
	 */
	private String contactname;

	/**
	 * 联系电话
	 */
	private String phone;

	/**
	 * 企业性质
	 */
	private String xingzhi;

	/**
	 * 企业规模
	 */
	private String guimo;

	/**
	 * 招聘人数
	 */
	private String number;

	/**
	 * 福利标签
	 */
	private String[] label;

	/**
	 * 收藏状态 1 已收藏
	 */
	private int collectstatus;

	/**
	 * The constructor sets nothing, so ints start at 0, lat_x and lan_y at 0.0, and every String
	 * and the label array at null.
	 */
	public GetJobDetailModel() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	/**
	 * lat_x and lan_y are separate doubles; a 0.0 value cannot be told apart from an unset one,
	 * since no flag records whether setLat_x or setLan_y ran.
	 */
	public double getLat_x() {
		return lat_x;
	}

	public void setLat_x(double lat_x) {
		this.lat_x = lat_x;
	}

	public double getLan_y() {
		return lan_y;
	}

	public void setLan_y(double lan_y) {
		this.lan_y = lan_y;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * money is a String, so ranges or text values are kept exactly as set.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * contents is returned exactly as stored, markup included.
	 */
	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getXingzhi() {
		return xingzhi;
	}

	public void setXingzhi(String xingzhi) {
		this.xingzhi = xingzhi;
	}

	public String getGuimo() {
		return guimo;
	}

	public void setGuimo(String guimo) {
		this.guimo = guimo;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * The label array is returned by reference, so writing into the returned array changes this
	 * object's labels.
	 */
	public String[] getLabel() {
		return label;
	}

	/**
	 * The caller's array is stored, not copied; later changes by the caller show through getLabel,
	 * and null is accepted.
	 */
	public void setLabel(String[] label) {
		this.label = label;
	}

	/**
	 * collectstatus stays 0 until setCollectstatus runs.
	 */
	public int getCollectstatus() {
		return collectstatus;
	}

	public void setCollectstatus(int collectstatus) {
		this.collectstatus = collectstatus;
	}

}
