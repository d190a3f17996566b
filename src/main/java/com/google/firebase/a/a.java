/*
 * Wraps a bb held for the object's lifetime. The static factory obtains an instance through
 * bb.a(context).n(), and both a methods forward their strings to the object that delegate.m()
 * returns.
 */
package com.google.firebase.a;

import android.content.Context;

import com.google.android.gms.c.bb;

public final class a {
    private final bb delegate;

    public static class a_2 {
    }

    public static class b {
    }

    public static class c {
    }

    public a(bb delegate) {
        com.google.android.gms.common.internal.c.a(delegate);
        this.delegate = delegate;
    }

    public static a a(Context context) {
        return bb.a(context).n();
    }

    public void a(String value) {
        this.delegate.m().a(value);
    }

    public void a(String paramName, String paramValue) {
        this.delegate.m().a(paramName, paramValue);
    }
}
