/*
 * Edits the full-time job filter stored in the "JobScreening" preferences. The skill may instead
 * come from the "loginvalue" preferences. Pickers are opened with plain startActivity and no
 * result comes back here, so onStart re-reads the stored values and refreshes the labels each time
 * the screen becomes visible. Finishing saves the keyword and brings MainActivity forward with
 * nearkey 1 and istype true. Clearing wipes "JobScreening" and switches the skill source to it.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;

public class ScreeningActivity extends Activity implements OnClickListener {

	private ImageView imgBack;
	private TextView clear, txtArea, txtPosition, txtIndustry, txtSalary,
			txtJobYears;
	private Button btnScreeningDone;
	private LinearLayout layoutKeyword, layoutType, layoutIndustry,
			layoutSalary, layoutJobYears, layoutArea;
	private ImageView industryLine;
	private EditText keyword;
	/**
	 * One Intent is reused for every launch. Extras put for one target stay on it, so later
	 * targets also receive earlier keys.
	 */
	private Intent intent = new Intent();
	private LoginDialog l_dialog;
	private String keyWords;
	private String areaWords, positionWords, skillWords, salaryWord, yearWords,
			industryWords;
	private Bundle bundle;
	private SharedPreferences settings;
	/**
	 * Read only by getSkill, and only while AppConfig.isSkill is false.
	 */
	private SharedPreferences preferences;
	private String skillId;
	private String skillName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screening);

		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("JobScreening", Context.MODE_PRIVATE);
		// 存储一些data
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		initView();

		initOnClick();
		
		keyword.setText(getKeyword());
		// Puts the cursor after the restored keyword so typing appends to it.
		keyword.setSelection(keyword.getText().length());

	}

	@Override
	protected void onStart() {
		// Runs on first display and again after each picker closes, which is how choices made
		// there reach the labels.
		setText();
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the text view value *
	 */
	private void setText() {
		txtPosition.setText(getSkill());
		txtIndustry.setText(getIndustry());
		txtSalary.setText(getSalary());
		txtJobYears.setText(getYears());
		txtArea.setText(getArea());
	}

	/**
	 * Gets the keyword *
	 */
	private String getKeyword() {
		keyWords = settings.getString("keyword", "");
		return keyWords;
	}

	/**
	 * Gets the position *
	 */
	private String getPosition() {
		positionWords = settings.getString("typeName", "");
		if ("".equals(positionWords))
			positionWords = "";
		return positionWords;
	}

	/**
	 * Gets the skill*
	 */
	private String getSkill() {

		// AppConfig.isSkill decides which preference file supplies skillId and skillName. These
		// fields are later sent to the skill picker.
		if (AppConfig.isSkill) {
			skillId = settings.getString("skillId", "");
			skillName = settings.getString("skillName", "");
		} else {
			skillId = preferences.getString("skillId", "");
			skillName = preferences.getString("skillName", "");
		}
		// Drops the last character of a non-empty name, so "ABC" shows as "AB". The empty check
		// keeps substring from being called with end index -1.
		if (!"".equals(skillName))
			skillWords = skillName.substring(0, skillName.length() - 1);
		else
			skillWords = "";
		return skillWords;
	}

	/**
	 * Gets the year of job*
	 */
	private String getYears() {

		yearWords = settings.getString("year", "");
		return yearWords;
	}

	/**
	 * Gets the salary *
	 */
	private String getSalary() {
		salaryWord = settings.getString("salary", "");
		if ("".equals(salaryWord))
			salaryWord = "";
		return salaryWord;
	}

	/**
	 * Gets the area *
	 */
	private String getArea() {

		areaWords = settings.getString("areaName", "");
		if ("".equals(areaWords))
			areaWords = "";
		return areaWords;
	}

	/**
	 * Gets the industry *
	 */
	private String getIndustry() {
		industryWords = settings.getString("industrystring", "");
		if ("".equals(industryWords))
			industryWords = "";
		return industryWords;
	}

	/**
	 * Screening done *
	 */
	private void screeningDone() {
		// Stored under "keyword", the key getKeyword reads. doneScreen has already written the
		// same text under "keyWords".
		settings.edit().putString("keyword", keyword.getText().toString())
				.commit();// 关键字
		intent.setClass(ScreeningActivity.this, MainActivity.class);
		intent.putExtra("CurrentItem", 0);
		intent.putExtra("nearkey", 1);
		intent.putExtra("istype", true);
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	// 初始化控件并隐藏不需要的控件
	private void initView() {
		imgBack = (ImageView) this.findViewById(R.id.img_back);
		clear = (TextView) this.findViewById(R.id.clear);
		keyword = (EditText) this.findViewById(R.id.keyword);
		txtPosition = (TextView) this.findViewById(R.id.type_txt);
		txtIndustry = (TextView) this.findViewById(R.id.industry_txt);
		txtSalary = (TextView) this.findViewById(R.id.salary_txt);
		txtJobYears = (TextView) this.findViewById(R.id.jobyears_txt);
		txtArea = (TextView) this.findViewById(R.id.area_txt);
		btnScreeningDone = (Button) this.findViewById(R.id.btn_screening_done);
		layoutKeyword = (LinearLayout) this.findViewById(R.id.layout_keyword);
		layoutType = (LinearLayout) this.findViewById(R.id.layout_type);
		layoutIndustry = (LinearLayout) this.findViewById(R.id.layout_industry);
		layoutSalary = (LinearLayout) this.findViewById(R.id.layout_salary);
		layoutJobYears = (LinearLayout) this.findViewById(R.id.layout_jobyears);
		layoutArea = (LinearLayout) this.findViewById(R.id.layout_area);
		industryLine = (ImageView) this.findViewById(R.id.industry_line);
		// The industry row and its divider are hidden, so the row gets no taps even though a
		// listener is set.
		layoutIndustry.setVisibility(android.view.View.GONE);
		industryLine.setVisibility(android.view.View.GONE);
	}

	private void initOnClick() {
		clear.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		layoutKeyword.setOnClickListener(this);
		layoutType.setOnClickListener(this);
		layoutIndustry.setOnClickListener(this);
		layoutSalary.setOnClickListener(this);
		layoutJobYears.setOnClickListener(this);
		layoutArea.setOnClickListener(this);
		btnScreeningDone.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		// A fresh Bundle on each click; only selectArea fills it and attaches it to the shared
		// intent.
		bundle = new Bundle();

		// 清空筛选
		if (id == R.id.clear) {
			l_dialog = new LoginDialog(ScreeningActivity.this,
					itemoClickListener, "清空", "是否清空筛选?", "清空提示");
		}
		// 返回
		else if (id == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		// 关键字：直接在输入框中编辑，无需处理
		else if (id == R.id.layout_keyword) {
		}
		// 职位类别
		else if (id == R.id.layout_type) {
			selectSkill();
		}
		// 行业类别
		else if (id == R.id.layout_industry) {
			selectIndustry();
		}
		// 月收入
		else if (id == R.id.layout_salary) {
			selectSalary();
		}
		// 工作年限
		else if (id == R.id.layout_jobyears) {
			selectYears();
		}
		// 期望工作城市
		else if (id == R.id.layout_area) {
			selectArea();
		}
		// 完成筛选
		else if (id == R.id.btn_screening_done) {
			doneScreen();
		}

	}

	/**
	 * 选择职位类别*
	 */
	private void selectSkill() {
		intent.setClass(ScreeningActivity.this, ScreeningSkillActivity.class);
		intent.putExtra("key", 1);
		// Passes the skill values loaded by the latest getSkill call, which onStart has run before
		// any click.
		intent.putExtra("skillId", skillId);
		intent.putExtra("skillName", skillName);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 选择行业类别 *
	 */
	private void selectIndustry() {
		intent.setClass(ScreeningActivity.this, ScreeningIndustryActivity.class);
		intent.putExtra("key", 1);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 选择月收入 *
	 */
	private void selectSalary() {
		intent.setClass(ScreeningActivity.this, ScreeningSalaryActivity.class);
		intent.putExtra("dataArrayIndex", 1);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 选择工作年限 *
	 */
	private void selectYears() {
		intent.setClass(ScreeningActivity.this, ScreeningYearsActivity.class);
		intent.putExtra("dataArrayIndex", 2);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 选择期望工作城市 *
	 */
	private void selectArea() {
		intent.setClass(ScreeningActivity.this, ProvinceActivity.class);
		// Flag 1 goes to ProvinceActivity through the bundle; the part-time screen passes -1.
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 完成筛选 *
	 */

	private void doneScreen() {
		settings.edit().putString("keyWords", keyword.getText().toString())
				.commit();// 关键字
		screeningDone();
	}

	/**
	 * 清空筛选 *
	 */
	private OnClickListener itemoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			l_dialog.dismiss();
			if (v.getId() == R.id.my_find_dialog_delet) {
				// When the skill came from "loginvalue", which clear() below does not touch,
				// isSkill is set to true. The refresh then reads the skill from the emptied
				// "JobScreening" file instead of showing the old one again.
				if (!AppConfig.isSkill) {
					txtPosition.setText("");
					AppConfig.isSkill = true;
				}
				settings.edit().clear().commit();// 清空筛选内容
				keyword.setText("");
				// Re-reads the emptied preferences, so every label falls back to the default empty
				// string.
				setText();
			}
		}
	};
}
