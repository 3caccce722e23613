/*
 * Stand-in for the YouTui share SDK's WeChat callback activity, written for this project: base class
 * of the app's wxapi.WXEntryActivity. No WeChat answer comes here, so it closes at once.
 */
package cn.bidaround.ytcore.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
