// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library RecyclerView adapter): one row layout with header, footer, empty view, item/child clicks and load-more.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_FOOTER = 0x10000333;
    private static final int TYPE_EMPTY = 0x10000555;
    private static final int TYPE_LOAD_MORE = 0x10000222;
    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;

    protected Context mContext;
    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private View headerView;
    private View footerView;
    private View emptyView;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int loadState = LOAD_IDLE;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    // Keeps the list object itself, so a later addData appends to it.
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        if (loadMoreListener != null) {
            loadMoreEnabled = true;
            loadState = LOAD_IDLE;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public int setHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
        return 0;
    }

    public int setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
        return 0;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return itemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    /**
     * recyclerView is ignored here, unlike BaseQuickAdapter, which keeps it as the adapter's list
     * when none is set yet.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadState = LOAD_END;
        notifyDataSetChanged();
    }

    // Load-more stays off unless, after the next layout, the rows overflow the list.
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        loadMoreEnabled = false;
        notifyDataSetChanged();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) manager;
                    if (lm.findFirstCompletelyVisibleItemPosition() == 0
                            && lm.findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                        return;
                    }
                }
                loadMoreEnabled = true;
                notifyDataSetChanged();
            }
        });
    }

    int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean showsEmpty() {
        return emptyView != null && data.isEmpty();
    }

    private int bodyCount() {
        return showsEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemCount() {
        int loadMore = loadMoreListener != null && loadMoreEnabled && !data.isEmpty() ? 1 : 0;
        // With the empty view showing, header and footer still count here, unlike
        // BaseQuickAdapter, which by default shows only the empty view unless setHeaderAndEmpty or
        // setHeaderFooterEmpty is called.
        return headerCount() + bodyCount() + (footerView == null ? 0 : 1) + loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - headerCount();
        if (p < 0) return TYPE_HEADER;
        if (p < bodyCount()) return showsEmpty() ? TYPE_EMPTY : 0;
        if (p == bodyCount() && footerView != null) return TYPE_FOOTER;
        return TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_HEADER) return holder(box(headerView, false));
        if (viewType == TYPE_FOOTER) return holder(box(footerView, false));
        if (viewType == TYPE_EMPTY) return holder(box(emptyView, true));
        if (viewType == TYPE_LOAD_MORE) {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder(text);
        }
        final K holder = holder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headerCount();
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            convert(holder, data.get(position - headerCount()));
        } else if (type == TYPE_LOAD_MORE) {
            ((TextView) holder.itemView).setText(loadState == LOAD_END ? "没有更多了" : "正在加载...");
            if (loadState == LOAD_IDLE) {
                loadState = LOAD_LOADING;
                // Posted: the listener may change the data, which is not allowed during a layout.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadMoreListener != null) loadMoreListener.onLoadMoreRequested();
                    }
                });
            }
        }
    }

    /**
     * Always builds a plain BaseViewHolder and casts it to K, unlike BaseQuickAdapter, which
     * creates the K subclass by reflection when K is a subclass.
     */
    @SuppressWarnings("unchecked")
    private K holder(View view) {
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    // Header, footer and empty views are full-width rows; the empty view also fills the height.
    private View box(View view, boolean fill) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        int height = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout box = new FrameLayout(mContext);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        box.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return box;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
