/*
 * Stand-in for the YouTui share SDK's share listener, written for this project.
 */
package cn.bidaround.ytcore;

public interface YtShareListener {

	void onPreShare();

	void onSuccess(ErrorInfo errorInfo);

	void onError(ErrorInfo errorInfo);

	void onCancel();
}
