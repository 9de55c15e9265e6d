/*
 * Event that carries only an index, given at construction.
 */
package kl.dk.com.cn.skaimodule.virtual.bean.eventbus;

public class VADelAppEvent {
    public int mIndex;

    public VADelAppEvent(int index) {
        this.mIndex = index;
    }
}
