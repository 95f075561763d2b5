/*
 * Draws a centered row of dots, one per page of a bound ViewPager, with the current page filled
 * and the others outlined. setViewPager registers the indicator as the pager's page change
 * listener and reads the current item. From then on onPageSelected updates currentPage and
 * redraws, and all three pager callbacks are passed on to an optional second listener. The page
 * count is read from the pager's adapter on every measure and draw, so notifyDataSetChanged only
 * has to request layout and a redraw.
 */
package com.selnovan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.selnovan.library.pageindicator.PageIndicator;

/**
 * Row of dots, one per page of the bound ViewPager, with the current page's dot filled. Page
 * changes of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager viewPager = null;									// 绑定的ViewPager
	private ViewPager.OnPageChangeListener listener = null;				// 转发的页面监听
	private int currentPage = 0;										// 当前页
	private final float radius;											// 圆点半径(像素)
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	// 当前页圆点
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);	// 其他页圆点

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// 3dp in pixels, e.g. 6px on a density-2 screen; the outline stroke below is 1dp wide.
		radius = 3 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already set on the pager, so code that needs page events must
		// register through setOnPageChangeListener on the indicator.
		viewPager.setOnPageChangeListener(this);						// 跟随页面变化
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Moving the pager also makes it call onPageSelected on this indicator when the item
		// actually changes.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have been called first, because viewPager is null until then.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage changes only on selection, not during scrolling, so the filled dot jumps
		// rather than slides.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * 页数，没有绑定或没有适配器时为0
	 */
	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example for 4 pages at radius 6px: width = padding + 4*12 + 3*6 + 1 = padding + 67; the
		// extra pixel makes up for the int cast truncating the float sum.
		int count = getCount();
		// 圆点之间隔一个半径
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// 整排圆点在视图中居中
		float total = count * 2 * radius + (count - 1) * radius;
		// Centers the dots inside the padded area: with width 200, no padding and total 66, left =
		// 67.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Dots are spaced 3 radii apart (one diameter plus a one-radius gap), so with radius 6
			// the centres fall at left+6, left+24, left+42 and so on.
			float cx = left + radius + i * 3 * radius;
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}
}
