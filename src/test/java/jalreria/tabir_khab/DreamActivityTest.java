/*
 * Checks DreamActivity's search list and the result dialog it opens, reaching it as a user would:
 * a fresh MainActivity, a click on its second button, and the started intent replayed into a new
 * DreamActivity. The dialog's column is read by position: child 0 is the title, child 2 the
 * interpretation text, and child 3 a row whose button 0 closes the dialog and whose button 1 opens
 * SponsorPanel. MainActivity.rateDue decides whether that sponsor button is shown.
 */
package jalreria.tabir_khab;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static jalreria.tabir_khab.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DreamActivityTest {
    DreamActivity activity;
    EditText input;
    LinearLayout items;

    @Before
    public void openDreamBook() {
        newProcess();
        MainActivity main = launch().get();
        ((ViewGroup) main.findViewById(R.id.btns)).getChildAt(1).performClick();
        // Robolectric only records the intent from the click, so the DreamActivity is built from
        // that recorded intent here.
        activity = Robolectric.buildActivity(DreamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        input = activity.findViewById(R.id.input);
        items = activity.findViewById(R.id.items);
    }

    ViewGroup openFirstResult(String search) {
        input.setText(search);
        // Clicks the first listed name. content() gives the dialog's root view, and its child 0 is
        // the column that the tests index into.
        items.getChildAt(0).performClick();
        return (ViewGroup) content(ShadowDialog.getLatestDialog()).getChildAt(0);
    }

    @Test
    public void searchListsNamesContainingTheTextFromTwoCharacters() {
        // One character lists nothing. From two characters the list holds every name containing
        // the text: three names for the second input and one for the third.
        input.setText("آ");
        assertEquals(0, items.getChildCount());

        input.setText("آب");
        assertEquals(3, items.getChildCount());
        assertEquals("آب زلال", ((Button) items.getChildAt(0)).getText().toString());

        input.setText("سیاه");
        assertEquals(1, items.getChildCount());
        assertEquals("مار سیاه", ((Button) items.getChildAt(0)).getText().toString());
    }

    @Test
    public void resultOpensItsInterpretationWithoutSponsorUnlessRateDue() {
        ViewGroup linear = openFirstResult("مار سیاه");
        assertEquals("مار سیاه", ((TextView) linear.getChildAt(0)).getText().toString());
        assertTrue(((TextView) linear.getChildAt(2)).getText().toString().contains("دشمنی پنهان"));
        ViewGroup buttons = (ViewGroup) linear.getChildAt(3);
        // Without rateDue the sponsor button is GONE, so it takes no space in the row.
        assertEquals(View.GONE, buttons.getChildAt(1).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sponsorPanelShowsAnUnreadMessageOnceThenNoSponsor() {
        // rateDue must be set before the dialog is built, because the sponsor button's visibility
        // is decided when the dialog is built. Inserting id 7 leaves exactly one unread record.
        MainActivity.rateDue = true;
        MainActivity.contentStore.insertNews(news(7, "کتابفروشی"));

        ViewGroup buttons = (ViewGroup) openFirstResult("باران").getChildAt(3);
        assertEquals(View.VISIBLE, buttons.getChildAt(1).getVisibility());
        buttons.getChildAt(1).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SponsorPanel);
        assertEquals("کتابفروشی", ((TextView) ((ViewGroup) content(panel).getChildAt(0)).getChildAt(0)).getText().toString());
        // Building the panel already marked id 7 read, so no unread record is left.
        assertNull(MainActivity.contentStore.loadRandomNews(1, true));

        ((ViewGroup) openFirstResult("باران").getChildAt(3)).getChildAt(1).performClick();
        TextView title = (TextView) ((ViewGroup) content(ShadowDialog.getLatestDialog()).getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.no_sponsor), title.getText().toString());
    }
}
