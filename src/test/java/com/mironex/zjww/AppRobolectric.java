package com.mironex.zjww;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.WebServiceStub;

/**
 * Shared set-up of the Robolectric tests: the web-service stand-in on loopback, one per test class (the app reaches it
 * through the zjww.service.url setting), a GPS fix in Guangzhou and a geocoder that names its city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRobolectric.CityGeocoder.class)
public abstract class AppRobolectric {

	public static final double LAT = 23.13, LNG = 113.26;
	public static final String CITY = "广州市";
	protected static WebServiceStub server;

	/** The host's geocoder: every position lies in CITY. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLatitude(lat);
			address.setLongitude(lng);
			address.setLocality(CITY);
			return Collections.singletonList(address);
		}
	}

	/** Each test class gets a stand-in fresh from its seed data. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = WebServiceStub.start(0);
		System.setProperty("zjww.service.url", server.serviceUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the steps with the web service out of reach (nothing listens on port 9). */
	public static void withoutServer(Runnable steps) {
		String service = System.getProperty("zjww.service.url");
		System.setProperty("zjww.service.url", "http://127.0.0.1:9/APPWebService.asmx");
		try {
			steps.run();
		} finally {
			System.setProperty("zjww.service.url", service);
		}
	}

	@Before
	public void giveLocation() {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	/** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last, and checks its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started from " + from, intent != null);
		assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
		return start(type, intent);
	}

	/** The texts a person sees on the screen, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
