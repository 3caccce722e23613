/*
 * Runs a keyword search for full-time jobs near the user: a hot-keyword grid and a search-history
 * list show in a scroll view until a search returns results, which then replace them in a
 * pull-to-refresh list with sort radio buttons. Typed, hot and history searches all go through
 * goToSearch, which resets paging, stores the keyword in the local history database and waits for
 * a location fix before starting GetNearbyJobAsyncTask. The task builds a JSON request from the
 * keyword, page, sort order, coordinates and a saved area filter and sends it as a web-service
 * call. Its onPostExecute either replaces or extends nearbyList, depending on the key flag.
 * Searches, sort changes and load-more share the fields page, key, order and task, and each new
 * task cancels any unfinished one first.
 */
package com.mironex.zjww.activity.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.NearbyAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.MyGridView;
import com.mironex.zjww.component.MyListView;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener;
import com.mironex.zjww.model.HistorySearchRecordModel;
import com.mironex.zjww.model.NearbyJobModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.NearByGetScreenUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back and search/cancel buttons, item clicks from three different lists (hot grid,
 * history list, results list) and the results list's load-more callback, all in one activity.
 */
public class FullSearchActivity extends Activity implements OnClickListener, OnItemClickListener, OnLoadMoreListener {
    private AppConfig config = new AppConfig();
    private ScrollView mScrollview;
    private MyListView mListView;
    private MyGridView mGridview;
    private FinalDb fdb;
    List<HistorySearchRecordModel> historyList = null;
    private NearbyAdapter adapter;
    private GridViewAdapter gridAdapter;
    private ListViewAdapter listAdapter;
    private EditText mSearchET;
    private TextView mBackTV, mCancelTV;
    // 热门搜索词
    private String[] hotSearchArray = new String[]{"热门搜索", "文员", "普工", "收银员", "设计师", "厨师", "电焊工", "汽车维修", "程序员",
            "服务员", "跟单", "销售", "保险", "技工", "业务员"};
    private View mListViewFooter;
    private SharedPreferences sp;
    /**
     * The code treats 200.0 as "no location yet": getLocation resets both to it and keeps retrying
     * while either still equals it.
     */
    private double mLatitude = 200.0, mLongitude = 200.0;
    private String mCity = null;
    private LoginDialog dialog;
    private Handler handler = new Handler();
    /**
     * The only search request in flight; every place that starts a new task first cancels this one
     * if it has not finished.
     */
    private GetNearbyJobAsyncTask task;
    /**
     * pagesize is sent with every request and is also the threshold for enabling load-more; page
     * starts at 1 and grows by one per load-more.
     */
    private int pagesize = 15, page = 1;
    private PullToRefreshListView conListview;
    private List<NearbyJobModel> nearbyList = new ArrayList<>();
    private RadioGroup screenRG;
    private RelativeLayout loadingLayout;
    private LinearLayout screenLayout, nomsgLayout;
    /**
     * isLoading is true only until the first task starts, so only that first request shows the
     * progress dialog; isLoad marks a task started by onLoadMore so its completion can be reported
     * to the list.
     */
    private boolean isLoading = true, isLoad;
    /**
     * key is 1 for a fresh search (results replace the list) and is set back to 0 after each
     * result, so later load-more pages are appended.
     */
    private int key;
    /**
     * Sort order sent as "orders"; taken from the checked radio button's tag and reset to 0 by
     * each new keyword search.
     */
    private int order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        PushAgent.getInstance(this).onAppStart();

        // Makes the status bar translucent and tints it with the theme colour.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.theme);

