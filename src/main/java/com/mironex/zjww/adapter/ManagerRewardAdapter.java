/*
 * Backs a list of either bonus records or withdrawal records, and flag picks which one: 1 reads
 * bonuses from mList, any other value reads withdrawals from mlist. A long press on a row stores
 * that row in model or models and opens a confirmation dialog. The dialog's click listener starts
 * an AsyncTask that sends the row's id as JSON through the SOAP helpers and returns the parsed
 * reply. When the reply's "mac" value is 1, the task removes the stored row from its list,
 * refreshes the adapter and switches between the list view and the empty-message layout.
 */
package com.mironex.zjww.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.Bonuses;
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

public class ManagerRewardAdapter extends BaseAdapter {

	private Context mContext;
	
	private RelativeLayout nomsg_layout;
	private  TextView nomsg;
	private LayoutInflater inflater;
	/**
	 * mList holds the bonus rows used when flag is 1, and mlist holds the withdrawal rows used
	 * otherwise; only the list that matches flag is read.
	 */
	private List<Bonuses> mList = new ArrayList<Bonuses>();
	private List<WithDrawsLogModel> mlist = new ArrayList<WithDrawsLogModel>();
	private PullToRefreshListView listview;
	/**
	 * Holds the bonus row last long-pressed. The dialog listener sends its id, and the delete task
	 * removes the row this held when the task was created.
	 */
	private Bonuses model = new Bonuses();
	/**
	 * Holds the withdrawal row last long-pressed. The withdrawal dialog listener reads its id, and
	 * the withdrawal delete task captures it.
	 */
	private  WithDrawsLogModel models = new WithDrawsLogModel();
	/**
	 * Holds the most recent confirmation dialog; both click listeners dismiss whichever dialog is
	 * stored here.
	 */
	private LoginDialog delete_dialog;  
	
	/**
	 * Both delete calls write their last parsed reply here from the background thread.
	 */
	private String queryJsonString;
	private AppConfig config = new AppConfig();
	
	/**
	 * Set to 1 for bonus rows; the withdrawal constructor leaves it at 0.
	 */
	private int flag =0;
	
