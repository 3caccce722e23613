/*
 * Main screen with four swipeable tabs: a ViewPager holds four fragments, and a bottom bar of
 * icons and labels stays in step with the page shown. onCreate reads the login state (setData),
 * builds the views and pager (initView), and starts Umeng analytics, push and feedback. The Menu
 * key opens a popup offering a version check and either login or logout, chosen from the stored
 * user info. The back key resets stored location data. Touch events are passed to registered
 * listeners before normal dispatch.
 */
package com.mironex.zjww;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.adapter.TabItemFragmentPageAdapter;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.SelectFindPopupWindow;
import com.mironex.zjww.fragment.FindFragment;
import com.mironex.zjww.fragment.MeFragment;
import com.mironex.zjww.fragment.NearbyFragment;
import com.mironex.zjww.fragment.WorkCircleFragment;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MainActivity extends FragmentActivity {

	private ViewPager mTabPager;
	private ImageView mTab1, mTab2, mTab3, mTab4;
	private LinearLayout layout1, layout2, layout3, layout4;
	private TabItemFragmentPageAdapter pageAdapter;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Bundle bundle;
	private int userID = 0;
	/**
	 * Holds the stored "user_info" string, or "" when none is saved; setData refreshes it in
	 * onCreate and in every onResume.
	 */
	private String userInfo;
	private int zero = 0;
	private int one; // 单个水平偏移量
	private int two;
	private int three;
	private int selectedTab = 0; // 初始选中的tab下标
	private String menuLabel = "注销";
	private SelectFindPopupWindow menu;
	/**
	 * One Intent instance reused for every launch of LoginActivity, so flags set by mLogout stay
	 * on it for later launches.
	 */
	private Intent intent = new Intent();
	private TextView[] tvArray = new TextView[4];// 底部文字数组
	private TextView tv1, tv2, tv3, tv4; // 附近,朝就,朝事,我
	/**
	 * Index order matches the tab indices 0 to 3 used by MyOnClickListener, selectedTabItem and
	 * tvArray.
	 */
	private Fragment[] fragmentArray = new Fragment[4];
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LoginDialog login_dialog;// 注销时使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// setData runs first so menuLabel and userInfo are ready before any menu can be opened.
		setData();
		initView();
		// 根据屏幕宽度计算各 tab 的水平偏移量
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		// Splits the screen width into four equal steps, e.g. a width of 1080 gives one = 270, two
		// = 540, three = 810.
		one = displayWidth / 4;
		two = one * 2;
		three = one * 3;
		// UMeng启动话统计日志.
		MobclickAgent.setSessionContinueMillis(30000);
		MobclickAgent.updateOnlineConfig(this);
		/** 开启日志加密 */
		AnalyticsConfig.enableEncrypt(true);
		// 启动友盟的推送.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		UmengRegistrar.getRegistrationId(this);
		PushAgent.getInstance(this).onAppStart();
		// 启动友盟用户反馈.
		FeedbackAgent agent = new FeedbackAgent(this);
		FeedbackPush.getInstance(this).init(true);
		agent.sync();
		// Keeps one page on each side of the current page alive, so neighbouring fragments are not
		// rebuilt on every swipe.
		mTabPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the "SplashScreen" page session started in onResume, so each start has a matching
		// end.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press acts; holding the key down does not
		// repeat the reset.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 在退出应用时，把重新定位标志改掉
			SharedPreferences perferences = getSharedPreferences(
					"locationValue", Context.MODE_APPEND);
			SharedPreferences.Editor editor = perferences.edit();
			// Writes fixed coordinates and a null city, so the next start does not reuse the saved
			// position. This runs on every first back press, whether or not the app then exits.
			editor.putFloat("longitude", 200);
			editor.putFloat("latitude", 200);
			editor.putString("city", null);
			editor.commit();
			// 清空主界面坐标点的记忆
			getSharedPreferences("last_know_location", Context.MODE_PRIVATE)
					.edit().clear().commit();
			MobclickAgent.onKillProcess(this);
			AndroidToolsUtil.exitBy2Click(this);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The popup is rebuilt on each Menu press, so it always shows the menuLabel current at
			// that moment.
			menu = new SelectFindPopupWindow(MainActivity.this, listener,
					"版本更新", menuLabel,
					zero, zero, userID,zero);
			menu.showAtLocation(findViewById(R.id.mainzjww),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
		}
		// Returning false reports the key as not consumed.
		return false;
	}
	
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){  
        @Override  
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  
            long arg3)
        {
			    menu.dismiss();
            // Position 0 is the version check. Position 1 is login when userInfo is empty,
            // otherwise logout. Other positions only close the popup.
            if(arg2 == 0)
            {
            	// 版本更新
            	manualUpdate();
            }else if(arg2 ==1 && "".equals(userInfo)){
            	// 登录
            	intent.setClass(MainActivity.this, LoginActivity.class);
            	startActivity(intent);
            }else if(arg2 ==1){
            	// 注销
            	login_dialog = new LoginDialog(MainActivity.this, itemoClickListener, "确定",
    					"确定退出朝九晚五吗 ?", "提示");

            }
                      
        }  
    };
    
	private void mLogout() {
		// Clears both the login store and the remembered location before sending the user back to
		// LoginActivity.
		getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit().clear()
				.commit();
		getSharedPreferences("last_know_location", Context.MODE_PRIVATE).edit()
				.clear().commit();
		intent.setClass(MainActivity.this, LoginActivity.class);
		// setFlags replaces any earlier flags on the shared intent; CLEAR_TOP removes activities
		// above an existing LoginActivity instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);

	}
    private View.OnClickListener itemoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog closes on any button, but only the button with id my_find_dialog_delet
			// logs out.
			login_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet://注销
				mLogout();
				break;
			default:
				break;
			}
		}
	};
    
	/**
	 * 手动检查更新
	 */
	private void manualUpdate() {
        // Turns auto-popup on and installs a listener that turns each status code into a dialog or
        // a toast. Any other code is ignored silently.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                    break;
                case 1: // has no update
                    Toast.makeText(MainActivity.this, "已经是最新版了", Toast.LENGTH_SHORT).show();
                    break;
                case 2: // none wifi
                    Toast.makeText(MainActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                    break;
                case 3: // time out
                    Toast.makeText(MainActivity.this, "超时", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });
        // Starts the check; the result comes back later through the listener above.
        UmengUpdateAgent.update(MainActivity.this);
	
	}

	public void setData() {

		// The menu label follows the stored user info: "注销" when it is present, "登录" when it is
		// empty.
		preferences = getSharedPreferences("loginvalue", MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		if (!"".equals(userInfo)) {
			menuLabel = "注销";
		} else {
			menuLabel = "登录";
		}
	}

	/*
	 * 初始化 layout 界面
	 */
	private void initView() {
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MainOnPageChangeListener());

		layout1 = (LinearLayout) findViewById(R.id.ll_nearby);
		layout2 = (LinearLayout) findViewById(R.id.ll_find);
		layout3 = (LinearLayout) findViewById(R.id.ll_workworld);
		layout4 = (LinearLayout) findViewById(R.id.ll_me);

		mTab1 = (ImageView) findViewById(R.id.img_nearby);
		mTab2 = (ImageView) findViewById(R.id.img_find);
		mTab3 = (ImageView) findViewById(R.id.img_workworld);
		mTab4 = (ImageView) findViewById(R.id.img_me);
		tv1 = (TextView) findViewById(R.id.tv_nearby);
		tv1.setSelected(true);
		tv2 = (TextView) findViewById(R.id.tv_find);
		tv3 = (TextView) findViewById(R.id.tv_workworld);
		tv4 = (TextView) findViewById(R.id.tv_me);
		// 文本颜色选择
		tvArray[0] = tv1;
		tvArray[1] = tv2;
		tvArray[2] = tv3;
		tvArray[3] = tv4;
		// 只选择第一个
		mTab1.setImageDrawable(getResources()
				.getDrawable(R.drawable.icon_fujin2));

		// The container layout and the icon inside it both get a listener with the same index, so
		// a tap on either switches to that tab.
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
		layout3.setOnClickListener(new MyOnClickListener(2));
		layout4.setOnClickListener(new MyOnClickListener(3));

		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));

		NearbyFragment nearbyFragment = new NearbyFragment();
		fragmentArray[0] = nearbyFragment;
		FindFragment findFragment = new FindFragment();
		fragmentArray[1] = findFragment;
		WorkCircleFragment workworldFragment = new WorkCircleFragment();
		fragmentArray[2] = workworldFragment;
		MeFragment meFragment = new MeFragment();
		fragmentArray[3] = meFragment;

		pageAdapter = new TabItemFragmentPageAdapter(
				getSupportFragmentManager(), fragmentArray);
		mTabPager.setAdapter(pageAdapter);
		// 从第几个要显示的Item用来处理其它Activity传过来的值
		int currentitem = getIntent().getIntExtra("CurrentItem", 0);
		bundle = getIntent().getExtras();
		// Any extras at all, including only "CurrentItem", skip the automatic update check below.
		// Missing keys read as 0 or false.
		if (bundle != null) {
			Bundle bundle2 = new Bundle();
			int screen = bundle.getInt("key");
			int nearkey = bundle.getInt("nearkey");
			bundle2.putInt("key", screen);
			bundle2.putInt("nearkey", nearkey);
			bundle2.putBoolean("istype", bundle.getBoolean("istype"));
			bundle2.putBoolean("partscreen", bundle.getBoolean("partscreen"));
			// nearkey 1 or 3 sends the arguments to the nearby fragment. screen 2 sends the same
			// Bundle to the "me" fragment, so both can share one instance.
			if (nearkey == 1) {
				fragmentArray[0].setArguments(bundle2);
			} else if (nearkey == 3) {
				fragmentArray[0].setArguments(bundle2);
			}
			if (screen == 2) {
				fragmentArray[3].setArguments(bundle2);
			}
		} else {
			// Only on a plain launch with no extras does it run an automatic update check, which
			// is not limited to wifi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.update(this);
		}

		// Selecting the item fires onPageSelected when the page changes, which updates icons and
		// labels.
		mTabPager.setCurrentItem(currentitem);

	}

	/**
	 * 页卡切换监听
	 */
	public class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int selectIndex) {
			// Swipes go through here, so the bottom bar follows the pager.
			selectedTabItem(selectIndex);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 导航栏切换监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// When the page changes, onPageSelected also calls selectedTabItem. The second call
			// sets the same state, so it does no harm.
			mTabPager.setCurrentItem(index);
			selectedTabItem(index);
		}
	}

	/**
	 * Highlights one tab by loading the "2" drawable for it and the plain drawable for the other
	 * three. An index outside 0 to 3 leaves the icons unchanged.
	 */
	private void selectedTabItem(int selectTabIndex) {

		this.selectedTab = selectTabIndex;

		changeTextViewColor(selectTabIndex);

		switch (selectTabIndex) {
		case 0:
			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_fujin2));
			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_find));
			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_workworld));
			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_me));
			break;
		case 1:
			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_find2));
			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_fujin));
			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_workworld));
			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_me));
			break;
		case 2:
			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_workworld2));
			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_fujin));
			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_find));
			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_me));
			break;
		case 3:
			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_me2));
			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_fujin));
			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_find));
			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_workworld));
			break;
		}
	}

	/**
	 * 根据被选中的 tab 改变文本颜色
	 */
	private void changeTextViewColor(int selectTabIndex) {
		// Clears every label first so that at most one stays selected. An out-of-range index
		// leaves none selected.
		int length = tvArray.length;

		for (int i = 0; i < length; i++) {
			tvArray[i].setSelected(false);
		}

		switch (selectTabIndex) {
		case 0:
			tvArray[0].setSelected(true);
			break;
		case 1:
			tvArray[1].setSelected(true);
			break;
		case 2:
			tvArray[2].setSelected(true);
			break;
		case 3:
			tvArray[3].setSelected(true);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Re-reads the login state on each return, so logging in or out in another activity
		// updates the menu label.
		setData();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/** 触摸事件监听（供 fragment 观察屏幕触摸） */
	public interface MyOnTouchListener {
		boolean dispatchTouchEvent(MotionEvent ev);
	}

	/**
	 * Listeners are called in the order they were registered. Registering a listener twice makes
	 * it receive each event twice.
	 */
	private java.util.List<MyOnTouchListener> onTouchListeners = new java.util.ArrayList<MyOnTouchListener>();

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each listener sees every event before normal dispatch. Their return values are ignored,
		// so they cannot consume events.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
