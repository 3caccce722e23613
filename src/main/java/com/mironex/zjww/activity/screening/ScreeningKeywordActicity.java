/*
 * Keeps up to five screening keywords in the "JobScreening" preferences under "keyword", newest
 * first and joined with ";". onStart reloads them and lists them. The add button reads and clears
 * the text field, rereads the stored string, and prepends the new word if fewer than five are
 * stored. It then commits the string and redisplays the list. Back and the back button just finish
 * with a slide animation.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.KeywordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字展现Activity
 */
public class ScreeningKeywordActicity extends Activity implements
		android.view.View.OnClickListener {

	private EditText keywordEditText;
	private ImageView backImg, addImg;
	private KeywordAdapter keyAdapter;
	private ListView listView;
	/**
	 * In-memory copy of the stored keywords in display order. It is cleared and refilled from
	 * preferences before each use.
	 */
	private List<String> oldWords = new ArrayList<String>();
	private String keywordString;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		setContentView(R.layout.screening_keyword);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backImg = (ImageView) findViewById(R.id.img_back);
		addImg = (ImageView) findViewById(R.id.img_add);
		listView = (ListView) findViewById(R.id.listView_word);
		keywordEditText = (EditText) findViewById(R.id.keyword_add);
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClick() {
		backImg.setOnClickListener(this);
		addImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.img_add:
			addKeyword();// 添加关键字
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加返回键监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 展现以前保存在本地的筛选关键字
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//获取本地SharedPreferences对象
		settings = getSharedPreferences("JobScreening", MODE_PRIVATE);
		oldWords.clear();
		//获取已筛选关键字String
		keywordString = settings.getString("keyword", "");
		//将已筛选关键字存于list中，并用adapter适配并显示
		if (!"".equals(keywordString)) {
			// E.g. "a;b" gives ["a","b"]. The adapter is reset inside the loop, and the last pass
			// shows every word.
			String[] arrayStr = keywordString.split(";");
			for (int i = 0; i < arrayStr.length; i++) {
				oldWords.add(arrayStr[i]);
				keyAdapter = new KeywordAdapter(ScreeningKeywordActicity.this,
						oldWords);
				listView.setAdapter(keyAdapter);
				keyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加筛选关键字
	 */
	private void addKeyword() {
		//获取SharedPreferences编辑器对象
		editor = settings.edit();
		//获取用户输入的关键字
		String word = keywordEditText.getText().toString();
		//把关键字输入编辑框清空
		keywordEditText.setText("");
		// Only an empty string is rejected; text made of spaces passes.
		if ("".equals(word)) {
			Toast.makeText(this, "请输入关键字", 0).show();
		} else {
			// Rereads storage instead of using oldWords, so the count reflects what is saved.
			keywordString = settings.getString("keyword", "");
			oldWords.clear();
			String[] arrayStr = keywordString.split(";");
			if (!"".equals(keywordString)) {
				//获取本地SharedPreferences对象中的筛选关键字，将其转化为字符数组并且存入list中
				for (int i = 0; i < arrayStr.length; i++) {
					oldWords.add(arrayStr[i]);
				}
			}
			//获取筛选关键字个数
			int num = oldWords.size();
			// With five saved keywords the add is blocked. The typed word was already cleared from
			// the field and is dropped.
			if (num >= 5) {
				//若已有筛选关键字个数超过5则不能添加此关键字并提示用户
				closeKeyBoard();
				Toast.makeText(this, "添加失败，最多只能添加5项", 0).show();
			} else {
				if (num == 0) {
					//若是第一个添加进来的关键字则在保存至本地时不需要在末尾加上“；”
					keywordString = word;
				} else {
					// E.g. saved "b;c" plus word "a" gives "a;b;c", matching oldWords.add(0,
					// word). A word that contains ';' is read back as several keywords.
					keywordString = word + ";" + keywordString;
				}
				//把新添加的关键字存入list中并显示
				oldWords.add(0, word);
				editor.putString("keyword", keywordString).commit();
				keyAdapter = new KeywordAdapter(ScreeningKeywordActicity.this,
						oldWords);
				listView.setAdapter(keyAdapter);
				//告知已更新的数据来改变视图显示
				keyAdapter.notifyDataSetChanged();
				closeKeyBoard();
			}
		}
	}

	/**
	 * 关闭键盘
	 */
	private void closeKeyBoard() {
		// peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
