/*
 * Shows a pull-to-refresh list of nearby full-time jobs, filtered by position skill, salary and
 * sort order, and keeps the last page-one result in a local FinalDb cache. On creation it shows
 * cached jobs if there are any; otherwise getWebServiceData waits for a location fix and then
 * starts QueryNearByFillTimeAsyncTask. That task builds a JSON request from the location and the
 * filters saved in the "JobScreening" preferences, calls the searchjob web service and, in
 * onPostExecute, fills or extends the list and may rewrite the cache. Callers set the shared
 * fields page, key, onRefresh and dbFlag before starting a task, and onPostExecute reads them and
 * resets several of them. Touch events forwarded by MainActivity slide the filter bar groupLL out
 * of view on upward swipes and back on downward swipes.
 */
package com.mironex.zjww.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.adapter.NearbyAdapter;
import com.mironex.zjww.adapter.NearbyScreenAdapter;
import com.mironex.zjww.adapter.NearbyScreenSubAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.NearbyJobModel;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.model.WelfareModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.DataArrayUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.NearByGetScreenUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 附近全职
 */
public class MainTab1Fragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener,
		PopupWindow.OnDismissListener ,Animator.AnimatorListener{
	private ImageView position_searchImg, salaryImg, geographical_positionImg;
	private TextView position_searchTV, salaryTV, geographical_positionTV;
	private String mCity;
	private LinearLayout position_searchLL, salaryLL, geographical_positionLL,
			groupLL, nomsgLayout;
	private RelativeLayout loadingLayout;
	private AMapLBSUtil amapLBS;
	private ListView lv1, lv2;
	private PullToRefreshListView mListView;
	private AppConfig config = new AppConfig();
	private List<NearbyJobModel> nearbyList = new LinkedList<NearbyJobModel>();
	private NearbyAdapter adapter;
	/**
	 * 200.0 means there is no fix yet: valid latitudes lie within ±90 and longitudes within ±180,
	 * so no real coordinate can equal it. Every location check in this class compares against it.
	 */
	private double mLatitude = 200.0, // 纬度
			mLongitude = 200.0; // 经度
	private Handler handler = new Handler();
	/**
	 * Each request asks for pagesize rows of a 1-based page. onLoadMore increments page before it
	 * queries, filter choices and refreshes reset it to 1, and a failed load-more steps it back.
	 */
	private int pagesize = 15, page = 1;
	/**
	 * onRefresh decides whether onPostExecute replaces or appends rows and whether it closes the
	 * refresh header or the load-more footer. dbFlag decides whether the result is written to the
	 * cache.
	 */
	private boolean onRefresh = true, dbFlag;
	private View view;
	private LoginDialog dialog;
	// 筛选部分
	private int key, pid;

	private String subid, pName, subName;
	/**
	 * Holds the filter memory under keys such as skillPName, skillPId, skillSubName, skillId,
	 * salaryId, salaryName, orderId and keyWords. Both the popups and the request builder read it.
	 */
	private SharedPreferences perferences;// 筛选保存的keyWords等
	private ArrayList<SkillModel> listSecond, listOrder, // 筛选的listMoney:薪水 ListOrder:综合排序 Second:二级
			listThird, listMoney;
	/**
	 * The index into this array is saved as orderId, shown as the sort header label and sent as
	 * the "orders" request field.
	 */
	private String[] orderArray = { "综合排序", "发布时间", "悬赏金额", "离我最近" }; // 排序
	private NearbyScreenAdapter fsAdapter; // 筛选二级Adapter
	private NearbyScreenSubAdapter subAdapter;
	private FinalDb fdb;

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters here. Both preference files must be open and initView must have found
		// the header TextViews before getData runs, because getData calls setScreenText, which
		// reads perferences and writes those views.
		view = inflater.inflate(R.layout.main_tab_nearby, null);
		receiver2 = new MyBroadcastReceiver();
		pd = new ProgressDialogUtil(this.getActivity());
		fdb = FinalDb.create(this.getActivity(), "olp_zjww.db");
		perferences = this.getActivity().getSharedPreferences("JobScreening",
				Context.MODE_APPEND);
		locationSP = this.getActivity().getSharedPreferences(
				"last_know_location", Context.MODE_APPEND);
		initView();
		initOnClick();
		getData();
		registerBoradcastReceiver();
		// getDataFromDb can replace the nearbyList reference with a fresh list from the database,
		// so the adapter is given the list again below instead of relying on the one passed here.
		adapter = new NearbyAdapter(getActivity(), nearbyList, 1);// 附近1
		mListView.setAdapter(adapter);
		getDataFromDb();
		if (nearbyList.size() != 0) {
			adapter.setList(nearbyList);
			adapter.notifyDataSetChanged();
			// Load-more is only enabled when the cache holds at least a full page. For example, 15
			// cached rows turn it on and 9 rows leave it off.
			if (nearbyList.size() >= pagesize) {
				mListView.setCanLoadMore(true);
				mListView.setAutoLoadMore(true);
				mListView.setOnLoadListener(this);
			}
			// 首次进入时手动下拉刷新
			if (config.isFullFirstInto) {
				// isFullFirstInto is set to false in onPostExecute, so this automatic pull-refresh
				// only happens until the first query finishes.
				onRefresh = true;
				mListView.pull2RefreshManually();
			}
		} else {
			// An empty cache means the first result must be saved, so dbFlag is set. The filter
			// bar stays hidden until onPostExecute makes it visible.
			dbFlag = true;
			pd.showDialog("正在搜索附近全职");
			groupLL.setVisibility(View.GONE);
			if (NetworkConnection.isConnect(this.getActivity())) {
				// Both branches start the same location-then-query flow. The only difference is
				// that openGPS is called first when GPS is off.
				if (AndroidToolsUtil.isOPen(this.getActivity())) {
					// 获取经纬度并查询&缓存附近全职
					getWebServiceData();
				} else {
					AndroidToolsUtil.openGPS(this.getActivity());
					// 获取经纬度并查询&缓存附近全职
					getWebServiceData();
				}
			} else {
				Toast.makeText(this.getActivity(), "网络不可用，请重新设置",
						Toast.LENGTH_SHORT).show();
			}

		}
		return view;
	}

	/**
	 * Builds the second- and third-level skill lists from XML resources, plus the salary and sort
	 * lists for the popups. It then restores the header labels from the saved filters.
	 */
	private void getData() {
		XmlPullParser xmlPullparser_second = getActivity().getResources()
				.getXml(R.xml.skill_min_nohot);// 二级
		XmlPullParser xmlPullparser_third = getActivity().getResources()
				.getXml(R.xml.skill_small);// 三级

		XMLParseUtil xmlParser = new XMLParseUtil();
		listSecond = xmlParser.parserXmlSkill(xmlPullparser_second);
		listThird = xmlParser.parserXmlSkill(xmlPullparser_third);
		// 薪水list
		String moneys[] = DataArrayUtil.getDataArray(1);
		listMoney = new ArrayList<SkillModel>();
		for (int i = 0; i < moneys.length; i++) {
			SkillModel m = new SkillModel();
			m.setContents(moneys[i]);
			// Salary ids skip 1: row 0 gets id 0, row 1 gets id 2, row 2 gets id 3. The salary
			// popup reverses this by subtracting one from a saved id greater than 0, and saves a
			// tapped row p greater than 0 as p+1.
			if (i == 0) {
				m.setId(0);
			} else {
				m.setId(i + 1);
			}
			listMoney.add(m);
		}
		// 综合排序list
		listOrder = new ArrayList<SkillModel>();
		for (int i = 0; i < orderArray.length; i++) {
			SkillModel m = new SkillModel();
			m.setContents(orderArray[i]);
			m.setId(i);
			listOrder.add(m);
		}
		setScreenText();
	}

	private void setScreenText() {
		// The parent-position header label shows the unrestricted placeholder on its own, and
		// shows a sub-skill name only when both a parent and a sub name were saved. With neither
		// saved, the layout default stays.
		pName = perferences.getString("skillPName", "");
		subName = perferences.getString("skillSubName", "");
		String salaryName = perferences.getString("salaryName", "");
		int order = perferences.getInt("orderId", 0);

		if ("职位不限".equals(pName)) {
			position_searchTV.setText(pName);
		}else if(!"".equals(pName) && !"".equals(subName)){
			position_searchTV.setText(subName);
		}
		if(!"".equals(salaryName)){
			salaryTV.setText(salaryName);
		}
		// orderId must stay in 0..3 because it indexes orderArray directly. The popup only saves
		// row positions of listOrder, which has the same four entries.
		geographical_positionTV.setText(orderArray[order]+"");
	}

	/**
	 * Rebuilds jobs from the cache. Each NearbyJobModel row is paired with every WelfareModel row
	 * whose id equals the job id, and those welfare strings become the job's label array.
	 * config.firstTime is set afterwards, so later calls on the same config leave nearbyList
	 * alone.
	 */
	private void getDataFromDb() {
		// 取出数据库中存放的数据
		if (!config.firstTime) {
			nearbyList.clear();
			List<String> list = new ArrayList<String>();
			List<String> splitList = new ArrayList<String>();
			List<WelfareModel> welfareList = fdb.findAll(WelfareModel.class);
			nearbyList = fdb.findAll(NearbyJobModel.class);
			for (int i = 0; i < nearbyList.size(); i++) {
				// 取出对应的福利
				for (int j = 0; j < welfareList.size(); j++) {
					// For example, a job with id 7 and two welfare rows with id 7 ends up with a
					// two-element label array. A job with no matching rows gets an empty array
					// rather than null.
					if (nearbyList.get(i).getId() == welfareList.get(j).getId()) {
						// 获取每个福利并添加到集合中
						list.add(welfareList.get(j).getWelfare());
					}
				}
				String saveLabel[] = new String[list.size()];
				for (int k = 0; k < saveLabel.length; k++) {
					saveLabel[k] = list.get(k);
				}
				nearbyList.get(i).setLabel(saveLabel);
				// The scratch list is shared across jobs, so it must be cleared before the next
				// job or the labels would pile up.
				list.clear();
			}
		}
		config.firstTime = true;
	}

	@Override
	public void onPause() {
		// Cancelling a running task stops onPostExecute from running, so the pull header or
		// load-more footer would never close. This block closes whichever one the task was going
		// to close.
		amapLBS.deactivate();// 停止定位
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			if (onRefresh) {
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplete();
			}
		}
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}

	@Override
	public void onResume() {
		// AppConfig.isCounty forces a page-one filtered reload (key 2) whenever the tab resumes.
		// onPostExecute clears the flag again.
		if (AppConfig.isCounty) {
			key = 2;
			getWebServiceData();
		}
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("RecruitmentDetail");
		// receiver2 is registered on every resume.
		getActivity().registerReceiver(receiver2, filter2);
		MobclickAgent.onPageStart("MainScreen");
		super.onResume();
	}

	private void initView() {
		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.loading_nearby_layout);
		nomsgLayout = (LinearLayout) view.findViewById(R.id.nomsg_layout);
		position_searchTV = (TextView) view
				.findViewById(R.id.position_searchTV);
		salaryTV = (TextView) view.findViewById(R.id.salaryTV);
		geographical_positionTV = (TextView) view
				.findViewById(R.id.geographical_positionTV);
		position_searchImg = (ImageView) view
				.findViewById(R.id.position_searchImg);
		salaryImg = (ImageView) view.findViewById(R.id.salaryImg);
		geographical_positionImg = (ImageView) view
				.findViewById(R.id.geographical_positionImg);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.nearby_listview);
		// The location helper is created here. getWebServiceData and onPause rely on it, so
		// initView must run before either of them.
		amapLBS = new AMapLBSUtil(this.getActivity());

		groupLL = (LinearLayout) view.findViewById(R.id.LL);
		position_searchLL = (LinearLayout) view
				.findViewById(R.id.position_searchLL);
		salaryLL = (LinearLayout) view.findViewById(R.id.salaryLL);
		geographical_positionLL = (LinearLayout) view
				.findViewById(R.id.geographical_positionLL);
	}

	private void initOnClick() {
		position_searchLL.setOnClickListener(this);
		salaryLL.setOnClickListener(this);
		geographical_positionLL.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
		// initListener casts the host activity to MainActivity, so this fragment can only be
		// hosted by that activity.
		initListener();
	}

	// 查询全职
	private ProgressDialogUtil pd;
	/**
	 * The single query in flight. Most launch paths cancel an unfinished task before they replace
	 * it.
	 */
	private QueryNearByFillTimeAsyncTask task;
	/**
	 * Cached last-known location: last_know_lat and last_know_lng as strings, city, and the fix
	 * time in milliseconds. onRefresh and onLoadMore use it to skip a new fix.
	 */
	private SharedPreferences locationSP;

	/**
	 * Opens the filter popup below anchor. idx 1 is the two-level position filter (lv1 parents,
	 * lv2 children), 2 is salary and 3 is sort order. Salary and sort hide lv2 and the divider.
	 * Choosing an entry saves it, updates the header text and starts a page-one query with key 2.
	 */
	public void showPopupWindow(View anchor, final int idx) {
		final PopupWindow popupWindow = new PopupWindow(getActivity());
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.windows_popupwindow, null);
		LinearLayout popupwindowLayout = (LinearLayout) contentView
				.findViewById(R.id.popupwindow_layout);
		popupwindowLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(AndroidToolsUtil.getScreenHeight(getActivity()) / 3) * 2 - 160)); // 设置高度
		lv1 = (ListView) contentView.findViewById(R.id.lv1);
		lv2 = (ListView) contentView.findViewById(R.id.lv2);
		View vline = contentView.findViewById(R.id.popupwindow_vline);
		switch (idx) {
		case 1:// 首行搜索
			fsAdapter = new NearbyScreenAdapter(getActivity(), listSecond, true);
			break;
		case 2:// 薪水
			fsAdapter = new NearbyScreenAdapter(getActivity(), listMoney, true);
			lv2.setVisibility(View.GONE);
			vline.setVisibility(View.GONE);
			break;
		case 3:// 综合排序
			fsAdapter = new NearbyScreenAdapter(getActivity(), listOrder, true);
			lv2.setVisibility(View.GONE);
			vline.setVisibility(View.GONE);
			break;

		}
		lv1.setAdapter(fsAdapter);
		// ---------显示记忆---------------
		pName = perferences.getString("skillPName", "");
		subName = perferences.getString("skillSubName", "");
		pid = perferences.getInt("skillPId", -1);
		subid = perferences.getString("skillId", "0");
		// For the position filter, the parent whose id equals skillPId is highlighted. If a sub
		// name was saved, lv2 is filled right away with the children of that parent (third-level
		// items whose pid matches), and setLV2OnItemClick wires it so a child can be picked
		// without tapping the parent again.
		if (idx == 1) {
			if (!"".equals(pName)) {
				for (int i = 0; i < listSecond.size(); i++) {
					if (pid == listSecond.get(i).getId()) {
						fsAdapter.setSelectItem(i);
						lv1.setSelection(i);
					}
				}
				fsAdapter.notifyDataSetChanged();
				if (!"".equals(subName) && (pid != -1 || pid != 0)) {
					List<SkillModel> slist = new ArrayList<SkillModel>();
					for (int i = 0; i < listThird.size(); i++) {
						if (listThird.get(i).getPid() == pid) {
							slist.add(listThird.get(i));
						}
					}
					if (slist != null && slist.size() > 0) {
						subAdapter = new NearbyScreenSubAdapter(getActivity(),
								slist, true);
						lv2.setAdapter(subAdapter);
						for (int i = 0; i < slist.size(); i++) {
							if (Integer.valueOf(subid) == slist.get(i).getId()) {
								subAdapter.setSelectItem(i);
								lv2.setSelection(i);
							}
						}
						subAdapter.notifyDataSetChanged();
						setLV2OnItemClick(idx, listSecond, popupWindow);
					}
				}
			} else {
				fsAdapter.setSelectItem(0);
				fsAdapter.notifyDataSetChanged();
			}

		}else if(idx==2){
			// Maps the saved salary id back to a row. For example, id 0 gives row 0 and id 3 gives
			// row 2, which undoes the id scheme built in getData.
			int position = perferences.getInt("salaryId", 0);
			if(position==0){
				fsAdapter.setSelectItem(position);
				lv1.setSelection(position);
			}else{
				fsAdapter.setSelectItem(position-1);
				lv1.setSelection(position-1);
			}
			fsAdapter.notifyDataSetChanged();
		}else if(idx==3){
			int position = perferences.getInt("orderId", 0);
			fsAdapter.setSelectItem(position);
			lv1.setSelection(position);
			fsAdapter.notifyDataSetChanged();
		}

		// This handler serves all three popups. Salary and sort finish here; the position filter
		// goes on to the lv2 logic below.
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(final AdapterView<?> parentP, View view,
					final int positionP, long id) {
				if (parentP.getAdapter() instanceof NearbyScreenAdapter) {
					fsAdapter.setSelectItem(positionP);
					fsAdapter.notifyDataSetChanged();
					if (idx == 1) {// 先隐藏二级，下面再显示
						// Making lv2 INVISIBLE is what lets the visibility check below rebuild the
						// child list. Salary and sort leave lv2 GONE, so that block is skipped for
						// them.
						lv2.setVisibility(View.INVISIBLE);
					}else if(idx==2){
						String name = ((SkillModel) ((Adapter) parentP
								.getAdapter()).getItem(positionP))
								.getContents();
						if(positionP==0){
						perferences
							.edit()
							.putInt("salaryId", 0).commit();
						}else{
							perferences
							.edit()
							.putInt("salaryId", positionP+1).commit();
						}
						perferences
								.edit()
								.putString("salaryName", name).commit();
						setHeadText(idx, name);
						key = 2;
						page = 1;
						getWebServiceData();
						mListView.setSelection(1);
						popupWindow.dismiss();
					}else if(idx==3){
						String contentString = ((SkillModel) ((Adapter) parentP.getAdapter()).getItem(positionP)).getContents();
						perferences.edit().putInt("orderId", positionP).commit();
						perferences.edit().putString("orderName", contentString).commit();
						setHeadText(idx, contentString);
						key = 2;
						page = 1;
						getWebServiceData();
						mListView.setSelection(1);
						popupWindow.dismiss();
					}
					if (lv2.getVisibility() == View.INVISIBLE) {// 用于显示二级
						lv2.setVisibility(View.VISIBLE);
						switch (idx) {
						case 1:// 求职
							int pid = listSecond.get(positionP).getId();
							// A parent id of 0 is the unrestricted entry, and parents with no
							// children also get no sub adapter. Both cases fall through to the
							// immediate query further down.
							if (pid != 0) {// 根据一级，筛选出二级，三级等
								List<SkillModel> slist = new ArrayList<SkillModel>();
								for (int i = 0; i < listThird.size(); i++) {
									if (listThird.get(i).getPid() == pid) {
										slist.add(listThird.get(i));
									}
								}
								if (slist != null && slist.size() > 0) {
									subAdapter = new NearbyScreenSubAdapter(
											getActivity(), slist, true);
								} else {
									subAdapter = null;
								}
							} else {
								subAdapter = null;
							}
							break;
						}
						if (subAdapter != null) {// 二级不为空
							lv2.setAdapter(subAdapter);
							subAdapter.notifyDataSetChanged();
							// Only a child tap saves the filter. The parent name and id come from
							// the lv1 row captured in positionP, and the child's name and id are
							// saved as skillSubName and skillId.
							lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@SuppressWarnings("unchecked")
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {// 根据二级筛选三级
									SkillModel mo = ((SkillModel) ((Adapter) parent
											.getAdapter()).getItem(position));
									String name = mo.getContents();// 三级name
									setHeadText(idx, name);
									subAdapter = null;
									SkillModel pitem = ((SkillModel) ((Adapter) parentP
											.getAdapter())
											.getItem(positionP));
									perferences
											.edit()
											.putString("skillPName",
													pitem.getContents())
											.commit();
									perferences
											.edit()
											.putInt("skillPId",
													pitem.getId()).commit();
									perferences
											.edit()
											.putString("skillSubName", name)
											.commit();
									perferences
											.edit()
											.putString("skillId",
													String.valueOf(mo.getId()))
											.commit();
									key = 2;
									page=1;
									getWebServiceData();
									mListView.setSelection(1);
									popupWindow.dismiss();
								}
							});
						} else {// 二级为空点击后直接查询,显示选中的二级
							// With no child list, the tap clears the position filter in the
							// preferences: the placeholder parent name, parent id 0, and empty sub
							// name, skill id and keyword. The header still shows the tapped row's
							// name.
							SkillModel m = ((SkillModel) ((Adapter) parentP
									.getAdapter()).getItem(positionP));
							String name = m.getContents();
							setHeadText(idx, name);
							perferences.edit().putString("keyWords", "")
									.commit();
                            perferences.edit().putString("skillPName", "职位不限").commit();
							perferences.edit().putInt("skillPId", 0).commit();
							perferences.edit().putString("skillSubName", "")
									.commit();
							perferences.edit().putString("skillId", "").commit();
							key = 2;
							page=1;
							getWebServiceData();
							mListView.setSelection(1);
							popupWindow.dismiss();
						}
					}
				}
			}
		});
		// contentView fills the whole popup, so a tap outside the two lists closes it.
		contentView.setOnClickListener(new View.OnClickListener() {// 点击空白处关闭

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		// onDismiss resets all three header arrows, whichever popup was open.
		popupWindow.setOnDismissListener(this);
		popupWindow.setWidth(AndroidToolsUtil.getScreenWidth(getActivity()));// 宽度
		// The popup covers the whole screen. Focus and outside-touch settings let a touch or the
		// back key close it.
		popupWindow.setHeight(AndroidToolsUtil.getScreenHeight(getActivity()));// 高度
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * 恢复已保存的筛选记忆时，三级列表的点击处理
	 * 
	 * @param idx
	 * @param list
	 * @param popupWindow
	 */
	private void setLV2OnItemClick(final int idx, final List<SkillModel> list,
			final PopupWindow popupWindow) {
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {// 根据二级筛选三级
				SkillModel mo = ((SkillModel) ((Adapter) parent.getAdapter())
						.getItem(position));
				String name = mo.getContents();// 三级name
				setHeadText(idx, name);
				popupWindow.dismiss();
				subAdapter = null;
				SkillModel pitem = null;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == mo.getPid()) {
						pitem = list.get(i);
					}
				}
				perferences.edit()
						.putString("skillPName", pitem.getContents()).commit();
				perferences.edit().putInt("skillPId", pitem.getId()).commit();
				perferences.edit().putString("skillSubName", name).commit();
				perferences.edit()
						.putString("skillId", String.valueOf(mo.getId()))
						.commit();
				key = 2;
				page = 1;
				if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
					task.cancel(true);
				}
				task = new QueryNearByFillTimeAsyncTask();
				task.execute();
			}
		});
	}

	@Override
	public void onDismiss() {
		// Changes every arrow icon back to the collapsed image. onClick switched one of them to
		// the expanded image.
		position_searchImg.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.down));
		salaryImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.down));
		geographical_positionImg.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.down));

	}

	/**
	 * idx uses the same 1/2/3 scheme as showPopupWindow. Other values change nothing.
	 */
	private void setHeadText(int idx, String name) {
		switch (idx) {
		case 1:
			position_searchTV.setText(name);
			break;
		case 2:
			salaryTV.setText(name);
			break;
		case 3:
			geographical_positionTV.setText(name);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.position_searchLL: {
			position_searchImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.down1));
			// Every popup is anchored to the filter bar, so the list drops down just below it.
			showPopupWindow(groupLL, 1);
			break;
		}

		case R.id.salaryLL: {
			salaryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.down1));
			showPopupWindow(groupLL, 2);
			break;
		}

		case R.id.geographical_positionLL: {
			geographical_positionImg.setImageBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.down1));
			showPopupWindow(groupLL, 3);
			break;
		}
		}
	}

	// 访问经纬度并查询&缓存附近全职
	private void getWebServiceData() {
		// The location fields are reset to the sentinel first, so the check below can tell whether
		// getAMapLocation produced a fix at once or whether the values must be polled.
		mLatitude = 200.0;
		mLongitude = 200.0;
		mCity = null;
		amapLBS.getAMapLocation();// 开始定位
		// 获取经纬度并查询&缓存附近全职
		mLatitude = amapLBS.geoLat;
		mLongitude = amapLBS.geoLng;
		mCity = amapLBS.gaoCity;
		// 定位未完成时每500毫秒重试
		if (mLatitude == 200.0 || mLongitude == 200.0 || mCity == null) {
			// Polls the helper every 500 ms until latitude, longitude and city are all set, then
			// starts the query. There is no retry limit; onDestroy removes any pending poll.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = amapLBS.geoLat;
					mLongitude = amapLBS.geoLng;
					mCity = amapLBS.gaoCity;
					if (mLatitude == 200.0 || mLongitude == 200.0
							|| mCity == null) {
						handler.postDelayed(this, 500);
					} else {
						handler.removeCallbacks(this);
						if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
							task.cancel(true);
						}
						task = new QueryNearByFillTimeAsyncTask();
						task.execute();
					}
				}
			}, 500);
		} else {
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
			task = new QueryNearByFillTimeAsyncTask();
			task.execute();
		}
	}

	private JSONArray skills;
	private int salary, year, area;

	// 获取筛选信息
	private void getScreeningData() {

		NearByGetScreenUtil getScreen = new NearByGetScreenUtil();
		String skill[] = null;
		// Both branches read skillId the same way. The first pass also clears
		// AppConfig.firstInter.
		if (AppConfig.firstInter) {
			AppConfig.firstInter = false;
			skill = getScreen.getData(perferences, "skillId");
		} else {
			skill = getScreen.getData(perferences, "skillId");
		}
		salary = getScreen.getData("salaryId", perferences);
		year = getScreen.getData("yearId", perferences);
		area = getScreen.getData("areaId", perferences);
		int skillLength = 0;
		if (skill != null) {
			skillLength = skill.length;
		}
		skills = new JSONArray();
		// Saved skill ids are strings and are sent as integers. A null result from getData sends
		// an empty array.
		for (int i = 0; i < skillLength; i++) {
			skills.put(Integer.valueOf(skill[i]));
		}

	}

	// 设置JSON数据
	private String setJsonQueryNearByFillTime() {
		// Refreshes the skills, salary, year and area fields first, because the request below
		// reads them. page, pagesize, location and city come from the fields set by the caller.
		getScreeningData();
		JSONObject client = new JSONObject();
		try {
			String keyWords = perferences.getString("keyWords", "");
			int order = perferences.getInt("orderId", 0);
			client.put("pagesize", pagesize);
			client.put("county", area);
			client.put("moneytype", salary);
			client.put("city", mCity);// 城市
			client.put("workyears", year);
			client.put("page", page);
			client.put("skill", skills);
			client.put("lng_y", mLongitude);
			client.put("lat_x", mLatitude);
			client.put("keyword", keyWords);
			client.put("orders", order);
			Log.d("qq", "全职json:" + client.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return client.toString();
	}

	// 查询全职
	private String queryNearByFillTime() {
		String webService = setJsonQueryNearByFillTime();
		String xml = ComandUtil.webservices(webService, "searchjob");
		String url = "http://api.example/" + "searchjob";
		InputStream in = HttpParseXMLUtil.httpParseXML(xml, url);
		String result = null;
		if (in == null) {
			errorCode = 1;
		} else {
			result = XMLParseUtil.parseResponseXML(in, "searchjobResult");
			if (result == null || "".equals(result)) {
				errorCode = 2;
				result = null;
			} else {
				Log.w("qq", "附近全职结果：" + result);
			}
		}
		return result;
	}

	// 二级无数据
	private void showPrompt() {
		dialog = new LoginDialog(getActivity(), toastListener, "确定",
				"没有数据可以加载，请重新选择", "提示", 1);
		dialog.hiddenCancel();
		nearbyList.clear();
		adapter.setList(nearbyList);
		adapter.notifyDataSetChanged();
		fdb.deleteAll(NearbyJobModel.class);
		fdb.deleteAll(WelfareModel.class);
		mListView.setVisibility(View.GONE);
		mListView.setOnLoadListener(null);
		mListView.setCanLoadMore(false);
		mListView.setAutoLoadMore(false);
	}

	private View.OnClickListener toastListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			nomsgLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// allowScroll set to true stops the swipe handler from animating the filter bar while
			// there is nothing to scroll.
			allowScroll = true;
		}
	};

	@Override
	public void onDestroy() {
		// Undoes the registration in registerBoradcastReceiver and onResume. Pending location
		// polls are also dropped so they cannot start a task after destruction.
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(receiver2);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (NetworkConnection.isConnect(this.getActivity())) {
			long time = System.currentTimeMillis();
			// Refreshes are limited to one every 5 seconds, measured in whole seconds. For
			// example, a refresh at 100 s followed by one at 103 s gives 3 < 5, so the header just
			// closes. oldTimeMillis starts at 0, so the first refresh always runs.
			currentTimeMillis = System.currentTimeMillis() / 1000;
			if ((currentTimeMillis - oldTimeMillis) < 5) {
				mListView.onRefreshComplete();

			} else {
				page = 1;
				oldTimeMillis = currentTimeMillis;
				dbFlag = true;
				onRefresh = true;
				// The default "200" matches the no-fix sentinel, so a missing cached location
				// counts as no fix.
				mLongitude = Double.valueOf(locationSP.getString(
						"last_know_lng", "200"));
				mLatitude = Double.valueOf(locationSP.getString(
						"last_know_lat", "200"));
				mCity = locationSP.getString("city", null);
				// A cached fix is reused only if it is less than 150000 ms (2.5 minutes) old. For
				// example, a fix saved 200000 ms ago leads to a new fix, and one saved 60000 ms
				// ago is queried directly. If no time was saved, the default time+150000 makes the
				// age -150000, which counts as fresh.
				long outTime = locationSP.getLong("time", time + 150000);
				if (mLongitude == 200.0 || mLatitude == 200.0 || mCity == null) {
					AndroidToolsUtil.openGPS(this.getActivity());
					getWebServiceData();
				} else {
					if (AndroidToolsUtil.isOPen(this.getActivity())) {
						if ((time - outTime) >= 150000) {
							getWebServiceData();
						} else {
							task = new QueryNearByFillTimeAsyncTask();
							task.execute();
						}
					} else {
						// 没开GPS
						if ((time - outTime) >= 150000) {
							AndroidToolsUtil.openGPS(this.getActivity());
							getWebServiceData();
						} else {
							AndroidToolsUtil.openGPS(this.getActivity());
							task = new QueryNearByFillTimeAsyncTask();
							task.execute();
						}
					}
				}
			}
		} else {
			mListView.onRefreshComplete();
			Toast.makeText(this.getActivity(), "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkConnection.isConnect(this.getActivity())) {
			// page is increased before the request, and onPostExecute lowers it again on failure.
			// dbFlag false keeps later pages out of the cache, and onRefresh false makes the
			// result append to the list.
			page++;
			dbFlag = false;
			onRefresh = false;
			// 获取到的经纬度
			long time = System.currentTimeMillis();
			long outTime = locationSP.getLong("time", time + 150000);
			mLongitude = Double.valueOf(locationSP.getString("last_know_lng",
					"200"));
			mLatitude = Double.valueOf(locationSP.getString("last_know_lat",
					"200"));
			mCity = locationSP.getString("city", null);
			if (mLongitude == 200.0 || mLatitude == 200.0 || mCity == null) {
				if (!AndroidToolsUtil.isOPen(this.getActivity())) {
					AndroidToolsUtil.openGPS(this.getActivity());
				}
				// 获取经纬度并查询&缓存附近全职
				getWebServiceData();
			} else {
				if (AndroidToolsUtil.isOPen(this.getActivity())) {
					if ((time - outTime) >= 150000) {
						getWebServiceData();
					} else {
						task = new QueryNearByFillTimeAsyncTask();
						task.execute();
					}
				} else {
					// 没开GPS
					AndroidToolsUtil.openGPS(this.getActivity());
					if ((time - outTime) >= 150000) {
						getWebServiceData();
					} else {
						task = new QueryNearByFillTimeAsyncTask();
						task.execute();
					}
				}
			}
		} else {
			mListView.onLoadMoreComplete();
			Toast.makeText(this.getActivity(), "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of nearbyList, with position 0 not a job row. That is also
		// why other code scrolls to position 1 to show the top of the list.
		int jobId = nearbyList.get(position - 1).getId();
		Intent intent = new Intent(getActivity(),
				RecruitmentDetailActivity.class);
		intent.putExtra("jobId", jobId);
		intent.putExtra("key", 1);
		intent.putExtra("lang_y", mLongitude);
		intent.putExtra("lat_x", mLatitude);
		if (NetworkConnection.isConnect(this.getActivity())) {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_form_right,
					R.anim.out_of_left);
		} else {
			// The literal 1 is the value of Toast.LENGTH_LONG.
			Toast.makeText(this.getActivity(), "网络不可用，请重新设置", 1).show();
		}
	}

	private class QueryNearByFillTimeAsyncTask extends
			AsyncTask<String, Integer, String> {
		/**
		 * Each task builds its own dialog when it is constructed. It is shown only for filter
		 * queries (key 2) and dismissed together with pd in onPostExecute.
		 */
		ProgressDialogUtil pdu = new ProgressDialogUtil(getActivity());

		@Override
		protected String doInBackground(String... params) {
			return queryNearByFillTime();
		}

		@Override
		protected void onPreExecute() {
			if (key == 2) {
				pdu.showDialog("正在搜索");
			}
			super.onPreExecute();
		}

		/**
		 * An empty array ("[]" or "[ ]") shows the prompt for a filter query and the empty-state
		 * layout for page 1. Any other text is parsed as NearbyJobModel rows, so an empty later
		 * page just lands in the parse branch with zero rows.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			groupLL.setVisibility(View.VISIBLE);
			if (result != null) {
				if (key == 2
						&& ("[]".equals(result) || "[ ]".equals(result))) {
					showPrompt();
				} else if (page == 1
						&& ("[]".equals(result) || "[ ]".equals(result))) {// 第1页无数据
					mListView.setVisibility(View.GONE);
					nomsgLayout.setVisibility(View.VISIBLE);
					allowScroll = true;
				} else {
					nomsgLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					allowScroll = false;
					List<NearbyJobModel> list = JSON.parseArray(result,
							NearbyJobModel.class);
					// A short page is the last one. For example, 9 rows against a pagesize of 15
					// turn auto load-more off, and 15 rows turn it on again.
					if (list.size() < pagesize) {
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					} else {
						mListView.setOnLoadListener(MainTab1Fragment.this);
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);
					}
					if (onRefresh || key == 2) {
						nearbyList.clear();
					}
					nearbyList.addAll(list);
					adapter.setList(nearbyList);
					adapter.notifyDataSetChanged();
					// The cache is rewritten as a whole from the full current list. Welfare rows
					// are saved under their job's id so that getDataFromDb can rebuild the label
					// arrays.
					if (dbFlag || key == 2) {
						fdb.deleteAll(NearbyJobModel.class);
						fdb.deleteAll(WelfareModel.class);
						int size = nearbyList.size();
						if (size != 0) {
							for (int i = 0; i < size; i++) {
								NearbyJobModel nearby = nearbyList.get(i);
								String[] welfareArr = nearby.getLabel();
								if (welfareArr != null && welfareArr.length > 0) {
									for (int j = 0; j < welfareArr.length; j++) {
										WelfareModel welfare = new WelfareModel();
										welfare.setId(nearby.getId());
										welfare.setWelfare(welfareArr[j]);
										fdb.save(welfare);
									}
								}
								fdb.save(nearby);
							}
						}
						dbFlag = false;
					}
				}
			} else {
				// Undoes the increment made by onLoadMore. For example, a failed request for page
				// 3 sets page back to 2, so the next load-more asks for page 3 again.
				if (!onRefresh && key != 2 && page > 1) {
					page--;
				}
				if (errorCode == 1) {
					Toast.makeText(getActivity(), "请求服务器失败,请重试",
							Toast.LENGTH_SHORT).show();
				} else if (errorCode == 2) {
					Toast.makeText(getActivity(), "获取数据失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
				errorCode = 0;
			}
			// Closes whichever pull indicator started this query. Then the one-shot flags and key
			// are reset, so the next query starts from neutral state unless its caller sets them
			// again.
			if (onRefresh) {
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplete();
			}
			config.isFullFirstInto = false;
			AppConfig.isCounty = false;
			key = 0;
			pd.dismissDialog();
			pdu.dismissDialog();
			mListView.setDoRefreshOnUIChanged(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Set on the background thread in queryNearByFillTime. onPostExecute reads it and then resets
	 * it to 0.
	 */
	private int errorCode;
	/**
	 * Both values are in seconds and are used only by the 5-second refresh throttle in onRefresh.
	 */
	private long currentTimeMillis, oldTimeMillis;

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "RecruitmentDetail" broadcast only redraws the rows from the current list; no data
			// is reloaded.
			if (intent.getAction().equals("RecruitmentDetail")) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private MyBroadcastReceiver receiver2;
	private Receiver receiver;

	// 注册双击标题栏的广播
	public void registerBoradcastReceiver() {
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter("doubleClick");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private class Receiver extends BroadcastReceiver {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("doubleClick")) {
				int mainTabIndex = intent.getIntExtra("mainTabIndex", -1);
				if (mainTabIndex == 0) {
					mListView.smoothScrollToPosition(1);
					ObjectAnimator animator = ObjectAnimator.ofFloat(groupLL,
							"translationY", -groupLL.getHeight(), 0);
					animator.setDuration(100);
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.start();
					animator.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							groupLL.setVisibility(View.VISIBLE);
							mIsAnim = false;
							allowScroll = false;
							mIsTitleHide = false;
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}
			}

		}

	}
	private MainActivity.MyOnTouchListener myOnTouchListener;
	/**
	 * Watches vertical swipes, hides the filter bar on an upward move and shows it on a downward
	 * move. It always returns false, so the event goes on to normal dispatch. No new animation
	 * starts while one is running (mIsAnim) or while the empty state is shown (allowScroll).
	 */
	private boolean dispathTouchEvent(MotionEvent event) {
		if (allowScroll) {
			return false;
		}
		if (mIsAnim) {
			return false;
		}
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			float move_y = Math.abs(y - lastY);
			float move_x = Math.abs(x - lastX);
			boolean down;
			if (y > lastY) {
				down = true;
			} else {
				down = false;
			}
			lastY = y;
			lastX = x;
			// A move counts only if it is nearly vertical: less than 8 px sideways and more than 8
			// px up or down since the last event. For example, going from y=300 to y=290 with 2 px
			// of sideways movement is an upward swipe, and it hides the bar only if the bar is
			// currently shown.
			isUp = move_x < 8 && move_y > 8 && !mIsTitleHide && !down;
			isDown = move_x < 8 && move_y > 8 && mIsTitleHide && down;
			if (isUp) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(groupLL, "translationY", 0,
						-groupLL.getHeight());
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.setDuration(100);
				animator.start();
				animator.addListener(this);
				groupLL.setVisibility(View.GONE);
			} else if (isDown) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(groupLL, "translationY",
						-groupLL.getHeight(), 0);
				animator.setDuration(100);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.start();
				animator.addListener(this);
				groupLL.setVisibility(View.VISIBLE);
			}  else {
				break;
			}
			// Reached only after an animation has started. The bar state is flipped and further
			// swipes are blocked until onAnimationEnd clears mIsAnim.
			mIsTitleHide = !mIsTitleHide;
			mIsAnim = true;
			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		return false;
	
	}
	/**
	 * allowScroll is true while the empty state is shown and stops swipe animations. mIsAnim is
	 * true while a bar animation is running.
	 */
	private boolean allowScroll, mIsAnim = false; // 当没有数据时,不能滑动动画
	private float lastX = 0, lastY = 0; // 监听上下滑动距离
	private boolean isDown = false, mIsTitleHide = false,isUp = false; // 下滑状态
	// 初始化监听
		private void initListener() {
			// The listener only forwards to dispathTouchEvent, so MainActivity's touch events
			// drive the filter bar.
			myOnTouchListener = new MainActivity.MyOnTouchListener() {
				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
					return MainTab1Fragment.this.dispathTouchEvent(ev);
				}
			};
			((MainActivity) MainTab1Fragment.this.getActivity()).registerMyOnTouchListener(myOnTouchListener);
		}
		@Override
		public void onAnimationStart(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			// Sets the final visibility from the direction that started the animation, then allows
			// the next swipe animation.
			if (isDown) {
				groupLL.setVisibility(View.VISIBLE);
			} else if (isUp) {
				groupLL.setVisibility(View.GONE);
			}
			mIsAnim = false;
			
		}
		@Override
		public void onAnimationCancel(Animator animation) {
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
}
