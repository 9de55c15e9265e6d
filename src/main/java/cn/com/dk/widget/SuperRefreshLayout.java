/*
 * Adds paging to pull-to-refresh: the layout tracks hasMore and loadingMore, the handler does the
 * fetching, and the adapter appends a status row whose text follows the load state. The owner
 * calls setAdapter and setOnRefreshHandler first, then reports every page with loadComplete or
 * loadEmpty. Those two calls are what clear loadingMore and let the next load-more fire.
 */
package cn.com.dk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多：包住一个 RecyclerView，列表末尾有一行显示加载状态。
 * 最后一行露出时（滚动或布局后）调用 OnRefreshHandler.loadMore。
 */
public class SuperRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshHandler handler;
    private Adapter adapter;
    /**
     * Starts false, so no load-more fires until the first loadComplete(true).
     */
    private boolean hasMore = false;
    /**
     * Set when loadMore is sent and cleared only by loadComplete or loadEmpty, so one hit at the
     * bottom sends one request however many scroll events follow.
     */
    private boolean loadingMore = false;

    public SuperRefreshLayout(Context context) {
        super(context);
    }

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView recyclerView, Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of
                // it.
                LinearLayoutManager lm = (LinearLayoutManager) view.getLayoutManager();
                // Fires once the last visible position reaches the final row, which is the status
                // row when one is shown. With 10 items and a footer, getItemCount is 11, so
                // position 10 triggers it. A pull-to-refresh that is still running blocks it.
                if (hasMore && !loadingMore && !isRefreshing() && handler != null
                        && lm.findLastVisibleItemPosition() >= SuperRefreshLayout.this.adapter.getItemCount() - 1) {
                    loadingMore = true;
                    handler.loadMore();
                }
            }
        });
    }

    public void setOnRefreshHandler(final OnRefreshHandler handler) {
        this.handler = handler;
        // Links the handler back to this layout so its default loadMore can reach the adapter;
        // handler must not be null.
        handler.layout = this;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.refresh();
            }
        });
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void autoRefresh() {
        // setRefreshing does not notify the refresh listener, so refresh is called directly here.
        setRefreshing(true);
        if (handler != null) {
            handler.refresh();
        }
    }

    public void loadComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
        adapter.setFooter(hasMore ? Adapter.FOOTER_MORE : Adapter.FOOTER_NO_MORE);
    }

    public void loadEmpty() {
        hasMore = false;
        loadingMore = false;
        adapter.setFooter(Adapter.FOOTER_EMPTY);
    }

    /**
     * Subclasses fetch data in refresh and loadMore; an override of loadMore shows the loading
     * text only if it calls super.
     */
    public abstract static class OnRefreshHandler {
        private SuperRefreshLayout layout;

        public abstract void refresh();

        // 显示“正在加载”
        public void loadMore() {
            if (layout != null) {
                layout.adapter.setFooter(Adapter.FOOTER_LOADING);
            }
        }
    }

    /**
     * 列表数据由子类给出（getCount / onCreateItemHolder / onBindItemHolder），末尾的状态行由这里加上。
     */
    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int FOOTER_NONE = 0;
        static final int FOOTER_MORE = 1;
        static final int FOOTER_LOADING = 2;
        static final int FOOTER_NO_MORE = 3;
        static final int FOOTER_EMPTY = 4;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;
        private static final String[] FOOTER_TEXT = {"", "上拉加载更多", "正在加载…", "没有更多了", "暂无数据"};

        private int footer = FOOTER_NONE;

        public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

        public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getCount();

        /**
         * Every change rebinds the whole list; FOOTER_NONE takes the status row out of the count.
         */
        void setFooter(int footer) {
            this.footer = footer;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return getCount() + (footer == FOOTER_NONE ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Items always report view type 0, so onCreateItemHolder always receives 0; the footer
            // uses Integer.MIN_VALUE to stay apart from it.
            return position < getCount() ? 0 : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return onCreateItemHolder(parent, viewType);
            }
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels: at density 2.0 the padding is 24 px on each side.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past getCount belong to the status row, and footer indexes FOOTER_TEXT.
            // Index 0 is never bound, because FOOTER_NONE adds no row.
            if (position < getCount()) {
                onBindItemHolder(holder, position);
            } else {
                ((TextView) holder.itemView).setText(FOOTER_TEXT[footer]);
            }
        }
    }
}
