// Stand-in for Google Play services' availability check (not rebuilt here): it always answers
// 0, "available", so that the app's analytics start as on a device that has Play services.
package com.google.android.gms.common;

import android.content.Context;

public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public int a(Context context) {
        return 0;
    }
}
