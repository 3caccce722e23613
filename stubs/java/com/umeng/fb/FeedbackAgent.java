/*
 * Plain stand-in for UMeng feedback's FeedbackAgent, written for this project: there is no feedback
 * service here, so opening the conversation only logs and syncing does nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private String welcomeInfo;

	public FeedbackAgent(Context context) {
	}

	public void setWelcomeInfo(String welcomeInfo) {
		this.welcomeInfo = welcomeInfo;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback stand-in: no conversation screen (" + welcomeInfo + ")");
	}

	public void sync() {
	}
}
