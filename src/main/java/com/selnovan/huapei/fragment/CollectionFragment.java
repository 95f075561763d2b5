/*
 * Shows the signed-in user's collected courses in a swipe-to-delete list and lets a tap open a
 * course's details. A load request fills listData and builds a fresh adapter on it. Swiping a row
 * and pressing its delete item removes the model from listData, then sends the delete request;
 * DeleteCallbackListener either redraws the list or reloads it from the server. The
 * shared-preferences flag "isLoad" links this screen to the rest of the app: when the fragment
 * becomes visible with the flag true it reloads, and each successful load resets the flag to
 * false.
 */
package com.selnovan.huapei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.selnovan.adapter.StudyAdapter;
import com.selnovan.constants.Constants;
import com.selnovan.huapei.R;
import com.selnovan.huapei.StudyDetailsActivity;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.library.SwipeMenuListView;
import com.selnovan.library.swipemenu.SwipeMenu;
import com.selnovan.library.swipemenu.SwipeMenuCreator;
import com.selnovan.library.swipemenu.SwipeMenuItem;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.StudyClassModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;

import java.util.List;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 收藏界面
 *
 */
public class CollectionFragment extends KJFragment{
	private NavigationBar topBar         = null;
	private SmoothProgressBar progressBar= null;
	private SwipeMenuListView studyList  = null;   //我的课程列表
	/**
	 * The same reference is handed to StudyAdapter on each load, and the swipe handler removes
	 * rows from it by position.
	 */
	private List<StudyClassModel> listData= null;
	/**
	 * Null until the first successful load, so taps and delete callbacks rely on a load having
	 * already succeeded.
	 */
	private BaseAdapter adapter          = null;
	
    /**
     * Attaches an empty argument bundle, so getArguments() in onCreate is non-null but holds no
     * values.
     */
    public static CollectionFragment newInstance(String param1, String param2) {
    	CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    public CollectionFragment() {}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}
    
    @Override
   	protected View inflaterView(final LayoutInflater inflater, final ViewGroup container,
   			final Bundle bundle) {
    	// initView must run before controller() and the menu setup below, because both use the
    	// view fields it assigns. The first load is requested last, once the list has its menu and
    	// listeners.
    	View view  = inflater.inflate(R.layout.fragment_collection, container, false);
    	//初使化View
    	initView(view);
    	//使用控制
    	controller();
    	//菜单创建器
    	SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// dp2px scales the 120 dp width by screen density, so the button is the same
				// physical size on every screen.
				deleteItem.setWidth(dp2px(120));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		studyList.setMenuCreator(creator);
		// 菜单项点击监听
		studyList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The model is read before it is removed, so its id is still available for the
				// delete request.
				StudyClassModel studyClassModel = listData.get(position);
				// The row is removed locally before the server answers; the list is redrawn in
				// DeleteCallbackListener, and a failed delete reloads it from the server.
				listData.remove(position);
				deleteCollection(studyClassModel.getId());
			}
		});
		studyCollectionList();
    	return view;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	// The flag defaults to false when it has never been written. Only a change to visible with
    	// the flag set triggers a reload.
    	boolean isLoad       = getActivity().getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE).getBoolean("isLoad", false);
    	if(!hidden&&isLoad) {
    		//加载我的课程列表
    		studyCollectionList();
    	}
    }
    
    /**
	 * <p>Description: 初使化View</p>
	 * @param: view
	 * @return: void
	 */
	private void initView(View view) {
		topBar        = (NavigationBar) view.findViewById(R.id.topBar);
		progressBar   = (SmoothProgressBar)view.findViewById(R.id.progressBar);        
		studyList     = (SwipeMenuListView) view.findViewById(R.id.study_list);
	}
	
	/**
	 * <p>Description: 控制器</p>
	 * @param: void
	 * @return: void
	 */
	private void controller() {
		topBar.getTitleView().setText(R.string.collection_string);
		topBar.getLeftButton().setVisibility(View.GONE);
		
		studyList.setOnItemClickListener(new  ListOnItemClickImpl());
	}
	
	/**
	 * ListView的OnItemClickListener接口实现类
	 * @ClassName: ListOnItemClickImpl
	 */
	private class ListOnItemClickImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Reads from the adapter, which holds the list from the last successful load. The
			// whole model is passed to the details screen as an extra.
			StudyClassModel studyClassModel = (StudyClassModel) adapter.getItem(position);
			Intent intent = new Intent(getActivity(),StudyDetailsActivity.class);
			intent.putExtra("study_class", studyClassModel);
			startActivity(intent);
		}
	}
    
	/**
	 * <p>Description: 我的收藏课程列表</p>
	 * @param: void
	 * @return: void
	 */
	private void studyCollectionList() {
		ActionCallbackListener<List<StudyClassModel>> callbackListener = new CallbackListener();
		AppAction appAction = new AppActionImpl(getActivity(),progressBar);
		// The user id comes from ConfigInfo, and the other two arguments are fixed at 0 and 10, so
		// this one request is the only load and no further pages are asked for.
		appAction.studyCollectionList(ConfigInfo.getUserInfo(getActivity()).getId(), 
				0, 10, callbackListener);
	}
	
	/**
	 * <p>Description: 删除收藏课程</p>
	 * @param: code 课程内码
	 * @return: void
	 */
	private void deleteCollection(String code) {
		ActionCallbackListener<Void> callbackListener = new DeleteCallbackListener();
		// A new AppActionImpl is built per request and bound to this screen's progress bar.
		AppAction appAction = new AppActionImpl(getActivity(),progressBar);
		appAction.deleteCollection(ConfigInfo.getUserInfo(getActivity()).getId(), 
				code, callbackListener);
	}
	
	/**
	 * 我的课程异步请求回调接口实现类
	 * @ClassName: CallbackListener
	 */
	private class CallbackListener implements
			ActionCallbackListener<List<StudyClassModel>> {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ApiResponse<List<StudyClassModel>> data) {
			// An event of 0 is treated as success; any other value only shows the server's message
			// and leaves the current list and adapter untouched.
			if (data.getEvent() == 0) {
				listData = data.getDataList();
				// A new adapter replaces the old one on every load, so earlier listData references
				// are dropped.
				adapter = new StudyAdapter(CollectionFragment.this.getActivity(), listData);
				studyList.setAdapter(adapter);
				
				SharedPreferences mySharedPreferences= getActivity().getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit(); 
				// Clearing the flag means onHiddenChanged will not reload again until something
				// sets "isLoad" back to true.
				editor.putBoolean("isLoad", false); 
				editor.commit(); 	
			} else {
				Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 删除收藏异步请求回调接口实现类
	 * @ClassName: DeleteCallbackListener
	 */
	private class DeleteCallbackListener implements
			ActionCallbackListener<Void> {

		@Override
		public void onSuccess(ApiResponse<Void> data) {
			if (data.getEvent() == 0) {
				Toast.makeText(getActivity(), R.string.delete_success_string, Toast.LENGTH_LONG).show();
				// The model was already removed from listData in the swipe handler, so notifying
				// the adapter is enough to drop the row from the screen.
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
				// Reloading after a rejected delete brings back the row that was removed locally.
				studyCollectionList();
			}
		}
	}
	
	/**
	 * 将dp值转换成像素
	 * @param: value dp值
	 * @return: int 像素值
	 */
	private int dp2px(int value) {
		// applyDimension multiplies the value by the display density, and the cast truncates. For
		// example, 120 dp at density 1.5 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}
}
