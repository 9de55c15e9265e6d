// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2), not served. The app calls it
// under shrunk names: request(..) and e(..) (= requestEach) give a result whose i(..) (= subscribe)
// receives one Boolean for the whole request, or one Permission per name. Like the library it asks
// through a headless fragment of the activity and answers from onRequestPermissionsResult; names
// already granted are answered at once.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Result request(String... permissions) {
        return new Result(permissions, false);
    }

    public Result e(String... permissions) {
        return new Result(permissions, true);
    }

    /**
     * Only checkSelfPermission decides here; the library also answers a permission revoked by
     * policy as denied without asking for it.
     */
    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public class Result {
        private final String[] permissions;
        private final boolean each;

        Result(String[] permissions, boolean each) {
            this.permissions = permissions;
            this.each = each;
        }

        public void i(Consumer<Object> consumer) {
            boolean[] granted = new boolean[permissions.length];
            List<String> ask = new ArrayList<>();
            for (int k = 0; k < permissions.length; k++) {
                granted[k] = isGranted(permissions[k]);
                if (!granted[k]) {
                    ask.add(permissions[k]);
                }
            }
            if (ask.isEmpty()) {
                deliver(consumer, granted);
                return;
            }
            FragmentManager fm = activity.getFragmentManager();
            RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                // commitNow throws once the activity has saved its state, while the library adds
                // its fragment with commitAllowingStateLoss and then executePendingTransactions.
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.pending.add(new Pending(this, consumer, granted));
            fragment.requestPermissions(ask.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }

        void onAnswer(Consumer<Object> consumer, boolean[] granted, String[] asked, int[] results) {
            for (int k = 0; k < permissions.length; k++) {
                for (int a = 0; a < asked.length; a++) {
                    if (permissions[k].equals(asked[a])) {
                        granted[k] = results[a] == PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
            deliver(consumer, granted);
        }

        private void deliver(Consumer<Object> consumer, boolean[] granted) {
            try {
                if (each) {
                    for (int k = 0; k < permissions.length; k++) {
                        consumer.accept(new Permission(permissions[k], granted[k]));
                    }
                } else {
                    boolean all = true;
                    for (boolean g : granted) {
                        all &= g;
                    }
                    consumer.accept(all);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static class Pending {
        final Result result;
        final Consumer<Object> consumer;
        final boolean[] granted;

        Pending(Result result, Consumer<Object> consumer, boolean[] granted) {
            this.result = result;
            this.consumer = consumer;
            this.granted = granted;
        }
    }

    public static class RxPermissionsFragment extends Fragment {
        final List<Pending> pending = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != PERMISSIONS_REQUEST_CODE || pending.isEmpty()) {
                return;
            }
            // The oldest pending request takes this answer whatever names it holds; the library
            // instead routes each result to the requests waiting on that permission name.
            Pending p = pending.remove(0);
            p.result.onAnswer(p.consumer, p.granted, permissions, grantResults);
        }
    }
}
