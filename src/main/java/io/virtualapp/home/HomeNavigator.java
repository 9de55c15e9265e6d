/*
 * Pairs the home grid's view and presenter contracts. The presenter registers itself through
 * setPresenter and answers view events. For loads it brackets the work with showLoading and
 * hideLoading and then reports loadFinish or loadError. For an install it first adds a cell, then
 * refreshes or removes that cell once the engine work is done.
 */
package io.virtualapp.home;

import android.app.Activity;

import com.elrozo.virtual.client.core.e;

import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;

import java.util.List;

public class HomeNavigator {

    public interface HomeView {
        Activity getActivity();

        void showPermissionDialog();

        void showBottomAction();

        void hideBottomAction();

        void addAppToLauncher(AppData model);

        void removeAppToLauncher(AppData model);

        void refreshLauncherItem(AppData model);

        void setPresenter(HomePresenter presenter);

        void loadFinish(List<AppData> appModels);

        void showLoading();

        void hideLoading();

        void loadError(Throwable err);

        void showGuide();

        /**
         * Called from HomePresenterImpl.init(); a confirmed install goes through installGms(),
         * which reloads the grid.
         */
        void askInstallGms();
    }

    public interface HomePresenter {
        void init();

        void start();

        void installGms();

        void addApp(AppInfoLite info);

        void deleteApp(AppData data);

        void launchApp(AppData data);

        void switchInstallMode(AppData data);

        /**
         * The listener is handed on unchanged to e.b().createShortcut.
         */
        void createShortcut(int userId, String packageName, e.c_2 listener);
    }
}
