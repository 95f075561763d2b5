package com.selnovan.library.wheel;

/**
 * 适配器的接口
 */
public interface WheelAdapter {
    /**
     * 返回item的数量
     * @return 数量
     */
    int getItemsCount();
    
    /**
     * 返回的数据内容
     * @param index        
     * @return 数据
     */
    String getItem(int index);
    
    /**
     * 或者显示数据的长度
     * @return 返回最大长度
     */
    int getMaximumLength();
}
