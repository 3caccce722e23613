/*
 * Stand-in for UMeng update's listener interface, written for this project. Status as the app's
 * code reads it: 0 update available, 1 no update, 2 no Wi-Fi, 3 timeout.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
