/*
 * Checks the dream-book data reached through MainActivity.recordStore. The third main button opens
 * a page that shows entry 3577 under its heading. Lookups that match nothing give empty values
 * instead of failing.
 */
package jalreria.tabir_khab;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static jalreria.tabir_khab.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DreamBookTest {
    MainActivity main;

    @Before
    public void setUp() {
        newProcess();
        main = launch().get();
    }

    @Test
    public void sleepHoursPageShowsEntry3577UnderItsHeading() {
        ((ViewGroup) main.findViewById(R.id.btns)).getChildAt(2).performClick();
        SleepTimeActivity page = Robolectric.buildActivity(SleepTimeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String text = ((TextView) page.findViewById(R.id.text)).getText().toString();
        assertTrue(text.startsWith("ساعات خواب"));
        assertTrue(text.contains("هفت تا نه ساعت"));
    }

    @Test
    public void lookupsGiveEmptyResultsWhenNothingMatches() {
        // An id with no row gives a record whose title is null, not a null record. A search with
        // no match gives an empty array.
        assertNull(MainActivity.recordStore.getTabirById(1).title);
        assertEquals(0, MainActivity.recordStore.searchTabirByName("ققق").length);
    }
}
