/*
 * Reports whether the device has a connected active network. It returns false instead of throwing
 * when the context, the connectivity service or the query itself is unavailable.
 */
package com.mironex.zjww.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测
 */
public class NetworkConnection {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isConnect(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		try {
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null active network means there is no network at all, and a present one may still
			// be connecting, so isConnected is also checked.
			return info != null && info.isConnected();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * 同 isConnect
	 */
	public static boolean isConnection(Context context) {
		return isConnect(context);
	}
}
