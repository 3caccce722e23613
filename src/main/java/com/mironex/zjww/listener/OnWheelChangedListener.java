/*
 * Callback interface that receives a WheelView with its old and new int values.
 */
package com.mironex.zjww.listener;

import com.mironex.zjww.view.WheelView;

/**
 * 滚轮移动监听类
 * 
 * 
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}
