package com.selnovan.library;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Container that stacks a NavigationBar at the top and a SmoothProgressBar at the bottom, built in
 * code only.
 */
public class NavigationProgressBar extends RelativeLayout {

	private NavigationBar navigationBar = null;								// 上方导航栏
	private SmoothProgressBar progressBar = null;							// 下方进度条

	public NavigationProgressBar(Context context) {
		super(context);
		// init must run before setLayout, which adds the child views it creates.
		init();
		setLayout();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Built with the code-only constructor, so the bar takes attribute defaults: empty title,
		// 54x38 px buttons.
		navigationBar = new NavigationBar(getContext());					// 实例化上方导航栏
		progressBar = new SmoothProgressBar(getContext());					// 实例化下方进度条
	}

	/**
	 * 设置布局样式
	 */
	private void setLayout() {
		// 上方导航栏
		RelativeLayout.LayoutParams navigationBarLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		navigationBarLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		addView(navigationBar,navigationBarLayout);

		// 下方进度条
		RelativeLayout.LayoutParams progressBarrLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarrLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		addView(progressBar,progressBarrLayout);
	}

	/**
	 * 获取上方导航栏
	 * @return 上方导航栏
	 */
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

	/**
	 * 设置上方导航栏
	 * @param navigationBar 上方导航栏
	 */
	public void setNavigationBar(NavigationBar navigationBar) {
		// The new bar takes the old one's place and layout in this container.
		addView(navigationBar, indexOfChild(this.navigationBar), this.navigationBar.getLayoutParams());
		removeView(this.navigationBar);
		this.navigationBar = navigationBar;
	}

	/**
	 * 获取下方进度条
	 * @return 下方进度条
	 */
	public SmoothProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * 设置下方进度条
	 * @param progressBar 下方进度条
	 */
	public void setProgressBar(SmoothProgressBar progressBar) {
		addView(progressBar, indexOfChild(this.progressBar), this.progressBar.getLayoutParams());
		removeView(this.progressBar);
		this.progressBar = progressBar;
	}
}
