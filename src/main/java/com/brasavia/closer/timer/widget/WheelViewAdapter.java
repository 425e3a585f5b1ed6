package com.brasavia.closer.timer.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    
    /**
     * Returns the number of items in wheel
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * Returns the wheel item by <i>index</i>
     * @param index the item index
     * @param cachedView the old view for reusage
     * @param parent the parent ViewGroup
     * @return the wheel item View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns the wheel empty item view
     * @param cachedView the old view for reusage
     * @param parent the parent ViewGroup
     * @return the empty item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
