/*
 * Plain stand-in for UMeng feedback's FeedbackPush, written for this project: no replies are pushed.
 */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static final FeedbackPush INSTANCE = new FeedbackPush();

	public static FeedbackPush getInstance(Context context) {
		return INSTANCE;
	}

	public void init(boolean enable) {
	}
}
