/*
 * Sets or clears the JPush alias and tags by posting messages to a Handler, which makes the
 * JPushInterface calls, and the result comes back to one of two callbacks. On success the callback
 * logs the text in the shared logs field, which each public method sets before posting. On code
 * 6002 it posts the same request again ten seconds later if the network is up. The context must be
 * an Activity, since both callbacks cast it for that network check.
 */
package com.mironex.zjww.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mironex.zjww.network.NetworkConnection;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 类描述(目的、功能):JPush设置别名和标签工具类
 */
public class JPushSetAliasAndTagsUtil { 
	
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private static final int MSG_SET_ALIAS_AND_TAGS = 1003;
	private Context context;
	/**
	 * Text logged on the next success; each request overwrites it, so overlapping requests share
	 * one value.
	 */
	String logs;
	
	public JPushSetAliasAndTagsUtil(Context context) {
		this.context = context;
	}
	// 设置别名
	public void setAlias(String alias) {
		logs = "Set alias success";
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	// 设置标签
	public void setTags(Set<String> tags) {
		logs = "Set tag success";
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
	}
	
	// 取消绑定别名
	public void cancelAlias() {
		logs = "Cancel alias success";
		// An empty alias string is what this class sends to unbind the alias.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}
	
	// 取消绑定标签
	public void cancelTags() {
		logs = "Cancel tag success";
		// An empty set is sent to clear the tags, through the same path as setTags.
		Set<String> tags = new LinkedHashSet<String>();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so that
	 * thread needs a Looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAlias(context, (String) msg.obj, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setTags(context, (Set<String>) msg.obj, mTagsCallback);
				break;
				
			case MSG_SET_ALIAS_AND_TAGS:
				break;
			default:
				Log.i("TAG", "Unhandled msg - " + msg.what);
			}
		};
	};
	
	/**
	 * 接收别名回调对象
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String log;
			switch (code) {
			case 0:
				Log.i("TAG",logs);
				break;
			case 6002:
				log = "Failed to set alias and tags due to timeout. Try again after 10s.";
				Log.i("TAG",log);
				if (NetworkConnection.isConnect((Activity) context)) {
					// The alias reported back by the callback is reused, so the retry repeats the
					// same request after 10000 ms.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias),1000 * 10);
				} else {
					Log.i("TAG", "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("TAG","default");
			}
		}
		
	};
	
	/**
	 * 接收标签回调对象
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String log;
			switch (code) {
			case 0:
				Log.i("TAG",logs);
				break;
			case 6002:
				log = "Failed to set alias and tags due to timeout. Try again after 10s.";
				Log.i("TAG",log);
				if (NetworkConnection.isConnect((Activity) context)) {
					// Retries with the tags reported back, through the same MSG_SET_TAGS path that
					// setTags uses.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags),1000 * 10);
				} else {
					Log.i("TAG", "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("TAG",logs);
			}
		}
		
	};
}
