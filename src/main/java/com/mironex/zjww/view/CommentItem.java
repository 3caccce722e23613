/*
 * Plain data holder for one comment on a find item: the comment and user numbers, the commenter's
 * name and avatar address, the name of the user replied to, the content and the time. All fields
 * go through plain getters and setters.
 */
package com.mironex.zjww.view;

/**
 * 发现条目的评论
 */
public class CommentItem {

	/**
	 * 评论编号
	 */
	private int id;

	/**
	 * 用户编号
	 */
	private int userid;

	/**
	 * 用户名称
	 */
	private String username;

	/**
	 * 头像地址
	 */
	private String userlogo;

	/**
	 * 回复的用户名称（"0" 为无）
	 */
	private String usernametwo;

	/**
	 * 内容
	 */
	private String contents;

	/**
	 * 评论时间
	 */
	private String createtime;

	public CommentItem() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public String getUsernametwo() {
		return usernametwo;
	}

	/**
	 * The no-reply marker is the text "0", not null, so a null or empty check alone will not
	 * detect it.
	 */
	public void setUsernametwo(String usernametwo) {
		this.usernametwo = usernametwo;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * The time is kept as received text; nothing here parses it.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
