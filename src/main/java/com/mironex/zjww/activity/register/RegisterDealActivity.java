/*
 * Shows the static user agreement; the back image and the system back key both go through
 * onBackPressed, which closes with the left-in, right-out transition.
 */
package com.mironex.zjww.activity.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mironex.zjww.R;

/**
 * 用户协议（静态文本）
 */
public class RegisterDealActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Must follow finish to replace the default closing animation.
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
}
