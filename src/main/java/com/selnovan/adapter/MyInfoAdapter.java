/*
 * Feeds a list from two parallel arrays, an icon resource id and a text for each position, with
 * the row count taken from the text array. getView inflates the row layout only when the list
 * passes no recycled view. It stores a ViewHolder in the view's tag so that later rebinds skip the
 * findViewById lookups.
 */
package com.selnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovan.huapei.R;

/**
 * List adapter for the "my" tab; each row shows an icon and its text.
 */
public class MyInfoAdapter extends BaseAdapter {

	private Context context = null;
	private int[] images = null;
	private String[] texts = null;

	public MyInfoAdapter(Context context, int[] images, String[] texts) {
		this.context = context;
		this.images = images;
		this.texts = texts;
	}

	@Override
	public int getCount() {
		// images needs at least this many entries, because getView indexes both arrays with the
		// same position.
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		ViewHolder holder = null;
		if (convert == null) {
			convert = LayoutInflater.from(context).inflate(R.layout.item_my_info, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convert.findViewById(R.id.imageView);
			holder.titleText = (TextView) convert.findViewById(R.id.titleView);
			convert.setTag(holder);
		} else {
			// A recycled row already carries the holder that was attached when it was first
			// inflated.
			holder = (ViewHolder) convert.getTag();
		}
		holder.imageView.setImageResource(images[position]);
		holder.titleText.setText(texts[position]);
		return convert;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleText;
	}
}
