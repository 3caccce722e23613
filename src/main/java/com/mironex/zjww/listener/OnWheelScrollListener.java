package com.mironex.zjww.listener;

import com.mironex.zjww.view.WheelView;

/**
 * 滚轮滚动监听类
 * 
 * 
 */
public interface OnWheelScrollListener {

	/**
	 * 开始滚动
	 * 
	 * @param wheel
	 *            滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 结束滚动
	 * 
	 * @param wheel
	 *            滚轮
	 */
	void onScrollingFinished(WheelView wheel);

}
