/*
 * Lays out one equal-width TextView per title in a horizontal row, sends clicks to a single
 * listener by position and marks one position as selected.
 */
package cn.com.dk.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dk.common.R;

/**
 * 底部Tab栏，每个Tab一个标题，点击回调其序号
 */
public class TabWidget extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private OnTabClickListener listener;

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(String[] titles, OnTabClickListener l) {
        // Old tabs are removed first, so calling setTabs again replaces the row.
        removeAllViews();
        listener = l;
        for (int i = 0; i < titles.length; i++) {
            // A final copy, so each click handler keeps its own position.
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(titles[i]);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tabView = (TextView) getChildAt(i);
            // Exactly one tab is selected when index is in range; an out-of-range index clears
            // them all.
            tabView.setSelected(i == index);
            tabView.setTextColor(getResources().getColor(i == index ? R.color.tab_text_selected : R.color.tab_text_normal));
        }
    }
}
