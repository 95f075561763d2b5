/*
 * Builds the home screen: a course-category grid filled from locally stored ConfigInfo data, an
 * auto-scrolling advert pager, a recommended-school grid and a city label. When the "isLocation"
 * preference is true, which is its default, it starts the application's location client and waits.
 * The first fix stores the city, or a fixed fallback name on error, and clears the flag. It then
 * stops the client, refreshes the label and loads adverts and schools through synMethod. When the
 * flag is false, it loads adverts and schools right away. Lifecycle methods stop and restart the
 * pager's auto-scroll, and onDestroy releases the location client.
 */
package com.selnovan.huapei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selnovan.adapter.MenuAdapter;
import com.selnovan.adapter.MyPageAdapter;
import com.selnovan.adapter.RecommendAdapter;
import com.selnovan.constants.Constants;
import com.selnovan.huapei.HuaPeiApplication;
import com.selnovan.huapei.R;
import com.selnovan.huapei.SchoolActivity;
import com.selnovan.huapei.SchoolDetailsActivity;
import com.selnovan.huapei.SearchActivity;
import com.selnovan.library.AutoScrollViewPager;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.library.pageindicator.PageIndicator;
import com.selnovan.model.AdvertisementModel;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.CourseGroupModel;
import com.selnovan.model.SchoolModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 主界面
 * 
 */
public class HomeFragment extends KJFragment {
	private NavigationBar topBar = null;
	private SmoothProgressBar progressBar = null;
	private GridView menuGrid = null; // 主目录
	private GridView recommendSchoolGrid = null; // 推荐学校列表
	private AutoScrollViewPager viewPager = null; // 广告ViewPage
	private Button enterSearchBtn = null; // 进入搜索界面
	private PageIndicator mIndicator = null; // ViewPage指示器
	private TextView locationText          = null;// 位置信息
    /**
     * Assigned only when startLocation takes the location path; it stays null otherwise, which
     * onDestroy checks for.
     */
    private LocationClient mLocationClient;
    /**
     * Created once per fragment, so the same instance is both registered and unregistered.
     */
    private BDLocationListener locationListener = new MyLocationListener();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private BaseAdapter menuAdapter = null;
	private BaseAdapter schoolAdapter = null;

	public static HomeFragment newInstance(String param1, String param2) {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	public HomeFragment() {
		// Required empty public constructor
	}

	@Override
	protected View inflaterView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle bundle) {
		// initView must run first because every later step uses its fields. setCity shows the
		// stored city, or the default, while a fix may still be pending; the listener calls it
		// again once the fix arrives.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// 初使化View
		initView(view);
		// 使用控制
		controller();
		// 请求数据
		startLocation();
        // 设置城市
        setCity();
		return view;
	}

    private void startLocation() {
        // On the location path, adverts and schools are not requested here; MyLocationListener
        // calls synMethod after the first fix.
        if(isLocation()) {
            mLocationClient = ((HuaPeiApplication)getActivity().getApplication()).mLocationClient;
            mLocationClient.registerLocationListener(locationListener);
            mLocationClient.start();
        } else {
            synMethod();
        }
    }


    /**
     * <p>Description: 显示当前城市</p>
     * @param: void
     * @return: void
     */
    private void setCity() {
        String city = ConfigInfo.getCity(getActivity());
        // ConfigInfo.getCity must return a non-null string, because equals is called on it. An
        // empty value shows the fixed default city name.
        if(city.equals("")) {
            locationText.setText("武汉市");
        } else {
            locationText.setText(city);
        }
    }

