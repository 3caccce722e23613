/*
 * Carries bank card details plus an int status flag as a mutable bean; each accessor pair only
 * reads or writes its own field, with no validation or formatting of the card number.
 */
package com.mironex.zjww.model;

/**
 * 银行卡信息
 */
public class BankModel {

	/**
	 * 状态 1 成功
	 */
	private int mac;

	/**
	 * 开户银行
	 */
	private String bank;

	/**
	 * 银行卡号
	 */
	private String bankCardNo;

	/**
	 * 开户名称
	 */
	private String cardOwner;

	/**
	 * 开户支行
	 */
	private String branch;

	public BankModel() {
		super();
	}

	/**
	 * mac stays 0 until setMac runs, so a new object never reads as 1.
	 */
	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getCardOwner() {
		return cardOwner;
	}

	public void setCardOwner(String cardOwner) {
		this.cardOwner = cardOwner;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

}
