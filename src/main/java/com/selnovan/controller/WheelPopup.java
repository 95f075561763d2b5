/*
 * Bottom-anchored dialog that lets the user pick either one value from a caller-supplied string
 * array, or a province, city and district from DistrictModel rows read through DBHelper. onCreate
 * chooses the mode: a non-null sexes array shows only the single wheel; otherwise the three area
 * wheels are filled in cascade, with each level queried by its parent's id. onChanged keeps the
 * current name and id fields in step with the wheels. The finish button passes the result to
 * OnPopupCurrentValue, with type 0 for the single value or 1 for the area text, and then dismisses
 * the dialog. showPopup opens the dialog and widens it to the display width.
 */
package com.selnovan.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selnovan.huapei.R;
import com.selnovan.library.WheelView;
import com.selnovan.library.wheel.OnWheelChangedListener;
import com.selnovan.library.wheel.adapters.ArrayWheelAdapter;
import com.selnovan.model.DistrictModel;
import com.selnovan.tool.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class WheelPopup extends Dialog implements OnWheelChangedListener {

	private WheelView mViewSex;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	private Button cancelBtn = null;
	private Button finishBtn = null;

	private String[] sexes = null;

	private String sex = "";

	/**
	 * Rows currently loaded into each wheel; a wheel's current item index is used directly as an
	 * index into its list.
	 */
	private List<DistrictModel> provinceModels;
	private List<DistrictModel> cityModels;
	private List<DistrictModel> districtModels;

	/**
	 * Name and id of the selected row at each level. Whenever a higher level changes, these are
	 * reset because updateCities and updateDistricts reload their lists and re-read the current
	 * row.
	 */
	private String mCurrentProvinceName = "";
	private String mCurrentCityName = "";
	private String mCurrentDistrictName = "";
	
	private String mCurrentProvinceId = "";
	private String mCurrentCityId = "";
	private String mCurrentDistrictId = "";
	
	private OnPopupCurrentValue mListener;
	
	private class PopupOnClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.finish_btn:
					// A popup built without a listener only closes.
					if (mListener == null) {
						break;
					}
					// The single-value wheel is visible only in the sexes mode set up by onCreate,
					// so its visibility decides which result is reported.
					if (mViewSex.isShown()) {
						mListener.popupCurrentValue(0, sex);
					} else {
						String area;
						List<String> areaId = new ArrayList<String>();
						// Equal names collapse the repeated level. Province "A", city "A",
						// district "B" gives "A B", and province "A", city "B", district "B" also
						// gives "A B". Three distinct names give "A B C".
						if (mCurrentProvinceName.equals(mCurrentCityName)) {
							area = mCurrentCityName + " " + mCurrentDistrictName;
							areaId.clear();
							areaId.add(mCurrentCityId);
							areaId.add(mCurrentDistrictId);
						} else if (mCurrentCityName.equals(mCurrentDistrictName)) {
							area = mCurrentProvinceName + " " + mCurrentCityName;
							areaId.clear();
							areaId.add(mCurrentProvinceId);
							areaId.add(mCurrentCityId);
						} else {
							area = mCurrentProvinceName + " " + mCurrentCityName + " " + mCurrentDistrictName;
							areaId.clear();
							areaId.add(mCurrentProvinceId);
							areaId.add(mCurrentCityId);
							areaId.add(mCurrentDistrictId);
						}
						
						mListener.popupCurrentValue(1, area);
					}
				// The finish case has no break of its own, so it falls into this case; every path
				// ends at the dismiss() call below.
				case R.id.cancel_btn:
					break;
				default:
					break;
			}

			dismiss();
		}
	}	

	public WheelPopup(Context context) {
		super(context, R.style.MyPopupDialog);
	}

	public WheelPopup(Context context, OnPopupCurrentValue listener) {
		super(context, R.style.MyPopupDialog);
		this.mListener = listener;
	}

	public WheelPopup(Context context, String[] sexes, OnPopupCurrentValue listener) {
		super(context, R.style.MyPopupDialog);

		this.sexes = sexes;
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup);
		getWindow().setGravity(Gravity.BOTTOM);

		mViewSex = (WheelView) findViewById(R.id.id_sex);
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);

		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		finishBtn = (Button) findViewById(R.id.finish_btn);

		mViewSex.addChangingListener(this);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		cancelBtn.setOnClickListener(new PopupOnClickImpl());
		finishBtn.setOnClickListener(new PopupOnClickImpl());

		// Only the three-argument constructor can make sexes non-null, so the constructor used
		// decides the mode.
		if (sexes == null) {
			setUpData();
			mViewSex.setVisibility(View.GONE);
			mViewProvince.setVisibility(View.VISIBLE);
			mViewCity.setVisibility(View.VISIBLE);
			mViewDistrict.setVisibility(View.VISIBLE);
		} else {
			setSex();
			mViewSex.setVisibility(View.VISIBLE);
			mViewProvince.setVisibility(View.GONE);
			mViewCity.setVisibility(View.GONE);
			mViewDistrict.setVisibility(View.GONE);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewSex) {
			int pCurrent = mViewSex.getCurrentItem();
			sex = sexes[pCurrent];
		} else if (wheel == mViewProvince) {
			int pCurrent = mViewProvince.getCurrentItem();
			DistrictModel provinceModel = provinceModels.get(pCurrent);
			updateCities(provinceModel.getId());
			mCurrentProvinceName = provinceModels.get(mViewProvince.getCurrentItem()).getName();
			mCurrentProvinceId = provinceModels.get(mViewProvince.getCurrentItem()).getId();
		} else if (wheel == mViewCity) {
			int pCurrent = mViewCity.getCurrentItem();
			DistrictModel cityModel = cityModels.get(pCurrent);
			updateDistricts(cityModel.getId());
			mCurrentCityName = cityModels.get(mViewCity.getCurrentItem()).getName();
			mCurrentCityId = cityModels.get(mViewCity.getCurrentItem()).getId();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = districtModels.get(mViewDistrict.getCurrentItem()).getName();
			mCurrentDistrictId = districtModels.get(mViewDistrict.getCurrentItem()).getId();
		}
	}

	private void setSex() {
		mViewSex.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), sexes));
		mViewSex.setVisibleItems(7);
		mViewSex.setCurrentItem(0);

		// Index 0 is selected up front so that sex holds a value even if finish is pressed without
		// scrolling; sexes must therefore have at least one entry.
		int pCurrent = mViewSex.getCurrentItem();
		sex = sexes[pCurrent];
	}

	private void setUpData() {
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateProvinces();
	}

	/**
	 * 加载省的数据，并更新市WheelView的信息
	 */
	private void updateProvinces() {
		// Top-level rows are those with pid '0'. At least one must exist, because index 0 is read
		// right after.
		provinceModels = DBHelper.createDB().findAllByWhere(DistrictModel.class, "pid='0'");
		setData(provinceModels, mViewProvince);

		updateCities(provinceModels.get(0).getId());

		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProvinceName = provinceModels.get(pCurrent).getName();
		mCurrentProvinceId = provinceModels.get(pCurrent).getId();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities(String pid) {
		cityModels = DBHelper.createDB().findAllByWhere(DistrictModel.class, "pid='" + pid + "'");

		// An empty child list gets one blank DistrictModel so the wheel still has an item and
		// get(0) below does not fail.
		if (cityModels.isEmpty()) {
			DistrictModel districtModel = new DistrictModel();
			cityModels.add(districtModel);
		}
		setData(cityModels, mViewCity);

		// Districts are loaded for the first city, which matches the city wheel that setData just
		// asked to select item 0.
		updateDistricts(cityModels.get(0).getId());

		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = cityModels.get(pCurrent).getName();
		mCurrentCityId = cityModels.get(pCurrent).getId();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateDistricts(String pid) {
		districtModels = DBHelper.createDB().findAllByWhere(DistrictModel.class, "pid='" + pid + "'");

		if (districtModels.isEmpty()) {
			DistrictModel districtModel = new DistrictModel();
			districtModels.add(districtModel);
		}
		setData(districtModels, mViewDistrict);

		int pCurrent = mViewDistrict.getCurrentItem();
		mCurrentDistrictName = districtModels.get(pCurrent).getName();
		mCurrentDistrictId = districtModels.get(pCurrent).getId();
	}

	/**
	 * Shows each row's name in list order, so wheel positions line up with indices in the list
	 * passed in, then asks the wheel to select the first entry.
	 */
	private void setData(List<DistrictModel> areas, WheelView wheelView) {
		List<String> areaList = new ArrayList<String>();
		for (DistrictModel area : areas) {
			areaList.add(area.getName());
		}

		String[] names = new String[areaList.size()];
		areaList.toArray(names);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), names));
		wheelView.setCurrentItem(0);
	}

	public void showPopup() {
		show();
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Runs after show() and widens the dialog window to the display's width in pixels.
		lp.width = display.getWidth();

		getWindow().setAttributes(lp);
	}

	public interface OnPopupCurrentValue {
		/**
		 * type is 0 for the single value from the sexes array and 1 for the space-joined area
		 * text.
		 */
		public void popupCurrentValue(int type, String value);
	}

}
