package com.selnovan.library.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one SwipeMenuListView row: its items in the order they are shown.
 */
public class SwipeMenu {

	/**
	 * Kept in insertion order. Null and duplicate items are accepted as they come.
	 */
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();	// 菜单项

	public SwipeMenu(Context context) {
	}

	/**
	 * 添加菜单项
	 * @param item 菜单项
	 */
	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	/**
	 * 获取所有菜单项
	 * @return 菜单项列表
	 */
	public List<SwipeMenuItem> getMenuItems() {
		// The live list: changes made through it alter this menu.
		return menuItems;
	}
}
