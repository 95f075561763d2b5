package com.selnovan.library.contextmenu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One row of the context menu: a title and an icon given as a resource id, a Bitmap or a
 * Drawable (the Drawable wins over the Bitmap, the Bitmap over the resource).
 */
public class MenuObject {

	/**
	 * Starts as an empty string rather than null. The one-argument constructor stores whatever it
	 * gets, null included.
	 */
	private String title = "";											// 标题
	/**
	 * 0 is never a valid Android resource id, so it stands for no resource icon.
	 */
	private int resource = 0;											// 图标资源
	private Bitmap bitmap = null;										// 图标位图
	private Drawable drawable = null;									// 图标Drawable

	public MenuObject() {
	}

	public MenuObject(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
