/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list that is fetched page by
 * page from a web service. onCreateView reads the user id from the loginvalue preferences, binds
 * the views, starts the first fetch and attaches ManagerRewardAdapter to the shared data list.
 * Each fetch is one GetWithdrawsLogAsyncTask. Its background step sends userId, pageIndex and
 * pageSize and parses the JSON reply into list2, and onPostExecute merges that page into data and
 * switches list paging on or off. onRefresh and onLoadMore set pageIndex and the onrefresh flag
 * before they start a task, and the task reads those fields when it finishes.
 */
package com.mironex.zjww.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ManagerRewardAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.WithDrawsLogModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录fragment
 */

public class WithDrawsLogFragment extends  Fragment implements PullToRefreshListView.OnLoadMoreListener,
        PullToRefreshListView.OnRefreshListener{
    private  PullToRefreshListView mListView;
    private TextView nomsg;
    private RelativeLayout nomsg_layout;

    private ManagerRewardAdapter adapter;
    /**
     * Records shown by the adapter. The same list object is handed to the adapter, returned by
     * sendJsonToWebService and posted through mhHandler, so it is only cleared and filled in place
     * and is never reassigned.
     */
    private List<WithDrawsLogModel> data = new ArrayList<>();
    private SharedPreferences preferences;
    private String userInfo,jsonString;
    private AppConfig config=new AppConfig();
    /**
     * True when the next finished task should replace data with page one, and false when it should
     * append. onRefreshData and onLoadMore set it before they start a task.
     */
    private boolean onrefresh=true;
    private boolean firstRefresh=true;// 是否第一次刷新UI
    /**
     * isDown and isUp record that a load-more or a pull refresh has fired at least once. They are
     * only ever set to true, and together they pick the empty-result branch in onPostExecute.
     */
    private boolean isDown=false;
    private boolean isUp=false;
    /**
     * userid stays 0 when no stored login is found. pageIndex is one-based, and pageSize 15 is
     * both the request size and the threshold for enabling load-more. mCount is the size of the
     * last page, or the size of data after a refresh.
     */
    private int userid,pageIndex=1, pageSize=15,mCount=0;
    private View view;
    /**
     * Page parsed by the last background call, read in onPostExecute.
     */
    private List<WithDrawsLogModel>list2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one,null);
        setData();
        initViews();
        // The task starts before the adapter exists. This works because onPostExecute runs on the
        // main thread and cannot run until this method has returned with the adapter set.
        new GetWithdrawsLogAsyncTask().execute();
        adapter = new ManagerRewardAdapter(getActivity(),data,nomsg,nomsg_layout,mListView);
        mListView.setAdapter(adapter);
        return view;
    }

    private void initViews(){
        nomsg = (TextView) view.findViewById(R.id.nomsg_tv);
        nomsg_layout = (RelativeLayout) view.findViewById(R.id.nomsg_layout);
        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_one_listview);
    }
    /**
     * Runs one page request: the request JSON is built and sent off the main thread, and the
     * result is merged on the main thread.
     */
    private class  GetWithdrawsLogAsyncTask extends AsyncTask<String,Integer,List<WithDrawsLogModel>> {
        @Override
        protected List<WithDrawsLogModel> doInBackground(String... params) {
            return   sendJsonToWebService(setJsonGetWithdrawsLog());
        }

        @Override
        protected void onPostExecute(List<WithDrawsLogModel> withDrawsLogModels) {
            // A null result means there was no usable response, so listeners and views are left as
            // they are and only the pending header or footer is closed.
            if (withDrawsLogModels!=null) {
                // The page joins the list here, on the main thread, since data is the adapter's data.
                // A refresh replaces data with the page. A load-more appends it only when it has
                // records, so an empty page gives mCount 0 and leaves data as it was.
                if (onrefresh) {
                    data.clear();
                    data.addAll(list2);
                    mCount =data.size();
                } else {
                    mCount = list2.size();
                    if (mCount != 0) {
                        data.addAll(list2);
                    }
                }
                mListView.setOnRefreshListener(WithDrawsLogFragment.this);
                mListView.setCanRefresh(true);
                // withDrawsLogModels is data itself, so this size is taken after the merge. A
                // refresh that returned nothing gives 0. An empty load-more page keeps the earlier
                // records and arrives here with mCount 0.
                if(withDrawsLogModels.size()>0){
                    // With pageSize 15, a page of 15 records keeps load-more on and registers the
                    // listener, while a page of 7 turns it off as the last page.
                    if (mCount < pageSize) {
                        mListView.setCanLoadMore(false);
                        mListView.setAutoLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                        mListView.setAutoLoadMore(true);
                        mListView.setOnLoadListener(WithDrawsLogFragment.this);
                    }
                    // The refresh path posts the shared data list through mhHandler, and the
                    // load-more path tells the adapter and closes its footer.
                    if (onrefresh) {
                        if (firstRefresh && adapter != null) {
                            firstRefresh = false;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = data;
                        mhHandler.sendMessage(msg);
                        mListView.onRefreshComplete();
                    } else {
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete();
                    }
                }else{
                    // When both a pull refresh and a load-more have happened, an empty result only
                    // hides the empty notice. Otherwise the list is hidden and the notice text is
                    // shown.
                    if(isDown&&isUp){
                        nomsg_layout.setVisibility(View.GONE);
                    }else{
                        mListView.setVisibility(View.GONE);
                        nomsg_layout.setVisibility(View.VISIBLE);
                        nomsg.setText("暂无提现记录!");
                    }
                }
                super.onPostExecute(withDrawsLogModels);
            } else if (onrefresh) {
                mListView.onRefreshComplete();
            } else {
                mListView.onLoadMoreComplete();
            }
        }
    }
    /**
     * 调用webservice 方法 (提现记录)
     */
    private List<WithDrawsLogModel> sendJsonToWebService(String params) {
        // The request JSON and the method name are handed to ComandUtil.webservices to form the
        // XML that is sent below.
        String xml = ComandUtil.webservices(params,"withdrawsLog");
        InputStream is = null;
        // jsonString is a field, so it is reset first; otherwise a failed call could reuse the
        // previous response.
        jsonString = null;
        try {
            is = HttpParseXMLUtil.httpParseXML(xml,config.NAME_SPACE+"withdrawsLog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from either step are only printed. If no string comes back, jsonString stays
        // null and the method returns null, which onPostExecute treats as no response.
        try {
            jsonString = XMLParseUtil.parseResponseXML(is, "withdrawsLogResult");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<WithDrawsLogModel> list = null;
        // A body equal to the text "null" is treated like no response.
        if (jsonString!=null&&!"null".equals(jsonString)) {

            Log.i("qq","提现奖金:"+jsonString);
            // The parsed page goes to list2, and the return value is the data field itself, so
            // data is changed only later, on the main thread.
            list2 = JSON.parseArray(jsonString, WithDrawsLogModel.class);
            list = data;
        }
        return list;
    }

    private void setData(){
        // userid comes from the id field of the JSON stored under user_info. An empty entry or a
        // parse error leaves it at 0.
        preferences = getActivity().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
        userInfo = preferences.getString("user_info","");
        if(!"".equals(userInfo)){
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                userid = jsonObject.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String setJsonGetWithdrawsLog(){
        // Builds a request such as {"userId":7,"pageIndex":2,"pageSize":15} from the current
        // fields.
        JSONObject client=new JSONObject();
        try {
            client.put("userId", userid);
            client.put("pageIndex",pageIndex);
            client.put("pageSize",pageSize);
            Log.i("qq", "sssss" + client.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return client.toString();
    }


    @Override
    public void onRefresh() {
        isUp=true;
        onRefreshData();
    }
    /**下拉刷新数据
     * 发送信息
     **/
    private void onRefreshData(){
        if(NetworkConnection.isConnection(getActivity())){
            // Closes any open load-more footer before page one is reloaded, since the refresh
            // replaces the list.
            mListView.onLoadMoreComplete();
            pageIndex = 1;
            onrefresh = true;
            new GetWithdrawsLogAsyncTask().execute();
        }else{
            Toast.makeText(getActivity(),"网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
            mListView.onRefreshComplete();
        }
    }
    /**
     * 加载更多；发送信息
     */
    @Override
    public void onLoadMore() {
        if(NetworkConnection.isConnection(getActivity())){
            isDown = true;
            onrefresh = false;
            // Example: after pages 1 and 2 have loaded, pageIndex goes from 2 to 3.
            pageIndex++;
            // With no records yet, a load-more becomes a page-one refresh, so data is replaced
            // instead of appended.
            if (data.size() == 0) {
                data.clear();
                onrefresh = true;
                pageIndex = 1;
            }
            new GetWithdrawsLogAsyncTask().execute();
        }else{
            Toast.makeText(getActivity(),"网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
            mListView.onLoadMoreComplete();
        }
    }
    @Override
    public void onResume() {
        Log.i("qq", "ddddd");
        super.onResume();
    }

    /**
     * Applies a posted list to the adapter on the looper of the thread that built the fragment.
     * Only what 1 is handled, and onPostExecute sends it with data after each non-empty refresh.
     */
    private Handler mhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setLists((List<WithDrawsLogModel>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }
}