        // The order matters: views must be found before listeners are attached, and setData must
        // open fdb before setAdapter, because the ListViewAdapter constructor reads history from
        // it.
        initView();
        initOnclick();
        setData();
        setAdapter();
        super.onCreate(savedInstanceState);
    }

    private void setData() {
        //创建或者打开数据库
        fdb = FinalDb.create(this, "olp_zjww.db");
        // Holds the screening preferences; setJsonSearch reads the area filter from here for each
        // request.
        sp = getSharedPreferences("JobScreening", Context.MODE_APPEND);
        // The results adapter shares the nearbyList instance that onPostExecute clears and fills.
        adapter = new NearbyAdapter(this, nearbyList, 1);
        conListview.setAdapter(adapter);
    }

    private void setAdapter() {
        //显示热门搜索
        gridAdapter = new GridViewAdapter(this);
        mGridview.setAdapter(gridAdapter);
        //显示 历史搜索
        listAdapter = new ListViewAdapter(this);
        mListView.setAdapter(listAdapter);
    }

    private void initView() {
        mSearchET = (EditText) findViewById(R.id.search_edittext);// 搜索输入框
        mBackTV = (TextView) findViewById(R.id.text_back);// 返回按钮
        mCancelTV = (TextView) findViewById(R.id.search_cancel);// 取消按钮
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        screenLayout = (LinearLayout) findViewById(R.id.screen_layout);
        screenRG = (RadioGroup) findViewById(R.id.radioGroup1);
        nomsgLayout = (LinearLayout) findViewById(R.id.nomsg_layout);
        conListview = (PullToRefreshListView) findViewById(R.id.activity_search_listview);
        mScrollview = (ScrollView) findViewById(R.id.activity_search_scrollview);
        mGridview = (MyGridView) findViewById(R.id.search_hot);// 热门搜索GridView
        mListView = (MyListView) findViewById(R.id.search_history);// 历史ListView
        // ListView 的脚部局部（删除历史选项）
        mListViewFooter = LayoutInflater.from(this).inflate(R.layout.search_history_list_footer, null);
        // The footer row is the "clear history" control handled by footerListener.
        mListView.addFooterView(mListViewFooter);
    }

    private void initOnclick() {
        mListViewFooter.setOnClickListener(footerListener);// 脚部监听
        mSearchET.setOnEditorActionListener(editor);// 按软键盘的搜索键执行操作
        conListview.setOnItemClickListener(this);// listView的监听

        mBackTV.setOnClickListener(this);// 返回按钮
        mCancelTV.setOnClickListener(this);// 取消按钮
        mGridview.setOnItemClickListener(this);// 热门搜索grid监听
        mListView.setOnItemClickListener(this);// 历史记录list监听
        screenRG.setOnCheckedChangeListener(radioChangeListener);
        // Switches the right-hand button between the search and cancel labels. onClick decides
        // what the button does by reading that label back.
        mSearchET.addTextChangedListener(new TextWatcher() {// 文本改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() != 0) {// 输入框有内容时，按钮变为搜索
                    mCancelTV.setText("搜索");

                } else {
                    mCancelTV.setText("取消");
                    // With an empty box the results and no-result views are hidden, so the hot and
                    // history lists show again.
                    mScrollview.setVisibility(View.VISIBLE);
                    nomsgLayout.setVisibility(View.GONE);
                    conListview.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, including goToSearch's own setText. Results are therefore hidden
            // while a new search runs and come back only when onPostExecute makes the list
            // visible.
            @Override
            public void afterTextChanged(Editable s) {
                mScrollview.setVisibility(View.VISIBLE);
                nomsgLayout.setVisibility(View.GONE);
                conListview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A sort change reruns the current keyword from page 1, with order from the button tag. It
     * reuses the stored coordinates and city instead of asking for a new location fix.
     */
    private OnCheckedChangeListener radioChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
            rb.setSelected(true);
            // The tag must hold an integer string, otherwise Integer.valueOf throws.
            int tag = Integer.valueOf(rb.getTag().toString());
            order = tag;
            // key = 1 makes onPostExecute clear the old results instead of appending to them.
            key = 1;
            page = 1;

            String s = mSearchET.getText().toString().trim();
            if (task != null && task.getStatus() != Status.FINISHED) {
                task.cancel(true);
            }
            conListview.setVisibility(View.GONE);
            task = new GetNearbyJobAsyncTask();
            task.execute(s);
        }

    };

    /**
     * The history footer opens a confirmation dialog. Only its confirm action deletes every stored
     * history row and hides the list.
     */
    private OnClickListener footerListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dialog = new LoginDialog(FullSearchActivity.this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mListView.setVisibility(View.GONE);
                    // This removes the stored rows, while historyList keeps its old contents until
                    // the next updateListView call.
                    fdb.deleteAll(HistorySearchRecordModel.class);
                }
            }, "清除", "确定清除搜索记录吗？", "提示", 1);
        }

    };

    /**
     * Handles the keyboard's search action as well as a hardware Enter key, because event is null
     * for some IME actions.
     */
    private OnEditorActionListener editor = new OnEditorActionListener() {// 搜索页面--编辑(搜索)

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            String searchStr = mSearchET.getText().toString().trim();// 去除前后空格

            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                // A keyword that is blank after trimming only shows a toast, and no request is
                // made.
                if (searchStr != null && !"".equals(searchStr)) {
                    goToSearch(searchStr);// 执行搜索
                } else {
                    Toast.makeText(FullSearchActivity.this, "请输入关键词", Toast.LENGTH_LONG).show();
                }
                // Returns true whenever the search or Enter action arrived, even for an empty
                // keyword, so the event is consumed.
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.search_cancel:// 搜索或取消
                // The label set by the TextWatcher decides the action: searching when there is
                // text, closing the screen when the box is empty.
                String text = mCancelTV.getText().toString().trim();
                if ("搜索".equals(text)) {
                    String key = mSearchET.getText().toString().trim();
                    goToSearch(key);
                } else if ("取消".equals(text)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending location retries are removed here; otherwise the 500 ms loop in getLocation
        // would keep posting itself and start a task after the activity is gone.
        AndroidToolsUtil.hideInput(this);
        handler.removeCallbacksAndMessages(null);
        if (task != null && task.getStatus() != Status.FINISHED) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGridview) {
            gridviewItemClick(position);
        } else if (parent == mListView) {
            listviewItemClick(position);
        } else if (parent == conListview) {
            conListViewItemClick(position);
        }
    }

    private void conListViewItemClick(int position) {
        // The code indexes nearbyList at position minus one, so row 1 of the pull-to-refresh list
        // maps to the first job.
        int jobId = nearbyList.get(position - 1).getId();
        Intent intent = new Intent(this, RecruitmentDetailActivity.class);
        intent.putExtra("jobId", jobId);
        // Passes the job id, the fixed key 1 and the coordinates used for the search to the detail
        // screen.
        intent.putExtra("key", 1);
        intent.putExtra("lang_y", mLongitude);
        intent.putExtra("lat_x", mLatitude);
        // The detail screen is opened only when a network connection exists; otherwise a toast is
        // shown.
        if (NetworkConnection.isConnect(this)) {
            startActivity(intent);
            overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
        } else {
            Toast.makeText(this, "网络不可用，请重新设置", Toast.LENGTH_LONG).show();
        }
    }

    private void listviewItemClick(int position) {
        String s = "";
        // With no loaded history this passes an empty keyword, which goToSearch turns into a
        // prompt toast.
        if (historyList == null) {
            goToSearch(s);
        } else {
            s = historyList.get(position).getText().toString().trim();
            goToSearch(s);
        }
    }

    private void gridviewItemClick(int position) {
        // 第0项是标题，不作为关键词
        if (position > 0 && position < hotSearchArray.length) {
            String s = hotSearchArray[position].toString().trim();
            goToSearch(s);
        }
    }


    /**
     * 保存搜索关键词记录，最多保留5条
     */
    private void saveSearchKeyword(String key) {
        // Keeps at most five history rows and moves a repeated keyword to a fresh row instead of
        // storing it twice.
        boolean isExists = false;
        List<HistorySearchRecordModel> list = fdb.findAll(HistorySearchRecordModel.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getText().equals(key)) {
                isExists = true;
            }
        }
        if (!isExists) {
            // New keyword with five rows stored: the row that findAll returns first is deleted,
            // leaving four plus the new one, five in all.
            if (list.size() >= 5) {
                fdb.deleteByWhere(HistorySearchRecordModel.class, "tid =" + list.get(0).getTid());
            }
        } else {
            // Existing keyword: its rows are deleted by text, with embedded double quotes doubled
            // so the quoted SQL literal stays intact, and then it is saved again below.
            fdb.deleteByWhere(HistorySearchRecordModel.class, "text = " + "\"" + key.replace("\"", "\"\"") + "\"");
        }
        HistorySearchRecordModel model = new HistorySearchRecordModel();
        model.setText(key);
        fdb.save(model);
    }

    /**
     * Shared entry point for typed, hot and history searches. It resets paging and sort, writes
     * the keyword back into the box, records it in history and only then asks for a location.
     */
    private void goToSearch(String keyword) {
        AndroidToolsUtil.hideInput(this);
        if (!"".equals(keyword)) {
            // key = 1, order = 0 and page = 1 make this a fresh search from the first page in
            // default order; results replace the current list.
            key = 1;
            order = 0;
            page = 1;
            mSearchET.setText(keyword);
            // Puts the cursor after the keyword. For example, "厨师" gives selection 2.
            mSearchET.setSelection(keyword.length());
            saveSearchKeyword(keyword);
            getLocation(keyword);
        } else {
            Toast.makeText(this, "请输入职位或者公司名", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the search only once latitude, longitude and city are all known. Until then it polls
     * the location values every 500 ms.
     */
    private void getLocation(final String keyword) {
        // Drops any retry loop from an earlier search, so only the latest keyword is polled for.
        handler.removeCallbacksAndMessages(null);
        mLatitude = 200.0;
        mLongitude = 200.0;
        mCity = null;
        AMapLBSUtil amapLBS = new AMapLBSUtil(this);
        amapLBS.getAMapLocation();
        // The location is read right after the request. If the fix is not ready yet, the values
        // stay at the not-located state and the retry branch runs.
        mLatitude = amapLBS.geoLat;
        mLongitude = amapLBS.geoLng;
        mCity = amapLBS.gaoCity;
        if (mLatitude != 200.0 && mLongitude != 200.0 && mCity != null) {
            if (task != null && task.getStatus() != Status.FINISHED) {
                task.cancel(true);
            }
            task = new GetNearbyJobAsyncTask();
            task.execute(keyword);
        } else {
            // 定位未完成时每500毫秒重试一次
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reads the same static location fields through the class instead of the
                    // instance that requested them.
                    mLatitude = AMapLBSUtil.geoLat;
                    mLongitude = AMapLBSUtil.geoLng;
                    mCity = AMapLBSUtil.gaoCity;
                    if (mLatitude != 200.0 && mLongitude != 200.0 && mCity != null) {
                        // The runnable removes itself once a fix is found; otherwise it reposts
                        // itself, so polling continues until a fix arrives or onDestroy clears the
                        // handler.
                        handler.removeCallbacks(this);
                        if (task != null && task.getStatus() != Status.FINISHED) {
                            task.cancel(true);
                        }
                        task = new GetNearbyJobAsyncTask();
                        task.execute(keyword);
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            }, 500);
        }
    }

    /**
     * Runs querySearch off the main thread with the keyword, then updates the result, no-result
     * and history views on the main thread.
     */
    private class GetNearbyJobAsyncTask extends AsyncTask<String, Integer, String> {
        private String keyword = "";
        private ProgressDialogUtil pdu = new ProgressDialogUtil(FullSearchActivity.this);

        @Override
        protected String doInBackground(String... arg0) {
            keyword = arg0[0];
            // The request uses the current values of page, order, mCity and the coordinates at the
            // moment the background work runs.
            return querySearch(arg0[0]);
        }

        protected void onPostExecute(String result) {
            pdu.dismissDialog();
            loadingLayout.setVisibility(View.GONE);
            Log.e("qq", "搜索结果：" + result);
            // Empty text and both spellings of an empty JSON array count as no results.
            if (!"".equals(result) && !("[]").equals(result) && !"[ ]".equals(result)) {
                // These two strings are the failure markers returned by querySearch, not data, and
                // are only reported with a toast.
                if ("服务器连接失败".equals(result)) {
                    Toast.makeText(FullSearchActivity.this, "服务器连接失败", Toast.LENGTH_LONG).show();
                } else if ("获取数据失败".equals(result)) {
                    Toast.makeText(FullSearchActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                } else {
                    List<NearbyJobModel> list = JSON.parseArray(result, NearbyJobModel.class);
                    mScrollview.setVisibility(View.GONE);
                    nomsgLayout.setVisibility(View.GONE);
                    screenLayout.setVisibility(View.VISIBLE);
                    conListview.setVisibility(View.VISIBLE);
                    // A fresh search replaces the list and load-more appends to it; key was set by
                    // goToSearch or the sort listener.
                    if (key == 1)
                        nearbyList.clear();
                    nearbyList.addAll(list);
                    adapter.setList(nearbyList);
                    adapter.notifyDataSetChanged();
                    Log.w("qq", "全职搜索：" + list.size());
                    // A full page means more may follow. With pagesize 15, a page of 15 enables
                    // load-more and a page of 9 turns it off.
                    if (list.size() >= pagesize) {
                        conListview.setOnLoadListener(FullSearchActivity.this);
                        conListview.setAutoLoadMore(true);
                        conListview.setCanLoadMore(true);
                    } else {
                        conListview.setOnLoadListener(null);
                        conListview.setAutoLoadMore(false);
                        conListview.setCanLoadMore(false);
                    }
                }
            } else if (key != 1) {
                conListview.setOnLoadListener(null);
                conListview.setAutoLoadMore(false);
                conListview.setCanLoadMore(false);
            } else {
                // An empty first page shows the no-result view and hides the suggestions, results
                // and sort bar.
                nomsgLayout.setVisibility(View.VISIBLE);
                mScrollview.setVisibility(View.GONE);
                conListview.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
            }
            // Every request after this one appends until a new search or sort change sets key back
            // to 1.
            key = 0;
            // Refreshes the history list from the database so the keyword saved by goToSearch
            // appears.
            updateListView();
            // Tells the pull-to-refresh list that the page it asked for is finished, only when
            // onLoadMore started this task.
            if (isLoad) {
                isLoad = false;
                conListview.onLoadMoreComplete();
            }
            cancel(true);
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            pdu.dismissDialog();
            super.onCancelled();
        }

        /**
         * The first request shows a modal progress dialog. Later fresh searches show the inline
         * loading layout, and load-more shows neither.
         */
        protected void onPreExecute() {
            if (isLoading) {
                isLoading = false;
                pdu.showDialog("正在加载");
            } else if (key == 1) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

    }

    /**
     * 热门搜索adapter
     */
    private class GridViewAdapter extends BaseAdapter {
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return hotSearchArray.length;
        }

        @Override
        public Object getItem(int position) {
            return hotSearchArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.search_gridview_item, null);
                viewHolder.textview = (TextView) convertView.findViewById(R.id.search_gridview_item_txt);
                viewHolder.imageview = (ImageView) convertView.findViewById(R.id.search_gridview_item_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int color;
            // Position 0 is the heading and gets the orange colour; keyword cells get the dark
            // colour.
            if (position == 0) {
                color = context.getResources().getColor(R.color.orange);
            } else {
                color = context.getResources().getColor(R.color.dark);
            }
            viewHolder.textview.setTextColor(color);
            viewHolder.textview.setText(hotSearchArray[position]);

            return convertView;
        }

        class ViewHolder {
            TextView textview;
            ImageView imageview;
        }

    }

    /**
     * 历史记录adapter
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
            historyList = fdb.findAll(HistorySearchRecordModel.class, "tid DESC");
            // The history list is hidden when the database has no rows, so an empty section is not
            // shown.
            if (historyList != null && historyList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
        }

        /**
         * Reloads from the database and redraws the list. onPostExecute calls it through
         * updateListView after every search.
         */
        public void setList() {
            historyList = fdb.findAll(HistorySearchRecordModel.class, "tid DESC");
            if (historyList != null && historyList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows when findAll gave no list, so the list view never indexes into
            // null.
            return historyList == null ? 0 : historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList == null ? null : historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, null);
                viewHolder.textview = (TextView) convertView.findViewById(R.id.search_history_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HistorySearchRecordModel item = (HistorySearchRecordModel) getItem(position);
            viewHolder.textview.setText(item.getText().toString().trim());
            return convertView;
        }

        class ViewHolder {
            TextView textview;
        }

    }

    /**
     * Kept separate so the task can refresh the history without touching the adapter field
     * directly.
     */
    private void updateListView() {
        listAdapter.setList();
    }

    /**
     * Runs on the background thread: builds the JSON body, wraps it as a "searchjob" web-service
     * call, posts it and extracts the searchjobResult node. It returns either that text or one of
     * two failure strings that onPostExecute recognises.
     */
    private String querySearch(String keyword) {
        String coding = "";
        String nodeName = "searchjobResult";
        // 获取json字符串
        String json = setJsonSearch(keyword);
        // 封装成webservice请求
        String xml = ComandUtil.webservices(json, "searchjob");
        // 请求接口
        InputStream str = HttpParseXMLUtil.httpParseXML(xml, "http://api.example/" + "searchjob");
        // A null stream means the request failed, so the connection-failure text is returned.
        if (str == null) {
            coding = "服务器连接失败";
        } else {
            // 具体到某一个属性
            coding = XMLParseUtil.parseResponseXML(str, nodeName);
            // A missing or empty result node is reported as a data failure. A real empty result
            // arrives as an empty JSON array instead.
            if (coding == null || "".equals(coding)) {
                coding = "获取数据失败";
            }
        }
        return coding;
    }

    /**
     * Builds the request body. Salary type and work years are fixed at 0 and the skill list is
     * empty. The area filter comes from the saved screening preferences. Longitude goes under
     * "lng_y" and latitude under "lat_x".
     */
    private String setJsonSearch(String keyword) {
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", pagesize);
            json.put("county", new NearByGetScreenUtil().getData("areaId", sp));
            json.put("moneytype", 0);
            json.put("city", mCity);
            json.put("workyears", 0);
            json.put("page", page);
            json.put("skill", new JSONArray());
            json.put("lng_y", mLongitude);
            json.put("lat_x", mLatitude);
            json.put("keyword", keyword);
            json.put("orders", order);
            Log.w("qq", "搜索全职json:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    @Override
    public void onLoadMore() {
        Log.d("qq", "加载更多");
        // The page is advanced before the request is built. For example, after the first page of
        // 15 results this asks for page 2.
        page++;
        isLoad = true;
        String s = mSearchET.getText().toString().trim();
        if (task != null && task.getStatus() != Status.FINISHED) {
            task.cancel(true);
            Log.d("qq", "加载更多！！！！！");
        }
        task = new GetNearbyJobAsyncTask();
        task.execute(s);

    }

}
