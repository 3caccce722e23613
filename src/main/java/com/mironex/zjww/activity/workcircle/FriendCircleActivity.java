/*
 * Shows a paged feed of posts near the user, with pull-to-refresh, load-more and a menu for
 * posting and for the user's own or followed posts. On start it rebuilds the feed from a local
 * FinalDb cache of post rows and image rows; only when either table is empty does it fetch from
 * the network. A fetch first waits for a location fix, then runs FindByAsyncTask, which sends a
 * SOAP request and parses the JSON reply into findbyList2. onPostExecute then either replaces or
 * extends the shared list, depending on the onRefresh flag, updates the adapter, and writes the
 * new batch back to the cache. The page, onRefresh and location fields are shared state, so each
 * refresh or load-more entry point must set them before starting a task.
 */
package com.mironex.zjww.activity.workcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.FindDetailActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.MyFindActivity;
import com.mironex.zjww.activity.MyLookActivity;
import com.mironex.zjww.activity.PublishedActivity;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.FileUtils;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.FindItem;
import com.mironex.zjww.view.FindItem2;
import com.mironex.zjww.view.FindItemImage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function  朋友圈
 *
 */
@SuppressLint("NewApi") public class FriendCircleActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener {

	/**
	 * Local cache with one table of FindItem2 post rows and one of FindItemImage rows, joined by
	 * post id when the feed is restored.
	 */
	private FinalDb fdb;
	@SuppressWarnings("unused")
	private FindItem item;
	private PopupWindow pWindow;
	private ImageView screenImg;
	private ImageView backImg;

	private long currentTimeMillis;
	@SuppressWarnings("unused")
	private long oldTimeMillis;
	@SuppressWarnings("unused")
	private int mCount;

	private RelativeLayout headLayout;
	@SuppressWarnings("unused")
	private  RelativeLayout loadingLayout;

	/**
	 * Static fields outlive this instance, which is why onCreate clears the list before filling
	 * it.
	 */
	public static PullToRefreshListView mListView;
	/**
	 * Backing list for the adapter; it is only changed on the main thread, either in onCreate or
	 * in onPostExecute.
	 */
	public static List<FindItem> list = new ArrayList<FindItem>();

	/**
	 * Scratch list that holds posts rebuilt from the cache before they are copied into list.
	 */
	public static List<FindItem> list3;

	/**
	 * Raw JSON array text taken from the SOAP reply; set on the background thread by
	 * sendJsonToWebService.
	 */
	private String jsonString;
	/**
	 * Latest batch parsed from the server; onPostExecute reads it to update list and the cache.
	 */
	private List<FindItem> findbyList2;
	private AMapLBSUtil amapLBS;
	/**
	 * 200 lies outside every valid latitude and longitude, so it marks that no location fix has
	 * arrived yet; a fix counts only when both values differ from 200 and mCity is non-null.
	 */
	private double mLatitude = 200;
	private double mLongitude = 200;
	private String mCity;

	/* 获取定位存储定位的经度与纬度 */
	private SharedPreferences perferences;

	private int screenHeight;
	private int screenWidth;
	private String[] imageArray;
	/*** 存储数据的实体类 **/
	public List<FindItem2> list2 = new ArrayList<FindItem2>();
	private List<FindItemImage> itemImageList = new ArrayList<FindItemImage>();

	private FindListviewAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * Login values from the "loginvalue" file, kept apart from perferences, which points at the
	 * "nearbyfind" file holding location and refresh time.
	 */
	private SharedPreferences preferences;
	private AppConfig config = new AppConfig();

	private ProgressDialogUtil pd;

	private String user;
	private int userId = 0;
	private String userInfo;
	private String username;
	private String password;
	private int page = 1; // 数据页数
	private int pagesize = 15;// 数据条数
	private Handler handler = new Handler();
	/**
	 * True means the next result replaces list and finishes a refresh; false means it is appended
	 * and finishes a load-more.
	 */
	private boolean onRefresh = true;
	/**
	 * Stays true until the first successful refresh, so the loading dialog is dismissed only once.
	 */
	private boolean firstRefresh = true;
	/**
	 * False until onRefresh has run once; the first pull always clears the cache and re-locates.
	 */
	private boolean is_true = false;
	View view;
	private LoginDialog l_dialog;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Makes sure the receiver is registered only once, and is unregistered in onDestroy only if it
	 * was registered.
	 */
	private boolean registerBoolean = false;
	/**
	 * Reused buffer of image paths for one post; it is cleared after each post is converted.
	 */
	private List<String> arrayList=new ArrayList<String>();

