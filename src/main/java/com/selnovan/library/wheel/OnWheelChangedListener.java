package com.selnovan.library.wheel;

import com.selnovan.library.WheelView;

/**
 * 滑动数字监听去
 *
 */
public interface OnWheelChangedListener {
    /**
     * 数字的滑动变化
     * @param wheel         
     * @param oldValue      
     * @param newValue      
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
