/*
 * Maps a saved search keyword to the afinal table history_search, with tid as the @Id column and
 * text as the only other field.
 */
package com.mironex.zjww.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 全职搜索历史记录（olp_zjww.db，按 tid 倒序取最近几条）
 */
@Table(name = "history_search")
public class HistorySearchRecordModel {

	/**
	 * 自增主键，与保存业务编号的 id 分开
	 */
	@Id(column = "tid")
	private int tid;

	/**
	 * 搜索关键词
	 */
	private String text;

	public HistorySearchRecordModel() {
		super();
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getText() {
		return text;
	}

	/**
	 * text is stored as given, duplicates included.
	 */
	public void setText(String text) {
		this.text = text;
	}

}
