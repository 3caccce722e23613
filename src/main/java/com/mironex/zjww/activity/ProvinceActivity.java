/*
 * Lists provinces parsed from the province XML resource in a pinned-header list, and the "flag"
 * extra from the launching Intent decides the title and what a tap does. With flag 1, a tap on one
 * of the first 11 rows saves the province to the "JobScreening" preferences and closes, while
 * later rows open CityActivity. With flags 2, 3, 5, 6 or -1, the first 11 rows return
 * houseId/houseName under result code 6, and later rows start CityActivity for a result that
 * onActivityResult relays back. Back, by button or key, hands the incoming house values back
 * unchanged for those same flags.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.AreaProvinceAdapter;
import com.mironex.zjww.component.PinnedHeaderListView;
import com.mironex.zjww.model.ProvinceModel;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ProvinceActivity
 * @Description: 显示所有省份
 */
public class ProvinceActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private PinnedHeaderListView listView;
	private AreaProvinceAdapter areaAdapter;
	private ArrayList<ProvinceModel> arrayList;

	private String mCity;
	private AMapLBSUtil amapLBS;
	private double mLatitude;
	private double mLongitude;

	/**
	 * Shared between resumeSelectHouseArea and onActivityResult: the Intent sent to CityActivity
	 * is later refilled with the city pick and returned as this screen's result.
	 */
	private Intent intent;
	private Bundle bundle;
	private int provinceId;
	private String provinceName;
	/**
	 * Starts at -1, but onCreate overwrites it with getInt, which yields 0 when the extra is
	 * missing; flags 0 and 4 set no title and make row taps do nothing.
	 */
	private int flag = -1;
	/**
	 * House id and name received from the caller; they are echoed back untouched when the user
	 * leaves without choosing, and are forwarded to CityActivity.
	 */
	private int HouseId;
	private String HouseName;
	/**
	 * Used both as the request code for CityActivity and as every result code this screen sets.
	 */
	private static final int HOUSE = 6;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinned_header_listview);

		super.onCreate(savedInstanceState);
		initView();
		initOnClick();

		bundle = getIntent().getExtras();
		flag = bundle.getInt("flag");
		HouseId = bundle.getInt("houseId");
		HouseName = bundle.getString("houseName");

		if (flag == 1) {
			titleTextView.setText("区    域");
		} else if (flag == 2) {
			titleTextView.setText("选择省份");
		} else if (flag == 3) {
			titleTextView.setText("选择省份");
		} else if (flag == 5) {
			titleTextView.setText("选择目标地点");
		} else if (flag == HOUSE) {
			titleTextView.setText("工作地区");
		} else if (flag == -1) {
			titleTextView.setText("选择省份");
		}

		// 获取解析xml文件获取省份
		XmlResourceParser xmlResourceParser = getResources().getXml(
				R.xml.province);
		XMLParseUtil xmlParse = new XMLParseUtil();
		// Row positions from onItemClick index this list directly, so the adapter must keep the
		// same order.
		arrayList = xmlParse.parserXml(xmlResourceParser);
		View HeaderView = getLayoutInflater().inflate(R.layout.pinned_header,
				listView, false);
		listView.setPinnedHeader(HeaderView);
		listView.setOnItemClickListener(this);
		areaAdapter = new AreaProvinceAdapter(ProvinceActivity.this, arrayList);
		listView.setAdapter(areaAdapter);
	}

	/**
	 * Starts an AMap location request and copies the static coordinates and city from AMapLBSUtil;
	 * while either coordinate still reads 200, it re-reads them every 500 ms until both differ,
	 * then stops re-posting.
	 */
	private void getWebServiceData() {
		amapLBS = new AMapLBSUtil(this);
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		// 定位未完成时每500毫秒重新读取一次
		if (mLatitude == 200 || mLongitude == 200) {
			handler.postDelayed(new Runnable() {
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200 && mLongitude != 200) {
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending location re-read so the posted Runnable cannot run after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.img_back);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		listView = (PinnedHeaderListView) findViewById(R.id.pinned_header_listview);
	}

	private void initOnClick() {
		backImageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			// Flag 1 skips mFinish, so job-area mode closes without setting a result.
			if (flag == 2 || flag == 3 || flag == 5 || flag == HOUSE
					|| flag == -1) {
				mFinish();
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
	}

	/**
	 * 将原有数据传回
	 */
	private void mFinish() {
		intent = new Intent();
		intent.putExtra("houseId", HouseId);
		intent.putExtra("houseName", HouseName);
		setResult(HOUSE, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			if (flag == 2 || flag == 3 || flag == 5 || flag == HOUSE
					|| flag == -1) {
				mFinish();
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes arrayList directly; the id and name are cached in fields for
		// the two handlers below.
		provinceId = arrayList.get(position).subId;
		provinceName = arrayList.get(position).contents;
		if (flag == 1) {
			selectJobScreeningArea(position);
		} else if (flag == 2 || flag == 3 || flag == 5 || flag == 6 || flag == -1) {
			resumeSelectHouseArea(position);
		}
	}

	/**
	 * 选择住房地区
	 * 
	 * @param position
	 */
	private void resumeSelectHouseArea(int position) {
		intent = new Intent();
		// The first 11 rows return immediately: for example, position 3 returns that province's
		// subId and contents as houseId/houseName with result code 6, while position 11 or later
		// moves on to city selection.
		if (position < 11) {
			intent.putExtra("houseId", provinceId);
			intent.putExtra("houseName", provinceName);
			setResult(HOUSE, intent);
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else {
			// CityActivity gets the province, the caller's original house values and the current
			// flag.
			Bundle bundle = new Bundle();
			bundle.putInt("provinceId", provinceId);
			bundle.putString("provinceName", provinceName);
			intent.putExtra("houseId", HouseId);
			intent.putExtra("houseName", HouseName);
			bundle.putInt("flag", flag);
			intent.putExtras(bundle);
			intent.setClass(ProvinceActivity.this, CityActivity.class);
			// Sets a result carrying the caller's original house values before the city screen
			// opens, so one is already in place if CityActivity comes back without data and this
			// screen stays open.
			setResult(HOUSE, intent);
			startActivityForResult(intent, HOUSE);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result for request code 6 closes this screen, and the result code itself
		// is not checked. The city choice overwrites houseId/houseName on the Intent built in
		// resumeSelectHouseArea, which is then returned to the caller.
		if (data != null) {
			Bundle mBundle = data.getExtras();
			if (requestCode == HOUSE) {
				intent.putExtra("houseId", mBundle.getInt("houseId"));
				intent.putExtra("houseName", mBundle.getString("houseName"));
				setResult(HOUSE, intent);
				finish();
				overridePendingTransition(R.anim.in_form_left,
						R.anim.out_of_right);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择工作区域
	 * 
	 * @param position
	 */
	private void selectJobScreeningArea(int position) {
		// In job-area mode the first 11 rows are stored directly in the "JobScreening" preferences
		// (commit writes synchronously), and the screen closes with no result. Later rows open
		// CityActivity with flag 1 through startActivity, so no city result comes back here.
		if (position < 11) {
			settings = getSharedPreferences("JobScreening", 0);
			editor = settings.edit();
			editor.putInt("areaId", provinceId);
			editor.putString("areaName", provinceName);
			editor.commit();
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else {
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("provinceId", provinceId);
			bundle.putString("provinceName", provinceName);
			bundle.putInt("flag", 1);
			intent.putExtras(bundle);
			intent.setClass(ProvinceActivity.this, CityActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
		}
	}
}
