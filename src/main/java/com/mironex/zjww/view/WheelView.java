/*
 * Draws a five-row picker of adapter strings and turns drags and flings into changes of the
 * centred item. Touches go through onTouchEvent to a GestureDetector. onScroll feeds doScroll
 * directly, and onFling starts the Scroller, whose positions computeScroll passes back into
 * doScroll each frame. doScroll keeps scrollOffset under one row by turning whole rows into
 * currentItem changes, so listeners fire as each item passes the centre, not only when the wheel
 * stops. When motion ends, justify animates the leftover offset to zero or to a neighbour, and
 * settle removes the rounding remainder; isScrolling, justifying and draggingNow decide which of
 * these phases computeScroll runs.
 */
package com.mironex.zjww.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.mironex.zjww.adapter.WheelAdapter;
import com.mironex.zjww.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或甩动选择一项，停下时对齐到中间一项。
 * 数据来自 WheelAdapter；当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 可见项数（奇数，当前项居中） */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长（毫秒） */
	private static final int JUSTIFY_DURATION = 300;

	private static final int COLOR_ITEM = 0xFF8A8A8A;
	private static final int COLOR_CURRENT = 0xFF222222;
	private static final int COLOR_LABEL = 0xFF2A8CE0;
	private static final int COLOR_CENTER = 0x1A2A8CE0;
	private static final int COLOR_LINE = 0xFFB0C8E0;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint labelPaint;
	private Paint centerPaint;
	private Paint linePaint;
	/**
	 * Row height in pixels; zero until updateTextSize first runs, which itemHeightOrDefault and
	 * onDraw check for.
	 */
	private int itemHeight;

	/** 内容向上滚动的像素（不足一项的部分） */
	private float scrollOffset = 0;
	/**
	 * True from the first scroll, fling or lift until finishScrolling; computeScroll does nothing
	 * while it is false.
	 */
	private boolean isScrolling = false;
	/**
	 * True while the Scroller runs the snap from justify, so the end of that animation leads to
	 * settle instead of another justify.
	 */
	private boolean justifying = false;
	/** 手指按下未抬起 */
	private boolean draggingNow = false;
	/**
	 * Scroller y already passed to doScroll; set to 0 before each fling or snap because both start
	 * the Scroller at 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching a moving wheel stops it where it is; the offset stays as it is and is
				// snapped after the finger lifts.
				if (isScrolling) {
					scroller.forceFinished(true);
					justifying = false;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				isScrolling = true;
				// distanceY is the previous y minus the current y, so dragging upward gives a
				// positive delta and moves toward later items.
				doScroll(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				isScrolling = true;
				justifying = false;
				lastScrollY = 0;
				// The velocity is negated so an upward fling gives growing y, the same sign as a
				// drag; the limits are as wide as an int allows because doScroll enforces the
				// ends.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				postInvalidateOnAnimation();
				return true;
			}
		});
		// With long press on, GestureDetector stops reporting scrolls once a finger rests long
		// enough, so slow drags would freeze.
		gestureDetector.setIsLongpressEnabled(false);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(COLOR_ITEM);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(COLOR_CURRENT);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setFakeBoldText(true);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(COLOR_LABEL);
		labelPaint.setFakeBoldText(true);
		centerPaint = new Paint();
		centerPaint.setColor(COLOR_CENTER);
		linePaint = new Paint();
		linePaint.setColor(COLOR_LINE);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.WHITE);
	}

	private void updateTextSize() {
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(size);
		currentPaint.setTextSize(size);
		labelPaint.setTextSize(size * 0.85f);
		// At least 1 so the divisions in doScroll never divide by zero; 18sp at density 2 gives
		// 36px text and 72px rows.
		itemHeight = Math.max(1, (int) (size * 2));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置数据；当前项超出新数据范围时移到最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// For example, currentItem 10 with a new 5-item adapter becomes 4, and an empty adapter
		// gives 0; listeners are not told of this change.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 当前项右侧显示的单位文字，如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * 是否循环滚动
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；序号超出范围时，循环的取模，不循环的不变
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo keeps the result non-negative: index -1 with 12 items gives ((-1 %
			// 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		scrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeightOrDefault() {
		if (itemHeight == 0) {
			updateTextSize();
		}
		return itemHeight;
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// The loop runs over a copy, so a listener may add listeners during its callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void finishScrolling() {
		justifying = false;
		isScrolling = false;
		invalidate();
	}

	/**
	 * 滚动 delta 像素（正数向后面的项），整项部分改为切换当前项
	 */
	private void doScroll(float delta) {
		int count = getItemsCount();
		int height = itemHeightOrDefault();
		if (count == 0) {
			return;
		}
		scrollOffset += delta;
		// Truncation is toward zero. With 36px rows, an offset of 100 gives 2 items and leaves 28,
		// and an offset of -50 gives -1 and leaves -14.
		int items = (int) (scrollOffset / height);
		int pos = currentItem + items;
		boolean atEdge = false;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Without cycling, the move stops at the first or last item. items shrinks to the
			// steps actually taken, and the rest stays in scrollOffset to be clamped below.
			items = -currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = count - 1 - currentItem;
			pos = count - 1;
		}
		scrollOffset -= items * height;
		if (!cyclic) {
			// 两端最多拉出半项
			if (pos == 0 && scrollOffset < -height / 2f) {
				scrollOffset = -height / 2f;
				atEdge = true;
			} else if (pos == count - 1 && scrollOffset > height / 2f) {
				scrollOffset = height / 2f;
				atEdge = true;
			}
		}
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		// A fling that reaches an end stops at once instead of pushing against the clamp; a snap
		// animation is let run.
		if (atEdge && !justifying && !scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		int height = itemHeightOrDefault();
		int count = getItemsCount();
		float distance = -scrollOffset;
		// Past half a row, the wheel snaps on to the neighbour if one exists, otherwise back to
		// zero. With 36px rows, an offset of 20 gives a distance of 16, and an offset of 10 gives
		// -10.
		if (scrollOffset > height / 2f && (cyclic || currentItem < count - 1)) {
			distance = height - scrollOffset;
		} else if (scrollOffset < -height / 2f && (cyclic || currentItem > 0)) {
			distance = -height - scrollOffset;
		}
		// Under a pixel is not worth animating, so the wheel settles at once.
		if (Math.abs(distance) < 1) {
			settle();
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// The Scroller takes whole pixels, so up to half a pixel can remain at the end; settle
		// removes it.
		scroller.startScroll(0, 0, 0, Math.round(distance), JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	/**
	 * 对齐结束时去掉取整留下的零头，停在最近的一项上
	 */
	private void settle() {
		int height = itemHeightOrDefault();
		int count = getItemsCount();
		// A remainder past half a row goes through doScroll, so the item change and the listener
		// call take the usual path before the offset is zeroed.
		if (scrollOffset > height / 2f && (cyclic || currentItem < count - 1)) {
			doScroll(height - scrollOffset);
		} else if (scrollOffset < -height / 2f && (cyclic || currentItem > 0)) {
			doScroll(-height - scrollOffset);
		}
		scrollOffset = 0;
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing; postInvalidateOnAnimation keeps it being called
		// each frame while the Scroller runs.
		if (!isScrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// getCurrY is absolute, so only the change since the last frame goes to doScroll.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			postInvalidateOnAnimation();
		} else if (justifying) {
			settle();
			finishScrolling();
		} else if (!draggingNow) {
			// If the finger is still down, nothing happens here; onTouchEvent snaps after the
			// lift.
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			// A disabled or empty wheel still consumes the touch, so views underneath do not
			// receive it.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			draggingNow = true;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			draggingNow = false;
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		// 松手时没有甩动，则对齐到最近的一项
		if (!draggingNow && scroller.isFinished() && (isScrolling || scrollOffset != 0)) {
			// Setting isScrolling lets computeScroll run the snap and its end. A lift that starts
			// a fling skips this because the Scroller is still running.
			isScrolling = true;
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateTextSize();
		float maxText = 0;
		int count = getItemsCount();
		// Up to 200 items are measured one by one; larger adapters are estimated as
		// getMaximumLength times the width of "0".
		if (count > 0 && count <= 200) {
			for (int i = 0; i < count; i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					maxText = Math.max(maxText, currentPaint.measureText(text));
				}
			}
		} else if (adapter != null) {
			maxText = adapter.getMaximumLength() * currentPaint.measureText("0");
		}
		float labelWidth = label == null ? 0 : labelPaint.measureText(label);
		int padding = (int) currentPaint.getTextSize();
		// The width is the widest text, plus the label width counted twice so the centred text
		// still leaves room for the label on its right, plus the text size on each side.
		int width = (int) (maxText + labelWidth * 2 + padding * 2) + getPaddingLeft()
				+ getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight == 0) {
			updateTextSize();
		}
		int width = getWidth();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;

		// 中间选中框
		canvas.drawRect(0, top, width, bottom, centerPaint);
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, bottom, width, bottom, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// One extra row on each side (i from -3 to 3) draws the rows that slide in from beyond the
		// edges while the offset is non-zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Ascent is negative, so this shift centres the glyphs vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Rows move up by scrollOffset; with 72px rows and an offset of 30, the current item
			// is drawn 30px above the centre.
			float y = centerY + i * itemHeight - scrollOffset;
			// The current row loses its bold paint once it is half a row or more from the centre.
			boolean selected = i == 0 && Math.abs(scrollOffset) < itemHeight / 2f;
			canvas.drawText(text, centerX, y + baseline, selected ? currentPaint : itemPaint);
		}
		if (label != null) {
			float textWidth = currentPaint.measureText(adapter.getItem(currentItem) == null ? ""
					: adapter.getItem(currentItem));
			// The label starts past the right half of the current text, plus a quarter of the text
			// size.
			canvas.drawText(label, centerX + textWidth / 2f + currentPaint.getTextSize() / 4f,
					centerY + baseline, labelPaint);
		}
	}
}
