/*
 * Holds the item list for a ListView-style adapter. Subclasses supply getView, while the count,
 * item lookup and ids come from the list here, with each id simply equal to its position. Every
 * add, replace and remove changes mItems and then calls notifyDataSetChanged so the attached view
 * redraws. clearAll empties the list without notifying.
 */
package com.lordavik.schoolbus.androidlib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter公共的基类
 *
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mItems = new ArrayList<T>();
    protected Context mContext;

    public CommonAdapter(Context context) {
        this.mContext = context;
    }
    
    public void clearAll(){
    	if(mItems!=null){
    		mItems.clear();
    	}
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
    	// An empty list returns null for any position; a non-empty list needs position in range,
    	// or get throws.
    	if(!mItems.isEmpty()){
    		return mItems.get(position);
    	}
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Add all
     *
     * @param dataList List
     */
    public final void addAll(List<T> dataList) {
        if (dataList != null) {
            mItems.addAll(dataList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Add item
     *
     * @param item T
     */
    public final void addItem(T item) {
        // Null items are ignored and trigger no redraw.
        if (item != null) {
            mItems.add(item);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Add item
     *
     * @param index int
     * @param item T
     */
    public final void addItem(int index, T item) {
        if (item != null) {
            // index may equal the current size to append; any larger index makes add throw.
            mItems.add(index, item);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Replace item data
     *
     * @param position int
     * @param item T
     */
    public void replaceItem(int position, T item) {
        if (item != null) {
            mItems.set(position, item);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Remove item
     *
     * @param item T
     */
    public final void removeItem(T item) {
        // Only the first equal item is removed; if none matches, nothing changes and no redraw
        // happens.
        if (mItems.contains(item)) {
            mItems.remove(item);
            this.notifyDataSetChanged();
        }
    }

}
