/*
 * Mutable bean for one reply record, holding seven strings that match the keys in the sample JSON
 * below, each with its own getter and setter. No field is parsed or checked, so values keep
 * whatever format the caller stores.
 */
package com.mironex.zjww.model;

/**
 * 回复模型
 * 
 * 
 */
public class HuifuModel {

	// {"EvaluateUserName":"姓名或单位名称","Evaluateinfo":"回复
	// 内容","Evaluateuserid":"回复用户ID","replyDate":"回复时间","replyName":"被回复用户姓名","replyuserid":"被回复用户id","uuid":"留言id"},

	private String EvaluateUserName;
	private String Evaluateinfo;
	private String Evaluateuserid;
	/**
	 * Kept as text and never parsed here, so sorting or comparing by time is left to the caller.
	 */
	private String replyDate;
	private String replyName;
	private String replyuserid;
	private String uuid;

	public String getEvaluateUserName() {
		return EvaluateUserName;
	}

	/**
	 * The parameter starts in lowercase, so this bare assignment targets the capitalized field and
	 * needs no this qualifier; the same holds in the next two setters.
	 */
	public void setEvaluateUserName(String evaluateUserName) {
		EvaluateUserName = evaluateUserName;
	}

	public String getEvaluateinfo() {
		return Evaluateinfo;
	}

	public void setEvaluateinfo(String evaluateinfo) {
		Evaluateinfo = evaluateinfo;
	}

	public String getEvaluateuserid() {
		return Evaluateuserid;
	}

	public void setEvaluateuserid(String evaluateuserid) {
		Evaluateuserid = evaluateuserid;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyuserid() {
		return replyuserid;
	}

	public void setReplyuserid(String replyuserid) {
		this.replyuserid = replyuserid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
