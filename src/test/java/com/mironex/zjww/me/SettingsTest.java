package com.mironex.zjww.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.SystemSettingActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J7, J8: check for an update and open feedback from the settings, through the UMeng stand-ins (the MENU key's items: LoginTest). */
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
		assertTrue(!settings.isFinishing());
	}
}
