package com.selnovan.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, while started, turns to the next page every interval; with cycle on, the last
 * page is followed by the first.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Uses the main looper, so scrollTask and setCurrentItem run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());	// 主线程定时器
	private long interval = 1500;										// 翻页间隔(毫秒)
	private boolean cycle = true;										// 最后一页后是否回到第一页
	private boolean started = false;									// 是否正在自动翻页

	// 翻一页，并在仍处于开始状态时安排下一次
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Checked after the page turn. Once stopAutoScroll clears started and removes the
			// pending post, the chain ends.
			if (started) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动翻页，第一次翻页在一个间隔之后
	 */
	public void startAutoScroll() {
		// Removing first keeps a repeated start from running two chains at once.
		handler.removeCallbacks(scrollTask);
		started = true;
		handler.postDelayed(scrollTask, interval);
	}

	/**
	 * 停止自动翻页
	 */
	public void stopAutoScroll() {
		started = false;
		handler.removeCallbacks(scrollTask);
	}

	/**
	 * 翻到下一页；没有页面时什么都不做
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Example: with 3 pages at item 2, next is 3, which wraps to 0 when cycling.
		if (next >= adapter.getCount()) {
			if (!cycle) {
				return;										// 不循环时停在最后一页
			}
			next = 0;
		}
		setCurrentItem(next);
	}

	/**
	 * 设置翻页间隔
	 * @param interval 毫秒
	 */
	public void setInterval(long interval) {
		// Applies from the next post. A turn already scheduled keeps its old delay.
		this.interval = interval;
	}

	/**
	 * 设置是否循环
	 * @param cycle 最后一页后是否回到第一页
	 */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}
}
