/*
 * Stand-in written for this project. It replaces BaseQuickAdapter of BaseRecyclerViewAdapterHelper
 * 2.x (com.chad.library.adapter.base), which no registry serves. It is not that library's code:
 * a plain RecyclerView adapter over one row layout with the members the app calls (data changes,
 * item and item-child clicks, load-more when the last row is shown).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Asked for the next page when the last row is shown. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Clicks on the views a row registered with {@link BaseViewHolder#addOnClickListener(int...)}. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    /** a request for more is on its way (until loadMoreComplete/loadMoreFail/loadMoreEnd) */
    private boolean mLoading;
    /** no more pages (until setNewData) */
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = createBaseViewHolder(view);
        holder.setAdapter(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        if (position == mData.size() - 1) {
            requestMoreIfWanted();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** Replaces the rows (null = none) and lets load-more ask again. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // the rows after it move up: bind them again so position-dependent rows are right
        notifyItemRangeChanged(position, mData.size() - position);
    }

    // ---- clicks ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoading = false;
        mLoadMoreEnd = false;
    }

    /** The requested page has been added; the next showing of the last row may ask again. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** The requested page did not come: the next showing of the last row asks for it again. */
    public void loadMoreFail() {
        mLoading = false;
    }

    /** A page has been asked for and has not come yet. */
    public boolean isLoading() {
        return mLoading;
    }

    /** There are no more pages: the listener is not asked again until setNewData. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    private void requestMoreIfWanted() {
        if (mLoadMoreListener == null || mLoading || mLoadMoreEnd) return;
        mLoading = true;
        final RequestLoadMoreListener listener = mLoadMoreListener;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                // ended or replaced while the call was waiting: do not ask
                if (mLoadMoreListener == listener && mLoading && !mLoadMoreEnd) {
                    listener.onLoadMoreRequested();
                }
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(ask);
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(ask);
        }
    }
}
