/*
 * Wraps another RecyclerView adapter and, once a footer view is set, appends one extra row after
 * the inner items. Type, view holder creation, binding and count are delegated to the inner
 * adapter for positions inside its range. The appended position gets a reserved view type and a
 * holder around the footer view, and binding it fires the load-more listener.
 */
package com.lz.localgameyydq.utils.LoadMoreWraper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给列表加一个加载更多的尾部，尾部显示时回调OnLoadMoreListener
 */
public class MyLoadMoreWraper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
    private RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public MyLoadMoreWraper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    private boolean hasLoadMore() {
        return mLoadMoreView != null;
    }

    /**
     * The footer is any position at or past the inner count; with 10 inner items, position 10 is
     * the footer and positions 0 to 9 go to the inner adapter.
     */
    private boolean isShowLoadMore(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // The holder wraps the single footer view given to setLoadMoreView, so that view is
            // reused for every footer row.
            return new RecyclerView.ViewHolder(mLoadMoreView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isShowLoadMore(position)) {
            //尾部显示，请求加载更多
            if (mOnLoadMoreListener != null) {
                // This fires each time the footer row is bound, not only once, so the listener
                // must handle repeated requests while a load is already running.
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Without a footer view the count equals the inner count, and the wrapper then behaves
        // exactly like the inner adapter.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
