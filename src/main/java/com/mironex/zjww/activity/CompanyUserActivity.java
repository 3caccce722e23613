/*
 * Shows a static company-user information screen; the back image and the system back key both go
 * through onBackPressed, which closes the screen with the left-in, right-out transition.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mironex.zjww.R;

/**
 * 企业用户说明（静态信息）
 */
public class CompanyUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_user);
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
		// Called after finish so this closing animation replaces the default one.
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
}
