package com.selnovan.library.wheel;

import com.selnovan.library.WheelView;

/**
 * 数字的滑动监听
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滑动开始
     * @param wheel 
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滑动结束
     * @param wheel 
     */
    void onScrollingFinished(WheelView wheel);
}
