/*
 * Keeps listeners through weak references in a copy-on-write list, so registering never keeps a
 * listener alive, and each iteration works on a snapshot.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听者列表(弱引用持有)
 */
public class ListenerList<T> {
    private final Collection<WeakReference<T>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Cleared references stay in the list; readers must skip entries whose get() returns null.
     */
    public Collection<WeakReference<T>> getListeners() {
        return listeners;
    }
}
