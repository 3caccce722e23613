/*
 * Runs one location pass on demand. getAMapLocation reports the newest cached fix at once, then
 * listens on the GPS and network providers until the first fresh fix arrives, and that fix stops
 * the listening. Every fix goes through onFix, which publishes the coordinates immediately,
 * resolves a city name on a worker thread, and saves everything on the main thread. The result
 * fields are static, so the latest fix from any instance overwrites the others.
 */
package com.mironex.zjww.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位工具：用系统 LocationManager 取得位置，用 Geocoder 取得城市名。
 * 定位结果放在静态的 geoLat、geoLng（未定位时为 200）和 gaoCity（未知时为 null），
 * 并写入 SharedPreferences "last_know_location"。
 */
public class AMapLBSUtil {

	/** 纬度，200 表示还没有定位 */
	public static double geoLat = 200;
	/** 经度，200 表示还没有定位 */
	public static double geoLng = 200;
	/** 城市名，如"广州市" */
	public static String gaoCity;

	private Context context;
	private LocationManager locationManager;

	/**
	 * One listener object is registered with both providers, so removing it in deactivate stops
	 * both, and the first fix from either provider ends the pass.
	 */
	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 取得一次定位后即停止
			deactivate();
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLBSUtil(Context context) {
		// The application context is kept so that a listener or thread that outlives the caller
		// does not hold an activity. The fallback covers a context whose getApplicationContext
		// returns null.
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 开始定位：先用最近一次已知位置，再向存在的 GPS / 网络定位源请求一次新位置，立即返回。
	 */
	public void getAMapLocation() {
		if (locationManager == null) {
			return;
		}
		// Only these two providers are tried; passive and any other providers are ignored.
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		try {
			List<String> all = locationManager.getAllProviders();
			Location last = null;
			for (String provider : providers) {
				if (all.contains(provider)) {
					Location l = locationManager.getLastKnownLocation(provider);
					// Keeps the newer cached fix by timestamp. For example, a GPS fix taken at
					// 1000 loses to a network fix taken at 2000.
					if (l != null && (last == null || l.getTime() > last.getTime())) {
						last = l;
					}
				}
			}
			if (last != null) {
				// The cached fix is reported before the new request, so callers get a position at
				// once even if a fresh one never comes.
				onFix(last);
			}
			for (String provider : providers) {
				if (all.contains(provider)) {
					// Asks for updates every 1000 ms with no minimum distance, delivered on the
					// main looper so onLocationChanged runs there whatever thread called this
					// method.
					locationManager.requestLocationUpdates(provider, 1000L, 0f, listener,
							Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// The manager is null when the system has no location service, and then there is nothing
		// to remove.
		if (locationManager == null) {
			return;
		}
		try {
			locationManager.removeUpdates(listener);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void onFix(Location location) {
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();
		// The coordinates are published before the city lookup, so readers get a position without
		// waiting for the geocoder.
		geoLat = lat;
		geoLng = lng;
		// Geocoder 会阻塞，在后台线程取城市名，再回到主线程记下位置
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String city = getCity(lat, lng);
				// save is posted to the main thread, so gaoCity and the preferences are written
				// from a single thread even when fixes overlap.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						save(lat, lng, city);
					}
				});
			}
		}).start();
	}

	private void save(double lat, double lng, String city) {
		// A failed lookup keeps the previous city rather than erasing it, so the stored city may
		// belong to an earlier fix.
		if (city != null) {
			gaoCity = city;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"last_know_location", Context.MODE_PRIVATE).edit();
		// Coordinates are stored as strings, so readers must parse them back into doubles.
		editor.putString("last_know_lat", String.valueOf(lat));
		editor.putString("last_know_lng", String.valueOf(lng));
		if (gaoCity != null) {
			editor.putString("city", gaoCity);
		}
		editor.putLong("time", System.currentTimeMillis());
		// commit writes synchronously, and here it runs on the main thread.
		editor.commit();
	}

	/** 由经纬度取城市名，取不到时返回 null */
	private String getCity(double lat, double lng) {
		try {
			if (!Geocoder.isPresent()) {
				return null;
			}
			List<Address> list = new Geocoder(context, Locale.getDefault())
					.getFromLocation(lat, lng, 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				// Prefers the locality and falls back to the administrative area when the address
				// has no locality.
				return address.getLocality() != null ? address.getLocality()
						: address.getAdminArea();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
