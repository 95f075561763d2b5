/*
 * Draws a translucent circle over the children that grows from the touch point on each press and
 * then disappears. onTouchEvent starts a ValueAnimator on ACTION_DOWN, and each animation update
 * stores rippleRadius and invalidates. dispatchDraw paints the circle after the children have been
 * drawn. The end listener resets the radius to zero, so nothing is drawn between ripples.
 */
package com.selnovan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, when pressed, draws a translucent circle spreading from the touch point
 * until it covers the view. Touches are otherwise handled as usual, so clicks still reach the
 * OnClickListener.
 */
public class RippleView extends RelativeLayout {

	private static final long DURATION = 300;							// 波纹时长(毫秒)

	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);	// 波纹画笔
	private float rippleX = 0;											// 波纹中心
	private float rippleY = 0;
	private float rippleRadius = 0;										// 当前半径，0表示不画
	private ValueAnimator animator = null;								// 波纹动画

	public RippleView(Context context) {
		super(context);
		init();
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		setWillNotDraw(false);
		ripplePaint.setColor(0x33000000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Only a press starts a ripple; moves and releases still go to the default handling
			// below.
			startRipple(event.getX(), event.getY());
		}
		// 点击仍按View的默认方式处理(setOnClickListener后可点击)
		return super.onTouchEvent(event);
	}

	/**
	 * 从触摸点开始扩散波纹
	 */
	private void startRipple(float x, float y) {
		// A new press cancels the running ripple; cancelling also fires the old animator's
		// onAnimationEnd, which clears the radius before the new animation starts.
		if (animator != null) {
			animator.cancel();
		}
		rippleX = x;
		rippleY = y;
		// 半径扩大到触摸点到最远角的距离
		float dx = Math.max(x, getWidth() - x);
		float dy = Math.max(y, getHeight() - y);
		// Example: in a 100x50 view touched at (30, 10), dx = 70 and dy = 40, so the end radius is
		// hypot(70, 40) ≈ 80.6, enough to reach the farthest corner.
		animator = ValueAnimator.ofFloat(0, (float) Math.hypot(dx, dy));
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame stores the new radius and requests a redraw, so dispatchDraw picks it
				// up.
				rippleRadius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				rippleRadius = 0;										// 结束后波纹消失
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 画在子视图之上
		if (rippleRadius > 0) {
			canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
		}
	}
}
