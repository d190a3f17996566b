/*
 * Application class that adds a process-exit step to the default crash handler and sets up the
 * analytics wrapper once per process. initAnalytics is the entry point: it casts its Context to an
 * Activity to reach this Application, and calls initTracker only when
 * com.google.android.gms.common.c.a().a(c) returns 0.
 */
package jalreria.tabir_khab;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class analyti extends Application {
    public static com.google.firebase.a.a analytics;
    public static boolean initialized = false;
    static String deviceId;

    public analyti() {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // After the previous handler has run, exit status 2 ends the process.
                oldHandler.uncaughtException(thread, throwable);
                System.exit(2);
            }
        });
    }

    public synchronized void initTracker(Context context) {
        if (analytics == null) {
            analytics = com.google.firebase.a.a.a(context);
            String deviceId = StartupTasks.getDeviceId(context);
            analytics.a(deviceId);
            analytics.a("device", deviceId);
        }
    }

    public static void initAnalytics(Context c) {
        if (!initialized) {
            // The flag is set before the check, so a nonzero result is never retried.
            initialized = true;
            if (com.google.android.gms.common.c.a().a(c) == 0) {
                ((analyti) ((Activity) c).getApplication()).initTracker(c);
            }
        }
    }
}
