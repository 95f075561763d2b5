/*
 * Adds a centered, single-line, end-ellipsized text label to a RippleView, taking its text, pixel
 * size and color from the rippleTitle styleable attributes. Each constructor reads the attributes
 * in init, then builds the label and adds it centered in the parent.
 */
package com.selnovan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RippleButton extends RippleView {

	private String titleText = "";									// 标题
	private float titleTextSize = 0;								// 标题大小
	private int titleColor = 0xff000000;							// 标题颜色
	/**
	 * Public, so its text can be changed directly, which bypasses titleText and getTitleText.
	 */
	public TextView titleView = null;								// 标题
	public RippleButton(Context context) {
		super(context);
		init(null,0);
	}

	public RippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RippleButton, defStyle, 0);
		titleText = a.getString(R.styleable.RippleButton_rippleTitleText);	// 取出文字
		// The fallback 18 is taken as pixels, matching the COMPLEX_UNIT_PX size set in addAttrs;
		// getString gives null when no text is set.
		titleTextSize = a.getDimension(R.styleable.RippleButton_rippleTitleTextSize,18);	// 取出文字大小
		titleColor = a.getColor(R.styleable.RippleButton_rippleTitleColor,0xff000000);		// 取出文字颜色
		a.recycle();

		addAttrs();
		setLayout();
	}

	/**
	 * 添加属性
	 */
	private void addAttrs() {
		titleView = new TextView(getContext());							// 构造标题
		titleView.setText(titleText);									// 设置标题内容
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);							// 设置标题大小
		titleView.setTextColor(titleColor);								// 设置标题字体颜色
		titleView.setSingleLine(true);									// 设置标题为单行
		titleView.setEllipsize(TextUtils.TruncateAt.END);				// 设置标题显示末端
	}

	/**
	 * 设置布局
	 */
	private void setLayout() {
		// 标题
		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		addView(titleView,titleLayout);
	}

	/**
	 * 获取标题文字
	 * @return 标题文字
	 */
	public String getTitleText() {
		return titleText;
	}

	/**
	 * 设置标题文字
	 * @param titleText 标题文字
	 */
	public void setTitleText(String titleText) {
		// Both the field and the label are updated, so getTitleText returns what is displayed.
		this.titleText = titleText;
		titleView.setText(titleText);
	}
}