    /**
     * <p>Description: 是否重定自位</p>
     * @param: void
     * @return: boolean 重定为true
     */
    private boolean isLocation() {
        // Defaults to true, so a location lookup runs until city() has stored a result once.
        return getActivity().getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE).getBoolean("isLocation", true);
    }

    /**
     * <p>Description: 存放地理位置到配置文件中</p>
     * @param: city
     * @return: void
     */
    public void city(String city) {
        // Saves the city and clears "isLocation", so later creations of this fragment skip the
        // location lookup and load data immediately.
        ConfigInfo.saveCity(getActivity(), city);
        SharedPreferences mySharedPreferences= getActivity().getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isLocation", false);
        editor.commit();
    }

	/**
	 * Called from startLocation when no location is needed, otherwise from the location
	 * listener; synchronized only serializes the calls that start them, not the callbacks.
	 */
	public synchronized void synMethod() {
		// 设置广告
		advertisement();
		// 推荐学校
		recommendSchool();
	}

	/**
	 * <p>
	 * Description: 初使化View
	 * </p>
	 * 
	 * @param: view
	 * @return: void
	 */
	private void initView(View view) {
		topBar = (NavigationBar) view.findViewById(R.id.topBar);
		progressBar = (SmoothProgressBar) view.findViewById(R.id.progressBar);
		menuGrid = (GridView) view.findViewById(R.id.menu_grid);
		recommendSchoolGrid = (GridView) view
				.findViewById(R.id.recommend_school_grid);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPage);
		enterSearchBtn = (Button) view.findViewById(R.id.enter_search_btn);
		mIndicator = (PageIndicator) view.findViewById(R.id.indicator);
        locationText = (TextView) view.findViewById(R.id.location_text);
	}

	/**
	 * <p>
	 * Description: 控制
	 * </p>
	 * 
	 * @param: void
	 * @return: void
	 */
	private void controller() {
		// 设置ViewPager属性
		setViewPagerAttr();
		// 主目录适配
		menuAdapter = new MenuAdapter(getActivity(), ConfigInfo.courseGroup(getActivity()));
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(new SchoolTypeImpl());
		// 进入搜索界面
		enterSearchBtn.setOnClickListener(new OnClickImpl());
		// 进入推荐学校详细页
		recommendSchoolGrid.setOnItemClickListener(new SchoolDetailsImpl());
		// 导航栏事件
		topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());
	}

	private void setViewPagerAttr() {
		// Any exception from configuring the pager is shown as a toast instead of stopping view
		// creation.
		try {
			viewPager.setCycle(true);
			viewPager.setInterval(3000);
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}


	/**
	 * <p>
	 * Description: 加载广告
	 * </p>
	 * 
	 * @param: void
	 * @return: void
	 */
	private void advertisement() {
		ActionCallbackListener<List<AdvertisementModel>> callbackListener = new AdvCallbackListener();
		// Each request gets its own AppActionImpl bound to the shared progress bar.
		AppAction appAction = new AppActionImpl(getActivity(), progressBar);
		appAction.advertisement(callbackListener);
	}

	/**
	 * <p>
	 * Description: 加载推荐学校
	 * </p>
	 * 
	 * @param: void
	 * @return: void
	 */
	private void recommendSchool() {
		ActionCallbackListener<List<SchoolModel>> callbackListener = new CallbackListener();
		AppAction appAction = new AppActionImpl(getActivity(), progressBar);
		appAction.recommendSchool(callbackListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Auto-scroll is stopped while the fragment is paused and restarted in onResume.
			viewPager.stopAutoScroll();
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The image loader is resumed before scrolling restarts, so pages that come into view
			// can load their images.
			imageLoader.resume();
			viewPager.startAutoScroll();
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            viewPager.stopAutoScroll();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // The location client belongs to the application, so it is only stopped here if this
        // fragment started it and it is still running, and this fragment's listener is taken off.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * 给ViewPager设置数据
	 * 
	 * @ClassName: AdvCallbackListener
	 */
	private class AdvCallbackListener implements
			ActionCallbackListener<List<AdvertisementModel>> {
		@Override
		public void onSuccess(ApiResponse<List<AdvertisementModel>> data) {
			List<AdvertisementModel> listData = data.getDataList();
			// One ImageButton is built per advert model, in list order.
			List<ImageButton> listView = new ArrayList<ImageButton>();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			for (AdvertisementModel model : listData) {
				ImageButton imageButton = new ImageButton(getActivity());
				imageButton.setBackgroundColor(getActivity().getResources()
						.getColor(android.R.color.transparent));
				// The size is taken from the pager's width and height at the time the response
				// arrives.
				imageButton.setLayoutParams(new ViewGroup.LayoutParams(
						viewPager.getWidth(), viewPager.getHeight()));
				imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
				imageButton.setPadding(0, 0, 0, 0);
				// The image address is a fixed prefix joined with the path from each model.
				String url = "http://images.example"+model.getActivityImage();
				imageLoader.displayImage(url, imageButton, 
						HuaPeiApplication.getOptions());
				listView.add(imageButton);
			}
			// The views and models are passed as two lists that match by index, so the button at
			// position i belongs to model i.
			MyPageAdapter myAdapter = new MyPageAdapter(getActivity(),
					listView, listData);
			viewPager.setAdapter(myAdapter);
			// The indicator is attached only after the adapter is set, so it reflects the loaded
			// page count.
			mIndicator.setViewPager(viewPager);
		}
	}

	/**
	 * 给学校列表设置数据
	 * 
	 * @ClassName: CallbackListener
	 */
	private class CallbackListener implements
			ActionCallbackListener<List<SchoolModel>> {

		@Override
		public void onSuccess(ApiResponse<List<SchoolModel>> data) {
			List<SchoolModel> listData = data.getDataList();
			// Replaced on every response; SchoolDetailsImpl reads items from whichever adapter was
			// set last.
			schoolAdapter = new RecommendAdapter(getActivity(), listData);
			recommendSchoolGrid.setAdapter(schoolAdapter);

		}
	}
	
	/**
	 * 导航栏事件接口实现类
	 * @ClassName: NavigationBarOnClickImpl
	 */
	private class NavigationBarOnClickImpl implements NavigationBar.NavigationBarOnClickListener {

		@Override
		public void leftOnClick() {
		}

		@Override
		public void rightOnClick() {
		}
		
	}
	
	/**
	 * 推荐学校事件接口实现类
	 * @ClassName: SchoolDetailsImpl
	 */
	private class SchoolDetailsImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads from the adapter, so the position matches the grid as last filled.
			SchoolModel schoolModel = (SchoolModel) schoolAdapter
					.getItem(position);
			Intent intent = new Intent(getActivity(),
					SchoolDetailsActivity.class);
			intent.putExtra("activity_school", schoolModel);
			startActivity(intent);
		}

	}

	/**
	 * 课程类别事件接口实现类
	 * @ClassName: SchoolTypeImpl
	 */
	private class SchoolTypeImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			CourseGroupModel courseGroupModel = (CourseGroupModel) menuAdapter
					.getItem(position);
			Intent intent = new Intent(getActivity(), SchoolActivity.class);
			// The category id is stored as a string and parsed here, so a non-numeric id throws
			// NumberFormatException.
			intent.putExtra("school_type", Integer.parseInt(courseGroupModel.getId()));
			intent.putExtra("school_name", courseGroupModel.getTitle());
			startActivity(intent);
		}
	}

	/**
	 * 进入搜索界面事件接口实现类
	 * @ClassName: OnClickImpl
	 */
	private class OnClickImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
		}
	}

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 167: 服务端定位失败, 63: 网络异常, 62: 定位条件不满足
            if (location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                Toast.makeText(getActivity(), "地理信息获取失败", Toast.LENGTH_LONG).show();
                city("武汉市");
            } else {
                city(location.getCity());
            }
            // Stopping and unregistering after the first result means only one fix is ever
            // handled. Because the client is stopped here, onDestroy later only unregisters the
            // listener.
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);

            // 设置城市
            setCity();
            // 请求数据
            synMethod();
        }
    }
}
