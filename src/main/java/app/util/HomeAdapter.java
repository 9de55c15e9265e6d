/*
 * Backs the home grid with a list of AppData that the caller owns. Each change method edits that
 * list and calls notifyDataSetChanged so the grid redraws. getView fills a cell with the icon, the
 * label and the unread badge; the label prefers a name stored through NxfsVaDBManager over the
 * app's own name. Taps and long presses go to the two listeners together with the cell's position.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dk.sapp.db.NxfsVaDBManager;
import cn.com.dk.sapp.db.gen.bean.TabNxfsVa;
import cn.com.dk.sapp.db.gen.dao.TabNxfsVaDao;

import io.virtualapp.home.models.AddAppButton;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.EmptyAppData;

import java.util.List;

import kl.dk.com.cn.skaimodule.R;

/**
 * Cells of the home grid over the caller's list: icon, name (a stored rename first) and the
 * unread badge.
 */
public class HomeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View mainView);
    }

    private final LayoutInflater mInflater;
    private final OnItemClickListener mClickListener;
    private final OnItemLongClickListener mLongClickListener;
    /**
     * This is the list the constructor received, not a copy, so getItems and the caller see every
     * change made here.
     */
    private final List<AppData> mItems;

    public HomeAdapter(Context context, OnItemClickListener clickListener, OnItemLongClickListener longClickListener, List<AppData> items) {
        mInflater = LayoutInflater.from(context);
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
        mItems = items;
    }

    public List<AppData> getItems() {
        return mItems;
    }

    public void setItem(int index, AppData data) {
        mItems.set(index, data);
        notifyDataSetChanged();
    }

    /**
     * A new clone goes before the trailing add button.
     */
    public void addItem(AppData data) {
        // For example, with items [A, B, Add], last is 2 and the new entry goes in at 2, giving
        // [A, B, new, Add]; an empty list, or one without a trailing button, just appends.
        int last = mItems.size() - 1;
        if (last >= 0 && mItems.get(last) instanceof AddAppButton) {
            mItems.add(last, data);
        } else {
            mItems.add(data);
        }
        notifyDataSetChanged();
    }

    public void removeItem(AppData data) {
        // Nothing is redrawn when the entry was not in the list.
        if (mItems.remove(data)) {
            notifyDataSetChanged();
        }
    }

    public void refreshItem(AppData data) {
        // Entries are edited in place elsewhere; this only redraws when the entry is still in the
        // list.
        if (mItems.contains(data)) {
            notifyDataSetChanged();
        }
    }

    /**
     * @param key String.valueOf(userId) + packageName
     */
    public void updateMsgCount(String key, int cnt) {
        for (AppData data : mItems) {
            // The key is the user id followed by the package name, so user 0 with package com.x
            // gives "0com.x"; every matching entry gets the count and a redraw.
            if (key.equals(String.valueOf(data.getUserId()) + data.getPackageName())) {
                data.msgCount = cnt;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sk_home_app, parent, false);
        }
        AppData data = mItems.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.sk_home_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.sk_home_item_name);
        TextView badge = (TextView) convertView.findViewById(R.id.sk_home_item_badge);

        icon.setImageDrawable(data.getIcon());
        String label = data.getName();
        if (!(data instanceof AddAppButton) && !(data instanceof EmptyAppData)) {
            // This lookup's key puts the package name first, then the user id, and it runs on
            // every bind, so a stored rename shows on the next redraw.
            List<TabNxfsVa> rsts = NxfsVaDBManager.getInstance().search(TabNxfsVaDao.Properties.Key.eq(data.getPackageName() + data.getUserId()));
            if (rsts != null && rsts.size() != 0 && !TextUtils.isEmpty(rsts.get(0).getAppName())) {
                label = rsts.get(0).getAppName();
            }
        }
        name.setText(label);
        // A loading entry is drawn at 40 % opacity; the badge hides at zero, but its text is set
        // either way.
        icon.setAlpha(data.isLoading() ? 0.4f : 1f);
        badge.setVisibility(data.msgCount > 0 ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(data.msgCount));

        // Listeners are set again on every bind, because a recycled view still holds the previous
        // ones, which would report a stale position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClick(position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClickListener.onItemLongClick(position, v);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return convertView;
    }
}
