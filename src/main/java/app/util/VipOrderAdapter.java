/*
 * Shows a list of VIP orders in a SuperRefreshLayout. Callers replace or extend the backing list
 * with setItems and appendItems, and each call refreshes the whole view. Each row's holder looks
 * up its TextViews once when created and then fills them from an order item. Missing text fields
 * show blank, and order and end times are reformatted from a compact timestamp to minute
 * precision.
 */
package app.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dk.widget.SuperRefreshLayout;
import cn.com.va.mod.vip.R;
import cn.com.va.mod.vip.bean.RspVipOrderBean;

import java.util.ArrayList;
import java.util.List;

public class VipOrderAdapter extends SuperRefreshLayout.Adapter {
    /**
     * setItems and appendItems copy elements into this list, so later changes to the caller's list
     * show only after another call; passing null to either throws a NullPointerException from
     * addAll.
     */
    private List<RspVipOrderBean.Item> items = new ArrayList<RspVipOrderBean.Item>();
    private Activity activity = null;
    private LayoutInflater inflater = null;

    public VipOrderAdapter(Activity context) {
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears first, so an empty list empties the view; duplicates stay as separate rows.
     */
    public void setItems(List<RspVipOrderBean.Item> result) {
        this.items.clear();
        this.items.addAll(result);

        notifyDataSetChanged();
    }

    /**
     * Adds to the end without removing duplicates, as when a further page of orders arrives.
     */
    public void appendItems(List<RspVipOrderBean.Item> result) {
        this.items.addAll(result);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view;
        OrderViewHolder holder;
        view = this.inflater.inflate(R.layout.vip_buyorder_item_ly, parent, false);
        holder = new OrderViewHolder(view);
        // Views are looked up once here, so onBindItemHolder only sets text.
        holder.bindViews(view);

        return holder;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        // position indexes items directly, so it must be below getCount().
        viewHolder.bind(this.items.get(position), position);
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView priceText;
        private TextView startDateText;
        private TextView endDateText;
        private TextView nameText;
        private TextView descText;

        public OrderViewHolder(View itemView) {
            super(itemView);
        }

        public void bindViews(View convertView) {
            priceText = (TextView)convertView.findViewById(R.id.vip_item_price);
            startDateText = (TextView)convertView.findViewById(R.id.vip_item_order_startdate);
            endDateText = (TextView)convertView
                    .findViewById(R.id.vip_item_order_enddate);
            nameText = (TextView)convertView.findViewById(R.id.vip_item_order_name);
            descText = (TextView)convertView.findViewById(R.id.vip_item_order_drsci);
        }

        public void bind(RspVipOrderBean.Item item, int position) {
            String dispInfo;
            String date;

            if (TextUtils.isEmpty(item.getName())) {
                nameText.setText("");
            } else {
                nameText.setText(item.getName());
            }

            if (TextUtils.isEmpty(item.getDescript())) {
                descText.setText("");
            } else {
                descText.setText(item.getDescript());
            }

            if (TextUtils.isEmpty(item.getOrderAmount())) {
                priceText.setText("");
            } else {
                // The amount is inserted as the argument of a formatted string resource rather
                // than shown raw.
                priceText.setText(activity.getString(R.string.vip_item_order_price, item.getOrderAmount()));
            }

            dispInfo = item.getOrderAt();
            // A value needs at least 14 characters, the length of the yyyyMMddHHmmss pattern; a
            // shorter one is blanked instead of parsed, while a longer one is still parsed whole.
            // A 14-digit value at 14:30:05 displays as that day's date with 14:30, dropping the
            // seconds.
            if (TextUtils.isEmpty(dispInfo) || dispInfo.length() < 14) {
                startDateText.setText("");
            } else {
                date = DateUtils.format(DateUtils.parse(item.getOrderAt(),"yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm");
                startDateText.setText(activity.getString(R.string.vip_item_order_start_date,date));
            }

            dispInfo = item.getEndAt();
            if (TextUtils.isEmpty(dispInfo) || dispInfo.length() < 14) {
                endDateText.setText("");
            } else {
                date = DateUtils.format(DateUtils.parse(item.getEndAt(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm");
                endDateText.setText(activity.getString(R.string.vip_item_order_end_date, date));
            }
        }
    }

    @Override
    public int getCount() {
        // The row count comes straight from items, so it changes only through setItems or
        // appendItems.
        return items.size();
    }
}
