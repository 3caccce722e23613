/*
 * Plain stand-in for the YouTui share SDK's YtTemplate, written for this project: there is no
 * share platform here, so show() only tells the user "分享" (toast + log) and no listener is called.
 */
package cn.bidaround.youtui_template;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

public class YtTemplate {

	private final Activity activity;

	public static void init(Activity activity) {
	}

	public static void release(Activity activity) {
	}

	public YtTemplate(Activity activity, int style, boolean needRecord) {
		this.activity = activity;
	}

	public void setShareData(ShareData shareData) {
	}

	public void setCapData(ShareData capData) {
	}

	public void setPopwindowHeight(int height) {
	}

	public void addListener(YtPlatform platform, YtShareListener listener) {
	}

	public void show() {
		Log.i("YtTemplate", "share stand-in: 分享");
		Toast.makeText(activity, "分享", Toast.LENGTH_SHORT).show();
	}

	public void dismiss() {
	}
}
