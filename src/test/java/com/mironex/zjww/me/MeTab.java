package com.mironex.zjww.me;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MD5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;

/** Helpers of the Me-tab tests: log in as a user (as ComandUtil.userLogin does), start the app and open tab 3. */
public abstract class MeTab extends AppRobolectric {

	static final String PASSWORD = MD5Util.parse("123456").toUpperCase();

	/**
	 * Starts the app from its splash screen, logs in with the given phone (as ComandUtil.userLogin does) and
	 * opens MainActivity on the Me tab the way LoginActivity does after a login.
	 */
	static MainActivity openMe(String phone) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("first_start", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		start(SplashActivity.class, null);
		ComandUtil.userLogin(app, phone, PASSWORD, LAT, LNG, CITY);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("CurrentItem", 3));
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Registers a new account at the stand-in (as RegisterPasswordActivity does) and gives its phone. */
	static String newUser() {
		String phone = "137" + (10000000 + new Random().nextInt(89999999));
		String json = "{\"phone\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\",\"lat_x\":" + LAT + ",\"lng_y\":" + LNG
				+ ",\"city\":\"" + CITY + "\"}";
		assertTrue(HttpParseXMLUtil.httpParseXML(ComandUtil.webservices(json, "register"), "register") != null);
		return phone;
	}

	/** Waits until the list holds rows besides its header and footer, lays it out and gives the texts it shows. */
	static java.util.List<String> rows(ListView list) {
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		ShadowLooper.idleMainLooper();
		return texts(list);
	}
}
