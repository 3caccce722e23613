package com.mironex.zjww.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.resume.HRMessageActivity;
import com.mironex.zjww.component.LoginDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the HR message entry with an unread badge. The badge and text update from "消息推送"
 * broadcasts while this fragment is registered.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private View view;
	private TextView item1MsgTV, item1TitleTV, item1ContentTV;
	private TextView item1UpdateTimeTV;
	private RelativeLayout item1Layout;

	private final int HRMSG = 1;
	private LoginDialog l_dialog;
	private SharedPreferences settings;
	private SharedPreferences sp;

	private int item1Count;
	private boolean isOnResume;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = getActivity();
		settings = getActivity().getSharedPreferences("loginvalue",Context.MODE_PRIVATE);
		sp = context.getSharedPreferences("push_msg", context.MODE_PRIVATE);
		view = inflater.inflate(R.layout.main_tab_message,null);

		initView();
		initOnClick();

		String pushContent = sp.getString("push_content", "");
		item1ContentTV.setText(("".equals(pushContent))? "暂无新的人事来信":pushContent);
		String time = sp.getString("push_time", "");
		// Only the part after the first space of push_time is shown. For example, "A B" shows "B".
		// A value without a space shows nothing.
		String[] strs = time.split(" ");
		item1UpdateTimeTV.setText(strs.length > 1? strs[1] : "");

		registerBoradcastReceiver();

		return view;
	}

	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			l_dialog.dismiss();
			if (v.getId() == R.id.my_find_dialog_delet) {
				//点击确定跳转登录页面，非强制登录
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("key", 1);
				startActivity(intent);
			}
		}
	};

	private void initView(){
		item1Layout = (RelativeLayout) view.findViewById(R.id.msg_item1_layout);
		item1MsgTV = (TextView) view.findViewById(R.id.item1_msg_textview);
		item1TitleTV = (TextView) view.findViewById(R.id.textView1);
		item1ContentTV = (TextView) view.findViewById(R.id.textView2);
		item1UpdateTimeTV = (TextView) view.findViewById(R.id.textView3);
	}

	private void initOnClick(){
		item1Layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String num = settings.getString("user_info", "");
		// A non-empty user_info means logged in. Otherwise a login prompt opens, and the click is
		// not acted on.
		if (!"".equals(num)) {	//用户已登录
			if (v.getId() == R.id.msg_item1_layout) {
				letterFromHR();
			}
		} else {
			l_dialog = new LoginDialog(getActivity(), loginListener, "登录", "是否登录?", "登录提示", 1);
		}
	}

	private void letterFromHR(){
		// The unread count is reset to 0 before the HR screen opens.
		sp.edit().putInt("job_interview_count", 0).commit();
		Intent intent = new Intent(context, HRMessageActivity.class);
		startActivityForResult(intent, HRMSG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set here so that onResume sends the hide-badge broadcast only after returning from
		// another activity.
		isOnResume = true;
		if (requestCode == HRMSG) {
			item1Count = sp.getInt("job_interview_count", 0);
			if (item1Count == 0) {
				item1MsgTV.setVisibility(View.GONE);
				item1ContentTV.setText("暂无新的人事来信");
				item1UpdateTimeTV.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		super.onResume();
		// With no unread HR messages left, the host is asked to hide the badge on tab index 2.
		if (isOnResume && item1Count == 0) {
			Intent intent = new Intent();
			intent.setAction("消息推送");
			intent.putExtra("isGone", true);
			intent.putExtra("tabIndex", 2);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}

	/**
	 * 注销广播
	 */
	@Override
	public void onDestroy() {
		// Matches the registration done in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}



	/******************************以下为推送消息逻辑**************************************/
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only type 2 pushes are handled here. Counts above 99 are shown as "99+", and a zero
			// count leaves the badge as it is.
			if (intent.getAction().equals("消息推送")
					&& intent.getIntExtra("type", -1) == 2) {
				int count = sp.getInt("job_interview_count", 0);
				if (count > 0) {
					if (count > 99) {
						item1MsgTV.setText("99+");
					} else {
						item1MsgTV.setText(String.valueOf(count));
					}
					item1MsgTV.setVisibility(View.VISIBLE);
				}
				// The text comes from the intent, but the time is read again from preferences.
				item1ContentTV.setText(intent.getStringExtra("content"));
				String time = sp.getString("push_time", "");
				String[] strs = time.split(" ");
				item1UpdateTimeTV.setText(strs.length > 1 ? strs[1] : "");
			}
		}
	}

	Receiver receiver;

	public void registerBoradcastReceiver() {
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter("消息推送");
		context.registerReceiver(receiver, intentFilter);
	}
}
