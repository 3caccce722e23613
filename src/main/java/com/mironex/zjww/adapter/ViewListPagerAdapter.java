/*
 * Pages a ViewPager through caller-owned views in list order. A view is added to the container
 * when the pager instantiates its page and removed when the page is destroyed. bindDots is a
 * static helper that colours a row of indicator views to follow the selected page.
 */
package com.mironex.zjww.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面就是给定列表里的View，按列表顺序。
 * 列表可在外面增删，之后调notifyDataSetChanged()，所有页面重新摆放。
 */
public class ViewListPagerAdapter extends PagerAdapter {

	private final List<? extends View> views;

	public ViewListPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	/**
	 * 页码圆点：当前页的圆点为on色，其余为off色，随翻页更新
	 */
	public static void bindDots(ViewPager pager, final List<View> dots, final int on, final int off) {
		ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					// Dots past the page count are coloured off; with fewer dots than pages,
					// showing a later page leaves every dot off.
					dots.get(i).setBackgroundColor(i == position ? on : off);
				}
			}
		};
		pager.setOnPageChangeListener(listener);
		// Setting the listener does not report the page already showing, so the dots are coloured
		// by hand for page 0, the page the pager is assumed to start on.
		listener.onPageSelected(0);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so a list entry must not already be attached elsewhere
		// when the pager instantiates it.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
