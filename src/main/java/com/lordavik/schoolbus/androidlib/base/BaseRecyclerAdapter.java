/*
 * Base RecyclerView adapter holding a list of items plus a footer state. The row count adds one
 * footer row after the items unless the state is STATE_HIDE, and the footer sits at position equal
 * to the item count. Subclasses create and bind the data rows. Row clicks, in-row control clicks
 * and footer retries go to three optional listeners, and row positions are read and range-checked
 * at click time.
 */
package com.lordavik.schoolbus.androidlib.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavik.schoolbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：数据行之后有一行底部状态（没有更多 / 加载失败）
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 没有更多数据
     */
    public static final int STATE_NO_MORE = 1;
    /**
     * 隐藏底部
     */
    public static final int STATE_HIDE = 5;
    /**
     * 加载失败，点击底部重试
     */
    public static final int STATE_LOAD_ERROR = 7;

    /**
     * Data rows always report type 0, so this negative value cannot clash with them.
     */
    private static final int VIEW_TYPE_FOOTER = -1;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * getItems returns this same list, not a copy.
     */
    private final List<T> mItems = new ArrayList<T>();
    /**
     * Starts hidden, so an adapter with no items shows no rows at all.
     */
    private int mState = STATE_HIDE;

    private OnItemClickListener onItemClickListener;
    private OnLoadErrorListener onLoadErrorListener;
    private OnOperationListener onOperationListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items and state STATE_NO_MORE the count is 4, and position 3 is the
        // footer.
        if (position == mItems.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mState == STATE_HIDE ? mItems.size() : mItems.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            final FooterViewHolder footer = new FooterViewHolder(mInflater.inflate(R.layout.item_list_footer, parent, false));
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Footer clicks do nothing unless loading has failed and a retry listener is
                    // set.
                    if (mState == STATE_LOAD_ERROR && onLoadErrorListener != null) {
                        onLoadErrorListener.onRetry();
                    }
                }
            });
            return footer;
        }
        final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the row is current; a negative position during layout
                // changes or a footer position is rejected.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position >= 0 && position < mItems.size()) {
                    onItemClickListener.onItemClick(position, getItemId(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            TextView text = ((FooterViewHolder) holder).text;
            // An error message takes priority, then the empty-list text, then the no-more text.
            if (mState == STATE_LOAD_ERROR) {
                text.setText(R.string.list_footer_error);
            } else if (mItems.isEmpty()) {
                text.setText(R.string.list_footer_empty);
            } else {
                text.setText(R.string.list_footer_no_more);
            }
            return;
        }
        // Data positions run from 0 to item count minus 1, because the footer is the only row
        // after them.
        onBindDefaultViewHolder(holder, mItems.get(position), position);
    }

    /**
     * 行内控件的点击交给 OnOperationListener(控件id, 行号)
     */
    protected void setOperationView(final View view, final RecyclerView.ViewHolder holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onOperationListener != null && position >= 0 && position < mItems.size()) {
                    onOperationListener.operate(v.getId(), position);
                }
            }
        });
    }

    /**
     * Passing notify as false lets a caller change the state and data together and refresh the
     * list once.
     */
    public void setState(int state, boolean notify) {
        this.mState = state;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public int getState() {
        return mState;
    }

    public T getItem(int position) {
        // Out-of-range positions, including the footer position, return null.
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * 清空数据，底部回到初始（隐藏）状态
     */
    public void clear() {
        mItems.clear();
        // The footer goes back to hidden, so an emptied list shows no rows.
        mState = STATE_HIDE;
        notifyDataSetChanged();
    }

    /**
     * 调用方传入的是它持有的全部数据(加载更多时为累加后的列表),所以用它替换现有数据
     */
    public void addAll(List<T> items) {
        // Null or empty input is ignored and the current items remain; use clear to empty the
        // list.
        if (items != null && items.size() > 0) {
            // If the caller passes the list from getItems, clearing first would wipe the source,
            // so that case only refreshes.
            if (items != mItems) {
                mItems.clear();
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLoadErrorListener(OnLoadErrorListener listener) {
        this.onLoadErrorListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.onOperationListener = listener;
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        FooterViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.tv_list_footer);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    public interface OnLoadErrorListener {
        void onRetry();
    }

    public interface OnOperationListener {
        void operate(int viewId, int position);
    }
}
