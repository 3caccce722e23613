package com.mironex.zjww.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    
    /** 
     * Gets items count 
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
  
    /**
     * Gets maximum item length. Used to determine the dimensions of the wheel view.
     *
     * @return the maximum length of item texts
     */
    public int getMaximumLength();
}
