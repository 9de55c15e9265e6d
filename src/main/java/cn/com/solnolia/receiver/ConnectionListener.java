/*
 * Callback contract for connection changes, start and stop, and registering against a Context.
 */
package cn.com.solnolia.receiver;

import android.content.Context;

public interface ConnectionListener {

    void onConnected();

    void onDisconnected();

    void onStart();

    void onStop();

    void registerReceiver(Context context);
}
