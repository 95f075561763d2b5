/*
 * Draws a vertical picker. It asks the adapter for item views around the current index and places
 * them in a private LinearLayout, which is measured, laid out and drawn straight onto the canvas,
 * shifted so the current item sits in the shaded central band. A touch drag builds up a pixel
 * offset; each half item height of offset moves the current item by one, and releasing resets the
 * offset to zero. setCurrentItem clamps the index to the adapter's range and calls the changing
 * listeners only when the index actually changes.
 */
package com.selnovan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.selnovan.library.wheel.OnWheelChangedListener;
import com.selnovan.library.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the visible items around the current one, which sits in a highlighted
 * band in the middle. Dragging up or down moves the current item; every change of it, by code or
 * by hand, is reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int ITEM_HEIGHT_DP = 40;						// 每项高度(dp)

	private WheelViewAdapter viewAdapter = null;						// 适配器
	private int currentItem = 0;										// 当前项
	private int visibleItems = 5;										// 可见项数
	private final int itemHeight;										// 每项高度(像素)
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();	// 变化监听
	private View[] itemViews = new View[0];								// 绘制用的项视图，按可见位置复用
	private final LinearLayout itemsLayout;								// 项视图的父布局，只用于量和画
	private final Paint bandPaint = new Paint();						// 当前项背景
	private float lastY = 0;											// 上一次触摸的纵坐标
	private float dragOffset = 0;										// 拖动中未满一项的偏移

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 40dp in pixels, e.g. 80 on a density-2 screen; it also sets the measured height
		// contributed by each visible item.
		itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		bandPaint.setColor(0x22000000);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 设置适配器，当前项保持在新数据的范围内
	 * @param viewAdapter 适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Keeps the cache size but drops its views, so the new adapter is never handed views it
		// did not create.
		itemViews = new View[itemViews.length];							// 旧视图可能来自别的适配器
		// Clamps the current index into the new adapter's range; this can notify the listeners.
		setCurrentItem(currentItem);
		invalidate();
	}

	/**
	 * 设置可见项数
	 * @param visibleItems 可见项数
	 */
	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		requestLayout();
		invalidate();
	}

	/**
	 * 获取当前项
	 * @return 当前项
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围的取最近的一端；有变化时通知监听
	 * @param index 当前项
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Example: with 10 items, 12 becomes 9 and -3 becomes 0; with no adapter or no items,
		// count - 1 is -1 and the max turns the index into 0.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			// Iterates over a copy, so a listener can add listeners during its callback without
			// breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	/**
	 * 添加变化监听
	 * @param listener 监听
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 5 visible items at 80px give 400px plus padding, though the parent's spec can
		// reduce it.
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// With height 400 and itemHeight 80, the band's top is 200 - 40 = 160.
		int top = getHeight() / 2 - itemHeight / 2;						// 当前项的上边
		canvas.drawRect(0, top, width, top + itemHeight, bandPaint);
		if (viewAdapter == null) {
			return;
		}

		// 上下各多画一项，拖动时边缘不留空；项视图放进布局里量好再画
		int half = visibleItems / 2 + 1;
		// half = visibleItems / 2 + 1, e.g. 3 for 5 items, giving 7 slots from current - 3 to
		// current + 3; the cache is rebuilt whenever that size changes.
		if (itemViews.length != 2 * half + 1) {
			itemViews = new View[2 * half + 1];
		}
		itemsLayout.removeAllViews();
		int count = viewAdapter.getItemsCount();
		// Indices outside 0 to count - 1 are skipped, so near either end the layout holds fewer
		// views.
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			// The slot's previous view is offered for reuse; slots are keyed by offset from the
			// current item, so after a move the adapter may get back a view last used for a
			// different index.
			View view = viewAdapter.getItem(index, itemViews[i + half], itemsLayout);
			if (view == null) {
				continue;
			}
			itemViews[i + half] = view;
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		// Example: currentItem 1, half 3, top 160 and itemHeight 80 put item 0 first in the
		// layout, one slot above current, so the shift is 160 - 80 = 80 and item 1 lands in the
		// band; dragOffset then moves everything with the finger.
		canvas.save();
		// 布局的第一项是当前项之上的第min(half, currentItem)项
		canvas.translate(0, top - Math.min(half, currentItem) * itemHeight + dragOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				// Stops scrolling parents from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive offset means the finger moved down.
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一项高度，当前项移动一位：向下拖显示前面的项
			int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
			// Example with itemHeight 80: an offset of 50 is past 40, so the current item moves up
			// by one and the offset becomes -30, keeping the drawn items under the finger.
			while (dragOffset > itemHeight / 2f && currentItem > 0) {
				dragOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// At either end of the list these loops stop, and the clamp that follows keeps the
			// offset within half an item.
			while (dragOffset < -itemHeight / 2f && currentItem < count - 1) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// 到头后不再继续偏移
			dragOffset = Math.max(-itemHeight / 2f, Math.min(dragOffset, itemHeight / 2f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;												// 停在当前项上
			invalidate();
			break;
		}
		// Returns true for every event, ACTION_DOWN included, which the view needs in order to
		// receive the MOVE and UP events that follow.
		return true;
	}
}
