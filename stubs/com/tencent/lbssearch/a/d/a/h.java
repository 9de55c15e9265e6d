/*
 * Stand-in for the location-search SDK's shaded HTTP queue factory (not served).
 */
package com.tencent.lbssearch.a.d.a;

import android.content.Context;

import com.tencent.lbssearch.a.d.k;

public final class h {
    public static k a(Context context) {
        return new k();
    }
}
