/*
 * Shows a two-option dialog built from the R.layout.alertdialog layout and keeps the newest dialog
 * in a field so a later call can close it; showListDialog must run before cancelListDialog.
 */
package com.mironex.zjww.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 类描述(目的、功能):AlertDialog工具类
 */
public class AlertDialogUtil {

	private Context				context;
	private AlertDialog			dlg;

	public AlertDialogUtil(Context context) {
		this.context = context;
	}

	public	void showListDialog(String title, String item1, String item2,final View.OnClickListener item1Click, final View.OnClickListener item2Click) {
		// Each call builds a new dialog and replaces the stored one, so cancelListDialog only
		// closes the most recent.
		dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);
		LinearLayout ll_title = (LinearLayout) window.findViewById(R.id.ll_title);
		
		ll_title.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText(title);
		
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText(item1);
		tv_paizhao.setOnClickListener(item1Click);
		
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText(item2);
		tv_xiangce.setOnClickListener(item2Click);
	}
	/**
	 * @Description:	销毁弹出框
	 */
	public void cancelListDialog(){
		// dlg stays null until showListDialog has run at least once.
		dlg.cancel();
	}
}
