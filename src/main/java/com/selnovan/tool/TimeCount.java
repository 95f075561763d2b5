/*
 * Countdown for a verification-code button: each tick disables the button and shows the whole
 * seconds left; the finish restores the label saved at construction and enables the button again.
 */
package com.selnovan.tool;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 功能描述：验证码倒计时，计时中按钮不可点击并显示剩余秒数
 */
public class TimeCount extends CountDownTimer {

    private Button button = null;

    private CharSequence text = null;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,400 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // 计时结束，恢复按钮
        button.setText(text);
        button.setEnabled(true);
    }
}
