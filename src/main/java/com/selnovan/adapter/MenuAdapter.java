/*
 * Supplies grid cells for a list of CourseGroupModel entries, each with an image and a title.
 * getView reuses a recycled cell through the ViewHolder in its tag. It picks the image by turning
 * the model's name into a resource name with getRes.
 */
package com.selnovan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovan.huapei.R;
import com.selnovan.model.CourseGroupModel;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context context = null;
	private List<CourseGroupModel> menuLists = null;

	public MenuAdapter(Context context,List<CourseGroupModel> menuLists) {
		this.context = context;
		this.menuLists = menuLists;
	}

	@Override
	public int getCount() {
		return menuLists.size();
	}

	@Override
	public Object getItem(int position) {
		return menuLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and its child views are looked up once, then stored as the tag so
		// that recycled cells skip findViewById.
		if (convert == null) {
			convert = LayoutInflater.from(context).inflate(R.layout.item_grid_menu, null);
			
			holder = new ViewHolder();
			holder.imageView = (ImageView) convert.findViewById(R.id.imageView);
			holder.titleText = (TextView) convert.findViewById(R.id.titleView);
			convert.setTag(holder);
			
		} else {
			holder = (ViewHolder) convert.getTag();
		}
		
		// getRes yields 0 when no mipmap matches, and setBackgroundResource(0) just removes the
		// background, so an unknown name leaves the cell without an image.
		holder.imageView.setBackgroundResource(getRes(menuLists.get(position).getName()));
		holder.titleText.setText(menuLists.get(position).getTitle());
		
		return convert;
	}
	
	// Looks up the mipmap resource named "menu_<name>"
	private int getRes(String strRes) {
		Resources res = context.getResources();
		return res.getIdentifier("menu_" + strRes, "mipmap", context.getPackageName());
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleText;
	}
}
