/*
 * Loads a user's HR messages page by page from a SOAP web service and shows them in a
 * pull-to-refresh list. onCreate reads the user id from the intent extras, binds an adapter to the
 * shared hrMessageList and starts QueryHRMessageAsyncTask. Its background step calls
 * queryHRMessage, which builds a JSON request from userid, page and pagesize, posts it, extracts
 * the result element and parses it as an array. onPostExecute then replaces or extends
 * hrMessageList depending on onrefresh, and turns load-more on only when a full page came back.
 * onRefresh and onLoadMore must set page and onrefresh before they start a new task, because the
 * background step reads those fields.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.HRMessageAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.HRMessageModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HRMessageActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadMoreListener {

    private ImageView backIV;//返回
    private TextView title;//标题
    private PullToRefreshListView mListView;//自定义的ListView
    private Bundle bundle;//接收传递值的bundle对象
    private ProgressDialogUtil pd;
    private int userid;//用户id
    private String queryJsonData;
    private String queryJsonString;
    /**
     * One-based page number sent to the service; onRefresh resets it to 1 and onLoadMore adds one
     * before each request.
     */
    private int page = 1;
    /**
     * Rows asked for per request; onPostExecute also compares the returned count against it to
     * decide whether another page may exist.
     */
    private int pagesize = 15;
    private AppConfig config = new AppConfig();
    private HRMessageAdapter adapter;
    private List<HRMessageModel> hrMessageList = new LinkedList<HRMessageModel>();
    /**
     * When true, the next successful result closes the refresh header and replaces the list; when
     * false, the result is appended. It starts true so that the first load behaves like a refresh.
     */
    private boolean onrefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_listview);
        super.onCreate(savedInstanceState);

        // 初始化组件
        this.initView();

        // 初始化事件
        this.initOnClick();

        title.setText("人事经理来信");
        // 获取bundle
        bundle = this.getIntent().getExtras();
        // Without extras, userid stays 0 and that value is sent in the request.
        if (bundle != null) {
            userid = bundle.getInt("userid");
        }


        pd = new ProgressDialogUtil(this);
        pd.showDialog("正在加载...");

        // The adapter is bound to the same list object that onPostExecute fills, and it exists
        // before the task starts, so a notify is enough to show new rows.
        adapter = new HRMessageAdapter(this, hrMessageList);
        mListView.setAdapter(adapter);
        // 查询数据
        new QueryHRMessageAsyncTask().execute((Void[]) null);

    }

    /**
     * 初始化组件
     */
    private void initView() {

        backIV = (ImageView) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.activity_title);
        mListView = (PullToRefreshListView) this
                .findViewById(R.id.custom_listview);
    }

    /**
     * 初始化事件
     */
    private void initOnClick() {

        backIV.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setCanRefresh(true);
        mListView.setMoveToFirstItemAfterRefresh(true);
    }

    /**
     * 异步方式查询数据
     */
    private class QueryHRMessageAsyncTask extends
            AsyncTask<Void, Void, List<HRMessageModel>> {

        @Override
        protected List<HRMessageModel> doInBackground(Void... params) {
            return queryHRMessage();
        }

        @Override
        protected void onPostExecute(List<HRMessageModel> result) {
            // 取消对话框
            pd.dismissDialog();
            // A null result means the request, the XML step or the JSON parse failed; any list,
            // even an empty one, counts as an answer.
            if (result != null) {
                if (result.size() >= 0) {
                    // With pagesize 15, a page of 15 rows turns load-more on, while a page of 9
                    // rows, or of 0, turns it off as the last page.
                    if (result.size() < pagesize) {// 如果最后一页小于15条，不显示加载更多
                        mListView.setCanLoadMore(false);
                        mListView.setAutoLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                        mListView.setAutoLoadMore(true);
                        // The load listener is attached only after a full page, so scrolling
                        // cannot reach onLoadMore before that.
                        mListView.setOnLoadListener(HRMessageActivity.this);
                    }

                    // Clearing here, after the result has arrived, makes page 1 replace the older
                    // rows instead of being appended to them.
                    if (onrefresh) {
                        mListView.onRefreshComplete();
                        hrMessageList.clear();
                    }

                    hrMessageList.addAll(result);
                    adapter.setList(hrMessageList);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(HRMessageActivity.this, "数据加载完咯", Toast.LENGTH_SHORT)
                            .show();
                }
                // The footer is reset on both success and failure so that the list can accept the
                // next load-more gesture.
                mListView.onLoadMoreComplete();
            } else {
                Toast.makeText(HRMessageActivity.this, "服务器出错，请稍后重试",
                        Toast.LENGTH_SHORT).show();
                if (onrefresh) {
                    mListView.onRefreshComplete();
                }
                mListView.onLoadMoreComplete();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 查询人事经理来信数据
     */
    private List<HRMessageModel> queryHRMessage() {
        // Stays null on any failure, which onPostExecute shows as a server error toast.
        List<HRMessageModel> hrMessage = null;
        // Must run first so that the request carries the current page and user id.
        setQueryJsonData();
        String wsdl = ComandUtil
                .webservices(queryJsonData, "get_hrmsg_list");

        InputStream xml;
        try {
            xml = HttpParseXMLUtil.httpParseXML(wsdl,
                    "http://jobservice.example/get_hrmsg_list");
        } catch (Exception e) {
            e.printStackTrace();
            return hrMessage;
        }
        if (xml != null && !"".equals(xml)) {
            try {
                queryJsonString = XMLParseUtil.parseResponseXML(xml,
                        "get_hrmsg_listResult");
            } catch (Exception e) {
                e.printStackTrace();
                return hrMessage;
            }
            if (queryJsonString != null || !"".equals(queryJsonString)) {
                // fastjson maps each element of the JSON array onto an HRMessageModel.
                hrMessage = JSON.parseArray(queryJsonString,
                        HRMessageModel.class);
            }
        }
        return hrMessage;
    }

    /**
     * 构造数据
     */
    private void setQueryJsonData() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userid", userid);
            jsonObj.put("page", page);
            jsonObj.put("pagesize", pagesize);
            queryJsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 下拉刷新的方法 */
    @Override
    public void onRefresh() {
        // Emptying the list right away clears the screen while the page-1 request runs.
        hrMessageList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        onrefresh = true;
        new QueryHRMessageAsyncTask().execute((Void[]) null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
    }

    /**
     * 重写返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by finishing with the slide-out animation; the event is still passed on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore() {
        // For example, page 1 becomes 2 with onrefresh false, so the rows that come back are
        // appended after the existing ones.
        page++;
        onrefresh = false;
        // With nothing shown yet, the load is treated as a fresh first page instead.
        if (hrMessageList.size() == 0) {//如果集合为空
            page = 1;
            onrefresh = true;
            new QueryHRMessageAsyncTask().execute((Void[]) null);
        }
        new QueryHRMessageAsyncTask().execute((Void[]) null);

    }

}
