package com.selnovan.library.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies wheel item views and empty-slot views, and notifies observers through DataSetObserver
 * when the data changes.
 */
public interface WheelViewAdapter {

    /**
     * 返回数量的数据
     * @return the items count
     */
    int getItemsCount();

    /**
     * 返回view
     * @param index 
     * @param convertView 
     * @param parent 
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns a View that contains empty value
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an DataSetObserver to receive change notifications.
     * @param observer The object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters from receiving change notifications.
     * @param observer The object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
