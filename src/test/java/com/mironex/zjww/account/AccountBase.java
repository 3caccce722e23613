package com.mironex.zjww.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: the app's start, the login screen, a fresh user. */
abstract class AccountBase extends AppRobolectric {

	private static int serial;

	/** The app's start on a later run: splash, then MainActivity. */
	static MainActivity appStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_start", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(splash, MainActivity.class);
	}

	/** Me tab -> ll_user: the login screen while nobody is logged in (UserInformationActivity after). */
	static <T extends Activity> T meRow(MainActivity main, int row, Class<T> type) {
		main.findViewById(R.id.ll_me).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(row).performClick();
		T next = next(main, type);
		if (next instanceof LoginActivity) {
			next.onWindowFocusChanged(true); // the host gives the window focus; the form is set up then
		}
		return next;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the login form and taps 登录; waits for the screen that follows or for a toast. */
	static void logIn(LoginActivity login, String phone, String password) {
		ShadowToast.reset();
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	/** From the app's start: Me tab -> login -> MainActivity on the Me tab. */
	static MainActivity loggedIn(String phone, String password) {
		LoginActivity login = meRow(appStart(), R.id.ll_user, LoginActivity.class);
		logIn(login, phone, password);
		MainActivity main = next(login, MainActivity.class);
		ShadowLooper.idleMainLooper();
		return main;
	}

	static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void assertToast(String text) {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text, toast());
	}

	/** Taps 确定 (confirm=true) or 取消 on the latest LoginDialog. */
	static void answerDialog(String message, boolean confirm) {
		Dialog d = ShadowDialog.getLatestDialog();
		String shown = texts(d.findViewById(R.id.my_find_dialog_content)).get(0);
		assertTrue(shown, shown.startsWith(message));
		d.findViewById(confirm ? R.id.my_find_dialog_delet : R.id.my_find_dialog_cancel).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the AlertDialog with this message and taps its 确定. */
	static void confirmAlert(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
	}

	/** One web-service call as the app makes it; the result JSON or null. */
	static String call(String method, String json) throws Exception {
		return XMLParseUtil.parseResponseXML(HttpParseXMLUtil.httpParseXML(ComandUtil.webservices(json, method),
				"http://api.service.example/" + method), method + "Result");
	}

	/** A phone number no one has (stand-in state lives as long as the JVM). */
	static String newPhone() {
		return String.format("1370400%04d", ++serial);
	}

	/** Registers a new user with the given password at the stand-in; returns the phone. */
	static String freshUser(String password) throws Exception {
		String phone = newPhone();
		String md5 = com.mironex.zjww.utils.MD5Util.parse(password).toUpperCase();
		assertTrue(call("register", "{\"phone\":\"" + phone + "\",\"password\":\"" + md5 + "\"}").contains(phone));
		return phone;
	}

	/** The stand-in's userlogin status (3 ok, 4 wrong password, 5 unknown) for phone and password. */
	static String loginStatus(String phone, String password) throws Exception {
		String md5 = com.mironex.zjww.utils.MD5Util.parse(password).toUpperCase();
		String r = call("userlogin", "{\"phone\":\"" + phone + "\",\"password\":\"" + md5 + "\"}");
		return r.substring(r.indexOf("\"mac\":") + 6, r.indexOf("\"mac\":") + 7);
	}
}
