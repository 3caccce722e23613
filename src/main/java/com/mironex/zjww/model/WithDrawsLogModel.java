/*
 * Plain data holder for one withdrawal record: a record number, a numeric status code, and an
 * amount and a time kept as text. Nothing here converts the amount to a number or validates the
 * status.
 */
package com.mironex.zjww.model;

/**
 * 提现记录
 */
public class WithDrawsLogModel {

	/**
	 * 记录编号
	 */
	private int logId;

	/**
	 * 状态 1 处理中 2 已完成
	 */
	private int status;

	/**
	 * 金额
	 */
	private String money;

	/**
	 * 时间
	 */
	private String times;

	public WithDrawsLogModel() {
		super();
	}

	public int getLogId() {
		return logId;
	}

	public void setLogId(int logId) {
		this.logId = logId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
