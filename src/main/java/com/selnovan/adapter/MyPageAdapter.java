/*
 * Feeds a ViewPager from a prepared list of ImageButtons, one per page, with a parallel list of
 * advertisement models. Showing a page adds its button to the pager and tags the button with its
 * position. Tapping the button reads that tag back, finds the matching model and opens
 * AdvertisementActivity with the model's ulink.
 */
package com.selnovan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selnovan.huapei.AdvertisementActivity;
import com.selnovan.model.AdvertisementModel;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {
	private List<ImageButton> listView;
	private List<AdvertisementModel> listData;
	private Context context;

	public MyPageAdapter(Context context, List<ImageButton> listView,
			List<AdvertisementModel> listData) {
		this.context = context;
		this.listView = listView;
		this.listData = listData;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the page's button itself as the
		// page key.
		return view == object;
	}

	@Override
	public int getCount() {
		return listView.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(listView.get(position));

	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position tag is the only link from a tapped button to its model, so listData needs
		// an entry for each index of listView.
		ImageButton imageButton = listView.get(position);
		imageButton.setTag(position);
		imageButton.setOnClickListener(new ButtonOnClickListener());
		container.addView(imageButton);
		return imageButton;
	}

	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			AdvertisementModel advertisementModel = listData.get(position);
			Intent intent = new Intent(context, AdvertisementActivity.class);
			intent.putExtra("advertisement_ulink", advertisementModel.getUlink());
			context.startActivity(intent);
		}
	}

}
