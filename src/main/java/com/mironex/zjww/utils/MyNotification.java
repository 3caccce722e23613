/*
 * Shows and updates one status-bar notification under a fixed id. Each show or text change builds
 * a fresh Notification from the stored icon, title and tap intent and posts it, replacing the
 * previous one. Defaults and flags that callers set on the public notification field carry over
 * into every rebuilt notification. On API 26 and later, the constructor creates a channel and the
 * builder uses it.
 */
package com.mironex.zjww.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 状态栏通知（发表分享的进度与结果）
 */
public class MyNotification {

	private static final String CHANNEL_ID = "zjww_upload";

	private Context context;
	private PendingIntent contentIntent;
	private int notificationId;
	private NotificationManager manager;

	private int icon;
	private String title;

	/** 当前通知；在它上面改的 defaults、flags 从下一次显示（如 changeNotificationText）起生效 */
	public Notification notification;

	public MyNotification(Context context, PendingIntent contentIntent, int notificationId) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.notificationId = notificationId;
		this.manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Placeholder so that post can read defaults and flags before the first build.
		this.notification = new Notification();
		if (Build.VERSION.SDK_INT >= 26 && manager != null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "发现",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * 显示通知
	 */
	public void showDefaultNotification(int iconRes, String title, String text) {
		this.icon = iconRes;
		this.title = title;
		post(text);
	}

	/**
	 * 修改通知文字
	 */
	public void changeNotificationText(String text) {
		post(text);
	}

	/**
	 * 移除通知
	 */
	public void removeNotification() {
		if (manager != null) {
			// Cancels by the same id that post uses.
			manager.cancel(notificationId);
		}
	}

	@SuppressWarnings("deprecation")
	private void post(String text) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(
				context, CHANNEL_ID) : new Notification.Builder(context);
		// Falls back to the system upload icon when no icon has been given, for example when
		// changeNotificationText is called before showDefaultNotification.
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_upload)
				.setContentTitle(title).setContentText(text)
				.setWhen(System.currentTimeMillis()).setContentIntent(contentIntent);
		Notification last = notification;
		notification = builder.build();
		// OR-ing keeps earlier bits, so a flag or default, once set, is never cleared by a later
		// post.
		notification.defaults |= last.defaults;
		notification.flags |= last.flags;
		if (manager != null) {
			manager.notify(notificationId, notification);
		}
	}
}
