/*
 * Supplies grid cells for recommended schools, each with a logo, the school name and a study-type
 * label. getView reuses recycled cells through a ViewHolder tag. It builds the logo address by
 * putting a fixed host before the model's relative logo path. The shared Universal Image Loader
 * instance then loads that address asynchronously with the application's display options.
 */
package com.selnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovan.huapei.HuaPeiApplication;
import com.selnovan.huapei.R;
import com.selnovan.model.SchoolModel;
import com.selnovan.tool.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private Context context = null;
	private List<SchoolModel> listData;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public RecommendAdapter(Context context, List<SchoolModel> listData) {
		this.context = context;
		this.listData = listData;

		// Configures the process-wide ImageLoader singleton with default settings from this
		// context, before any getView call asks it to display an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		ViewHolder holder = null;
		if (convert == null) {
			convert = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_grid, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convert.findViewById(R.id.imageView);
			holder.titleText = (TextView) convert.findViewById(R.id.title_text);
			holder.studyText = (TextView) convert.findViewById(R.id.study_text);
			convert.setTag(holder);

		} else {
			holder = (ViewHolder) convert.getTag();
		}
		SchoolModel schoolModel = listData.get(position);
		String logoURLStr = "http://school-portal.example" + schoolModel.getLogoURL();
		displayLogo(logoURLStr, holder.imageView);
		holder.titleText.setText(schoolModel.getSchool());
		// The model's study-type value goes through DBHelper.getStudyType, and its result is the
		// text the cell shows.
		holder.studyText.setText(DBHelper
				.getStudyType(schoolModel.getStudyType()));
		return convert;
	}

	private void displayLogo(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, HuaPeiApplication.getOptions());

	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleText;
		TextView studyText;
	}

}
