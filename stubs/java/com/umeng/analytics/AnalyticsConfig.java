/*
 * Plain stand-in for UMeng analytics' AnalyticsConfig, written for this project: settings are ignored.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
