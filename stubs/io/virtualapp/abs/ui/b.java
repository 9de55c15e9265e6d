/*
 * Stand-in for the virtual-app kit's UI helper (io.virtualapp.abs.ui, not served): a() defers work,
 * DeferredManager.a(Runnable) runs it on a background thread, Promise.b(...) hands the result to the
 * main thread; a(long) sleeps.
 */
package io.virtualapp.abs.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final ExecutorService sPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "va-defer");
        t.setDaemon(true);
        return t;
    });
    private static final DeferredManager sDefer = new DeferredManager();

    public static DeferredManager a() {
        return sDefer;
    }

    public static void a(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface DoneCallback<R> {
        void a(R result);
    }

    public static class DeferredManager {
        public Promise<Void> a(Runnable work) {
            Promise<Void> p = new Promise<>();
            // If work throws, resolve is never reached and no callback runs, whereas the kit's
            // real deferred manager rejects the promise and calls its fail callbacks.
            sPool.execute(() -> {
                work.run();
                p.resolve(null);
            });
            return p;
        }
    }

    public static class Promise<R> {
        private boolean done;
        private R result;
        private DoneCallback<R> callback;

        /**
         * Keeps a single callback, so a second call replaces the first; the real promise keeps
         * every done callback it is given.
         */
        public Promise<R> b(DoneCallback<R> cb) {
            boolean now;
            synchronized (this) {
                callback = cb;
                now = done;
            }
            if (now) {
                sMain.post(() -> cb.a(result));
            }
            return this;
        }

        void resolve(R r) {
            DoneCallback<R> cb;
            synchronized (this) {
                result = r;
                done = true;
                cb = callback;
            }
            if (cb != null) {
                sMain.post(() -> cb.a(r));
            }
        }
    }
}
