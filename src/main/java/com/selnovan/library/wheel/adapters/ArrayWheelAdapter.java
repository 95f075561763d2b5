package com.selnovan.library.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over a fixed array: each item is shown as a centred TextView with the item's
 * text, a null item as an empty text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/**
	 * Only used to build new TextViews.
	 */
	private final Context context;										// 上下文
	private final T[] items;											// 数据

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		// The array is shared, not copied. Edits to it show on the next getItem, but no observer
		// is told.
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array throws NullPointerException here.
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes, e.g. -1 or items.length, return null instead of throwing.
		if (index < 0 || index >= items.length) {
			return null;
		}
		// Only a TextView can be reused. Any other convertView is dropped and a fresh view built.
		TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
		T item = items[index];
		view.setText(item == null ? "" : item.toString());				// 空数据显示为空白
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// 数组固定不变，没有变化需要通知
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * 生成显示一项的TextView
	 */
	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// One line per item keeps every row the same height.
		view.setLines(1);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Opaque dark grey in ARGB.
		view.setTextColor(0xFF333333);
		return view;
	}
}
