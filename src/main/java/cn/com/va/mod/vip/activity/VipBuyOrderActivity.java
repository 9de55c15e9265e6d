/*
 * Shows the user's VIP purchase orders in a single-column list loaded one page at a time with a
 * cursor. initViews wires the RecyclerView and adapter into the SuperRefreshLayout. Its refresh
 * and load-more callbacks both call loadOrders, which requests pageSize orders starting after
 * nextCursor. The results are appended to orderItems. The layout then ends in one of three states:
 * more pages may follow, no more, or empty. nextCursor, orderItems and lastResponse are shared
 * across these callbacks and are never reset.
 */
package cn.com.va.mod.vip.activity;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.widget.SuperRefreshLayout;
import cn.com.va.mod.vip.R;
import cn.com.va.mod.vip.bean.RspVipOrderBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ThemeHelper;
import app.util.VipOrderAdapter;
import app.util.VipApi;

public class VipBuyOrderActivity extends DKBaseActivity {
    private Context context;
    private boolean active;
    private SuperRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VipOrderAdapter adapter;
    /**
     * Fixed count of orders requested in each page.
     */
    private final int pageSize = 10;
    private RspVipOrderBean lastResponse = null;
    /**
     * Cursor sent with the next request. It starts at 0 and then takes the id of the last order
     * received.
     */
    private int nextCursor = 0;
    /**
     * All orders loaded so far, in arrival order. The whole list is handed to the adapter after
     * every load.
     */
    private List<RspVipOrderBean.Item> orderItems = new ArrayList<>();

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "VIP购买记录";
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    private void loadOrders() {
        VipApi.getVipOrders(context, nextCursor, pageSize, new JsonCallback<RspVipOrderBean>() {
            @Override
            public void onSuccess(int code, RspVipOrderBean rsp) {
                // Only a code of 0 with a non-empty list moves the cursor on. A null response, a
                // non-zero code, an empty list and onError all end as empty when nothing is loaded
                // yet, or as no-more when some orders are already shown.
                if (code == 0 && rsp != null) {
                    if (rsp.getList() != null && rsp.getList().size() > 0) {
                        lastResponse = rsp;
                        // For example, a page whose last order has id 57 makes the next request
                        // start from cursor 57.
                        nextCursor = rsp.getList().get(rsp.getList().size() - 1).getId();
                        orderItems.addAll(rsp.getList());
                        onLoadSuccess();

                    } else {
                        if (orderItems.size() == 0) {
                            onLoadEmpty();
                        } else {
                            onLoadNoMore();
                        }

                    }
                } else {
                    if (orderItems.size() == 0) {
                        onLoadEmpty();
                    } else {
                        onLoadNoMore();
                    }

                }

            }

            @Override
            public void onError(int httpCode, int errorCode, String errorMsg) {
                if (orderItems.size() == 0) {
                    onLoadEmpty();
                } else {
                    onLoadNoMore();
                }
            }
        });
    }

    /**
     * The three end states differ only in their last call: loadComplete(true) after a non-empty
     * page, loadComplete(false) when nothing new arrived, and loadEmpty when the list is still
     * empty. Each of them turns pull-to-refresh off after a load.
     */
    private void onLoadSuccess() {
        adapter.setItems(orderItems);
        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.loadComplete(true);
    }

    private void onLoadNoMore() {
        adapter.setItems(orderItems);
        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.loadComplete(false);
    }

    private void onLoadEmpty() {
        adapter.setItems(orderItems);
        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.loadEmpty();
    }

    /**
     * 初始化主界面
     */
    @Override
    protected void initViews(View view) {
        active = true;
        context = this;
        ThemeHelper.applyTheme(this);
        obtainToolBar().setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DKUserManager.getInstance().getUserInfo(this);
        refreshLayout = (SuperRefreshLayout) findViewById(R.id.vip_buyorder_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.vip_buyorder_recycleview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, GridLayoutManager.VERTICAL));
        adapter = new VipOrderAdapter(this);
        refreshLayout.setAdapter(recyclerView, adapter);
        // Refresh and load-more run the same request, and neither one clears orderItems or
        // nextCursor, so a refresh carries on from the current cursor.
        refreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void refresh() {
                // The active flag stops new requests once onDestroy has run.
                if (active) {
                    loadOrders();
                }
            }

            @Override
            public void loadMore() {
                super.loadMore();
                if (active) {
                    loadOrders();
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Before any successful page this returns false. After one, it returns true when the paginator
     * total is larger than the number held. For example, a total of 25 with 20 loaded gives true,
     * and 20 of 20 gives false.
     */
    private boolean hasMoreOrders() {
        if (lastResponse != null) {
            if (orderItems.size() <= 0) {
                return true;
            } else {
                if (lastResponse.mPaginator.getTotalResult() > orderItems.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing active makes the refresh handler skip any further loadOrders calls.
        active = false;
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_buyorder;
    }
}
