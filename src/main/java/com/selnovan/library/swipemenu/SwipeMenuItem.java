package com.selnovan.library.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a SwipeMenu: background, width in pixels and a title with its size (sp) and colour.
 */
public class SwipeMenuItem {

	/**
	 * Null until set, which means no background.
	 */
	private Drawable background = null;									// 背景
	/**
	 * Stays 0 until set, giving an item with no width.
	 */
	private int width = 0;												// 宽度(像素)
	/**
	 * Empty rather than null by default, though the setter accepts null.
	 */
	private String title = "";											// 标题
	/**
	 * Default size in sp, used when the caller never sets one.
	 */
	private int titleSize = 15;											// 标题大小(sp)
	/**
	 * ARGB 0xFFFFFFFF is opaque white.
	 */
	private int titleColor = 0xFFFFFFFF;								// 标题颜色

	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
