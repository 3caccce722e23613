/*
 * Shows the user's total bonus and bank card state, a withdraw button and two pages for earnings
 * and withdrawal records. The "loginvalue" preferences are the shared store: a background MyBonus
 * call writes money and BankCardNo there, and showTotal only reads them, so it runs on resume,
 * after the call, and when the "shengge" broadcast arrives. The withdraw button waits until money
 * has been stored at least once.
 */
package com.mironex.zjww.activity.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.TabItemFragmentPageAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.fragment.EarningFragment;
import com.mironex.zjww.fragment.WithDrawsLogFragment;
import com.mironex.zjww.model.RewardModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import org.json.JSONObject;

/**
 * 奖金管理：总奖金（MyBonus.totalBonus，存为 loginvalue 的 money 供提现页使用）、提现按钮，
 * 银行卡（MyBonus.bankCardNo 存为 loginvalue 的 BankCardNo；有卡"修改"，无卡"添加"），
 * 以及"奖金收入"/"提现记录"两页
 */
public class ManagerRewardActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager pager;
	/**
	 * Index 0 is the earnings tab and 1 the withdrawals tab, matching the pager's fragment order.
	 */
	private TextView[] tabs = new TextView[2];
	private TextView totalTV;
	private TextView bankTV;
	private SharedPreferences preferences;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it only rereads preferences and does
	 * not fetch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 提现成功后余额已更新
			showTotal();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_reward);
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		totalTV = (TextView) findViewById(R.id.reward_total);
		bankTV = (TextView) findViewById(R.id.reward_bank);
		tabs[0] = (TextView) findViewById(R.id.reward_tab_earning);
		tabs[1] = (TextView) findViewById(R.id.reward_tab_withdraws);
		pager = (ViewPager) findViewById(R.id.reward_pager);
		pager.setAdapter(new TabItemFragmentPageAdapter(getSupportFragmentManager(),
				new Fragment[] { new EarningFragment(), new WithDrawsLogFragment() }));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.reward_withdraw).setOnClickListener(this);
		bankTV.setOnClickListener(this);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		selectTab(0);
		registerReceiver(receiver, new IntentFilter("shengge"));
		new GetTotalAsyncTask().execute();
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// The tab at index gets the highlight color and the other gets the plain color.
			tabs[i].setTextColor(i == index ? 0xFF2D8CE0 : 0xFF666666);
		}
	}

	private void showTotal() {
		// A missing money value shows as 0 here, while the withdraw check treats a missing value
		// as not loaded.
		totalTV.setText(preferences.getString("money", "0") + " 元");
		// An empty or absent card number labels the button 添加 (add); any other value gives 修改
		// (change).
		bankTV.setText("".equals(preferences.getString("BankCardNo", "")) ? "添加" : "修改");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 银行卡页保存后 BankCardNo 已更新
		showTotal();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (id == R.id.reward_withdraw) {
			// Default "" separates never-fetched from a stored amount, even a stored "0".
			if ("".equals(preferences.getString("money", ""))) {
				Toast.makeText(this, "正在获取奖金，请稍后", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, WithDrawsCashActivity.class));
				overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			}
		} else if (id == R.id.reward_bank) {
			Intent intent = new Intent(this, ManagerBankCardActivity.class);
			intent.putExtra("userid", userid());
			// Passes the button label, 添加 or 修改, as the text extra.
			intent.putExtra("text", bankTV.getText().toString());
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
		} else if (id == R.id.reward_tab_earning) {
			pager.setCurrentItem(0);
		} else if (id == R.id.reward_tab_withdraws) {
			pager.setCurrentItem(1);
		}
	}

	private int userid() {
		try {
			// Reads id from the user_info JSON; a missing key gives 0 through optInt, and
			// malformed JSON is caught and also gives 0.
			return new JSONObject(preferences.getString("user_info", "{}")).optInt("id");
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 取总奖金（MyBonus 第1页） */
	private class GetTotalAsyncTask extends AsyncTask<Void, Void, RewardModel> {
		@Override
		protected RewardModel doInBackground(Void... params) {
			try {
				JSONObject client = new JSONObject();
				client.put("userId", userid());
				// Page 1 with size 1 is enough because only the total and card number are read.
				client.put("pageIndex", 1);
				client.put("pageSize", 1);
				String json = XMLParseUtil.parseResponseXML(HttpParseXMLUtil.httpParseXML(
						ComandUtil.webservices(client.toString(), "MyBonus"),
						new AppConfig().NAME_SPACE + "MyBonus"), "MyBonusResult");
				// The service can answer with empty text or the literal null, both treated as no
				// data.
				if (json != null && !"".equals(json) && !"null".equals(json)) {
					return JSON.parseObject(json, RewardModel.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(RewardModel result) {
			// Only a response with mac equal to 1 updates the stored values; a null card number is
			// stored as empty.
			if (result != null && result.getMac() == 1) {
				preferences.edit().putString("money", result.getTotalBonus() + "")
						.putString("BankCardNo", result.getBankCardNo() == null ? "" : result.getBankCardNo()).commit();
			}
			// Called even on failure so the screen shows whatever was stored before.
			showTotal();
		}
	}
}
