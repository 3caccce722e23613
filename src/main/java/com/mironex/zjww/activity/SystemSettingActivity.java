/*
 * Settings screen that shows the installed version name and routes five tappable views through one
 * click handler: back, opening the password editor, a confirm dialog that leads to logout, a
 * manual update check, and the feedback screen. The userid read from the launch extras in onCreate
 * is passed on to EditPasswordActivity. Logout clears the "loginvalue" preferences and returns to
 * LoginActivity. The progress dialog shown before an update check is closed by the update listener
 * callback, so every reply from the check ends the wait.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SystemSettingActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the last result toast from the update callback, so a new update check can cancel one
	 * that is still on screen.
	 */
	private Toast toast;
	
	/**
	 * One intent is reused for every navigation from this screen, so a "userid" extra put on it by
	 * editPassword is still there when mLogout starts LoginActivity.
	 */
	private Intent intent = new Intent();
	
	private Bundle bundle;
	
	/**
	 * Stays 0 when the activity is started without extras.
	 */
	private int userid;
	
	/**
	 * A new dialog is created on each logout click. itemoClickListener dismisses it, so it must be
	 * assigned before any of its buttons can be tapped.
	 */
	private LoginDialog login_dialog;
	
	private SharedPreferences perference;
	
	private ImageView backIV;
	
	private TextView editPasswordTV,versionTV,updateVersion,advice;
	
	private Button logoutBTN;
	
	private ProgressDialogUtil pd;
	
	String version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.system_setting); // 设置你自己给定的布局文件
		super.onCreate(savedInstanceState);
		
		pd = new ProgressDialogUtil(SystemSettingActivity.this);
		
		// initView must run before initOnClick and before versionTV is used below, because both
		// use the views it looks up.
		initView();
		
		initOnClick();
		
		try {
			// Reads versionName of this app's own package. The catch only logs, so on failure the
			// label keeps whatever text the layout gives it.
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionTV.setText("v"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		bundle = this.getIntent().getExtras();
		if(bundle !=null){
			userid = bundle.getInt("userid");
		}
		
	}
	
	private void initView(){
		backIV = (ImageView)findViewById(R.id.back_imageview);
		editPasswordTV = (TextView)findViewById(R.id.edit_password_textview);
		versionTV = (TextView) findViewById(R.id.version_textview);
		logoutBTN = (Button) findViewById(R.id.logout_button);
		updateVersion = (TextView) findViewById(R.id.update_version_textview);
		advice = (TextView) findViewById(R.id.advice_textview);
	}
	
	private void initOnClick(){
		backIV.setOnClickListener(SystemSettingActivity.this);
		editPasswordTV.setOnClickListener(SystemSettingActivity.this);
		logoutBTN.setOnClickListener(SystemSettingActivity.this);
		updateVersion.setOnClickListener(SystemSettingActivity.this);
		advice.setOnClickListener(SystemSettingActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Ids that match none of the five branches do nothing.
		int vid = v.getId();
		if(vid==R.id.back_imageview){
			SystemSettingActivity.this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}else if(vid==R.id.edit_password_textview){
			editPassword();
		}else if(vid==R.id.logout_button){
			// The dialog's buttons report to itemoClickListener, which calls mLogout only for the
			// confirm button's id.
			login_dialog = new LoginDialog(SystemSettingActivity.this, itemoClickListener,"确定", "确定退出朝九晚五吗 ?", "提示");
		}else if(vid==R.id.update_version_textview){
			if(toast !=null){
				toast.cancel();
			}
			// The dialog stays up until onUpdateReturned dismisses it.
			pd.showDialog("正在检测新版本");
			manualUpdate();
		}else if(vid==R.id.advice_textview){
			FeedbackAgent agent = new FeedbackAgent(this);
	        agent.setWelcomeInfo("朝九晚五");
	        agent.startFeedbackActivity();
	        agent.sync();
		}
	}
	
	//友盟手动更新的方法
	private void manualUpdate(){
        
        // 该方法可在调用UmengUpdateAgent.update(mContext)方法前使用,
        //参数为true时，调用update会自动显示更新提示对话框;
        UmengUpdateAgent.setUpdateAutoPopup(true);
        // 设置更新监听器,参数updateStatus为更新返回状态码，updateInfo为返回的更新信息.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            	// Dismissed before the switch, so status codes outside 0 to 3 still close the
            	// dialog, though they show nothing else.
            	pd.dismissDialog();
                switch (updateStatus) {
                case 0: // has update
                	UmengUpdateAgent.showUpdateDialog(SystemSettingActivity.this, updateInfo);
                    break;
                case 1: //has no update
                	toast = Toast.makeText(SystemSettingActivity.this, "已经是最新版了", Toast.LENGTH_SHORT);
                	toast.show();
                    break;
                case 2: // none wifi
                	toast = Toast.makeText(SystemSettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
                	toast.show();
                    break;
                case 3: // time out
                	toast = Toast.makeText(SystemSettingActivity.this, "超时", Toast.LENGTH_SHORT);
                	toast.show();
                    break;
                }
            }
        });
        // 手动更新
        UmengUpdateAgent.update(this);
    }
	
	private void editPassword(){
		// setClass only replaces the target, so extras already on the shared intent are kept.
		intent.setClass(SystemSettingActivity.this, EditPasswordActivity.class);
		intent.putExtra("userid", userid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	
	private void mLogout(){
		perference = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		// commit writes synchronously, so the stored login values are gone before LoginActivity
		// starts.
		perference.edit().clear().commit();
		// Runs after the clear, so it logs the empty default.
		Log.i("qq", "退出登录 ："+perference.getString("skillName", ""));
		intent.setClass(SystemSettingActivity.this, LoginActivity.class);
		// setFlags replaces any earlier flags. With CLEAR_TOP, if a LoginActivity already exists
		// in the task, the activities above it are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		SystemSettingActivity.this.finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	
	private android.view.View.OnClickListener itemoClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			// The dialog closes whichever button is tapped. Only the confirm id goes on to log
			// out.
			login_dialog.dismiss();
			int xid = v.getId();// 获取目标view的ID;
			if (xid == R.id.my_find_dialog_delet) { // 确定注销
				mLogout();
			}
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SystemSettingActivity.this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
