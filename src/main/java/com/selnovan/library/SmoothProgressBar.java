package com.selnovan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that runs its indeterminate animation between progressiveStart and
 * progressiveStop; setProgress and incrementProgressBy work as in ProgressBar.
 */
public class SmoothProgressBar extends ProgressBar {

	public SmoothProgressBar(Context context) {
		// 代码创建时默认使用水平样式
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		// 布局中的style属性优先，没有时仍为水平样式
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	/**
	 * 开始不确定进度的动画
	 */
	public void progressiveStart() {
		// Only toggles indeterminate mode. The value set through setProgress is left untouched.
		setIndeterminate(true);
	}

	/**
	 * 停止动画，回到普通进度显示
	 */
	public void progressiveStop() {
		setIndeterminate(false);
	}
}
