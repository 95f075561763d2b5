/*
 * Supplies list rows for schools, each with a logo, name, area, study type and a rating line. Rows
 * are recycled through a ViewHolder stored in the view's tag. The shared ImageLoader loads the
 * logo from a fixed host plus the model's logo path. Area and study type go through DBHelper
 * lookups. The rating is rendered as HTML so the score appears in red. The ImageLoader is not
 * configured here, so it must already be initialised, as RecommendAdapter does, before any row is
 * bound.
 */
package com.selnovan.adapter;

import android.content.Context;
import android.text.Html;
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

import java.util.List;

public class SchoolAdapter extends BaseAdapter {
	private Context context = null;
	private List<SchoolModel> listData;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SchoolAdapter(Context context, List<SchoolModel> listData) {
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
			convert = LayoutInflater.from(context).inflate(R.layout.item_school,
					null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convert.findViewById(R.id.imageView);
			holder.titleText = (TextView) convert.findViewById(R.id.title_text);// 学校名字
			holder.areaText = (TextView) convert.findViewById(R.id.area_text);// 地区
			holder.studyText = (TextView) convert.findViewById(R.id.study_text);// 学习类型
			holder.levelStartText = (TextView) convert
					.findViewById(R.id.level_start_text);

			convert.setTag(holder);

		} else {
			holder = (ViewHolder) convert.getTag();
		}
		// Every field below is rewritten on each call, so both new and recycled rows show only the
		// current item.
		SchoolModel schoolModel = listData.get(position);
		String logoURLStr = "http://school-portal.example" + schoolModel.getLogoURL();
		displayLogo(logoURLStr, holder.imageView);

		holder.titleText.setText(schoolModel.getSchool());
		holder.areaText.setText(DBHelper.getArea(schoolModel.getArea()));
		holder.studyText.setText(DBHelper.getStudyType(schoolModel
				.getStudyType()));

		// getLevelStart must not return null, because length() is called on the result.
		String level = schoolModel.getLevelStart();
		// Scores longer than four characters are cut to four, so "8.666" becomes "8.66" and shows
		// as 8.66分. Shorter scores are shown whole with the same suffix.
		if (level.length() > 4) {
			level = level.substring(0, 4);
			holder.levelStartText.setText(Html.fromHtml("学校评分："
					+ "<font color=\"red\">" + level + "</font>" + "分"));
		} else if (level.equals("")) {
			level = "暂无";
			holder.levelStartText.setText(Html.fromHtml("学校评分："
					+ "<font color=\"red\">" + level + "</font>"));
		} else {
			holder.levelStartText.setText(Html.fromHtml("学校评分："
					+ "<font color=\"red\">" + level + "</font>" + "分"));
		}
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
		TextView levelStartText;
	}

}
