/*
 * Shows a paged list of users from the web service method GetTopLevel, with pull-down refresh and
 * pull-up load-more. onCreateView reads the logged-in user's id from the loginvalue preferences,
 * binds recommendUserList to the adapter and starts the first QueryRecommendUserAsyncTask. Each
 * task runs queryRecommendUser on a background thread. That method builds a request from userId,
 * page and pagesize, posts it as XML and leaves the parsed page in recommendUserList2 and its size
 * in mCount. onPostExecute then reads those fields on the main thread, and the onrefresh flag set
 * by onRefresh or onLoadMore decides whether the page replaces or extends the list.
 */
package com.mironex.zjww.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.workcircle.NearManDetailActivity;
import com.mironex.zjww.adapter.RecommendUserAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.RecommendUserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个Fragment
 * 推荐用户
 */
public class OneFragment extends Fragment implements PullToRefreshListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    private View view;
    private PullToRefreshListView mListView; // 支持上拉加载,下拉刷新的listview
    private LinearLayout ll;
    private SharedPreferences preferences;
    private String userInfo;
    /**
     * Stays 0 unless setData finds an integer id in the stored login info; it is sent with every
     * request and passed to the detail screen.
     */
    private int userId = 0;// 用户ID
    /**
     * Page index sent as pageIndex, starting at 1. onRefresh resets it to 1, onLoadMore advances
     * it, and a failed load-more steps it back.
     */
    private int page = 1;// 页码
    private int pagesize = 15;
    /**
     * Size of the most recently returned page only, not of the whole list; compared with pagesize
     * to decide whether another page may exist.
     */
    private int mCount = 0;// 保存查询回来的数据的个数
    private RecommendUserAdapter adapter; // 列表的适配器
    private List<RecommendUserModel> recommendUserList = new LinkedList<RecommendUserModel>(); // 推荐用户列表
    private String queryJsonString; // 请求回来的数据
    /**
     * Written on the background thread by queryRecommendUser and read in onPostExecute, so it
     * holds only the page from the latest successful task.
     */
    private List<RecommendUserModel> recommendUserList2; // 保存查询返回的数据的集合

    /**
     * Set before each task starts: true makes onPostExecute replace recommendUserList, false makes
     * it append.
     */
    private boolean onrefresh = true;// 是否是下拉刷新
    private boolean firstRefresh = true;// 首次刷新

    private AppConfig config = new AppConfig();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one, null);
        // 获取用户登录信息
        preferences = getActivity().getSharedPreferences("loginvalue", getActivity().MODE_PRIVATE);
        // Missing login info yields an empty string, which setData skips.
        userInfo = preferences.getString("user_info", "");
        // setData must run before the first task so the request carries the stored userId.
        setData();// 设置数据
        initView();// 初始化控件
        initListener();// 初始化监听器
        this.adapter = new RecommendUserAdapter(getActivity(), this.recommendUserList);
        mListView.setAdapter(adapter);
        // Until a query succeeds the ll layout stays shown and the list hidden; onPostExecute
        // swaps them.
        ll.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // 查询
        new QueryRecommendUserAsyncTask().execute();
        return view;
    }


    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_one_listview);
        ll = (LinearLayout) view.findViewById(R.id.fragment_one_ll);
    }


    private void initListener() {
        mListView.setOnItemClickListener(this);
    }


    /**
     * 查询数据的步骤
     */
    private String queryRecommendUser() {
        // Runs on the task's background thread, so it only stores results in fields and returns a
        // status string. It returns "成功" on success, "没数据" when the reply is empty or parses to
        // null, and "错误" on any network, XML or JSON failure.
        String jsonData = setQueryJsonData();
        // 拼装Post请求的XML
        String mPostXml = ComandUtil.webservices(jsonData, "GetTopLevel");
        InputStream inputStream = null;
        try {
            // GetTopLevel names the method in the request XML and follows the namespace in this
            // call; with a Result suffix it also names the response element read below.
            inputStream = HttpParseXMLUtil.httpParseXML(mPostXml, config.NAME_SPACE + "GetTopLevel");
        } catch (Exception e) {
            e.printStackTrace();
            return "错误";
        }
        if (inputStream == null || "".equals(inputStream)) {
            return "错误";
        } else {
            try {
                // 将XML流解析成JSON
                queryJsonString = XMLParseUtil.parseResponseXML(inputStream, "GetTopLevelResult");
            } catch (Exception e) {
                e.printStackTrace();
                return "错误";
            }
            // A missing value or the literal text null from the server counts as no data rather
            // than an error.
            if (queryJsonString == null || "null".equals(queryJsonString)) {
                return "没数据";// 没有数据
            }
            Log.i("qq", "我的推荐用户:" + queryJsonString);
            try {
                this.recommendUserList2 = JSON.parseArray(queryJsonString, RecommendUserModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                return "错误";
            }
            if (this.recommendUserList2 == null) {
                return "没数据";// 没有数据
            }
            // 列表在onPostExecute中于主线程更新
            this.mCount = recommendUserList2.size();
            return "成功";
        }
    }


    /**
     * 拼装上传的数据
     */
    private String setQueryJsonData() {
        // Builds a body with userId, pageIndex and pageSize from the current fields, for example
        // userId 12, pageIndex 2, pageSize 15; if a put throws, null is returned.
        JSONObject object = new JSONObject();
        String jsonData = null;
        try {
            object.put("userId", this.userId);
            object.put("pageIndex", this.page);
            object.put("pageSize", this.pagesize);
            Log.i("qq", "请求的数据:" + object.toString());
            jsonData = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 设置登录信息
     */
    public void setData() {
        // With no stored login info, or text that is not JSON with an integer id, userId keeps its
        // initial 0.
        if (!"".equals(userInfo)) {
            try {
                this.userId = new JSONObject(userInfo).getInt("id");
                Log.i("qq", "userID:" + this.userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first empties the visible list at once; page 1 then fills it when
        // the task finishes.
        this.recommendUserList.clear();
        adapter.notifyDataSetChanged();
        this.page = 1;
        this.onrefresh = true;// 下拉刷新
        new QueryRecommendUserAsyncTask().execute();// 请求数据
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the task starts because setQueryJsonData reads page when the
        // request is built, so page 1 becomes a request for page 2.
        this.page++;
        this.onrefresh = false;// 上拉加载
        // An empty list means no page is shown yet, so the request restarts at page 1 as a
        // refresh.
        if (recommendUserList.size() == 0) {
            this.page = 1;
            this.onrefresh = true;
            new QueryRecommendUserAsyncTask().execute();
        }
        new QueryRecommendUserAsyncTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NearManDetailActivity.class);
        intent.putExtra("myuserid", userId);
        // The list position is one ahead of the index in recommendUserList, so position 1 opens
        // the first user.
        intent.putExtra("userid", this.recommendUserList.get(position - 1).getUserID());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    /**
     * 查询数据的异步任务
     */
    private class QueryRecommendUserAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // queryRecommendUser sets recommendUserList2 and mCount here; onPostExecute reads them
            // afterwards on the main thread.
            String result = queryRecommendUser();
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if ("成功".equals(s)) {
                // 下拉刷新
                if (onrefresh) {
                    // A refresh replaces the whole list with the new page. A load-more appends it,
                    // unless the page came back empty.
                    recommendUserList.clear();
                    recommendUserList.addAll(recommendUserList2);
                } else if (mCount != 0) {
                    // 返回数据为0的时候，不追加数据
                    recommendUserList.addAll(recommendUserList2);
                }
                // The refresh listener is attached only on success, so pull-down refresh works
                // only after the first successful load.
                ll.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // 下拉刷新
                mListView.setOnRefreshListener(OneFragment.this);
                // A short page means nothing follows it. With pagesize 15, a reply of 9 users
                // turns load-more off, while exactly 15 keeps it on, and the next pull may then
                // return 0.
                if (mCount < pagesize) {
                    mListView.setCanLoadMore(false);
                    mListView.setAutoLoadMore(false);
                } else {
                    // 上拉加载
                    mListView.setCanLoadMore(true);
                    mListView.setAutoLoadMore(true);
                    mListView.setOnLoadListener(OneFragment.this);
                }
                if (onrefresh) {
                    if (firstRefresh && adapter != null) {
                        firstRefresh = false;
                    }
                    // 更改数据,刷新列表
                    adapter.setList(recommendUserList);
                    // The completion call must match onrefresh so the indicator that was started
                    // is the one that ends.
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } else {
                    adapter.notifyDataSetChanged();
                    mListView.onLoadMoreComplete();
                }
            } else {
                if (onrefresh) {
                    mListView.onRefreshComplete();
                } else {
                    // Undoes the page++ from onLoadMore so the next attempt asks for the same
                    // page; a failed page 3 leaves page at 2.
                    page--;
                    mListView.onLoadMoreComplete();
                }
                // Only the error status shows a toast, while an empty result just ends the
                // indicator. The toast is skipped when the fragment is no longer attached to an
                // activity.
                if ("错误".equals(s) && getActivity() != null) {
                    Toast.makeText(getActivity(), "服务器出错,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(s);
        }
    }


}
