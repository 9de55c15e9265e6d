/*
 * Declares the picker screen's view callbacks, startLoading and then loadFinish with the rows, and
 * a presenter contract that has no methods.
 */
package io.virtualapp.home;

import io.virtualapp.home.models.AppInfo;

import java.util.List;

public class ListAppContract {

    public interface ListAppView {
        void startLoading();

        void loadFinish(List<AppInfo> list);
    }

    public interface ListAppPresenter {
    }
}
