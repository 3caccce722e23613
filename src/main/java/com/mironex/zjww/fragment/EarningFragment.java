/*
 * Shows the logged-in user's bonus records in a paged pull-to-refresh list. The user id comes from
 * JSON stored in the loginvalue shared preferences, read on creation and on each resume. Each
 * fetch runs GetRewardAsyncTask: it builds a JSON request with userId, pageIndex and pageSize,
 * sends it as a MyBonus web-service call, parses the MyBonusResult text into a RewardModel, and
 * parses each bonus string into a Bonuses. onPostExecute sets the refresh and load-more state and
 * passes a page to the handler, which appends it to the shared data list and refreshes the
 * adapter. onRefresh restarts at page 1, and onLoadMore moves to the next page.
 */
package com.mironex.zjww.fragment;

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
import com.mironex.zjww.model.Bonuses;
import com.mironex.zjww.model.RewardModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningFragment extends Fragment implements PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {
	private View view;
	private PullToRefreshListView mListView;
	/**
	 * This same list instance is handed to the adapter, so appending rows here changes what the
	 * adapter shows.
	 */
	private List<Bonuses> data = new ArrayList<Bonuses>();
	private ManagerRewardAdapter adapter;
	ProgressDialogUtil pd;// 数据加载进度条
	private TextView nomsg;
	private RelativeLayout nomsg_layout;// 无收入
	private AppConfig config = new AppConfig();
	/**
	 * True when the running fetch replaces the list from page 1. onPostExecute then clears data
	 * before appending, and on failure it leaves pageIndex unchanged.
	 */
	private boolean onrefresh = true;
	/**
	 * isDown is set by load-more and isUp by pull-down. Neither is reset here, and together they
	 * decide the empty-state view for an empty page.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private int pageIndex = 1;// 当前页
	/**
	 * A page with fewer rows than this is treated as the last one.
	 */
	private int pageSize = 15;// 每页数据条数
	private SharedPreferences preferences;
	private String userInfo;
	private int userid;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_one, null);
		// Must run before the task starts, because the request reads userid.
		setData();

		initViews();
		pd = new ProgressDialogUtil(getActivity());// 实例化进度条
        pd.showDialog("正在加载");
        // Starting the task before the adapter is set is fine: onPostExecute and the handler run
        // on the main thread after onCreateView returns.
        new GetRewardAsyncTask().execute();
        adapter = new ManagerRewardAdapter(getActivity(), data, 1, nomsg,
				nomsg_layout, mListView);
        mListView.setAdapter(adapter);
        
		return view;
	}

	private void initViews() {
		nomsg = (TextView) view.findViewById(R.id.nomsg_tv);
		nomsg_layout = (RelativeLayout) view.findViewById(R.id.nomsg_layout);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_one_listview);
	}

	@Override
	public void onResume() {
		// Re-reading here lets a later login change the userid used by the next fetch.
		setData();

		super.onResume();
	}

	// 获取登录状态
	private void setData() {
		// 登录保存
		preferences = getActivity().getSharedPreferences("loginvalue",
				getActivity().MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		// With no stored user info, userid keeps its earlier value, which is 0 on first use.
		if (!"".equals(userInfo)) {
			try {
				userid = new JSONObject(userInfo).getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 上啦刷新
	@Override
	public void onLoadMore() {
		isDown = true;
		pageIndex++;// 当前页
		onrefresh = false;
		
		// With nothing loaded yet, load-more falls back to a page-1 refresh.
		if(data.size()==0){
			pageIndex=1;
			onrefresh=true;
			new GetRewardAsyncTask().execute();
		}
		new GetRewardAsyncTask().execute();
	}

	// 下啦刷新
	@Override
	public void onRefresh() {
		isUp = true;
		data.clear();
		pageIndex = 1;// 当前页
		onrefresh = true;
		new GetRewardAsyncTask().execute();
	}

	// 生成获取奖金的请求参数
	private String setJsonGetReward() {
		JSONObject client = new JSONObject();
		try {
			client.put("userId", userid);
			client.put("pageIndex", pageIndex);// 当前页
			client.put("pageSize", pageSize);// 每页条数
			Log.i("qq", "eeeeee" + client.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return client.toString();
	}

	private class GetRewardAsyncTask extends
			AsyncTask<String, Integer, List<Bonuses>> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected List<Bonuses> doInBackground(String... params) {
			List<Bonuses> newslist = null;//得到一个list集合
			String soapXml = ComandUtil.webservices(setJsonGetReward(), "MyBonus");// 生成webservice请求内容
			String parseUrl = config.NAME_SPACE + "MyBonus"; // 调用的接口名称
			java.io.InputStream jsonReturn = HttpParseXMLUtil.httpParseXML(soapXml, parseUrl);// 获取的返回数据
			String jsonStr = XMLParseUtil.parseResponseXML(jsonReturn,
					"MyBonusResult");// 获取的json数据，，，取得接口后面需要加result

			Log.i("qq", "获取奖金111:" + jsonStr);
			// The service may return the literal text "null", so it is rejected along with null
			// and empty strings.
			if (jsonStr != null && !"null".equals(jsonStr)
					&& !"".equals(jsonStr)) {
				Log.i("qq", "1222222222222222");
				RewardModel resultmodel = JSON.parseObject(jsonStr, RewardModel.class);// 奖金的返回结果转换成java对像
				// mac 1 means success. mac 0 posts a toast through runOnUiThread because
				// doInBackground runs off the main thread. Any other value falls through and
				// returns null.
				if (resultmodel.getMac() == 1) {
					String[] bonuslist = resultmodel.getLotsOfBonus();
						Log.i("qq", "bonus:"+resultmodel.getLotsOfBonus());
					if (bonuslist != null) {
						newslist = new ArrayList<Bonuses>();
						for (int i = 0; i < bonuslist.length; i++) {
							newslist.add(JSON.parseObject(bonuslist[i],
									Bonuses.class));
						}
						return newslist;
					}
				}else if(resultmodel.getMac()==0){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "服务器出错!", 0).show();
						}
					});
				}
			}
			return newslist;
		}

		protected void onPostExecute(List<Bonuses> result) {
			pd.dismissDialog();// 关闭进度提示
			// A null result ends the refresh and load-more indicators and steps back a page that failed to load.
			if (result != null) {
				mListView.setOnRefreshListener(EarningFragment.this);
				mListView.setCanRefresh(true);

				if (result.size() > 0) {

					// 判断资讯条数是否大于每页资讯条数
					if (result.size() < pageSize) {

						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					} else {
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);
						mListView.setOnLoadListener(EarningFragment.this);
					}

					// Clearing before the handler appends makes a refresh replace the rows instead
					// of adding to them.
					if (onrefresh) {
						mListView.onRefreshComplete();
						data.clear();
					}
					Message message = new Message();
					message.what = 1;
					message.obj = result;
					mhHandler.sendMessage(message);

					mListView.onLoadMoreComplete();

				} else {
					// An empty page hides the empty-state view after both a pull-down and a
					// load-more have happened, or when rows are already shown. Otherwise the list
					// is hidden and the "no income" message is shown.
					if ((isDown && isUp) || !data.isEmpty()) {
						nomsg_layout.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						nomsg_layout.setVisibility(View.VISIBLE);
						nomsg.setText("暂无收入记录!");

					}

				}

			} else {
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
				// For example, load-more moves pageIndex from 2 to 3. If that fails it returns to
				// 2, so the next load-more asks for page 3 again.
				if (!onrefresh) {
					pageIndex--;
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Created with the fragment on the main thread, so messages are handled on the main looper,
	 * where the adapter may be touched.
	 */
	private Handler mhHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				Log.i("qq", "收到的数据:" + msg.obj);
				// msg.obj is always the page list sent from onPostExecute with what = 1.
				data.addAll((List<Bonuses>) msg.obj);
				adapter.setList(data);
				adapter.notifyDataSetChanged();


				break;
			}
			super.handleMessage(msg);
		};
	};

}
