/*
 * Plain stand-in for UMeng push's UmengRegistrar, written for this project: the device is never
 * registered, so the registration id is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
