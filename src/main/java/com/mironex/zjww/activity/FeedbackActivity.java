/*
 * Hosts the feedback screen: a custom action bar with a back button, an email button and a fixed
 * title, a tinted translucent status bar, and FeedbackFrag placed in the content frame. The back
 * button finishes with a slide animation, and the email button opens SetUserMailDlgFrag as a
 * dialog.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.feedbackActivity.FeedbackFrag;
import com.mironex.zjww.activity.feedbackActivity.SetUserMailDlgFrag;
import com.mironex.zjww.app.SystemBarTintManager;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	private FeedbackFrag feedbackFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// 激活沉浸式状态栏 
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        window.setAttributes(winParams);
		// 管理沉浸式状态栏样式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.theme);
		setContentView(R.layout.activity_feedback);
		// Adds the fragment only on first creation; after recreation the FragmentManager restores
		// it, and adding it again would put a second copy in the frame.
		if(savedInstanceState==null){
			FragmentManager fMgr = getFragmentManager();
			FragmentTransaction fTs = fMgr.beginTransaction();
			feedbackFrag = new FeedbackFrag();
			fTs.add(R.id.frameLayout_feedback_content,feedbackFrag);
			fTs.commit();
		}
	}

	@SuppressLint("InflateParams")
	private void initActionBar() {
		LayoutInflater lif = getLayoutInflater();
		// Inflated without a parent, which the InflateParams suppression above covers, since the
		// view is handed to the action bar rather than to a parent view.
		View myActionBar = lif.inflate(R.layout.actionbar_default, null);
		// 处理返回键
		ImageButton imageButton_actionbar_left = (ImageButton)myActionBar.findViewById(R.id.imageButton_actionbar_left);
		imageButton_actionbar_left.setImageResource(R.drawable.icon_back4);
		imageButton_actionbar_left.setOnClickListener(this);
		// 处理设置邮箱键
		ImageButton imageButton_actionbar_right = (ImageButton)myActionBar.findViewById(R.id.imageButton_actionbar_right);
		imageButton_actionbar_right.setImageResource(R.drawable.ic_email_light);
		imageButton_actionbar_right.setOnClickListener(this);
		// 设置标题
		TextView textView_actionbar_title = (TextView)myActionBar.findViewById(R.id.textView_actionbar_title);
		textView_actionbar_title.setText("用户反馈");
		// 设置actionBar
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(myActionBar);
		// setDisplayOptions replaces every display option, so with only DISPLAY_SHOW_CUSTOM the
		// default title and home views are hidden and only the custom bar shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_actionbar_left:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.imageButton_actionbar_right:
			SetUserMailDlgFrag setUserMailDialogFragment = new SetUserMailDlgFrag();
			// Shown through the FragmentManager under this tag, as a dialog over the feedback
			// fragment.
			setUserMailDialogFragment.show(getFragmentManager(), "setUserMailDlgFrag");
		default:
			break;
		}
	}
	
}
