package com.mironex.zjww.find;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MD5Util;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the 发现 tests: log in as a seed user, start the app from its splash screen and open tab 1. */
public abstract class FindTab extends AppRobolectric {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs seed user id in (1-5) the way LoginActivity does, through ComandUtil.userLogin. */
	static JSONObject login(int id) throws Exception {
		ComandUtil.userLogin(app(), "1380000000" + id, MD5Util.parse("123456").toUpperCase(), LAT, LNG, CITY);
		return JSON.parseObject(app().getSharedPreferences("loginvalue", 0).getString("user_info", ""));
	}

	/** The MainActivity that openFind started, to end it. */
	static ActivityController<MainActivity> mainScreen;

	/** The app's start (not the first run) to MainActivity, then a tap on the 发现 tab; waits for the feed. */
	static MainActivity openFind() {
		app().getSharedPreferences("first_start", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.ll_find).performClick();
		rows((ListView) main.findViewById(R.id.find_listview));
		return main;
	}

	/** Waits until the list holds rows besides its header and footer, lays it out and gives its texts. */
	static List<String> rows(ListView list) {
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		idle();
		return texts(list);
	}

	static void idle() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The texts of the dialog shown last (a LoginDialog: title, message, buttons). */
	static List<String> dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return texts(d.getWindow().getDecorView());
	}

	/** Taps the confirm button of the LoginDialog shown last. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		idle();
	}

	/** The content view of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Waits until the popup window shown last holds the text. */
	static void popupShows(String text) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& texts(popup()).contains(text));
	}

	/** Calls the stand-in the way the app does (SOAP with the JSON request), giving the result text. */
	static String call(String method, String json) {
		return XMLParseUtil.parseResponseXML(HttpParseXMLUtil.httpParseXML(ComandUtil.webservices(json, method), method),
				method + "Result");
	}

	/** Publishes a post of the given user at the GPS fix through the stand-in; gives its id. */
	static int post(int userId, String text) {
		String json = "{\"lat_x\":" + LAT + ",\"lng_y\":" + LNG + ",\"city\":\"" + CITY + "\",\"createtime\":\"2025-06-05 10:00:00\","
				+ "\"userid\":" + userId + ",\"contents\":\"" + text + "\",\"images\":[]}";
		return JSON.parseObject(call("create_share", json)).getIntValue("id");
	}

	static <T extends Activity> T back(T activity) {
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		return activity;
	}
}