	/**
	 * getView casts rows to Bonuses only when flag is 1; with any other value this instance counts
	 * its still-empty mlist and shows 0 rows.
	 */
	public ManagerRewardAdapter(Context pContext, List<Bonuses> data ,int flag,TextView nomsg, 
			RelativeLayout layout ,PullToRefreshListView listview) {
		this.mContext = pContext;
		this.mList = data;
		this.nomsg=nomsg;
		this.nomsg_layout=layout;
		this.listview=listview;
		this.flag = flag;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * flag keeps its default 0, so getCount, getItem and getView all read mlist.
	 */
	public ManagerRewardAdapter(Context pContext, List<WithDrawsLogModel> data,TextView nomsg, 
			RelativeLayout layout ,PullToRefreshListView listview1) {
		this.mContext = pContext;
		this.mlist = data;
		this.nomsg=nomsg;
		this.nomsg_layout=layout;
		this.listview=listview1;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Counts only the list for the current mode, and a null list counts as 0.
		if (flag == 0) {
			if (mlist != null) {
				return mlist.size();
			}
			else {
				return 0;
			}
		}else {
			if (mList != null) {
				return mList.size();
			}
			else {
				return 0;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		if (flag == 0) {
			// A position past the end returns null instead of throwing; a negative position is
			// passed straight to get.
			if (mlist == null || position >= getCount()) {
				return null;
			}
			return mlist.get(position);
		}else {
			if (mList == null || position >= getCount()) {
				return null;
			}
			return mList.get(position);
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Inflates a row and caches its two TextViews only when the list has no recycled row to
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reward_record_item, null);
			holder.timeTV = (TextView) convertView.findViewById(R.id.reward_record_item_time);
			holder.moneyTV = (TextView) convertView.findViewById(R.id.reward_record_item_money);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (flag==1) {
			final Bonuses bonus = (Bonuses) getItem(position);
			holder.timeTV.setText(bonus.getCreatetime());//得到时间
			holder.moneyTV.setText("收入奖金 "+bonus.getOneBonus()+" 元");
			 //getView设置每个ListItem实例，所以可以使用convertView.setOnLongClickListener
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// Stored before the dialog opens because itemoClickListener reads model when
					// the delete button is clicked.
					model = bonus;
					delete_dialog = new LoginDialog((Activity) mContext,itemoClickListener,"确认","确定要删除该条记录?","提示",1);
					return true;
				}
			});
		}
		else {
			final WithDrawsLogModel item = (WithDrawsLogModel)getItem(position);
			// Status 1 shows a processing message and status 2 shows the amount; any other status
			// leaves the text the recycled row already had.
			if (item.getStatus()==1) {
				holder.moneyTV.setText("正在处理中");
			}else if (item.getStatus()==2) {
				holder.moneyTV.setText("提现奖金 "+item.getMoney()+" 元");
			}
			holder.timeTV.setText(item.getTimes());//得到时间
			 //getView设置每个ListItem实例，所以可以使用convertView.setOnLongClickListener
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					models = item;
					delete_dialog = new LoginDialog((Activity) mContext,itemoClickListener1,"确认","确定要删除该条记录?","提示",1);
					return true;
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		TextView timeTV;
		TextView moneyTV;
	}

	/**
	 * 设置数据
	 */
	public void setList(List<Bonuses> list) {
		this.mList = list;
	}
	
	/**
	 * 设置数据
	 */
	public void setLists(List<WithDrawsLogModel> list) {
		this.mlist = list;
	}
	
	/**
	 * Sends the delete request for the captured bonus off the main thread and applies the result
	 * on the main thread.
	 */
	private class QueryDeleteBonusAsyncTask extends AsyncTask<Integer, Void, String> {
		
		/**
		 * Captured when the task is constructed, so a later long press that replaces model does
		 * not change which row is removed.
		 */
		private final Bonuses target = model;
		
		@Override
		protected String doInBackground(Integer... params) {
			return queryDeleteBonus(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {		
			// A null result means queryDeleteBonus hit a call failure, a parse failure or a null
			// reply.
			if (result == null) {
				Toast.makeText(mContext, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObj=new JSONObject(result);
				// Only the value 1 counts as success. A missing or non-integer key throws
				// JSONException, which is only logged and shows no message.
				int flag =jsonObj.getInt("mac");
				if(flag==1){
					// Removes the captured object by its equals method, so shifted positions do
					// not matter.
					mList.remove(target);
					setList(mList);
					notifyDataSetChanged();
					// When the last row goes, the list is hidden and the empty-message layout is
					// shown in its place.
					if (mList.size()==0) {
						listview.setVisibility(View.GONE);
						nomsg_layout.setVisibility(View.VISIBLE);
						nomsg.setText("难道你不想偷偷收藏几个心痒的职位吗?按星星就可收藏哦!");
					}else {
						listview.setVisibility(View.VISIBLE);
						nomsg_layout.setVisibility(View.GONE);
					}
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}else{	
					Toast.makeText(mContext, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Same flow as the bonus task, but for the captured withdrawal row, mlist and its own empty
	 * message.
	 */
	private class QueryDeleteWithdrawsAsyncTask extends AsyncTask<Integer, Void, String> {
		
		private final WithDrawsLogModel target = models;
		
		@Override
		protected String doInBackground(Integer... params) {
			return queryDeleteWithdraws(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {		
			if (result == null) {
				Toast.makeText(mContext, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObj=new JSONObject(result);
				int flag =jsonObj.getInt("mac");
				if(flag==1){
					mlist.remove(target);
					setLists(mlist);
					notifyDataSetChanged();
					if (mlist.size()==0) {
						listview.setVisibility(View.GONE);
						nomsg_layout.setVisibility(View.VISIBLE);
						nomsg.setText("暂无提现记录!");
					}else {
						listview.setVisibility(View.VISIBLE);
						nomsg_layout.setVisibility(View.GONE);
					}
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}else{	
					Toast.makeText(mContext, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Handles clicks in the bonus dialog. It dismisses the dialog first, and only the delete
	 * button starts a request, after a connectivity check.
	 */
	private View.OnClickListener itemoClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			delete_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:// 删除
				if (NetworkConnection.isConnection(mContext)) {
					// The id comes from model, which the long press that opened this dialog set.
					new QueryDeleteBonusAsyncTask().execute(model.getBonusID());
				}else {
					Toast.makeText(mContext, "当前网络不可用,请检查!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Withdrawal counterpart of itemoClickListener; it sends models.getLogId().
	 */
	private View.OnClickListener itemoClickListener1 = new View.OnClickListener() {
		
		public void onClick(View v) {
			delete_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:// 删除
				if (NetworkConnection.isConnection(mContext)) {
					new QueryDeleteWithdrawsAsyncTask().execute(models.getLogId());
				}else {
					Toast.makeText(mContext, "当前网络不可用,请检查!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * 设置删除奖金请求数据
	 */
	private String setQueryJsonData(int BonusID){
		// Builds the request body; for example, BonusID 42 gives {"BonusID":42}. Returns null if
		// put throws.
		JSONObject client=new JSONObject();
		String json = null;
		try {
			client.put("BonusID", BonusID);

			Log.i("qq", "获取银行卡请求数据:" + client.toString());
			json = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置删除提现记录请求数据
	 */
	private String setQueryJsonData1(int logId){
		// Same as setQueryJsonData, but with a logId key; for example, 7 gives {"logId":7}.
		JSONObject client=new JSONObject();
		String json = null;
		try {
			client.put("logId", logId);

			Log.i("qq", "删除提现记录请求数据:" + client.toString());
			json = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 删除奖金记录
	 */
	private String queryDeleteBonus(int BonusID) {

		// Returns null on every failure: a thrown request, a null stream, a parse exception, or a
		// reply that is null or the text "null". Otherwise it returns the parsed JSON string.
		String queryReturnJsonString = null;
		String jsonString = setQueryJsonData(BonusID);

		InputStream in;
		// The method name delOneMyBonus is used three times and must match in each: it wraps the
		// envelope, it is joined to the namespace to form the action, and with "Result" added it
		// names the reply element.
		String soapString = ComandUtil.webservices(jsonString, "delOneMyBonus");
		try {
			in = HttpParseXMLUtil.httpParseXML(soapString,
					config.NAME_SPACE + "delOneMyBonus");
		} catch (Exception e) {
			e.printStackTrace();
			return queryReturnJsonString;
		}
		if (in == null || "".equals(in)) {
			return queryReturnJsonString;
		}
		try {
			queryJsonString = XMLParseUtil.parseResponseXML(in,
					"delOneMyBonusResult");
		} catch (Exception e) {
			e.printStackTrace();
			return queryReturnJsonString;
		}
		if (queryJsonString == null || "null".equals(queryJsonString)) {
			return queryReturnJsonString;
		}
		Log.i("qq", "删除奖金返回数据:"+queryJsonString);
		return queryJsonString;
	}
	
	/**
	 * Same request flow as queryDeleteBonus, using logId and the DelWithdraws method.
	 */
	private String queryDeleteWithdraws(int logId) {

		String queryReturnJsonString = null;
		String jsonString = setQueryJsonData1(logId);

		InputStream in;
		String soapString = ComandUtil.webservices(jsonString, "DelWithdraws");
		try {
			in = HttpParseXMLUtil.httpParseXML(soapString,
					config.NAME_SPACE + "DelWithdraws");
		} catch (Exception e) {
			e.printStackTrace();
			return queryReturnJsonString;
		}
		if (in == null || "".equals(in)) {
			return queryReturnJsonString;
		}
		try {
			queryJsonString = XMLParseUtil.parseResponseXML(in,
					"DelWithdrawsResult");
		} catch (Exception e) {
			e.printStackTrace();
			return queryReturnJsonString;
		}
		if (queryJsonString == null || "null".equals(queryJsonString)) {
			return queryReturnJsonString;
		}
		Log.i("qq", "删除提现金额返回数据:"+queryJsonString);
		return queryJsonString;
	}
}
