/*
 * Shows a paged list of users from the web service method GetSubLevel, with pull-down refresh and
 * pull-up load-more. onCreateView reads the logged-in user's id from the loginvalue preferences,
 * binds recommendUserList to the adapter and starts the first QueryRecommendUserAsyncTask.
 * queryRecommendUser runs on the task's background thread, posts userId, page and pagesize as XML,
 * and leaves the parsed page in recommendUserList2 and its size in mCount. onPostExecute reads
 * those on the main thread. onRefresh and onLoadMore set page and onrefresh before each task, and
 * the flag decides whether the result replaces or extends the list.
 */
package com.mironex.zjww.fragment;

import android.content.Context;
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
 * 第二个Fragment
 * 二级用户
 */
public class TwoFragmnet extends Fragment implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private View v;
    private PullToRefreshListView mListView;
    private LinearLayout ll;
    private String userInfo;
    private SharedPreferences preferences;
    /**
     * 0 unless setData finds an integer id in the stored login info; sent with each request and to
     * the detail screen.
     */
    private int userId = 0;// 用户ID
    /**
     * Page requested next; reset to 1 by onRefresh and advanced by onLoadMore before the task
     * runs.
     */
    private int page = 1;// 页码
    private int pagesize = 15;
    private String queryJsonString; // 返回的JSON字符串
    /**
     * Written by the background task and read by onPostExecute; holds only the latest page.
     */
    private List<RecommendUserModel> recommendUserList2;// 保存查询返回的数据的集合
    private List<RecommendUserModel> recommendUserList = new LinkedList<RecommendUserModel>();// 保存用户集合
    private RecommendUserAdapter adapter;

    /**
     * true makes onPostExecute replace recommendUserList, false makes it append.
     */
    private boolean onrefresh = true;// 是否是下拉刷新
    private boolean firstRefresh = true;// 首次刷新
    /**
     * Compared with pagesize after each success to decide whether load-more stays on.
     */
    private int mCount = 0;// 保存查询回来的数据的个数

    private AppConfig config = new AppConfig();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("qq", "TwoFragmnet");
        v = inflater.inflate(R.layout.fragment_one, null);
        preferences = getActivity().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
        userInfo = preferences.getString("user_info", "");
        // Runs before the first task so the request carries the stored userId.
        setData();// 设置数据
        initView();// 初始化控件
        initListener();// 初始化监听器
        this.adapter = new RecommendUserAdapter(getActivity(), recommendUserList);
        mListView.setAdapter(adapter);
        // ll stays visible and the list hidden until the first successful query.
        ll.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        new QueryRecommendUserAsyncTask().execute();
        return v;
    }


    private void initView() {
        mListView = (PullToRefreshListView) v.findViewById(R.id.fragment_one_listview);
        ll = (LinearLayout) v.findViewById(R.id.fragment_one_ll);
    }


    private void initListener() {
        mListView.setOnItemClickListener(this);
    }


    private String queryRecommendUser() {
        // Returns "成功" on success, "0" for a null or empty reply, and the server-error message
        // string for any network or XML failure; onPostExecute matches on these exact strings.
        String jsonString = setQueryJsonData();
        // 拼装Post请求的XML
        String mPostXml = ComandUtil.webservices(jsonString, "GetSubLevel");
        // GetSubLevel names the method in the request XML and follows the namespace in the
        // httpParseXML call; with a Result suffix it also names the element read from the reply.
        InputStream is = null;
        try {
            is = HttpParseXMLUtil.httpParseXML(mPostXml, config.NAME_SPACE + "GetSubLevel");
        } catch (Exception e) {
            e.printStackTrace();
            return "服务器出错，请重试!";
        }
        if (is == null || "".equals(is)) {
            return "服务器出错，请重试!";
        } else {
            try {
                queryJsonString = XMLParseUtil.parseResponseXML(is, "GetSubLevelResult");
            } catch (Exception e) {
                e.printStackTrace();
                return "服务器出错，请重试!";
            }
            if (queryJsonString == null || "".equals(queryJsonString)) {
                return "0";
            } else {
                // mCount ends up as the size of this returned page whether the task was a refresh
                // or a load-more; a second page of 4 users gives 4 even when the list already
                // holds 15.
                this.recommendUserList2 = JSON.parseArray(queryJsonString, RecommendUserModel.class);
                // A refresh replaces the list, so mCount is the total. A load-more appends, so
                // mCount is the size of the new page only. The list itself is updated in
                // onPostExecute.
                this.mCount = recommendUserList2.size();
                return "成功";
            }
        }
    }


    /**
     * 拼装上传数据
     */
    private String setQueryJsonData() {
        // Builds a body with userId, pageIndex and pageSize, for example userId 12, pageIndex 1,
        // pageSize 15; null is returned if a put throws.
        JSONObject object = new JSONObject();
        String jsonString = null;
        try {
            object.put("userId", this.userId);
            object.put("pageIndex", this.page);
            object.put("pageSize", this.pagesize);
            jsonString = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    public void setData() {
        // Without stored login info, or with text lacking an integer id, userId keeps its initial
        // 0.
        if (!"".equals(userInfo)) {
            try {
                this.userId = new JSONObject(userInfo).getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Drops the current rows and asks again from page 1; onPostExecute refills the list.
        this.recommendUserList.clear();
        this.page = 1;
        this.onrefresh = true;// 下拉刷新
        new QueryRecommendUserAsyncTask().execute();// 请求数据
    }

    @Override
    public void onLoadMore() {
        // Advanced first because setQueryJsonData reads page when the task builds its request.
        this.page++;
        this.onrefresh = false;// 上拉加载
        // An empty list means there is nothing to extend, so the request falls back to page 1 as a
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
        // position is one ahead of the list index, so position 1 opens the first user in
        // recommendUserList.
        intent.putExtra("userid", this.recommendUserList.get(position - 1).getUserID());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    private class QueryRecommendUserAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; results reach onPostExecute only through the returned
            // string and the fields queryRecommendUser sets.
            return queryRecommendUser();
        }

        @Override
        protected void onPostExecute(String s) {
            if ("成功".equals(s)) {
                // A refresh replaces the list with the new page, and a load-more appends it unless
                // the page is empty.
                if (onrefresh) {
                    recommendUserList.clear();
                    recommendUserList.addAll(recommendUserList2);
                } else if (mCount != 0) {
                    recommendUserList.addAll(recommendUserList2);
                }
                // Swaps ll for the list and attaches the refresh listener, which happens only
                // after a success.
                ll.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // 下拉刷新
                mListView.setOnRefreshListener(TwoFragmnet.this);
                // Load-more stays on only when a full page came back: with pagesize 15, 15 users
                // keep it on, and 14 or fewer turn it off.
                if (mCount < pagesize) {
                    mListView.setCanLoadMore(false);
                    mListView.setAutoLoadMore(false);
                } else {
                    // 上拉加载
                    mListView.setCanLoadMore(true);
                    mListView.setAutoLoadMore(true);
                    mListView.setOnLoadListener(TwoFragmnet.this);
                }
                if (onrefresh) {
                    if (firstRefresh && adapter != null) {
                        firstRefresh = false;
                    }
                    // 更改数据,刷新列表
                    adapter.setList(recommendUserList);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } else {
                    adapter.notifyDataSetChanged();
                    mListView.onLoadMoreComplete();
                }
            } else if ("服务器出错，请重试!".equals(s)) {
                Toast.makeText(getActivity(), "服务器出错,请重试!", Toast.LENGTH_SHORT).show();
                // Ends whichever indicator the failed request started, chosen by onrefresh.
                if (onrefresh) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete();
                }
            }
            super.onPostExecute(s);
        }

    }
}
