/*
 * Single-method callback handed a SwipeMenu to fill in.
 */
package com.selnovan.library.swipemenu;

/**
 * 滑动创建类，每个需要滑动的类
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
