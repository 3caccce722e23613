/*
 * Stand-in for the YouTui share SDK's platform list, written for this project: the platforms the
 * app adds listeners for.
 */
package cn.bidaround.ytcore.data;

public enum YtPlatform {
	PLATFORM_WECHAT,
	PLATFORM_WECHATMOMENTS,
	PLATFORM_QQ,
	PLATFORM_QZONE,
	PLATFORM_SINAWEIBO
}
