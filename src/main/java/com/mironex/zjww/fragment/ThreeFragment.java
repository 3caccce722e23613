/*
 * Shows a paged list of users from the web service method ThirdLevel, with pull-down refresh and
 * pull-up load-more. onCreateView reads the user id from the loginvalue preferences, binds
 * recommendUserList to the adapter and starts the first QueryRecommendUserAsyncTask.
 * queryRecommendUser runs on the task's background thread and leaves the returned page in
 * recommendUserList2 and its size in mCount. onPostExecute uses those fields on the main thread,
 * with onrefresh deciding between replacing and appending. onRefresh and onLoadMore set page and
 * onrefresh before each new task, and the task reads them when it builds its request.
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
 * 第三个Fragment
 * 三级用户
 */
public class ThreeFragment extends Fragment implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private View view;
    private PullToRefreshListView mListView; // 支持上拉加载,下拉刷新的listview
    private LinearLayout ll;
    private SharedPreferences preferences;
    private String userInfo;
    /**
     * 0 unless setData reads an integer id from the stored login info.
     */
    private int userId = 0; // 我的ID号
    private int page = 1;// 请求页码
    /**
     * Also the threshold in onPostExecute: a returned page shorter than this turns load-more off.
     */
    private int pagesize = 15;// 每次查询数据的条数
    /**
     * Count of users in the latest returned page only.
     */
    private int mCount = 0; // 保存查询回来的数据的个数
    private RecommendUserAdapter adapter;
    private List<RecommendUserModel> recommendUserList = new LinkedList<RecommendUserModel>();// 我的推荐用户列表
    private String queryJsonString;// 服务器返回的JOSN字符串
    private List<RecommendUserModel> recommendUserList2; // 保存返回的用户的集合

    /**
     * Set before each task: true makes onPostExecute replace recommendUserList with the new page,
     * false appends to it.
     */
    private boolean onrefresh = true;// 是否是下拉刷新
    private boolean firstRefresh = true;// 首次刷新

    private AppConfig config = new AppConfig();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same fragment_one layout and view ids as the other two list fragments.
        this.view = inflater.inflate(R.layout.fragment_one, null);
        // 获取用户登录信息
        preferences = getActivity().getSharedPreferences("loginvalue", getActivity().MODE_PRIVATE);
        userInfo = preferences.getString("user_info", "");
        // Must run before the first task so its request carries the stored userId.
        setData();// 设置数据
        initView();// 初始化控件
        initListener();// 初始化监听器
        adapter = new RecommendUserAdapter(getActivity(), this.recommendUserList);
        mListView.setAdapter(adapter);
        // The ll layout shows and the list stays hidden until a query succeeds.
        ll.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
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
     * 请求用户的数据
     */
    private String queryRecommendUser() {
        // 组装要上传的数据
        String jsonData = setQueryJsonData();
        // 组装要上传的XML数据
        String xml = ComandUtil.webservices(jsonData, "ThirdLevel");
        // Returns "成功" on success, "0" for a null or empty reply, and "错误" on a network or XML
        // failure; onPostExecute matches on these exact strings.
        InputStream inputStream = null;
        try {
            // ThirdLevel appended to the namespace goes with the request XML, and the reply is
            // read from the ThirdLevelResult element.
            inputStream = HttpParseXMLUtil.httpParseXML(xml, config.NAME_SPACE + "ThirdLevel");
        } catch (Exception e) {
            e.printStackTrace();
            return "错误";
        }
        if (inputStream == null || "".equals(inputStream)) {
            return "错误";
        } else {
            // 解析数据
            try {
                queryJsonString = XMLParseUtil.parseResponseXML(inputStream, "ThirdLevelResult");
            } catch (Exception e) {
                e.printStackTrace();
                return "错误";
            }
            // This "0" result leads onPostExecute to end the indicator, with no toast and no
            // change to the list.
            if (queryJsonString == null || "".equals(queryJsonString)) {
                return "0";
            }
            Log.i("qq", "我的推荐用户:" + queryJsonString);
            // fastjson maps the JSON array onto RecommendUserModel objects; the page is only
            // stored here and merged into recommendUserList on the main thread.
            this.recommendUserList2 = JSON.parseArray(queryJsonString, RecommendUserModel.class);
            this.mCount = recommendUserList2.size();
            return "成功";
        }
    }


    /**
     * 拼装JSON数据
     */
    private String setQueryJsonData() {
        // Produces a body with userId, pageIndex and pageSize, for example userId 12, pageIndex 1,
        // pageSize 15; returns null if a put throws.
        JSONObject object = new JSONObject();
        String jsonString = null;
        try {
            object.put("userId", userId);
            object.put("pageIndex", page);
            object.put("pageSize", pagesize);
            Log.i("qq", "请求的数据:" + object.toString());
            jsonString = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    public void setData() {
        // Empty or unparsable login info leaves userId at 0.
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
        // Drops the old rows and requests page 1; the task's onPostExecute refills the list and
        // notifies the adapter.
        this.recommendUserList.clear();
        this.page = 1;
        this.onrefresh = true;
        new QueryRecommendUserAsyncTask().execute();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the task is created because the request is built from it in the
        // background; after page 1 the request asks for pageIndex 2.
        this.page++;
        this.onrefresh = false;
        // No rows shown yet means there is nothing to append to, so the request falls back to page
        // 1 as a refresh.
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
        // position counts one more than the index in recommendUserList, so position 1 opens the
        // first user.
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
            // Runs off the main thread; only fields and the returned status string carry the
            // result to onPostExecute.
            return queryRecommendUser();
        }

        @Override
        protected void onPostExecute(String s) {
            if ("成功".equals(s)) {
                // The refresh listener is attached only on success, so pull-down refresh starts
                // working after the first successful load.
                ll.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // 下拉刷新
                mListView.setOnRefreshListener(ThreeFragment.this);
                // With pagesize 15, a reply of 15 users keeps load-more on, while 14 or fewer
                // turns it off as the last page.
                if (mCount < pagesize) {
                    mListView.setCanLoadMore(false);
                    mListView.setAutoLoadMore(false);
                } else {
                    // 上拉加载
                    mListView.setCanLoadMore(true);
                    mListView.setAutoLoadMore(true);
                    mListView.setOnLoadListener(ThreeFragment.this);
                }
                if (onrefresh) {
                    if (firstRefresh && adapter != null) {
                        firstRefresh = false;
                    }
                    // A refresh replaces the list with just the new page.
                    recommendUserList.clear();
                    recommendUserList.addAll(recommendUserList2);
                    // 更改数据,刷新列表
                    adapter.setList(recommendUserList);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } else {
                    // A load-more appends the page unless it came back empty.
                    if (mCount != 0)
                        recommendUserList.addAll(recommendUserList2);
                    adapter.notifyDataSetChanged();
                    mListView.onLoadMoreComplete();
                }
            } else if ("错误".equals(s)) {
                if (!onrefresh) {
                    // Restores the page that onLoadMore advanced, so a failed page 3 request
                    // leaves page at 2 for the retry.
                    page--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "服务器出错,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
            // Any result other than success, including "0" for an empty reply, ends whichever
            // indicator onrefresh names.
            if (!"成功".equals(s)) {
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
