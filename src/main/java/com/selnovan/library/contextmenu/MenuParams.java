package com.selnovan.library.contextmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a ContextMenuDialogFragment: the bar height in pixels (also the height of each
 * row), the rows, and whether a tap outside the rows closes the menu.
 */
public class MenuParams {

	/**
	 * Stays 0 until set, so a caller must set it before showing the menu.
	 */
	private int actionBarSize = 0;										// 标题栏高度(像素)
	private List<MenuObject> menuObjects = new ArrayList<MenuObject>();	// 菜单项
	/**
	 * False by default: a tap outside the rows leaves the menu open.
	 */
	private boolean closableOutside = false;							// 点击菜单外是否关闭

	public int getActionBarSize() {
		return actionBarSize;
	}

	public void setActionBarSize(int actionBarSize) {
		this.actionBarSize = actionBarSize;
	}

	/**
	 * Returns the live list, so rows added through it become part of these params.
	 */
	public List<MenuObject> getMenuObjects() {
		return menuObjects;
	}

	public void setMenuObjects(List<MenuObject> menuObjects) {
		// Keeps the caller's list itself, not a copy. Later changes to that list reach the menu.
		this.menuObjects = menuObjects;
	}

	public boolean isClosableOutside() {
		return closableOutside;
	}

	public void setClosableOutside(boolean closableOutside) {
		this.closableOutside = closableOutside;
	}
}
