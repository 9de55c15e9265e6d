/*
 * Shows a flat list of AppInfo rows in a SuperRefreshLayout, every row inflated from one layout
 * that holds both a header text and an app block. setItems replaces the whole list and refreshes
 * it. Binding shows one part or the other depending on the item's type. For app rows, taps go to
 * the listener with the row position.
 */
package app.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dk.widget.SuperRefreshLayout;

import io.virtualapp.home.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

import kl.dk.com.cn.skaimodule.R;

/**
 * Rows of the app picker: section headers (type 1 hot, type 2 other, with their count) and apps
 * (type 0), a tap on an app row reporting its position.
 */
public class AppListAdapter extends SuperRefreshLayout.Adapter {

    public interface OnAddClickListener {
        void dkOnClick(int index);
    }

    /**
     * Owned by the adapter. setItems copies the caller's list into it, so later changes to that
     * list only show after setItems is called again.
     */
    private final List<AppInfo> items = new ArrayList<AppInfo>();
    private final Context context;
    private final LayoutInflater inflater;
    private final OnAddClickListener listener;

    public AppListAdapter(Context context, OnAddClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * result must be non-null, since addAll throws on null. The whole list is redrawn through
     * notifyDataSetChanged rather than per-item notifications.
     */
    public void setItems(List<AppInfo> result) {
        this.items.clear();
        this.items.addAll(result);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so headers and apps share this layout and bind switches
        // between them.
        View view = this.inflater.inflate(R.layout.item_sk_applist, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder) holder).bind(this.items.get(position), position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private final TextView headText;
        private final View appView;
        private final ImageView iconView;
        private final TextView nameText;

        AppViewHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.sk_applist_item_head);
            appView = itemView.findViewById(R.id.sk_applist_item_app);
            iconView = (ImageView) itemView.findViewById(R.id.sk_applist_item_icon);
            nameText = (TextView) itemView.findViewById(R.id.sk_applist_item_name);
        }

        /**
         * Both visibilities are set on every bind because a recycled holder may have last shown
         * the other kind of row.
         */
        void bind(AppInfo item, final int position) {
            if (item.type == 0) {
                headText.setVisibility(View.GONE);
                appView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(item.icon);
                nameText.setText(item.name);
                // The click handler captures the position at bind time and is replaced on every
                // bind. listener must be non-null, or a tap throws.
                appView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.dkOnClick(position);
                    }
                });
            } else {
                appView.setVisibility(View.GONE);
                headText.setVisibility(View.VISIBLE);
                // Every type other than 0 is a header: type 1 uses the hot heading and any other
                // type uses the other heading, each formatted with item.count.
                headText.setText(context.getString(item.type == 1 ? R.string.sk_applist_hot_head : R.string.sk_applist_other_head, item.count));
            }
        }
    }
}
