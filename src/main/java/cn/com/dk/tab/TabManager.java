/*
 * Keeps one set of three tab fragments in a host activity and switches among them by hiding and
 * showing, never by replacing. init must run before any tab click. It fills the tab list, adds the
 * fragments on a fresh host or reuses restored ones, and wires TabWidget clicks to switchTab,
 * which reports each change to the optional listener.
 */
package cn.com.dk.tab;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import cn.com.dk.common.R;
import cn.com.va.mod.vip.VIPFragment;
import kl.dk.com.cn.minemod.MineFragment;
import kl.dk.com.cn.skaimodule.SKaiFragment;

/**
 * 主界面Tab管理：把各Tab页放入宿主Activity，点击Tab栏时切换
 */
public class TabManager {

    public interface OnTabSwitchListener {
        void onTabSwitch(TabManager.Tab fromTab, TabManager.Tab toTab);
    }

    public static class Tab {
        /**
         * index is at once the position in tabs, the title slot in TabWidget and the tag suffix.
         */
        public final int index;
        public final String title;
        public final TabFragment fragment;

        Tab(int index, String title, TabFragment fragment) {
            this.index = index;
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * Fragments are tagged tab0, tab1 and tab2 so that a re-created host can find them again.
     */
    private static final String TAB_TAG = "tab";
    private static TabManager instance;

    private FragmentManager fragmentManager;
    private TabWidget tabWidget;
    private OnTabSwitchListener listener;
    private List<Tab> tabs = new ArrayList<>();
    private Tab currentTab;

    public static synchronized TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public void init(FragmentActivity host, TabWidget widget, TabManager.OnTabSwitchListener l) {
        fragmentManager = host.getSupportFragmentManager();
        tabWidget = widget;
        listener = l;
        // A fresh list each time, so a second init drops the tabs of an earlier host.
        tabs = new ArrayList<>();
        // a re-created host already holds the tabs its FragmentManager restored: reuse them
        TabFragment restored = (TabFragment) fragmentManager.findFragmentByTag(TAB_TAG + 0);
        tabs.add(new Tab(0, host.getString(R.string.tab_skai), restored != null ? restored : new SKaiFragment()));
        tabs.add(new Tab(1, host.getString(R.string.tab_vip), restored != null ? (TabFragment) fragmentManager.findFragmentByTag(TAB_TAG + 1) : new VIPFragment()));
        tabs.add(new Tab(2, host.getString(R.string.tab_mine), restored != null ? (TabFragment) fragmentManager.findFragmentByTag(TAB_TAG + 2) : new MineFragment()));

        String[] titles = new String[tabs.size()];
        FragmentTransaction ft = fragmentManager.beginTransaction();
        int current = 0;
        for (Tab tab : tabs) {
            titles[tab.index] = tab.title;
            // On restore nothing is added; current ends at the last tab that is not hidden, and
            // the empty transaction still commits.
            if (restored != null) {
                if (!tab.fragment.isHidden()) {
                    current = tab.index;
                }
                continue;
            }
            ft.add(R.id.tab_container, tab.fragment, TAB_TAG + tab.index);
            // On a first run all three tabs are added and all but tab 0 are hidden, so tab 0
            // starts as current.
            if (tab.index != 0) {
                ft.hide(tab.fragment);
            }
        }
        ft.commit();
        currentTab = tabs.get(current);
        tabWidget.setTabs(titles, new TabWidget.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                switchTab(index);
            }
        });
        tabWidget.setCurrentTab(current);
    }

    private void switchTab(int index) {
        Tab toTab = tabs.get(index);
        // Clicking the current tab does nothing and reports no switch.
        if (toTab == currentTab) {
            return;
        }
        Tab fromTab = currentTab;
        // One transaction hides the old page and shows the new one, so both fragments keep their
        // views and state.
        fragmentManager.beginTransaction().hide(fromTab.fragment).show(toTab.fragment).commit();
        currentTab = toTab;
        tabWidget.setCurrentTab(index);
        if (listener != null) {
            listener.onTabSwitch(fromTab, toTab);
        }
    }
}
