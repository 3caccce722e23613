/*
 * Stand-in for the YouTui share SDK's ShareData, written for this project: holds what the app
 * would share; the stand-in template shares nothing.
 */
package cn.bidaround.ytcore.data;

public class ShareData {

	public boolean isAppShare;

	private String description;
	private String title;
	private String text;
	private String target_url;
	private String imageUrl;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