	/* 双击发现回到顶部 */
	private int count;
	/**
	 * Time of the first tap of a possible double tap on the header, or 0 when no tap is pending.
	 */
	private long firClick;
	private long secClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = LayoutInflater.from(this).inflate(R.layout.main_tab_find, null);
		setContentView(view);
		PushAgent.getInstance(this).onAppStart();
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		// Makes the status bar translucent so the tint manager below can colour it with the theme
		// colour.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		winParams.flags |= bits;
		window.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.theme);
		super.onCreate(savedInstanceState);

		// initView must run before initOnClick and before mListView is used, since it looks up the
		// views those steps use.
		initView();
		initOnClick();
		setData();
		// MODE_APPEND is passed as the mode for this preferences file; it stores the last location
		// and the refresh time.
		perferences = this.getSharedPreferences("nearbyfind",
				Context.MODE_APPEND);
		list3 = new ArrayList<FindItem>();
		findbyList2 = new ArrayList<FindItem>();
		pd = new ProgressDialogUtil(FriendCircleActivity.this);
		fdb = FinalDb.create(this, "olp_zjww_find.db");
		// The adapter receives the login values just loaded by setData, so userId is 0 and user is
		// null when nobody is logged in.
		adapter = new FindListviewAdapter(list, FriendCircleActivity.this,
				userId, user, 0, 3);
		mListView.setAdapter(adapter);

		// list and list3 are cleared because the static list may still hold entries from an
		// earlier instance.
		list2.clear();
		itemImageList.clear();
		list3.clear();
		list.clear();
		list2 = fdb.findAll(FindItem2.class);
		itemImageList.addAll(fdb.findAll(FindItemImage.class));

		// The cache is used only when both tables have rows; a post table with no image rows at
		// all sends the code to the network path.
		if (list2.size() != 0 && itemImageList.size() != 0) {
			mListView.setOnLoadListener(this);
			mListView.setCanLoadMore(true);
			mListView.setAutoLoadMore(true);
			for (int i = 0; i < list2.size(); i++) {
				FindItem item = new FindItem();

				// Each cached image row carries the id of its post, so a post with three images
				// has three FindItemImage rows with that id, and they become a three-element array
				// here.
				int key = list2.get(i).getId();
				for (int j = 0; j < itemImageList.size(); j++) {
					if(key==itemImageList.get(j).getId()){
						arrayList.add(itemImageList.get(j).getImage());
					}
				}
				// A post with no matching image rows gets an empty array, not null.
				imageArray = new String[arrayList.size()];
				for (int j = 0; j < imageArray.length; j++) {
					imageArray[j]=arrayList.get(j);
				}
				arrayList.clear();

				item.setImages(imageArray);
				item.setId(key);
				item.setCommentnum(list2.get(i).getCommentnum());
				item.setContents(list2.get(i).getContents());
				item.setCreatetime(list2.get(i).getCreatetime());
				item.setDistance(list2.get(i).getDistance());
				item.setLooknum(list2.get(i).getLooknum());
				item.setMac(list2.get(i).getMac());
				item.setTypes(list2.get(i).getTypes());
				item.setUserid(list2.get(i).getUserid());
				item.setUserlogo(list2.get(i).getUserlogo());
				item.setUsername(list2.get(i).getUsername());
				item.setUserzhiye(list2.get(i).getUserzhiye());
				item.setYears(list2.get(i).getYears());
				list3.add(item);
			}
			// The rebuilt posts replace list, and load-more is enabled so scrolling can continue
			// from the server.
			list.clear();
			list.addAll(list3);
			mListView.setCanLoadMore(true);
			mListView.setAutoLoadMore(true);
			mListView.setOnLoadListener(this);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		} else {
			if (NetworkConnection.isConnect(FriendCircleActivity.this)) {
				// The loading dialog is shown only while config.LOAD1 is set, and the flag is
				// cleared right after.
				if (config.LOAD1) {
					pd.showDialog("正在加载");
					config.LOAD1 = false;
				}
				getWebServiceData();
			} else {
				Toast.makeText(FriendCircleActivity.this, "网络不可用，请重新设置",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		screenImg.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
		// Detects a double tap on the header. With a tap at 1000 ms and another at 1300 ms, count
		// reaches 2 with a 300 ms gap, so the list scrolls to the top. If the second tap comes at
		// 1700 ms, the gap of more than 500 ms resets count, and that tap becomes a new first tap.
		headLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (firClick != 0
							&& System.currentTimeMillis() - firClick > 500) {
						count = 0;
					}
					count++;
					if (count == 1) {
						firClick = System.currentTimeMillis();
					} else if (count == 2) {
						secClick = System.currentTimeMillis();
						// clear runs after every second tap, whether or not it was fast enough, so
						// the next tap always starts a new pair.
						if (secClick - firClick < 500) {
							mListView.smoothScrollToPosition(0);
						}
						clear();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 触摸点击记数初始化
	 */
	private void clear() {
		count = 0;
		firClick = 0;
		secClick = 0;
	}

	@SuppressWarnings("static-access") private void initView() {
		screenImg = (ImageView) view.findViewById(R.id.img_find_screen);
		backImg = (ImageView) view.findViewById(R.id.img_find_back);
		mListView = (PullToRefreshListView) view.findViewById(R.id.find_listview);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels; the popup uses it for its width and row height.
		screenHeight= dm.heightPixels;
		screenWidth = dm.widthPixels;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headLayout = (RelativeLayout) view.findViewById(R.id.hander);
	}

	@SuppressWarnings({ "deprecation" })
	@SuppressLint({ "ResourceAsColor", "ClickableViewAccessibility" }) 
	private void showPopupwindow() {
		View view = inflater.inflate(R.layout.feedback_popupwindow, null);
		ListView lv_group=(ListView) view.findViewById(R.id.opinion_popupwindow_listView);
		LinearLayout ll=(LinearLayout) view.findViewById(R.id.contain);
		view.findViewById(R.id.feedback_l).setVisibility(View.GONE);
		ll.setBackgroundColor(getResources().getColor(R.color.theme));
		// Fixed three-row menu. Row 0 opens a new post, row 1 the user's own posts, and row 2 the
		// posts the user follows.
		lv_group.setAdapter(new BaseAdapter() {
			@Override public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.find_dialog_item, parent,false);
					holder = new ViewHolder();
					holder.tv = (TextView) convertView
							.findViewById(R.id.find_dialog_item_btn);
					holder.tv_contain = (LinearLayout) convertView
							.findViewById(R.id.find_dialog_contain);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Row height is 6.5 percent of screen height, cast down to a whole number, so a
				// 1920-pixel screen gives 124-pixel rows.
				holder.tv_contain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (screenHeight * .065)));
				holder.tv.setTextSize(16);
				int color = getResources().getColor(R.color.white);
				holder.tv.setTextColor(color);
				if(position==0){
					holder.tv.setText("新话题");
				}else if(position==1){
					holder.tv.setText("我的发现");
				}else if(position==2){
					holder.tv.setText("我关注的发现");
				}
				convertView.setBackgroundResource(R.drawable.bg_find_focused);
				return convertView;
			}
		});
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setContentView(view);
		// Width is 35 percent of screen width, so a 1080-pixel screen gives a 378-pixel popup.
		popupWindow.setWidth((int) (screenWidth * .35));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, even a transparent one, lets PopupWindow dismiss on outside
		// touches together with setOutsideTouchable.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Anchored under the header, offset horizontally by the screen width and vertically by 1
		// pixel.
		popupWindow.showAsDropDown(headLayout,screenWidth,1);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// A user counts as logged out only when both stored username and password are
				// empty; in that case any row offers the login dialog instead of opening a screen.
				if ("".equals(username) && "".equals(password)) {
					l_dialog = new LoginDialog(FriendCircleActivity.this, itemoClickListener,"登录", "是否登录?", "登录提示", 1);
				} else {
					if (position == 0) {
						Intent intent = new Intent(FriendCircleActivity.this,PublishedActivity.class);
						FriendCircleActivity.this.startActivity(intent);
					} else if (position == 1) {
						Intent intent = new Intent(FriendCircleActivity.this,MyFindActivity.class);
						FriendCircleActivity.this.startActivity(intent);
						
					} else if (position == 2) {
						Intent intent = new Intent(FriendCircleActivity.this,MyLookActivity.class);
						FriendCircleActivity.this.startActivity(intent);
					}
				}
			}
		});
	}

	public class ViewHolder {
		@SuppressLint("NewApi")
		public TextView tv;
		public LinearLayout tv_contain;

	}

	/**
	 * Reloads the login state; onResume calls it again so that a login made in another screen
	 * takes effect on return.
	 */
	public void setData() {
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		username = preferences.getString("username", "");
		password = preferences.getString("password", "");

		// userId stays at its last value, initially 0, if user_info is empty or is not valid JSON
		// with an "id".
		if (!"".equals(userInfo)) {
			try {
				JSONObject jsonObj = new JSONObject(userInfo);
				userId = jsonObj.getInt("id");
				user = jsonObj.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化请求参数字符串
	 *
	 * @return
	 */
	private String initRequestData() {
		// Builds the JSON body from the current location, page and userId, so callers must set
		// page and the location fields before a task runs; returns null if building fails.
		JSONObject clientKey = new JSONObject();
		String data = null;
		try {
			clientKey.put("lng_y", mLongitude);
			clientKey.put("lat_x", mLatitude);
			clientKey.put("city", mCity);
			clientKey.put("page", page);// 页数
			clientKey.put("pagesize", pagesize);// 数据条数
			clientKey.put("userid", userId);// 当前userid

			data = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}


	/**
	 * Sends the page request as a SOAP call to get_sharelist and reads the get_sharelistResult
	 * element. Returns false on a network or parse failure or an empty result, and then
	 * findbyList2 keeps its previous batch. Otherwise it parses the JSON array into FindItem
	 * objects and returns true.
	 */
	private boolean sendJsonToWebService(String jsonParm) {

		boolean boo = false;
		String operationName = "get_sharelist";// WebService提供的方法
		String requestString = ComandUtil.webservices(jsonParm, operationName);

		String soapAction = "http://service.example/" + operationName;
		InputStream inputStream;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(requestString,soapAction);
		} catch (Exception e) {
			e.printStackTrace();
			return boo;
		}
		try {
			String resultElement = operationName + "Result";
			jsonString = XMLParseUtil.parseResponseXML(inputStream, resultElement);
		} catch (Exception e) {
			e.printStackTrace();
			return boo;
		}
		if (jsonString == null || "".equals(jsonString)) {
			return false;
		}

			Log.i("qq", "附近发现返回的:" + jsonString);
			/**
			 * 解析json
			 */
			findbyList2 = JSON.parseArray(jsonString, FindItem.class);
			boo = true;
		
		
		return boo;
	}
	/**
	 * Asks AMapLBSUtil for a location and reads its static results. If the fix is not ready yet,
	 * it polls every 500 ms until latitude, longitude and city are all set, stores them in
	 * "nearbyfind", and only then starts the request.
	 */
	private void getWebServiceData() {
		amapLBS = new AMapLBSUtil(FriendCircleActivity.this);
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		// Removes any pending poll first, so repeated calls do not stack several polling loops.
		handler.removeCallbacksAndMessages(null);

		if (mLatitude != 200 && mLongitude != 200 && mCity != null)
			new FindByAsyncTask().execute();
		else
			// 通过handler每隔0.5秒获取一次位置信息
			handler.postDelayed(new Runnable() {
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
						// The stored fix lets a refresh within five minutes skip locating again.
						SharedPreferences.Editor editor = perferences.edit();
						editor.putFloat("longitude", (float) mLongitude);
						editor.putFloat("latitude", (float) mLatitude);
						editor.putString("city", mCity);
						editor.commit();

						// 停止定时器
						handler.removeCallbacks(this);
						// 联网获取数据
						new FindByAsyncTask().execute();
					} else {
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
	}

	@Override
	@SuppressLint("NewApi") 
	public void onClick(View v) {
		if (v.getId() == R.id.img_find_back) {
			finish();
			this.overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (v.getId() == R.id.img_find_screen) {
			showPopupwindow();

		}

	}

	@Override
	public void onRefresh() {
		currentTimeMillis = System.currentTimeMillis() / 1000;
		// After the first pull, a refresh less than 300 seconds after the last located fetch
		// reuses the stored location and sets page 1 itself. Otherwise onRefreshData clears the
		// location and locates again. A pull in the same second as oldTimeMillis only ends the
		// refresh animation.
		if (is_true) {
			if (currentTimeMillis - oldTimeMillis > 0) {
				if (currentTimeMillis - oldTimeMillis < 60*5) {
					page = 1;
					onRefresh = true;
					mLongitude = perferences.getFloat("longitude", 200);
					mLatitude = perferences.getFloat("latitude", 200);
					mCity = perferences.getString("city", null);
					if (mLongitude != 200 && mLatitude != 200 && mCity != null)
						new FindByAsyncTask().execute();
					else {
						onRefreshData();
					}
				} else {
					onRefreshData();
				}
				// The cache is cleared at each refresh, and onPostExecute refills it with the new
				// first page.
				fdb.deleteAll(FindItem2.class);
				fdb.deleteAll(FindItemImage.class);
			} else {
				mListView.onRefreshComplete();
			}

		} else {
			// The first pull always clears the cache and re-locates, regardless of timing.
			is_true = true;
			fdb.deleteAll(FindItem2.class);
			fdb.deleteAll(FindItemImage.class);
			onRefreshData();
		}

	}

	@Override
	public void onPause() {
		new FindByAsyncTask().cancel(true);
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Resets to page 1 in replace mode and clears the location fields, so getWebServiceData waits
	 * for a new fix; oldTimeMillis starts the five-minute reuse window in seconds.
	 */
	private void onRefreshData() {
		if (NetworkConnection.isConnect(this)) {
			mListView.onLoadMoreComplete();
			mLatitude = 200;
			mLongitude = 200;
			mCity = null;
			oldTimeMillis = System.currentTimeMillis() / 1000;
			page = 1;
			onRefresh = true;
			getWebServiceData();
		} else {
			Toast.makeText(FriendCircleActivity.this, "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkConnection.isConnect(FriendCircleActivity.this)) {
			onRefresh = false;
			page++;
			int count = list.size();// 当前页面存在的数据条数
			// An empty list turns the load-more into a first-page fetch in replace mode.
			if (list.size() == 0) {
				list.clear();
				onRefresh = true;
				page = 1;
				getWebServiceData();
			} else {

				// The next page is derived from how many items are shown: 30 items with a page
				// size of 15 give page 3, and 20 items give 20/15 = 1 with a remainder of 5, so
				// page is also 3.
				int mPage = count / pagesize;
				int nPage = count % pagesize;
				if (nPage != 0)
					page = mPage + 2;
				else
					page = mPage + 1;

				// A new location is fetched only when all three location fields are still unset;
				// otherwise the known location is reused.
				if (mLatitude == 200 && mLongitude == 200 && mCity == null) {
					getWebServiceData();
				} else {
					new FindByAsyncTask().execute();
				}
			}
		} else {
			Toast.makeText(FriendCircleActivity.this, "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
			mListView.onLoadMoreComplete();
		}
	}

	/**
	 * @function 网络请求异步任务
	 */
	private class FindByAsyncTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Records the request time in seconds under "refreshTime" in the "nearbyfind" file.
			long currentTime = System.currentTimeMillis() / 1000;
			perferences.edit().putLong("refreshTime", currentTime).commit();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception during the request results in false, which onPostExecute treats as a
			// failed fetch.
			boolean boo = false;
			try {
				String jsonString = initRequestData();
				boo = sendJsonToWebService(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return boo;
		}

		@Override
		protected void onPostExecute(Boolean boo) {
			if (boo) {
				// The adapter shows this same list, so it changes here on the main thread. A
				// refresh replaces the list and counts the whole list. Load-more appends and counts
				// only the new batch. An empty batch leaves the list unchanged.
				if (onRefresh) {
					list.clear();
					list.addAll(findbyList2);
					mCount = list.size();
				} else {
					mCount = findbyList2.size();
					if (mCount != 0)
						list.addAll(findbyList2);
				}
				// A batch smaller than pagesize stops paging: with a page size of 15, a batch of 7
				// turns load-more off, and a full batch of 15 turns it back on.
				if (mCount < pagesize) {
					mListView.setCanLoadMore(false);
					mListView.setAutoLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
					mListView.setAutoLoadMore(true);
					mListView.setOnLoadListener(FriendCircleActivity.this);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// In replace mode the cache is cleared before the batch is saved, so it holds only
				// the newest first page; in append mode new rows are added to it.
				if (onRefresh) {
					fdb.deleteAll(FindItem2.class);
					fdb.deleteAll(FindItemImage.class);
					// 第一次进入更新界面
					if (firstRefresh) {
						if (adapter != null) {
							pd.dismissDialog();
							pd.dismissDialog1();
							firstRefresh = false;
						}
					}
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();

				}
				// Saves each post of the batch as one FindItem2 row and each of its images as one
				// FindItemImage row with the post's id, which is the layout onCreate reads back.
				FindItem2 item2 = new FindItem2();
				FindItemImage itemImage = new FindItemImage();
				int num = findbyList2.size();
				if (num != 0) {
					for (int i = 0; i < num; i++) {
						item = findbyList2.get(i);

						item2.setId(item.getId());
						item2.setCommentnum(item.getCommentnum());
						item2.setContents(item.getContents());
						item2.setCreatetime(item.getCreatetime());
						item2.setDistance(item.getDistance());
						item2.setLooknum(item.getLooknum());
						item2.setMac(item.getMac());
						item2.setTypes(item.getTypes());
						item2.setUserid(item.getUserid());
						item2.setUserlogo(item.getUserlogo());
						item2.setUsername(item.getUsername());
						item2.setUserzhiye(item.getUserzhiye());
						item2.setYears(item.getYears());
						String[] arrayImage = item.getImages();

						// getImages() is read without a null check, so every parsed post is
						// expected to carry an images array.
						for (int j = 0; j < arrayImage.length; j++) {
							itemImage.setId(item.getId());
							itemImage.setImage(arrayImage[j]);
							fdb.save(itemImage);
						}
						fdb.save(item2);
					}
				}
			} else if (onRefresh) {
				if (firstRefresh) {
					pd.dismissDialog();
					pd.dismissDialog1();
				}
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplete();
			}
			super.onPostExecute(boo);
		}
	}

	@Override
	@SuppressLint("NewApi") 
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(FriendCircleActivity.this, FindDetailActivity.class);
		Bundle bundle = new Bundle();
		// The list index is position minus one, so tapping position 1 opens list element 0; the
		// same index is passed on as "position".
		item = list.get(position - 1);
		bundle.putSerializable("item", item);
		bundle.putInt("keys", 1);
		bundle.putInt("key", 0);
		bundle.putInt("position", position - 1);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads login state and redraws the list, which is shared with other screens and may
		// have changed while this one was hidden.
		setData();
		adapter.setList(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The receiver listens for the "upload" action, so a finished post triggers a refresh
		// here.
		if (!registerBoolean) {
			myBroadcastReceiver = new MyBroadcastReceiver();
			IntentFilter myFilter = new IntentFilter();
			myFilter.addAction("upload");
			registerReceiver(myBroadcastReceiver, myFilter);
			registerBoolean = true;
		}
		
		MobclickAgent.onPageStart("MainScreen");
		JPushInterface.onResume(this);
		
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// On "upload" a pull-to-refresh starts as if the user had pulled, and the shared Bimp
			// image state and the FileUtils directory are reset.
			if (intent.getAction().equals("upload")) {
				mListView.pull2RefreshManually();
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				FileUtils.deleteDir();
			}
			if (intent.getAction().equals("MyFindActivity")) {

			}
		}
	}

	@Override
	public void onDestroy() {
		if (myBroadcastReceiver != null && registerBoolean)
			unregisterReceiver(myBroadcastReceiver);
		// Cancels any pending location poll so it cannot start a request after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 监听返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide-out animation as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return false;
	}
	/**
	 * Listener for the login dialog: it always dismisses the dialog, and only the button with id
	 * my_find_dialog_delet opens LoginActivity with "key" set to 1.
	 */
	private View.OnClickListener itemoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			l_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:
				Intent intent = new Intent(FriendCircleActivity.this,LoginActivity.class);
				intent.putExtra("key", 1);
				FriendCircleActivity.this.startActivity(intent);
				break;
			}
		}
	};
}
