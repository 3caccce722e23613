/*
 * Shows a paged list of nearby posts fetched from a web service, using a local database as a cache
 * between launches. onCreateView first rebuilds the list from the cached post rows and their image
 * rows, and only when either table is empty does it get a location and start FindByAsyncTask. That
 * task posts the location, page and user id, parses the JSON reply, and then, on the main thread,
 * either replaces or extends the shared list, decides whether another page may exist and writes
 * the page back to the cache. Pull-to-refresh, load-more, resuming after a cancelled task and an
 * "upload" broadcast all lead into the same task, with onRefresh and page deciding how its result
 * is used.
 */
package com.mironex.zjww.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.FindDetailActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.MyFindActivity;
import com.mironex.zjww.activity.MyLookActivity;
import com.mironex.zjww.activity.PublishedActivity;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.SelectFindPopupWindow;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务描述：发现页面
 * 
 */
public class FindFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener {

    View fooView;
    View view;
    private SharedPreferences preferences;
    private String userInfo;
    private int userId = 0;
    private String user;
    private FindListviewAdapter adapter;
    private int pagesize = 15;
    private int page = 1;
    /**
     * 200 lies outside any valid latitude or longitude, so it marks "no location yet";
     * getWebServiceData, onRefresh and onLoadMore all test for it.
     */
    private double mLatitude = 200;
    private double mLongitude = 200;
    /**
     * Static; initView reassigns it to the newly inflated list view on each onCreateView.
     */
    public static PullToRefreshListView mListView;
    private AMapLBSUtil amapLBS;
    private String mCity;
    private Handler handler = new Handler();
    /**
     * True when the running task's result should replace the list and finish a pull-to-refresh;
     * false when it should be appended and finish a load-more.
     */
    private boolean onRefresh = true;
    private ImageView screenImg, addImg;
    /**
     * Size of the last page received; comparing it with pagesize decides whether load-more stays
     * enabled.
     */
    private int mCount;
    /**
     * The adapter's data; static, and cleared then refilled on each onCreateView.
     */
    public static List<FindItem> list = new ArrayList<FindItem>();
    private LoginDialog l_dialog;
    private SelectFindPopupWindow find_window;
    private String username;
    private String password;
    private MyBroadcastReceiver myBroadcastReceiver;
    private SharedPreferences perferences;
    private String jsonString;
    private List<FindItem> findbyList2;
    /**
     * Scratch buffer for one cached post's image strings while its array is built; it is emptied
     * after each post.
     */
    private List<String> arrayList;
    private FinalDb fdb;
    public static List<FindItem> list3;
    public List<FindItem2> list2 = new ArrayList<FindItem2>();
    /**
     * Only the first successful refresh dismisses the loading dialog, so later refreshes skip that
     * call.
     */
    private boolean firstRefresh = true;
    /**
     * Stays false until the first pull-to-refresh, which always relocates and clears the cache;
     * later pulls are throttled by time.
     */
    private boolean is_true = false;
    /**
     * Both values are in seconds, not milliseconds; oldTimeMillis is stamped whenever
     * onRefreshData starts a full reload.
     */
    private long currentTimeMillis;
    private long oldTimeMillis;
    private String[] imageArray;
    private List<FindItemImage> itemImageList;
    private AppConfig config = new AppConfig();
    private ProgressDialogUtil pd;
    /**
     * Records whether the upload receiver is registered, so onResume registers it at most once and
     * onDestroy unregisters it only while it is still registered.
     */
    private boolean registerBoolean = false;
    private FindByAsyncTask findTask;
    /**
     * Set in onPause when a running task was cancelled, so that onResume can start it again.
     */
    private boolean taskCancelled = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_tab_find, null);
        initView();
        initOnClick();
        // setData must run before the adapter is built, because the adapter takes userId and user.
        setData();
        // 附件发现缓存器
        perferences = this.getActivity().getSharedPreferences("nearbyfind", Context.MODE_APPEND);
        list3 = new ArrayList<FindItem>();
        arrayList = new ArrayList<String>();
        findbyList2 = new ArrayList<FindItem>();
        itemImageList = new ArrayList<FindItemImage>();
        pd = new ProgressDialogUtil(getActivity());
        // The database holds FindItem2 post rows and FindItemImage rows that share the post id as
        // their key.
        fdb = FinalDb.create(getActivity(), "olp_zjww_find.db");
        adapter = new FindListviewAdapter(list, getActivity(), userId, user, 0, 3);
        mListView.setAdapter(adapter);
        // 清除集合
        list2.clear();
        itemImageList.clear();
        list3.clear();
        list.clear();
        list2 = fdb.findAll(FindItem2.class);
        itemImageList.addAll(fdb.findAll(FindItemImage.class));
        // The cache is used only when both tables have rows; otherwise the list is loaded from the
        // network.
        if (list2.size() != 0 && itemImageList.size() != 0) {
            mListView.setOnLoadListener(this);
            mListView.setCanLoadMore(true);
            mListView.setAutoLoadMore(true);
            // Joins each post with its image rows: a post with id 7 and three image rows carrying
            // id 7 becomes a FindItem whose images array has those three strings in table order.
            for (int i = 0; i < list2.size(); i++) {
                FindItem item = new FindItem();
                int key = list2.get(i).getId();
                for (int j = 0; j < itemImageList.size(); j++) {
                    if (key == itemImageList.get(j).getId()) {
                        arrayList.add(itemImageList.get(j).getImage());
                    }
                }
                imageArray = new String[arrayList.size()];
                for (int k = 0; k < imageArray.length; k++) {
                    imageArray[k] = arrayList.get(k) ;
                }
                // Emptied so that the next post does not inherit this post's images.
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
            list.clear();
            list.addAll(list3);
            Log.i("qq", list.size() + " 读取数据库数量");
            mListView.setCanLoadMore(true);
            mListView.setAutoLoadMore(true);
            mListView.setOnLoadListener(this);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            } else {
            if (NetworkConnection.isConnect(getActivity())) {
                // The loading dialog is shown only while config.LOAD1 is set, and the flag is
                // cleared so it is not shown again for that config.
                if(config.LOAD1){
                    pd.showDialog("正在加载");
                    config.LOAD1=false;
                }
                // 获得网络数据
                getWebServiceData();
            } else {
                Toast.makeText(getActivity(), "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    private void initOnClick() {
        addImg.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        screenImg.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setCanRefresh(true);
    }

    // 初始化控件
    private void initView() {
        screenImg = (ImageView) view.findViewById(R.id.img_find_screen);
        addImg = (ImageView) view.findViewById(R.id.img_find_add);
        mListView = (PullToRefreshListView) view.findViewById(R.id.find_listview);
    }

    /**
     * Reads the stored login. When user_info is empty or fails to parse, userId and user keep
     * their previous values, which are 0 and null at first.
     */
    public void setData() {
        preferences = getActivity().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
        userInfo = preferences.getString("user_info", "");
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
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

    // 发送经纬度匹配地址
    private String initRequestData() {

        JSONObject clientKey = new JSONObject();
        String s = null;
        try {
            clientKey.put("lng_y", mLongitude);// 经度
            clientKey.put("lat_x", mLatitude);// 纬度
            clientKey.put("city", mCity);
            clientKey.put("page", page);
            clientKey.put("pagesize", pagesize);
            clientKey.put("userid", userId);
            s = clientKey.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Runs on the background thread. It wraps the JSON in a request envelope, posts it, reads the
     * text of the get_sharelistResult element and parses that into findbyList2. It returns false
     * on a transport or parse failure or an empty result, and in that case findbyList2 keeps its
     * earlier content.
     */
    private boolean sendJsonToWebService(String json) {
        boolean flag = false;
        String xmlString = ComandUtil.webservices(json, "get_sharelist");
        InputStream inputStream;
        try {
            inputStream = HttpParseXMLUtil.httpParseXML(xmlString, "http://api.example/"
                    + "get_sharelist");
        } catch (Exception e1) {
            e1.printStackTrace();
            return flag;
        }
        try {
            jsonString = XMLParseUtil.parseResponseXML(inputStream, "get_sharelistResult");
        } catch (Exception e) {
            e.printStackTrace();
            return flag;
        }
        if (jsonString != null && !"".equals(jsonString)) {
            Log.i("qq", "附近发现返回的:" + jsonString);
            findbyList2 = JSON.parseArray(jsonString, FindItem.class);
            flag = true;
        }
        return flag;
    }

    /**
     * Its result is read by onPostExecute on the main thread, which is the only place the shared
     * list and the cache are changed.
     */
    private class FindByAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Parameters are ignored; the request is built from the fields, so page and onRefresh
            // must be set before execute(). Any exception counts as failure.
            boolean flag = false;
            try {
                flag = sendJsonToWebService(initRequestData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                // The page joins the list here, on the main thread, since list is the adapter's
                // data. On refresh the response replaces the list; on load more it is appended,
                // and mCount holds only this page's size.
                if (onRefresh) {
                    list.clear();
                    list.addAll(findbyList2);
                    mCount = list.size();
                } else {
                    mCount = findbyList2.size();
                    if (mCount != 0) {
                        list.addAll(findbyList2);
                    }
                }
                // A short page means it is the last one. For example, 15 items keeps load-more on,
                // while 9 items turns it off.
                if (mCount < pagesize) {
                    mListView.setCanLoadMore(false);
                    mListView.setAutoLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                    mListView.setAutoLoadMore(true);
                    mListView.setOnLoadListener(FindFragment.this);
                }
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                // A refresh empties the cache so the page saved below becomes the only cached
                // page, whereas load-more adds to what is already cached.
                if (onRefresh) {
                    fdb.deleteAll(FindItem2.class);
                    fdb.deleteAll(FindItemImage.class);
                    if (firstRefresh && adapter != null) {
                        pd.dismissDialog();
                        pd.dismissDialog1();
                        firstRefresh = false;
                    }
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete();
                }
                // The same two objects are reused for every row; each save writes their current
                // field values.
                FindItem2 dbItem = new FindItem2();
                FindItemImage itemImage = new FindItemImage();
                String[] images;
               
                // Saves the page just received, not the whole list.
                int size=findbyList2.size();
                if (size!= 0) {
                    for (int i = 0; i < size; i++) {
                        item = findbyList2.get(i);
                        dbItem.setId(item.getId());
                        dbItem.setCommentnum(item.getCommentnum());
                        dbItem.setContents(item.getContents());
                        dbItem.setCreatetime(item.getCreatetime());
                        dbItem.setDistance(item.getDistance());
                        dbItem.setLooknum(item.getLooknum());
                        dbItem.setMac(item.getMac());
                        dbItem.setTypes(item.getTypes());
                        dbItem.setUserid(item.getUserid());
                        dbItem.setUserlogo(item.getUserlogo());
                        dbItem.setUsername(item.getUsername());
                        dbItem.setUserzhiye(item.getUserzhiye());
                        dbItem.setYears(item.getYears());
                        
                        images=item.getImages();
                        // One image row is written per image, each carrying the post id so that
                        // onCreateView can join them back to the post.
                        for (int j = 0; j < images.length; j++) {
                            itemImage.setId(item.getId());
                            itemImage.setImage(images[j]);
                            fdb.save(itemImage);
                        }
                        fdb.save(dbItem);                            
                    }
                }
            } else {
                // On failure the list is left unchanged; the dialogs are closed and whichever
                // gesture is pending is completed.
                pd.dismissDialog();
                pd.dismissDialog1();
                if (onRefresh)
                    mListView.onRefreshComplete();
                else
                    mListView.onLoadMoreComplete();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Starts a location request and then reads the static results it fills in. If there is no fix
     * yet, it polls every 500 ms with no limit until both coordinates are valid, stores them in
     * the nearbyfind preferences for onRefresh, and starts the task.
     */
    private void getWebServiceData() {
        // 获得经纬度
        amapLBS = new AMapLBSUtil(getActivity());
        amapLBS.getAMapLocation();
        mLatitude = AMapLBSUtil.geoLat;
        mLongitude = AMapLBSUtil.geoLng;
        mCity = AMapLBSUtil.gaoCity;
        if (mLatitude == 200 || mLongitude == 200) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLatitude = AMapLBSUtil.geoLat;
                    mLongitude = AMapLBSUtil.geoLng;
                    mCity = AMapLBSUtil.gaoCity;
                    if (mLatitude != 200 && mLongitude != 200) {
                        SharedPreferences.Editor editor = perferences.edit();
                        editor.putFloat("longitude", (float) mLongitude);
                        editor.putFloat("latitude", (float) mLatitude);
                        editor.putString("city", mCity);
                        editor.commit();
                        // The runnable is already running here, so removing it only cancels any
                        // copy that is still queued; onDestroy clears pending polls.
                        handler.removeCallbacks(this);
                        findTask = new FindByAsyncTask();
                        findTask.execute();
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            }, 500);
        } else {
        	findTask = new FindByAsyncTask();
        	findTask.execute();
        }
    }

    // 显示PoupWindow
    public void showPoupWindow() {
        // Position 0 of the popup is the first label and position 1 is the second; the listener
        // below relies on that order.
        find_window = new SelectFindPopupWindow(getActivity(), listener, "我的发现", "我的关注发现");
        find_window.showAtLocation(getActivity().findViewById(R.id.main_find_contain),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
    }

    /**
     * The add button opens the publish screen, and the screen button opens the filter popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_find_add) {
            Intent intent = new Intent(getActivity(), PublishedActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.img_find_screen) {
            showPoupWindow();
        }
    }

    /** popuwindow 监听 */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            find_window.dismiss();
            // An empty stored username and password means nobody is logged in, so a login prompt
            // replaces the navigation.
            if ("".equals(username) && "".equals(password)) {
                // 显示dialog弹出框
                l_dialog = new LoginDialog(getActivity(), itemoClickListener, "登录", "是否登录?", "登录提示");
            } else {
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyFindActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyLookActivity.class);
                    startActivity(intent);
                }
            }

        }

    };

    /**
     * Every button closes the dialog, but only my_find_dialog_delet goes on to open the login
     * screen, with key 1 as an extra.
     */
    private View.OnClickListener itemoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            l_dialog.dismiss();
            if (v.getId() == R.id.my_find_dialog_delet) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("key", 1);
                startActivity(intent);
            }
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Throttles pulls. Say the last full reload was at t=1000 s. A pull at t=1000 only closes
        // the header; at t=1120 (120 s elapsed) it reuses the cached location; at t=1300 (300 s
        // elapsed) it reloads from a new location.
        currentTimeMillis = System.currentTimeMillis() / 1000;
        if (is_true) {
            if (currentTimeMillis - oldTimeMillis <= 0) {
                mListView.onRefreshComplete();
            } else {
                if (currentTimeMillis - oldTimeMillis >= 5 * 60) {
                    onRefreshData();
                } else {
                    page = 1;
                    onRefresh = true;
                    // 200 is exactly representable as a float, so the stored default still
                    // compares equal after widening to double.
                    mLongitude = perferences.getFloat("longitude", 200);
                    mLatitude = perferences.getFloat("latitude", 200);
                    mCity = perferences.getString("city", null);
                    // If any cached value is missing, the pull falls back to a full reload with
                    // relocation.
                    if (mLongitude != 200 && mLatitude != 200 && mCity != null) {
                        findTask = new FindByAsyncTask();
                        findTask.execute();
                    } else
                        onRefreshData();
                }
                // Emptied here as well as in onPostExecute, so a failed request leaves the cache
                // empty.
                fdb.deleteAll(FindItem2.class);
                fdb.deleteAll(FindItemImage.class);

            }

        } else {
            is_true = true;
            fdb.deleteAll(FindItem2.class);
            fdb.deleteAll(FindItemImage.class);
            onRefreshData();
        }

    }

    @Override
    public void onPause() {
        // cancel(true) returns true only if the task had not already finished, and only then does
        // onResume restart it, using the current page and onRefresh.
        if (findTask != null && findTask.cancel(true))
            taskCancelled = true;
        MobclickAgent.onPageEnd("MainScreen");
        super.onPause();
    }

    /**
     * Resets the location to its sentinels so getWebServiceData fetches a new fix, and stamps
     * oldTimeMillis, which onRefresh uses for throttling.
     */
    private void onRefreshData() {
        if (NetworkConnection.isConnect(getActivity())) {
            // 设置底部滚动
            mListView.onLoadMoreComplete();
            mLatitude = 200;
            mLongitude = 200;
            mCity = null;
            oldTimeMillis = System.currentTimeMillis() / 1000;
            page = 1;
            onRefresh = true;
            getWebServiceData();
        } else {
            Toast.makeText(getActivity(), "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
            mListView.onRefreshComplete();
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if (NetworkConnection.isConnect(getActivity())) {
            onRefresh = false;
            // This increment is replaced below, because the page number is worked out from the
            // list size.
            page++;
            int count = list.size();
            // An empty list is treated as a fresh refresh of page 1.
            if (list.size() == 0) {
                list.clear();
                page = 1;
                onRefresh = true;
                getWebServiceData();
            } else {
                // For example, 30 items gives 30/15=2 with remainder 0, so page 3 is requested; 20
                // items gives 1 with remainder 5, so 1+2=3 is requested.
                int mPage = count / pagesize;
                int nPage = count % pagesize;
                if (nPage != 0)
                    page = mPage + 2;
                else
                    page = mPage + 1;
                // A location is fetched first only when latitude, longitude and city are all still
                // unset.
                if (mLatitude == 200 && mLongitude == 200 && mCity == null)
                    getWebServiceData();
                else {
                    findTask = new FindByAsyncTask();
                    findTask.execute();
                }
            }
        } else {
            Toast.makeText(getActivity(), "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
            mListView.onLoadMoreComplete();
        }

    }

    // 发现 item点击事件
    private FindItem item;

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), FindDetailActivity.class);
        Bundle bundle = new Bundle();
        // The click position is one ahead of the list index, so position 1 opens list item 0; the
        // same index is passed on as "position".
        item = list.get(position - 1);

        bundle.putSerializable("item", item);
        bundle.putInt("keys", 1);
        bundle.putInt("key", 0);
        bundle.putInt("position", position - 1);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    /**
     * Reloads the login because it may have changed while another screen was shown, and refreshes
     * the list from the shared data.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
        adapter.setList(list);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // The receiver unregisters itself when "upload" arrives, so it is registered again here
        // when the fragment next resumes.
        if (!registerBoolean) {
            myBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("upload");
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
            registerBoolean = true;
        }
        // Restarts a task that onPause cancelled, so the interrupted page is still loaded.
        if (taskCancelled) {
            taskCancelled = false;
            findTask = new FindByAsyncTask();
            findTask.execute();
        }
        // 友盟统计
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onDestroy() {
        // registerBoolean is set once registerReceiver has been called in onResume, and cleared
        // when the receiver unregisters itself on "upload".
        handler.removeCallbacksAndMessages(null);
        if (myBroadcastReceiver != null && registerBoolean)
            getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Handles "upload", which is the only action its filter registers. It unregisters itself
     * first, triggers a manual pull-to-refresh, resets Bimp's image lists and count, and deletes
     * the directory cleared by FileUtils.deleteDir.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("upload")) {
                getActivity().unregisterReceiver(this);
                registerBoolean = false;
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
}
