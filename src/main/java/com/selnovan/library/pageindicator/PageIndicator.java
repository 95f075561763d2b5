/*
 * Indicator contract that itself listens to ViewPager page changes, binds to a pager, optionally
 * at a start page, and accepts one further listener.
 */
package com.selnovan.library.pageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);
	
	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	void notifyDataSetChanged();
	
}
