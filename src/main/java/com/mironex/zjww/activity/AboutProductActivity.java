/*
 * Shows the installed version name and offers four actions: a back exit with a slide animation, an
 * Umeng update check behind a progress dialog, a jump to GuideActivity with key 1, and a jump to
 * RegisterDealActivity. The update check is the only asynchronous path: onClick shows the dialog,
 * manualUpdate registers a listener and starts the check, and the listener closes the dialog and
 * reports the status. The toast field is shared between that listener and onClick, so a repeated
 * check can cancel the previous message first.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.register.RegisterDealActivity;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutProductActivity extends Activity implements View.OnClickListener{

	private ImageView backIV;
	private TextView versionTV;
	private LinearLayout updateVersionLL;
	private LinearLayout aboutProductLL;
	private TextView userProtocolTV;
	
	// 软件版本号
    private String version;
	/**
	 * Last status toast created by the update listener; kept so the next check click can cancel it
	 * before the dialog is shown again.
	 */
	private Toast toast;
	private ProgressDialogUtil pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_product);
		// 激活沉浸式状态栏 
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR-ing keeps the window flags already set and only adds translucent status.
        winParams.flags |= bits;
        window.setAttributes(winParams);
		// 管理沉浸式状态栏样式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.theme);
		super.onCreate(savedInstanceState);
		pd=new ProgressDialogUtil(this);
		initView();
		initOnClick();
		// 获取软件版本号，对应AndroidManifest.xml下android:versionName  
		try {
			// Reads versionName of this app's own package; if the lookup fails, version stays null
			// and the label keeps its layout text.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionTV.setText("版本号 : "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
	}
	
	private void initView() {
		backIV=(ImageView) findViewById(R.id.back_imageview);
		versionTV=(TextView) findViewById(R.id.version_textview);
		updateVersionLL=(LinearLayout) findViewById(R.id.update_version_ll);
		aboutProductLL=(LinearLayout) findViewById(R.id.about_product_ll);
		userProtocolTV=(TextView) findViewById(R.id.user_protocol_tv);
	}

	private void initOnClick(){
		updateVersionLL.setOnClickListener(this);
		aboutProductLL.setOnClickListener(this);
		backIV.setOnClickListener(this);
		userProtocolTV.setOnClickListener(this);
	}
	
	private void manualUpdate(){
		UmengUpdateAgent.setUpdateAutoPopup(true);
		// The listener is set before update() is called below, so the result of this check reaches
		// it.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
            	// Runs for every status, including ones the switch does not list, so the dialog
            	// shown in onClick closes whenever a result arrives; unlisted statuses show no
            	// toast.
            	pd.dismissDialog();
                switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(AboutProductActivity.this, updateInfo);
                    break;
                case 1: // has no update
                    toast=Toast.makeText(AboutProductActivity.this, "已经是最高版本了", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 2: // none wifi
                    toast=Toast.makeText(AboutProductActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 3: // time out
                	toast=Toast.makeText(AboutProductActivity.this, "超时", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
            }
        });
		UmengUpdateAgent.update(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.update_version_ll:
			if(toast!=null){//避免重复出现
				toast.cancel();
			}
			pd.showDialog("正在检测新版本");
			manualUpdate();
			break;
		case R.id.about_product_ll:
			Intent intent1=new Intent();
			intent1.setClass(this, GuideActivity.class);
			// Passes key 1 to GuideActivity; unlike the back action, this screen is not finished
			// and stays on the back stack.
			intent1.putExtra("key", 1);
			startActivity(intent1);
			break;
		case R.id.user_protocol_tv:
			Intent intent=new Intent();
			intent.setClass(this, RegisterDealActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Same exit and slide-out animation as the back icon in onClick.
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
