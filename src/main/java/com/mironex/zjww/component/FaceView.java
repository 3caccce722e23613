/*
 * Builds an emoji keyboard by looking up drawables named f000 to f099 and keeping only those that
 * exist. It splits them into pages of 20, adds a delete key to each page, and shows each page as a
 * PageView inside a ViewPager. A row of dots below is handed, with the pager, to
 * ViewListPagerAdapter.bindDots. Every page reports clicks to one forwarding listener, which reads
 * mListener at click time, so setActfaceItemListener may be called after construction.
 */
package com.mironex.zjww.component;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mironex.zjww.adapter.ViewListPagerAdapter;
import com.mironex.zjww.bean.Business;

/**
 * 表情键盘：表情图片 f000 起按页排开（每页20个加一个删除键），可左右翻页，下方圆点指示当前页。
 * 点击表情或删除键回调 PageView.OnFaceItemListener。
 */
public class FaceView extends LinearLayout {

	/** 表情个数（drawable f000 ~ f099） */
	private static final int FACE_COUNT = 100;
	/** 每页表情数 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Null until setActfaceItemListener is called; clicks made before that are dropped by the
	 * forwarder.
	 */
	private PageView.OnFaceItemListener mListener;
	private final List<View> mDots = new ArrayList<View>();

	public FaceView(Context context) {
		super(context);
		init(context);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setActfaceItemListener(PageView.OnFaceItemListener l) {
		mListener = l;
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// 全部表情
		List<Business> faces = new ArrayList<Business>();
		for (int i = 0; i < FACE_COUNT; i++) {
			// For example, i = 7 gives "f007". getIdentifier returns 0 when no drawable has that
			// name, so gaps are skipped and the page count follows the faces actually found.
			String name = String.format("f%03d", i);
			int imgId = getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (imgId != 0) {
				faces.add(new Business(name, imgId, Business.Face_Type));
			}
		}
		// 分页，每页末尾一个删除键；点击转给外部设置的监听
		PageView.OnFaceItemListener forward = new PageView.OnFaceItemListener() {
			@Override
			public void clickItem(Business business) {
				if (mListener != null) {
					mListener.clickItem(business);
				}
			}
		};
		final List<View> pages = new ArrayList<View>();
		// With all 100 faces this makes 5 pages of 21 items (20 faces plus delete), which is
		// exactly 3 rows in PageView's 7 columns. With 45 faces the pages hold 20, 20 and 5 faces,
		// each plus delete. With no faces there are no pages and no dots.
		for (int start = 0; start < faces.size(); start += PAGE_SIZE) {
			// Copies the subList so that adding the delete key does not write into the faces list.
			List<Business> page = new ArrayList<Business>(
					faces.subList(start, Math.min(start + PAGE_SIZE, faces.size())));
			page.add(new Business("del", android.R.drawable.ic_input_delete, Business.Del_Type));
			pages.add(new PageView(context, page, forward));
		}
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new ViewListPagerAdapter(pages));
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (150 * density)));
		// 页码圆点
		LinearLayout dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		int dotSize = (int) (6 * density);
		// One dot per page, in page order, so dot index i stands for page i.
		for (int i = 0; i < pages.size(); i++) {
			View dot = new View(context);
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize, dotSize, dotSize, dotSize);
			dots.addView(dot, lp);
			mDots.add(dot);
		}
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ViewListPagerAdapter.bindDots(pager, mDots, 0xFF555555, 0xFFAAAAAA);
	}
}
