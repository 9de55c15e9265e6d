package io.virtualapp.home;

import android.app.Activity;
import android.content.Context;

import io.virtualapp.home.models.AppInfo;

import java.util.List;

public class ListAppContract {

    public interface ListAppView {
        void startLoading();

        void loadFinish(List<AppInfo> list);

        void setPresenter(ListAppPresenter presenter);

        Activity getActivity();

        Context getContext();
    }

    public interface ListAppPresenter {
    }
}
