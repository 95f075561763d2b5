/*
 * Wraps the list's adapter so that every row becomes a MenuRow: the original row view at full list
 * width, followed by menu item views laid out past its right edge. A horizontal drag scrolls the
 * touched row left by up to the menu width, which reveals the items. On release the row snaps open
 * if more than half is revealed and closes otherwise, and at most one row is tracked as open. The
 * SwipeMenuCreator builds a row's menu once, when that row is created, and a tap on an item
 * reports the row's position and the item index, then closes the row.
 */
package com.selnovan.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.selnovan.library.swipemenu.SwipeMenu;
import com.selnovan.library.swipemenu.SwipeMenuCreator;
import com.selnovan.library.swipemenu.SwipeMenuItem;

import java.util.List;

/**
 * ListView whose rows reveal a menu, built by the SwipeMenuCreator, when swiped to the left.
 * Swiping back or touching another row hides it; tapping a menu item reports the row's position
 * and the item's index. Plain taps on a row still reach the OnItemClickListener.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * Read only when a MenuRow is constructed, so a creator set after setAdapter applies only to
	 * rows created afterwards.
	 */
	private SwipeMenuCreator menuCreator = null;						// 菜单创建器
	private OnMenuItemClickListener menuItemClickListener = null;		// 菜单项点击监听
	private final int touchSlop;										// 判定为滑动的最小距离
	private float downX = 0;											// 按下的位置
	private float downY = 0;
	/**
	 * Lets a drag on a row that is already open continue from its open offset instead of jumping
	 * back to zero.
	 */
	private int downScrollX = 0;										// 按下时该行已滑开的距离
	private boolean swiping = false;									// 是否正在横向滑动
	/**
	 * Set on each ACTION_DOWN; it is null when the press lands outside any row, and that turns off
	 * swiping for the whole gesture.
	 */
	private MenuRow touchRow = null;									// 正在触摸的行
	/**
	 * Only one open row is remembered; MenuAdapter.getView forgets it when that row is rebound to
	 * another item.
	 */
	private MenuRow openRow = null;										// 菜单已打开的行

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置菜单创建器，须在setAdapter之前调用
	 * @param menuCreator 菜单创建器
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	/**
	 * 设置菜单项点击监听
	 * @param listener 监听
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows belonging to the previous adapter are discarded, so the references to them are
		// cleared.
		touchRow = null;
		openRow = null;
		// 包装适配器，每一行都带上菜单
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onInterceptTouchEvent receives every down event, including those that a child row
			// consumes, which is why the gesture state is reset here rather than in onTouchEvent.
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchRow = rowAt(downX, downY);
			downScrollX = touchRow == null ? 0 : touchRow.getScrollX();
			// 触摸别的行时关闭已打开的菜单
			if (openRow != null && openRow != touchRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;											// 拦截，之后的事件交给onTouchEvent
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Handles the case where no child took the down event: the list then gets MOVE events
		// directly, without interception, so the swipe test is repeated here.
		if (action == MotionEvent.ACTION_MOVE && !swiping) {
			startSwipe(ev);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);								// 点击和上下滚动照常处理
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// 跟随手指，限制在0到菜单宽度之间
			int x = downScrollX + (int) (downX - ev.getX());
			// Example: with the row closed and menuWidth 240, moving the finger from x 300 to 180
			// gives x = 120 and scrolls the row 120px left; moving right past the down point makes
			// x negative, and the clamp turns it into 0.
			touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth)), 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The swipe ends here and the snap follows. With menuWidth 240, a release at scrollX
			// 130 is past 120 and opens the row; at 120 or less it closes.
			swiping = false;
			// 滑开超过一半就打开，否则关闭
			if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
				touchRow.scrollTo(touchRow.menuWidth, 0);
				openRow = touchRow;
			} else {
				touchRow.scrollTo(0, 0);
				if (openRow == touchRow) {
					openRow = null;
				}
			}
		}
		// Every event of a swipe is consumed, so the list neither scrolls nor clicks during it.
		return true;
	}

	/**
	 * 横向移动超过slop且大于纵向移动时开始滑动
	 * @return 是否正在滑动
	 */
	private boolean startSwipe(MotionEvent ev) {
		// Rows with no menu items never swipe; once swiping has started it stays true until UP or
		// CANCEL resets it.
		if (swiping || touchRow == null || touchRow.menuWidth == 0) {
			return swiping;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// The move must be mostly horizontal and beyond the slop. With slop 16, dx 20 and dy 5
		// starts a swipe; dx 20 and dy 25 does not, leaving the gesture to vertical scrolling.
		if (dx <= touchSlop || dx <= dy) {
			return false;
		}
		swiping = true;
		if (getParent() != null) {
			// Keeps enclosing views from intercepting the rest of the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// 取消列表自己的按下状态，避免滑动后触发点击或长按
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		// obtain made a copy, so the copy is recycled here while the original event stays with the
		// caller.
		cancel.recycle();
		return true;
	}

	/**
	 * 取得坐标所在的行
	 */
	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition gives an adapter position; subtracting the first visible position turns
		// it into an index among the attached child views.
		View child = getChildAt(position - getFirstVisiblePosition());
		// Views that MenuAdapter did not produce, such as list headers, give null and cannot be
		// swiped.
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	/**
	 * 菜单项点击监听
	 */
	public interface OnMenuItemClickListener {
		/**
		 * @param position 行的位置
		 * @param menu 该行的菜单
		 * @param index 菜单项的序号
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 包装原适配器，把每一行放进带菜单的MenuRow
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;								// 原适配器

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// A recycled MenuRow keeps its menu and hands its current content to the wrapped
			// adapter as convertView, so that adapter's own recycling still works.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				row.setContent(adapter.getView(position, row.content, parent));
			} else {
				row = new MenuRow(getContext(), adapter.getView(position, null, parent));
			}
			// Updated on every bind, because menu item clicks read this field when they happen.
			row.position = position;
			// 重新绑定的行总是关闭的
			row.scrollTo(0, 0);
			// A recycled row may have been the open one; it now shows a different item, so it
			// stops being tracked as open.
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// 原适配器的notifyDataSetChanged直接通知列表
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types are passed through unchanged; the list recycles only rows of the same
			// type, so the content a MenuRow hands back matches the type being bound.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	/**
	 * 一行：左边是原来的行视图(与列表同宽)，右边依次是菜单项，滑动时整体scrollTo
	 */
	private class MenuRow extends ViewGroup {

		/**
		 * Not final, because setContent swaps it when the wrapped adapter returns a different
		 * view.
		 */
		View content;													// 原来的行视图
		final SwipeMenu menu;											// 该行的菜单
		/**
		 * Sum of the item widths; zero when the creator adds no items, and such rows cannot swipe.
		 */
		int menuWidth = 0;												// 菜单总宽度
		int position = 0;												// 该行在列表中的位置

		MenuRow(Context context, View content) {
			super(context);
			this.content = content;
			addView(content);

			// Each row has its own SwipeMenu, built once here; rebinding the row does not rebuild
			// it.
			menu = new SwipeMenu(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				// Item views become children 1 to n in item order, and onMeasure depends on this
				// when it pairs child i + 1 with item i.
				addView(itemView(items.get(i), i));
				menuWidth += items.get(i).getWidth();
			}
		}

		/**
		 * 生成一个菜单项视图
		 */
		private View itemView(SwipeMenuItem item, final int index) {
			TextView view = new TextView(getContext());
			view.setBackground(item.getBackground());
			view.setText(item.getTitle());
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			view.setTextColor(item.getTitleColor());
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuItemClickListener != null) {
						// position is read at click time, so it names the item the row is
						// currently bound to.
						menuItemClickListener.onMenuItemClick(position, menu, index);
					}
					// 点击后关闭菜单
					scrollTo(0, 0);
					if (openRow == MenuRow.this) {
						openRow = null;
					}
				}
			});
			return view;
		}

		/**
		 * 换上适配器返回的行视图
		 */
		void setContent(View view) {
			// Keeps the content at child index 0, where onMeasure and onLayout expect to find it.
			if (view != content) {
				removeView(content);
				content = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// The content is forced to the list's width; its height follows its own layout params,
			// and that height then becomes the height of the whole row.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			int height = content.getMeasuredHeight();
			// 菜单项与行同高
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				getChildAt(i + 1).measure(
						MeasureSpec.makeMeasureSpec(items.get(i).getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			// The reported width is only the list's width; the menu lies outside the row's bounds
			// and comes into view by scrolling the row's content, not by widening the row.
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			content.layout(0, 0, width, height);
			// 菜单项排在行的右边界之外，滑开后才可见
			int x = width;
			// Example: with width 720 and items of 160 and 80, the items occupy x 720 to 880 and
			// 880 to 960, so scrollX 240 brings both into view.
			for (int i = 1; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(x, 0, x + child.getMeasuredWidth(), height);
				x += child.getMeasuredWidth();
			}
		}
	}
}
