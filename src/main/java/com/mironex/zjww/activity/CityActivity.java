/*
 * Shows the cities of one province, read from the bundled city XML and filtered by parent id, and
 * handles a tapped city according to the flag sent by the caller. Flag 1 opens CountyActivity to
 * finish a job filter. Flags 2 and 3 return the city itself to the caller. Flags 5, 6 and -1 open
 * CountyActivity for a result and pass on the county it returns. Results go back under code HOUSE
 * with the keys houseId and houseName, and on back these keys return the caller's original
 * selection.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.AreaAdapter;
import com.mironex.zjww.model.AreaModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;

/**
 * 市区页面
 */
public class CityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// TITLE
	private ImageView imgBack;
	private TextView tvTitle;
	// Intent
	private Intent intent;
	// ListView用到的组件
	private ListView listView;
	private AreaAdapter adapter;
	// 数据集合
	private ArrayList<AreaModel> list;
	// 接收数据容器
	private Bundle bundle;
	// 区域的容器
	private int provinceId;
	private String provinceName;
	// 城市的容器
	private int cityId;
	private String cityName;
	private int HouseId;
	private String HouseName;
	/**
	 * -1 remains only when the launching intent has no extras; when extras exist but lack a flag
	 * key, getInt gives 0, which matches no branch in the handlers below.
	 */
	private int flag = -1;
	// house容器
	private static final int HOUSE = 6;
	// 解析的数据容器
	private ArrayList<AreaModel> arrayList;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示应用默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to come before this call; Android throws if a window
		// feature is requested after content is set.
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		bundle = this.getIntent().getExtras();
		if (null != bundle) {
			provinceId = bundle.getInt("provinceId");
			provinceName = bundle.getString("provinceName");

			// The caller's current selection, kept only so the back paths can return it unchanged.
			HouseId = bundle.getInt("houseId");
			HouseName = bundle.getString("houseName");
			flag = bundle.getInt("flag");
		}
		list = new ArrayList<AreaModel>();
		tvTitle.setText(provinceName);
		XmlResourceParser parser = getResources().getXml(R.xml.city);
		arrayList = new XMLParseUtil().parserXml(parser, "city");
		// Keeps only entries whose pid equals provinceId, in file order; for provinceId 3, every
		// parsed city with pid 3 is listed.
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).pid == provinceId) {
				list.add(arrayList.get(i));
			}
		}
		adapter = new AreaAdapter(CityActivity.this, list);
		listView.setAdapter(adapter);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		// 初始化listview 的组件
		listView = (ListView) findViewById(R.id.common_listview);
	}

	private void initOnClick() {
		imgBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Flag 1 just closes; flags 2, 5 and 6 close through mFinish so the caller gets back the
		// values it sent; with any other flag the button does nothing.
		if (v.getId() == R.id.img_back) {
			if (flag == 1) {
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			} else if (flag == 2 || flag == 5 || flag == 6) {
				mFinish();
			}
		}

	}

	/**
	 * 返回方法
	 */
	private void mFinish() {
		// Returns the houseId and houseName received in onCreate, so the caller receives the same
		// values it sent.
		intent = new Intent();
		intent.putExtra("houseId", HouseId);
		intent.putExtra("houseName", HouseName);
		setResult(HOUSE, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 1) {
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			} else if (flag == 2 || flag == 6) {
				mFinish();
			}

		}
		// The super call runs after these branches as well, so the default back handling still
		// applies.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored in fields because the helpers below read cityId and cityName, not the position
		// they are given.
		cityId = list.get(position).id;
		cityName = list.get(position).contents;
		// A new intent is built for each tap; onActivityResult later reuses this same object to
		// carry the county result.
		intent = new Intent();
		// 筛选的区域
		if (flag == 1) {
			selectAreaCity(position);
		} else if (flag == 2 || flag == 3) {
			resumeSelectAreaCity(position);
		} else if (flag == 5 || flag == 6) {
			resumeIntensionSelectCity(position);
		} else if (flag == -1) {
			// 意向的区域
			resumeIntensionSelectCity(position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case HOUSE:
			// The reply from CountyActivity has its houseId and houseName copied into the intent
			// built at the tap and passed on to this screen's caller. Null data, as when
			// CountyActivity closes under flag -1 without setting a result, leaves this screen
			// open.
			if (null != data) {
				Bundle bundles = data.getExtras();
				intent.putExtra("houseId", bundles.getInt("houseId"));
				intent.putExtra("houseName", bundles.getString("houseName"));
				setResult(HOUSE, intent);
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 意向选择区域--城市点击
	 * 
	 * @param position
	 */
	private void resumeIntensionSelectCity(int position) {
		Bundle bundle = new Bundle();
		// The house values and flag are passed on so CountyActivity can return them on back and
		// choose its branch by the same flag.
		bundle.putInt("houseId", HouseId);
		bundle.putString("houseName", HouseName);
		bundle.putInt("cityId", cityId);
		bundle.putString("cityName", cityName);
		bundle.putInt("flag", flag);
		intent.putExtras(bundle);
		intent.setClass(CityActivity.this, CountyActivity.class);
		setResult(HOUSE, intent);
		startActivityForResult(intent, HOUSE);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	/**
	 * 选择城市--城市点击
	 * 
	 * @param position
	 */
	private void resumeSelectAreaCity(int position) {
		// Here the city itself is the answer: its id and name go back under the house keys.
		intent.putExtra("houseId", cityId);
		intent.putExtra("houseName", cityName);
		setResult(HOUSE, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);

	}

	/**
	 * 筛选职位区域--城市点击
	 * 
	 * @param position
	 */
	private void selectAreaCity(int position) {
		Bundle bundle = new Bundle();
		settings = this.getSharedPreferences("JobScreening", MODE_PRIVATE);
		editor = settings.edit();
		bundle.putInt("cityId", cityId);
		bundle.putString("cityName", cityName);
		// Flag 1 makes CountyActivity save the county for screening instead of returning it; this
		// is a plain startActivity, so nothing comes back here.
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		intent.setClass(CityActivity.this, CountyActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

}
