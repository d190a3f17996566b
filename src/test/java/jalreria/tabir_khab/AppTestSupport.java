/*
 * Gives the Robolectric tests one way to start the app and to inspect what it shows. newProcess
 * resets the statics of MainActivity and analyti, so each test's launch takes the path of a first
 * start in a new process. launch starts MainActivity through the package's launcher intent.
 * content reaches the view a dialog was given, news builds store records, and waitFor polls for
 * work done on other threads.
 */
package jalreria.tabir_khab;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import jalreria.tabir_khab.StartupTasks.NewsRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Starts the app as Android does, with the statics a new process would have. */
final class AppTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Robolectric keeps statics between tests; a real start begins without them. */
    static void newProcess() {
        MainActivity.contentStore = null;
        MainActivity.recordStore = null;
        MainActivity.rateDue = false;
        analyti.initialized = false;
        analyti.analytics = null;
    }

    static ActivityController<MainActivity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // onCreate work such as the news sync has already been started when this returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** The view that the code gave to the dialog's setContentView. */
    static ViewGroup content(Dialog dialog) {
        // android.R.id.content is the frame that holds a window's content view. Its first child is
        // the view passed to setContentView, which for SponsorPanel is the ScrollView.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    static NewsRecord news(int id, String title) {
        NewsRecord news = new NewsRecord();
        news.id = id;
        news.kind = 1;
        news.firstText = title;
        // secondText wraps the title in <b>, so it is valid HTML for the Html.fromHtml call in
        // SponsorPanel.
        news.secondText = "<b>" + title + "</b>";
        news.thirdText = "";
        news.fourthText = "";
        return news;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds. The final assert makes a condition
        // that is still false fail the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
