/*
 * Shows the details of one venue. The title, times and address passed in the launching Intent
 * appear at once, then a background task fetches the full record by venueId from the web service
 * and fills in the HTML content, address and coordinates. That address and those coordinates are
 * kept in fields that the point button later reads to open a map: first one installed map app,
 * then another, then a web geocoder page in the browser. Until the task succeeds, these fields
 * keep their defaults (null address, 0.0 coordinates).
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.VenueDetailModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class HireHallDetailActivity extends Activity implements
		OnClickListener {

	private AppConfig config = new AppConfig();
	private Bundle bundle;
	private ImageView backIV, pointIV;
	private TextView titleTV, starttimeTV, endtimeTV, addressTV, contentTV;
	private String companyName, startTime, endTime, address, strAddress,
			jsonString, jsonData;
	private double mLongitude, mLatitude;

	private int venueId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.venue_detail);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		// With no extras, the fields stay null or 0, so the request is sent for venueId 0 and the
		// text views are set to null.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			venueId = bundle.getInt("venueId");
			companyName = bundle.getString("companyName");
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
			address = bundle.getString("address");
		}

		titleTV.setText(companyName);
		starttimeTV.setText(startTime);
		endtimeTV.setText(endTime);
		addressTV.setText(address);
		// The header views are filled before the network call, so they show something even if the
		// query fails.
		new GetVenueDeatil().execute();
	}

	private void initView() {
		backIV = (ImageView) this.findViewById(R.id.back_imageview);
		pointIV = (ImageView) this.findViewById(R.id.point_imageview);
		titleTV = (TextView) this.findViewById(R.id.title_textview);
		starttimeTV = (TextView) this.findViewById(R.id.starttime_textview);
		endtimeTV = (TextView) this.findViewById(R.id.endtime_textview);
		addressTV = (TextView) this.findViewById(R.id.address_textview);
		contentTV = (TextView) this.findViewById(R.id.content_textview);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		pointIV.setOnClickListener(this);
	}

	/**
	 * Builds the request body, for example {"id":12}, into the jsonData field; getVenue reads that
	 * field right after calling this.
	 */
	private void setGetVenueJson() {
		JSONObject client = new JSONObject();
		try {
			client.put("id", venueId);
			jsonData = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread. The JSON request goes through ComandUtil into the XML request
	 * for the getZPHC method, HttpParseXMLUtil sends it, XMLParseUtil pulls out the getZPHCResult
	 * element, and fastjson maps that JSON to a VenueDetailModel. Any exception in sending or
	 * parsing returns null, which onPostExecute reports with a toast.
	 */
	private VenueDetailModel getVenue() {
		VenueDetailModel venueModel = null;
		InputStream inStream;
		setGetVenueJson();
		String xmldata = ComandUtil.webservices(jsonData, config.getZPHC);
		try {
			inStream = HttpParseXMLUtil.httpParseXML(xmldata, config.NAME_SPACE
					+ config.getZPHC);
		} catch (Exception e) {
			e.printStackTrace();
			return venueModel;
		}
		try {
			jsonString = XMLParseUtil.parseResponseXML(inStream,
					config.getZPHCResult);
		} catch (Exception e) {
			e.printStackTrace();
			return venueModel;
		}

		if (jsonString != null || !"".equals(jsonString)) {
			venueModel = JSON.parseObject(jsonString, VenueDetailModel.class);
		}
		return venueModel;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_imageview) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (id == R.id.point_imageview) {
			goMap();
		}

	}

	/**
	 * doInBackground does the blocking network work, and onPostExecute runs on the UI thread, so
	 * only it touches the views and the map fields.
	 */
	private class GetVenueDeatil extends AsyncTask<Void, Void, VenueDetailModel> {

		@Override
		protected VenueDetailModel doInBackground(Void... params) {
			return getVenue();
		}

		@Override
		protected void onPostExecute(VenueDetailModel result) {
			if (result != null) {
				// These fields are what goMap sends to the map apps, so the map button only points
				// at the venue after this branch has run.
				mLongitude = result.getLng_y();
				mLatitude = result.getLat_x();
				strAddress = result.getAddress();
				titleTV.setText(companyName);
				starttimeTV.setText(startTime);
				endtimeTV.setText(endTime);
				addressTV.setText(strAddress);
				// The contents field holds HTML markup, and Html.fromHtml renders it as styled
				// text rather than raw tags.
				contentTV.setText(Html.fromHtml(result.getContents()));
			}else {
				Toast.makeText(HireHallDetailActivity.this, "无法连接服务器，查询失败", 0).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Picks the first available target in a fixed order: the package checked first, then the
	 * second map package, and otherwise a browser page, so a map always has some way to open.
	 */
	private void goMap() {
		if (isAppInstalled("com.autonavi.minimap")) {
			// Builds a geo view URI from the fetched latitude and longitude at zoom level 17, and
			// setPackage restricts the Intent to that app.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("androidamap://viewGeo?"
							+ "sourceApplication=朝九晚五" + "&poiid=BGVIS1"
							+ "&addr=" + strAddress + "&lat="
							+ mLatitude + "&lon="
							+ mLongitude + "&level=17"
							+ "&dev=0"));
			intent.setPackage("com.autonavi.minimap");
			startActivity(intent);
		} else if (isAppInstalled("com.baidu.BaiduMap")) {
			Intent intent;
			try {
				// Intent.getIntent parses an intent: URI string whose scheme and package come from
				// the fragment after #Intent. A malformed string throws URISyntaxException, which
				// is only logged, so nothing opens.
				intent = Intent.getIntent("intent://map/geocoder?"
						+ "address=" + strAddress + "&" + "src=yourCompanyName|"
						+ companyName + "#Intent;" + "scheme=bdapp;"
						+ "package=com.baidu.BaiduMap;" + "end");
				startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			// Fallback with no app needed: a geocoder web page for the address, opened by whatever
			// handles ACTION_VIEW for http.
			Uri uri = Uri.parse("http://api.map.baidu.com/geocoder?" + "address="
					+ strAddress + "&output=html");
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			intent2.setData(uri);
			startActivity(intent2);
		}
	}
	

	/**
	 * 判断程序是否安装
	 */
	private boolean isAppInstalled(String strApp) {
		// An app counts as installed when getApplicationInfo returns without throwing
		// NameNotFoundException; flag 0 asks for no extra metadata.
		boolean bIsInstalled = false;
		try {
			getPackageManager()
					.getApplicationInfo(strApp, 0);
			bIsInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return bIsInstalled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen with the same slide animation as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
