/*
 * Builds a navigation bar from layout attributes: a centered single-line title between a left and
 * a right button, each of which may be hidden. Each constructor calls init, which reads every
 * styled attribute into the fields and only then calls addAttrs to create and style the three
 * views, setLayout to place them in this RelativeLayout, and setOnClick to forward button clicks.
 * The listener is read on each click, so it may be set after construction, as UserInfoActivity
 * does.
 */
package com.selnovan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NavigationBar extends RelativeLayout {

	/**
	 * Overwritten in init; getString returns null when the attribute is absent, and a null text
	 * shows as empty.
	 */
	private String titleText = "";										// 标题
	/**
	 * All sizes here are pixels: getDimension and getDimensionPixelSize resolve units to pixels,
	 * and the raw fallbacks 18 and 16 are taken as pixels because addAttrs sets text size in
	 * COMPLEX_UNIT_PX.
	 */
	private float titleTextSize = 0;									// 标题大小
	private int titleColor = 0xff000000;								// 标题颜色
	private String leftButtonText = "";									// 左边按钮显示文字
	private float leftButtonTextSize = 0;								// 左边按钮文字大小
	private int leftButtonTextColor = 0xff000000;						// 左边按钮文字颜色
	/**
	 * Resource id from init, 0 when unset; setBackgroundResource(0) leaves the button with no
	 * background.
	 */
	private Integer leftButtonBackgroundResource;						// 左边按钮背景图
	private int leftButtonWidth = 54;									// 左边按钮宽度
	private int leftButtonHeight = 38;									// 左边按钮高度
	private boolean leftButtonIsVisibility = true;						// 左边按钮是否可见
	private String rightButtonText = "";								// 右边按钮显示文字
	private float rightButtonTextSize = 0;								// 右边按钮文字大小
	private int rightButtonTextColor = 0xff000000;						// 右边按钮文字颜色
	private Integer rightButtonBackgroundResource;						// 右边按钮背景图
	private int rightButtonWidth = 54;									// 右边按钮宽度
	private int rightButtonHeight = 38;									// 右边按钮高度
	private boolean rightButtonIsVisibility = true;						// 右边按钮是否可见

	/**
	 * Public, and also returned by getTitleView, which callers use to set the title after
	 * inflation.
	 */
	public TextView titleView = null;									// 标题
	private Button leftButton = null;									// 左边按钮
	private Button rightButton = null;									// 右边按钮

	private NavigationBarOnClickListener listener;						// 监听接口引用

	public NavigationBar(Context context) {
		super(context);
		// A null attribute set makes obtainStyledAttributes return the defaults, so a bar built in
		// code gets every fallback value.
		init(null,0);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs,0);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs,defStyle);
	}

	/**
	 * 设置点击监听
	 * @param listener 监听
	 */
	public void setNavigationBarOnClickListener(NavigationBarOnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * View初始化方法
	 * @param attrs 属性集合
	 * @param defStyle 默认样式
	 */
	private void init(AttributeSet attrs, int defStyle) {

		// 获取TypedArray，准备取出所有属性值
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar, defStyle, 0);

		titleText = a.getString(R.styleable.NavigationBar_titleText);	// 取出标题
		titleTextSize = a.getDimension(R.styleable.NavigationBar_titleTextSize,18);//取出标题文字大小
		titleColor = a.getColor(										// 取出标题文字颜色
				R.styleable.NavigationBar_titleColor,
				0xff000000);

		leftButtonText = a.getString(									// 取出左边按钮文字
				R.styleable.NavigationBar_leftButtonText);
		leftButtonTextSize = a.getDimension(							// 取出左边按钮文字大小
				R.styleable.NavigationBar_leftButtonTextSize,
				16);
		leftButtonTextColor = a.getColor(								// 取出左边按钮文字颜色
				R.styleable.NavigationBar_leftButtonTextColor,
				0xff000000);
		leftButtonBackgroundResource = a.getResourceId(					// 左边按钮背景
				R.styleable.NavigationBar_leftButtonBackgroundResource,
				0);
		// Width and height keep the 54/38 px field defaults when unset.
		leftButtonWidth = a.getDimensionPixelSize(						// 取出左边按钮宽度
				R.styleable.NavigationBar_leftButtonWidth,
				leftButtonWidth);
		leftButtonHeight = a.getDimensionPixelSize(
				R.styleable.NavigationBar_leftButtonHeight,				// 取出左边按钮高度
				leftButtonHeight);
		leftButtonIsVisibility = a.getBoolean(							// 取出左边按钮是否可见
				R.styleable.NavigationBar_leftButtonIsVisibility,
				true);

		rightButtonText = a.getString(									// 取出右边按钮文字
				R.styleable.NavigationBar_rightButtonText);
		rightButtonTextSize = a.getDimension(							// 取出右边按钮文字大小
				R.styleable.NavigationBar_rightButtonTextSize,
				16);
		rightButtonTextColor = a.getColor(								// 取出右边按钮文字颜色
				R.styleable.NavigationBar_rightButtonTextColor,
				0xff000000);
		rightButtonBackgroundResource = a.getResourceId(				// 右边按钮背景
				R.styleable.NavigationBar_rightButtonBackgroundResource,
				0);
		rightButtonWidth = a.getDimensionPixelSize(						// 取出右边按钮宽度
				R.styleable.NavigationBar_rightButtonWidth,
				rightButtonWidth);
		rightButtonHeight = a.getDimensionPixelSize(
				R.styleable.NavigationBar_rightButtonHeight,			// 取出右边按钮高度
				rightButtonHeight);
		rightButtonIsVisibility = a.getBoolean(							// 取出右边按钮是否可见
				R.styleable.NavigationBar_rightButtonIsVisibility,
				true);

		// Recycling comes after all reads and before the views are built, since addAttrs uses only
		// the copied fields.
		a.recycle();

		addAttrs();
		setLayout();
		setOnClick();
	}


	/**
	 * 添加属性
	 */
	private void addAttrs() {

		titleView = new TextView(getContext());							// 构造标题
		leftButton = new Button(getContext());							// 构造左边按钮
		rightButton = new Button(getContext());							// 构造右边按钮

		titleView.setText(titleText);									// 设置标题内容
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);							// 设置标题大小
		titleView.setTextColor(titleColor);								// 设置标题字体颜色
		titleView.setSingleLine(true);									// 设置标题为单行
		titleView.setEllipsize(TextUtils.TruncateAt.END);				// 设置标题显示末端
		// Side padding equal to the button widths keeps the centered, ellipsized title from
		// running under the buttons; with both widths 54 the text stays 54 px clear on each side.
		// The padding stays even when a button is hidden.
		titleView.setPadding(leftButtonWidth,0,rightButtonWidth,0);		// 设置标题居中间

		leftButton.setText(leftButtonText);								// 设置左边按钮文字
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftButtonTextSize);						// 设置左边按钮文字大小
		leftButton.setTextColor(leftButtonTextColor);					// 设置左边按钮文字颜色
		leftButton.setBackgroundResource(leftButtonBackgroundResource);	// 设置左边按钮背景
		leftButton.setWidth(leftButtonWidth);							// 设置左边按钮宽度
		leftButton.setHeight(leftButtonHeight);							// 设置左边按钮高度
		// A false visibility attribute uses GONE, so the button takes no space; the title stays
		// centered in the parent either way.
		if(leftButtonIsVisibility){										// 设置左边按钮可见性
			leftButton.setVisibility(View.VISIBLE);
		}else{
			leftButton.setVisibility(View.GONE);
		}

		rightButton.setText(rightButtonText);							// 设置右边按钮文字
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightButtonTextSize);					// 设置右边按钮文字大小
		rightButton.setTextColor(rightButtonTextColor);					// 设置右边按钮文字颜色
		rightButton.setBackgroundResource(rightButtonBackgroundResource);//设置右边按钮背景
		rightButton.setWidth(rightButtonWidth);							// 设置右边按钮宽度
		rightButton.setHeight(rightButtonHeight);						// 设置右边按钮高度
		if(rightButtonIsVisibility){									// 设置右边按钮可见性
			rightButton.setVisibility(View.VISIBLE);
		}else{
			rightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置布局
	 */
	private void setLayout() {
		// 标题
		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is centered in the whole bar, not between the buttons, so it stays centered
		// when the buttons differ in width.
		titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		addView(titleView,titleLayout);

		// 左边按钮
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(
				leftButtonWidth,
				leftButtonHeight);
		leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		addView(leftButton,leftLayout);

		// 右边按钮
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(
				rightButtonWidth,
				rightButtonHeight);
		rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		addView(rightButton,rightLayout);
	}

	/**
	 * 设置点击事件
	 */
	private void setOnClick() {

		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A bar without a listener ignores the click.
				if (listener != null) {
					listener.leftOnClick();
				}
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnClick();
				}
			}
		});
	}

	/**
	 * Receives presses of the left and right buttons; both methods are called from the buttons'
	 * click listeners on the UI thread.
	 */
	public interface NavigationBarOnClickListener{
		public void leftOnClick();
		public void rightOnClick();
	}

	/**
	 * 获取标题
	 * @return 标题
	 */
	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * 设置标题
	 * @param titleView 标题
	 */
	public void setTitleView(TextView titleView) {
		// Replaces only the field: the view added in setLayout stays in the bar, and later
		// getTitleView calls return the new object.
		this.titleView = titleView;
	}

	/**
	 * 获取左边按钮
	 * @return 左边按钮
	 */
	public Button getLeftButton() {
		return leftButton;
	}

	/**
	 * 设置左边按钮
	 * @param leftButton 左边按钮
	 */
	public void setLeftButton(Button leftButton) {
		// Like setTitleView, this swaps the reference only; the click listener and layout stay on
		// the button built in init.
		this.leftButton = leftButton;
	}

	/**
	 * 获取右边按钮
	 * @return 右边按钮
	 */
	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * 设置右边按钮
	 * @param rightButton 右边按钮
	 */
	public void setRightButton(Button rightButton) {
		this.rightButton = rightButton;
	}
}
