/*
 * Dialog subclass that adds nothing to Dialog and uses its default theme.
 */
package com.mironex.zjww.component;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框（目前只被声明为字段，没有调用任何成员）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}
}
