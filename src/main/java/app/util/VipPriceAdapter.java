/*
 * Shows VIP price options in a list view where one item at a time is marked selected. Tapping a
 * row's item layout marks that item through selectItem, redraws every row, then tells the
 * listener. The adapter keeps the caller's list rather than a copy and stores the selection in
 * each item's sel flag, so the caller sees selection changes on its own objects. Each getView
 * binds the views and text again and picks pressed or normal backgrounds from that flag.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.va.mod.vip.R;
import cn.com.va.mod.vip.bean.RspVipPriceBean;

import java.util.List;

public class VipPriceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Used as given: getCount and getItemAt accept null, but binding and selecting expect a
     * non-null list.
     */
    private List<RspVipPriceBean.Item> items;
    private Activity activity;
    private OnItemClickListener itemClickListener;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public interface OnItemClickListener
    {
        public void onItemClick(int position);
    }

    public VipPriceAdapter(Activity context, List<RspVipPriceBean.Item> items, OnItemClickListener itemClickListener) {
        this.activity = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    public RspVipPriceBean.Item getItemAt(int position) {
        // Returns null for a null list; an out-of-range position throws from List.get.
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return obtainView(convertView, position);
    }

    public void bindViewHolder(int position, ViewHolder holder) {
        RspVipPriceBean.Item item = items.get(position);

        holder.titleText.setText(item.getName());
        holder.priceText.setText(activity.getString(R.string.vip_item_price, item.getSalePrice()));
        holder.oldPriceText.setText(activity.getString(R.string.vip_item_price, item.getOriginalPrice()));
        holder.disText.setText(activity.getString(R.string.vip_item_dis, item.getDisount()));
        holder.disText.setText(activity.getString(R.string.vip_item_dis, item.getDisount()));

        if (item.isSel()) {
            holder.itemLayout.setBackgroundResource(R.drawable.vip_item_tab_press_style);
            holder.titleLayout.setBackgroundResource(R.drawable.vip_item_tab_press_title_style);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.vip_item_tab_normal_style);
            holder.titleLayout.setBackgroundResource(R.drawable.vip_item_tab_normal_title_style);
        }

        // The tag ties the tappable layout to the position it now shows; it is set again on every
        // bind, so a reused row reports its current item when tapped.
        holder.itemLayout.setTag(position);
    }

    private void selectItem(int position) {
        // With a position in range exactly one item ends with sel true. For three items and
        // position 1, items 0 and 2 are cleared and 1 is set; an out-of-range position clears them
        // all.
        for (int i = 0; i < items.size(); ++i) {
            RspVipPriceBean.Item item = items.get(i);

            if (i == position) {
                item.setSel(true);
            } else {
                item.setSel(false);
            }
        }
    }

    private View obtainView(View convertView, int position) {
        ViewHolder holder = null;

        if (null == convertView) {
            holder = new ViewHolder(activity, items);
            // Inflated with a null parent, so the root's layout attributes are not applied by a
            // parent.
            convertView = inflater.inflate(R.layout.vip_item_tab_ly, null);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Runs on every call, even for a reused view, so the lookups and the click listener are
        // set again each time.
        holder.bindViews(convertView);
        bindViewHolder(position, holder);

        return convertView;
    }

    public final class ViewHolder {
        private Context context;
        private TextView titleText;
        private TextView priceText;
        private TextView oldPriceText;
        private TextView disText;
        private RelativeLayout itemLayout;
        private RelativeLayout titleLayout;
        private int index;

        public ViewHolder(Context context, List<RspVipPriceBean.Item> items) {
            this.context = context;
        }

        public void bindViews(View convertView) {
            titleText = (TextView) convertView
                .findViewById(R.id.vip_item_tab_title_txt);
            priceText = (TextView) convertView
                .findViewById(R.id.vip_item_tab_price_txt);
            disText = (TextView) convertView
                .findViewById(R.id.vip_item_tab_dis_txt);
            oldPriceText = (TextView) convertView
                .findViewById(R.id.vip_item_tab_oldprice_txt);
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
            // setFlags replaces all paint flags, so this call leaves strike-through plus
            // anti-aliasing on the old price.
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间横线并抗锯齿

            itemLayout = (RelativeLayout)convertView.findViewById(R.id.vip_item_tab);
            titleLayout = (RelativeLayout)convertView.findViewById(R.id.vip_item_tab_title_ly);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag set in bindViewHolder, not from a captured
                    // variable, so it stays correct after the view is reused.
                    int index = (int)(v.getTag());

                    selectItem(index);
                    // The selection changes and the rows refresh before the listener runs, so the
                    // listener already sees the new sel flags.
                    notifyDataSetChanged();

                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
        }
    }
}
