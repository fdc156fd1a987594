/*
 * Callback that receives the int position of a clicked item.
 */
package com.lordavik.schoolbus.convenientbanner;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
