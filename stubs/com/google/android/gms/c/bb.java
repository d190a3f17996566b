// Stand-in for Google Play services' analytics service (not rebuilt here): one per process, it
// sends nothing and only keeps the user id and user properties it is given, readable afterwards.
package com.google.android.gms.c;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class bb {
    private static bb instance;
    private final Tracker tracker = new Tracker();

    public static class Tracker {
        public String userId;
        public final Map<String, String> userProperties = new HashMap<>();

        public void a(String userId) {
            this.userId = userId;
        }

        public void a(String name, String value) {
            userProperties.put(name, value);
        }
    }

    public static synchronized bb a(Context context) {
        if (instance == null) {
            instance = new bb();
        }
        return instance;
    }

    public Tracker m() {
        return tracker;
    }

    public com.google.firebase.a.a n() {
        return new com.google.firebase.a.a(this);
    }
}
