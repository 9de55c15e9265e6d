/*
 * Holds the launch call that HomePresenterImpl implements next to HomeNavigator's presenter.
 */
package io.virtualapp.home;

import io.virtualapp.home.models.AppData;

public class HomeContract {

    public interface HomePresenter {
        /** Starts the clone, then closes the launch screen. */
        void launchInEngine(AppData data);
    }
}
