package jalreria.tabir_khab;

import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static jalreria.tabir_khab.AppTestSupport.*;
import static org.junit.Assert.*;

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
        assertTrue(activity.getDatabasePath("db_data").exists());
        assertEquals("ساعات خواب", MainActivity.recordStore.getTabirById(3577).title);
        assertEquals(1, prefs().getInt("run", 0));
        assertTrue(prefs().getLong("runf", 0) > 0);
    }
}
