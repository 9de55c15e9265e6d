/*
 * A JsonCallback for tests that keeps the last success or error in public fields for assertions.
 * await runs the main looper until either flag is set, and ok combines await with a check for
 * success with status 0 and a non-null bean.
 */
package cn.com.dk.network;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

/**
 * Records what a request delivers to its JsonCallback; await() idles the main looper until the
 * result arrived, at most 5 s.
 */
public class Capture<T> extends JsonCallback<T> {
    public boolean success, error;
    public int httpCode, status;
    public T data;
    public String msg;

    @Override
    public void onSuccess(int rspCode, T data) {
        success = true;
        // onSuccess and onError both write status, so it holds the code from whichever callback
        // came last.
        status = rspCode;
        this.data = data;
    }

    @Override
    public void onError(int httpCode, int rspCode, String msg) {
        error = true;
        this.httpCode = httpCode;
        status = rspCode;
        this.msg = msg;
    }

    public Capture<T> await() throws InterruptedException {
        // Allows up to 10 s of wall time; each pass runs the due main-looper tasks, which is where
        // the callback is delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!(success || error) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no result within 5 s", success || error);
        return this;
    }

    /** Succeeded with status 0 and a bean. */
    public T ok() throws InterruptedException {
        await();
        assertTrue("expected onSuccess(0, bean), got status " + status + " " + msg, success && status == 0 && data != null);
        return data;
    }
}
