/*
 * Parcelable holder for a single int, a, which starts at 0. writeToParcel writes it and the Parcel
 * constructor reads it back, so CREATOR rebuilds an equal copy from a parcel that writeToParcel
 * wrote.
 */
package com.elrozo.virtual.server.pm;

import android.os.Parcel;
import android.os.Parcelable;

public class ComponentState implements Parcelable {

    public int a = 0;

    public ComponentState() {
    }

    public static final Creator<ComponentState> CREATOR = new Creator<ComponentState>() {
        @Override
        public ComponentState createFromParcel(Parcel source) {
            return new ComponentState(source);
        }

        @Override
        public ComponentState[] newArray(int size) {
            return new ComponentState[size];
        }
    };

    /**
     * Must read values in the same order writeToParcel writes them, which here is just the one
     * int.
     */
    protected ComponentState(Parcel in) {
        a = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }
}
