package com.selnovan.library.wheel;

import com.selnovan.library.WheelView;

/**
 * 滑动点击监听
 *
 */
public interface OnWheelClickedListener {
    /**
     * 点击数字
     * @param wheel 
     * @param itemIndex 数字在位置
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}   // OnWheelClickedListener
