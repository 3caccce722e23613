package com.mironex.zjww.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.SystemSettingActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J7, J8: check for an update (settings and the MENU key) and send feedback, through the UMeng stand-ins. */
public class SettingsTest extends MeTab {

	/** The update agent keeps its listener in a static field: leave none behind for later tests. */
	@After
	public void forgetUpdateListener() {
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Test
	public void settingsCheckForAnUpdateAndOpenFeedback() throws Exception {
		MainActivity main = openMe("13800000002");
		main.findViewById(R.id.ll_setting).performClick();
		SystemSettingActivity settings = next(main, SystemSettingActivity.class);
		settings.findViewById(R.id.update_version_textview).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.advice_textview).performClick();
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.contains("feedback"));
		assertTrue(!settings.isFinishing());
	}

	@Test
	public void menuKeyChecksForAnUpdate() throws Exception {
		MainActivity main = openMe("13800000002");
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.find_listview_popup);
		assertEquals("版本更新", menu.getAdapter().getItem(0));
		assertEquals("注销", menu.getAdapter().getItem(1));
		menu.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
	}
}
