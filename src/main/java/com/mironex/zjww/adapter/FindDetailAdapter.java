/*
 * Draws the comment rows of a find item and turns a tap on a row into one of three actions.
 * Without login it offers LoginActivity; on the user's own comment it confirms and deletes it
 * through the delete_comment service; on anyone else's comment it asks for a reply and hands it to
 * FindDetailActivity's comment task. The context must be a FindDetailActivity, because replies and
 * the delete callback cast to it.
 */
package com.mironex.zjww.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.FindDetailActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.ResizeLayout;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.ExpressionUtil;
import com.mironex.zjww.utils.GetDateTimeUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.CommentItem;
import com.mironex.zjww.view.FindItem;

import java.util.List;

import org.json.JSONObject;

/**
 * 发现详情的评论列表（user、layout 等参数未用到）；点击他人的评论可回复（经 FindDetailActivity 的评论任务，带 usernametwo/commentid），
 * 点击自己的评论可删除（delete_comment），成功后由 FindDetailActivity 更新评论数并重新加载评论
 */
public class FindDetailAdapter extends BaseAdapter {
	private Activity context;
	private List<CommentItem> group;
	private int userId;
	/**
	 * Both empty means not logged in; updated by setLogin.
	 */
	private String username, password;
	/**
	 * The find item being commented on; supplies the id and author name sent with a reply.
	 */
	private FindItem item;
	/**
	 * Holds whichever login or delete dialog is showing so its button listener can dismiss it.
	 */
	private LoginDialog loginDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private AppConfig config = new AppConfig();

	public FindDetailAdapter(Activity context, List<CommentItem> group, int userId,
			String user, String username, String password, ListView commentListView,
			ImageView footImageView, LinearLayout commentResult, int position,
			FindItem item, ResizeLayout layout, int key) {
		this.context = context;
		this.group = group;
		this.userId = userId;
		this.username = username;
		this.password = password;
		this.item = item;
		// userlogo is shown while loading, for empty URIs and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userlogo)
				.showImageForEmptyUri(R.drawable.userlogo)
				.showImageOnFail(R.drawable.userlogo).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Only swaps the list; rows change after notifyDataSetChanged.
	 */
	public void setList(List<CommentItem> group) {
		this.group = group;
	}

	public void setCommentnum(int commentnum) {
		// FindDetailActivity passes the new count; the comment rows don't show it
	}

	@Override
	public int getCount() {
		return group != null ? group.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_detail_item, null);
		}
		// Rows are reused, so every field and the click listener are set again for each position.
		final CommentItem comment = group.get(position);
		imageLoader.displayImage(comment.getUserlogo(), (ImageView) convertView
				.findViewById(R.id.find_detail_comment_userlogo), options);
		String name = comment.getUsername();
		// A reply shows as "A 回复 B"; null, empty or "0" in usernametwo means a plain comment.
		if (comment.getUsernametwo() != null && !"".equals(comment.getUsernametwo())
				&& !"0".equals(comment.getUsernametwo())) {
			name = name + " 回复 " + comment.getUsernametwo();
		}
		((TextView) convertView.findViewById(R.id.find_detail_comment_name)).setText(name);
		// Strips the "[" before face codes, so "[f012" becomes "f012", which the pattern below
		// matches as one of f000 to f107.
		String contents = comment.getContents() == null ? "" : comment.getContents().replace("[f", "f");
		TextView contentTV = (TextView) convertView.findViewById(R.id.find_detail_comment_content);
		try {
			contentTV.setText(ExpressionUtil.getExpressionString(context, contents,
					"f0[0-9]{2}|f10[0-7]"));
		} catch (Exception e) {
			// On any error in the face conversion the plain text is shown.
			contentTV.setText(contents);
		}
		TextView timeTV = (TextView) convertView.findViewById(R.id.find_detail_comment_time);
		try {
			timeTV.setText(new GetDateTimeUtil().getDateTime(comment.getCreatetime()));
		} catch (Exception e) {
			// If formatting the time fails the raw createtime text is shown.
			timeTV.setText(comment.getCreatetime());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply(comment);
			}
		});
		return convertView;
	}

	/** 登录后回到详情页时更新登录信息 */
	public void setLogin(int userId, String username, String password) {
		// Lets reply and delete use the new account without rebuilding the adapter.
		this.userId = userId;
		this.username = username;
		this.password = password;
	}

	/** 回复一条评论（未登录时提示登录，自己的评论不回复） */
	private void reply(final CommentItem comment) {
		// Login is assumed whenever username or password is non-empty.
		if ("".equals(username) && "".equals(password)) {
			loginDialog = new LoginDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					// The same button id confirms both dialogs; any other button only dismisses.
					if (v.getId() == R.id.my_find_dialog_delet) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("key", 1);
						context.startActivity(intent);
					}
				}
			}, "登录", "是否登录?", "登录提示");
			return;
		}
		// User ids are compared, so the same user's comments are deleted, never replied to.
		if (comment.getUserid() == userId) {
			// 自己的评论：确认后删除
			loginDialog = new LoginDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					if (v.getId() == R.id.my_find_dialog_delet) {
						new DeleteAsyncTask().execute(comment);
					}
				}
			}, "删除", "确认要删除该条评论么 ?", "删除提示");
			return;
		}
		final EditText editText = new EditText(context);
		editText.setHint("回复 " + comment.getUsername());
		new AlertDialog.Builder(context).setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString().trim();
						// Empty or whitespace-only replies are dropped without notice; the task
						// gets item id, reply text, item author, replied user name and replied
						// comment id.
						if (!"".equals(text)) {
							((FindDetailActivity) context).new CreateCommentAsyncTask().execute(
									item.getId() + "", text, item.getUsername(),
									comment.getUsername(), comment.getId() + "");
						}
					}
				}).show();
	}

	/** 删除自己的评论（delete_comment） */
	private class DeleteAsyncTask extends AsyncTask<CommentItem, Void, CommentItem> {
		@Override
		protected CommentItem doInBackground(CommentItem... params) {
			try {
				JSONObject client = new JSONObject();
				// Sends the comment id with the current user id, read when the task runs.
				client.put("id", params[0].getId());
				client.put("userid", userId);
				String xml = ComandUtil.webservices(client.toString(), config.delete_comment);
				String result = XMLParseUtil.parseResponseXML(HttpParseXMLUtil.httpParseXML(xml,
						config.NAME_SPACE + config.delete_comment), config.delete_commentResult);
				// Success needs a non-empty response whose mac is 1; anything else, including a
				// parse error, yields null.
				if (result != null && !"".equals(result) && JSON.parseObject(result).getIntValue("mac") == 1) {
					return params[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(CommentItem result) {
			// null covers both a failed call and an exception.
			if (result == null) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				return;
			}
			((FindDetailActivity) context).onCommentDeleted();
		}
	}
}
