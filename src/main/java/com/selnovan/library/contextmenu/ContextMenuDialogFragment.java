package com.selnovan.library.contextmenu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovan.library.contextmenu.interfaces.OnMenuItemClickListener;

import java.util.List;

/**
 * Full-screen transparent dialog showing the menu rows (title and icon, each actionBarSize high)
 * in a column at the top right, just below a bar of that height. A tap on row i calls
 * onMenuItemClick(view, i) of the hosting activity, which must implement OnMenuItemClickListener,
 * and closes the menu.
 */
public class ContextMenuDialogFragment extends DialogFragment {

	public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

	// MenuObject holds Bitmaps and Drawables, so the params are kept in this field rather than in
	// the arguments. They last as long as this instance: an instance rebuilt by the system (after
	// a configuration change) has none and closes itself.
	private MenuParams menuParams = null;								// 菜单参数

	public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
		ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
		// Set on the instance rather than in the arguments; see the menuParams field for why.
		fragment.menuParams = menuParams;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏透明，无边框
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		if (menuParams == null) {
			setShowsDialog(false);										// 系统重建的实例没有参数，直接移除
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (menuParams == null) {
			// Without params, onCreate has already called dismiss, so no views are built.
			return null;
		}
		int size = menuParams.getActionBarSize();

		// 根布局铺满屏幕
		FrameLayout root = new FrameLayout(getActivity());
		// Translucent black at alpha 0x66, about 40%, dims whatever lies behind.
		root.setBackgroundColor(0x66000000);
		// Without this, taps outside the rows do not close the menu.
		if (menuParams.isClosableOutside()) {
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();											// 点击菜单外关闭
				}
			});
		}

		// 菜单列在右上角，标题栏下方
		LinearLayout column = new LinearLayout(getActivity());
		column.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams columnLayout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		// A top margin of one bar height puts the column just below a bar of that height.
		columnLayout.topMargin = size;
		root.addView(column, columnLayout);

		List<MenuObject> menuObjects = menuParams.getMenuObjects();
		for (int i = 0; i < menuObjects.size(); i++) {
			column.addView(rowView(menuObjects.get(i), i, size),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
		}
		return root;
	}

	/**
	 * 生成一行：右边是图标，左边是标题
	 */
	private View rowView(MenuObject menuObject, final int position, int size) {
		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Right gravity keeps the icon at the right edge, with the title to its left.
		row.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		TextView title = new TextView(getActivity());
		title.setText(menuObject.getTitle());
		title.setTextColor(0xFFFFFFFF);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Example: at size 168px the title gets 56px padding on each side, and the icon gets 42px,
		// leaving an 84px image area.
		title.setPadding(size / 3, 0, size / 3, 0);
		row.addView(title, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView icon = new ImageView(getActivity());
		icon.setBackgroundColor(0xFFFFFFFF);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setPadding(size / 4, size / 4, size / 4, size / 4);
		// Sources are tried in order: drawable, then bitmap, then resource. With none set, the
		// icon is an empty white square.
		if (menuObject.getDrawable() != null) {
			icon.setImageDrawable(menuObject.getDrawable());
		} else if (menuObject.getBitmap() != null) {
			icon.setImageBitmap(menuObject.getBitmap());
		} else if (menuObject.getResource() != 0) {
			icon.setImageResource(menuObject.getResource());
		}
		row.addView(icon, new LinearLayout.LayoutParams(size, size));

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnMenuItemClickListener) getActivity()).onMenuItemClick(v, position);
				dismiss();
			}
		});
		return row;
	}
}
