/*
 * Supplies list rows for study classes, each with a thumbnail, a title and a star rating. Recycled
 * rows are reused through a ViewHolder tag. The thumbnail address is a fixed host plus the model's
 * thumb path, and the shared ImageLoader loads it with the application's display options. The
 * rating comes from getStar, which halves the model's integer score.
 */
package com.selnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnovan.huapei.HuaPeiApplication;
import com.selnovan.huapei.R;
import com.selnovan.model.StudyClassModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudyAdapter extends BaseAdapter {
	private Context context = null;
	private List<StudyClassModel> listData = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public StudyAdapter(Context context, List<StudyClassModel> listData) {
		this.context = context;
		this.listData = listData;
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
			convert = LayoutInflater.from(context).inflate(R.layout.item_study,
					null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convert.findViewById(R.id.imageView);
			holder.titleText = (TextView) convert.findViewById(R.id.title_text);
			holder.areaText = (TextView) convert.findViewById(R.id.area_text);
			holder.studyText = (TextView) convert.findViewById(R.id.study_text);
			holder.level_star_rating = (RatingBar) convert
					.findViewById(R.id.level_star_rating);
			convert.setTag(holder);

		} else {
			holder = (ViewHolder) convert.getTag();
		}
		// The image, title and rating are set on every call, which matters because a recycled row
		// still holds the previous item's values.
		StudyClassModel studyClassModel = listData.get(position);
		String logoURLStr = "http://school-portal.example" + studyClassModel.getThumb();
		displayLogo(logoURLStr, holder.imageView);
		holder.titleText.setText(studyClassModel.getTitle());
		holder.level_star_rating
				.setRating(getStar(studyClassModel.getLevelStar()));

		return convert;
	}

	private void displayLogo(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, HuaPeiApplication.getOptions());
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleText;
		TextView areaText;
		TextView studyText;
		RatingBar level_star_rating;
	}

	/**
	 * Takes seconds, not milliseconds: they are multiplied by 1000, e.g. 86400 gives one
	 * day after the epoch.
	 */
	private String longToDate(Long seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(seconds * 1000);
		return sdf.format(dt);
	}

	private float getStar(String star) {
		// Returned whenever parsing fails, including when star is null, because parseInt throws
		// NumberFormatException for null.
		float stars = 5.0f;
		// Dividing by the float 2f keeps halves, so "9" gives 4.5 stars rather than 4, and "10"
		// gives 5.
		try {
			// Non-integer text such as "7.5" fails to parse.
			stars = Integer.parseInt(star) / 2f;
		} catch (Exception e) {
			// unparsable values keep the default rating of 5
		}
		return stars;
	}

}
