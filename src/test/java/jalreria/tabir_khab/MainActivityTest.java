/*
 * Drives MainActivity through its launch and back paths and checks the preference keys it keeps.
 * run counts starts and runf holds the first-start time. rate is set once the store page has been
 * opened, and lastVer is compared with CURRENT_V. Together these keys decide whether back shows
 * the rate prompt and whether rateDue is set. Other tests cover the dream-book database copy, the
 * membership dialog and the analytics tracker. Preferences persist within a test, but newProcess
 * runs before each one so that statics do not carry over.
 */
package jalreria.tabir_khab;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.c.bb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static jalreria.tabir_khab.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        newProcess();
    }

    @Test
    public void launchShowsThreeButtonsCopiesDreamBookAndCountsTheRun() {
        MainActivity activity = launch().get();

        LinearLayout btns = activity.findViewById(R.id.btns);
        assertEquals(3, btns.getChildCount());
        // db_data is the copied dream-book database; reading entry 3577 through recordStore shows
        // the copy is usable.
        assertTrue(activity.getDatabasePath("db_data").exists());
        assertEquals("ساعات خواب", MainActivity.recordStore.getTabirById(3577).title);
        assertEquals(1, prefs().getInt("run", 0));
        assertTrue(prefs().getLong("runf", 0) > 0);
    }

    @Test
    public void dreamBookCopyThatFailsIsTriedAgainOnTheNextStart() {
        // A directory placed inside the db_data path makes the copy fail and launch throw. Once it
        // is removed, the next start copies again instead of treating the failed copy as done.
        File blocker = new File(app().getDatabasePath("db_data"), "blocker");
        assertTrue(blocker.mkdirs());
        assertThrows(RuntimeException.class, AppTestSupport::launch);

        assertTrue(blocker.delete() && blocker.getParentFile().delete());
        newProcess();
        launch();
        assertEquals("ساعات خواب", MainActivity.recordStore.getTabirById(3577).title);
    }

    @Test
    public void membershipRequestOpensTheAddressOrToastsWhenNothingCan() {
        MainActivity activity = launch().get();
        ((ViewGroup) activity.findViewById(R.id.btns)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup lay = content(dialog);
        assertEquals(activity.getString(R.string.verify_mob_desc), ((TextView) lay.getChildAt(0)).getText().toString());
        ViewGroup buttons = (ViewGroup) lay.getChildAt(1);

        // Button 1 sends ACTION_VIEW with the verify_mob_num address; button 0 only closes the
        // dialog.
        buttons.getChildAt(1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, request.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.verify_mob_num)), request.getData());

        // checkActivities(true) makes Robolectric reject intents that nothing resolves, so the
        // same click now ends in the verify_mob_error toast.
        shadowOf(app()).checkActivities(true);
        buttons.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.verify_mob_error), ShadowToast.getTextOfLatestToast());

        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backInAnEarlyRunShowsRatePromptAndNotNowCloses() {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ((ViewGroup) content(dialog).getChildAt(1)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("rate", false));
    }

    @Test
    public void fiveStarsOpensStorePageAndOnceRatedBackJustCloses() {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        ((ViewGroup) content(ShadowDialog.getLatestDialog()).getChildAt(1)).getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jalreria.tabir_khab", store.getDataString());
        assertTrue(prefs().getBoolean("rate", false));
        assertTrue(activity.isFinishing());

        // After rate is stored, a later start finishes on back without building a dialog, so the
        // latest dialog is still this prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        MainActivity rated = launch().get();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterFiveRunsBackJustCloses() {
        // Starting from a stored count of 5, back finishes at once and no dialog is ever created.
        prefs().edit().putInt("run", 5).commit();
        MainActivity activity = launch().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateIsDueThreeHoursAfterFirstRunOrWithTheCurrentVersion() {
        long hour = 60 * 60 * 1000;
        // runf three hours and one minute in the past makes rateDue true, and one hour in the past
        // does not. In the third block runf is still one hour old, but lastVer equal to CURRENT_V
        // alone makes rateDue true.
        prefs().edit().putLong("runf", System.currentTimeMillis() - 3 * hour - 60000).commit();
        launch();
        assertTrue(MainActivity.rateDue);

        newProcess();
        prefs().edit().putLong("runf", System.currentTimeMillis() - hour).commit();
        launch();
        assertFalse(MainActivity.rateDue);

        newProcess();
        prefs().edit().putInt("lastVer", MainActivity.CURRENT_V).commit();
        launch();
        assertTrue(MainActivity.rateDue);
    }

    @Test
    public void analyticsGivesTheDeviceIdToTheTrackerOncePerProcess() {
        // The second launch changes ANDROID_ID without calling newProcess, so analyti's statics
        // stay set and the tracker keeps device-1.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        launch();
        bb.Tracker tracker = bb.a(app()).m();
        assertEquals("device-1", tracker.userId);
        assertEquals("device-1", tracker.userProperties.get("device"));

        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        launch();
        assertEquals("device-1", tracker.userId);
    }
}
