package com.mironex.zjww.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.AboutProductActivity;
import com.mironex.zjww.activity.CompanyUserActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.SystemSettingActivity;
import com.mironex.zjww.view.User;

import java.util.Arrays;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** J3 log in (also from the Me tab through the stand-in), J5 log out. */
public class LoginTest extends AccountBase {

	@Test
	public void logInFromMeTabLandsOnMeTab() {
		MainActivity main = loggedIn("13800000001", "123456");
		// Login returns to MainActivity with CurrentItem 3, the Me page of the four tab pages.
		assertEquals(3, main.getIntent().getIntExtra("CurrentItem", 0));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.tabpager)).getCurrentItem());
		assertEquals("13800000001", login().getString("username", ""));
		assertTrue(login().getString("user_info", "").contains("\"id\":1"));
		// The Me tab fills in after the data arrives, so the test waits for the account text.
		waitFor(() -> texts(main.findViewById(R.id.tabpager)).contains("帐号：13800000001"));
		// The account is saved as a User row in olp_zjww_user.db, with the password as typed.
		User saved = FinalDb.create(main, "olp_zjww_user.db").findAll(User.class).get(0);
		assertEquals("13800000001", saved.getUser());
		assertEquals("123456", saved.getPassword());
	}

	@Test
	public void loginChecksAndServerAnswers() {
		LoginActivity login = meRow(appStart(), R.id.ll_user, LoginActivity.class);
		click(login, R.id.company_textview);
		next(login, CompanyUserActivity.class);
		click(login, R.id.login_about);
		next(login, AboutProductActivity.class);
		// Each logIn waits for a toast or for the screen to finish, so each toast below belongs to
		// the attempt just made.
		logIn(login, "", "123456");
		assertEquals("请输入帐号", toast());
		logIn(login, "13800000001", "");
		assertEquals("请输入密码", toast());
		logIn(login, "13800000001", "654321");
		assertEquals("帐号密码不匹配", toast());
		// A wrong password leaves user_info empty.
		assertEquals("", login().getString("user_info", ""));
		logIn(login, "13999999999", "123456");
		assertEquals("请先注册，再登录", toast());
		assertFalse(login.isFinishing());
	}

	/** MENU key -> the popup (版本更新, then 注销 while logged in, 登录 when not) -> its second item. */
	private static void menuSecondItem(MainActivity main, String label) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The MENU key opens a PopupWindow, read here as the latest one through the application
		// shadow.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.find_listview_popup);
		assertEquals("版本更新", items.getAdapter().getItem(0));
		assertEquals(label, items.getAdapter().getItem(1));
		// Runs the list's item listener as a tap on the second item would.
		items.performItemClick(null, 1, 1);
	}

	@Test
	public void logOutFromMenuAndFromSettings() {
		MainActivity main = loggedIn("13800000002", "123456");
		menuSecondItem(main, "注销");
		// Cancel keeps the user logged in, so username stays stored.
		answerDialog("确定退出", false);
		assertEquals("13800000002", login().getString("username", ""));
		menuSecondItem(main, "注销");
		answerDialog("确定退出", true);
		LoginActivity again = next(main, LoginActivity.class);
		// Confirming clears user_info and opens the login form.
		assertEquals("", login().getString("user_info", ""));
		// Back from the login form: the running MainActivity resumes, its Me tab logged out
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("点击登录"), texts(main.findViewById(R.id.ll_user)));
		again.onWindowFocusChanged(true); // the last account fills the form
		assertEquals(Arrays.asList("13800000002", "123456"), Arrays.asList(texts(again.findViewById(R.id.et_username)).get(0),
				texts(again.findViewById(R.id.et_password)).get(0)));
		type(again, R.id.et_username, "13800000001");
		type(again, R.id.et_password, "654321");
		// Losing and regaining focus must not refill the form over what was typed.
		again.onWindowFocusChanged(false);
		again.onWindowFocusChanged(true); // what was typed stays
		assertEquals(Arrays.asList("13800000001", "654321"), Arrays.asList(texts(again.findViewById(R.id.et_username)).get(0),
				texts(again.findViewById(R.id.et_password)).get(0)));
		menuSecondItem(main, "登录"); // logged out, the item opens the login form, no exit question
		next(main, LoginActivity.class);

		// The second route, from settings, clears every loginvalue entry, and the test checks that
		// below.
		SystemSettingActivity setting = meRow(loggedIn("13800000002", "123456"), R.id.ll_setting, SystemSettingActivity.class);
		click(setting, R.id.logout_button);
		answerDialog("确定退出", true);
		next(setting, LoginActivity.class);
		assertTrue(login().getAll().isEmpty());
	}
}
