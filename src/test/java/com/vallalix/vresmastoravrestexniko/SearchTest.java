/*
 * Exercises the search screen: suggestions, the picker dialogs, the clear icon and the search
 * button. setUp opens a second FragmentSearch once startApp has cached the place and category
 * names, and keeps its view and both fields for the tests. Filtering goes through filter(), which
 * waits for the adapter count, and touches through touch(), which sends a down and an up event.
 * tearDown turns the network back on and settles the app's tasks.
 */
package com.vallalix.vresmastoravrestexniko;

import static com.vallalix.vresmastoravrestexniko.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity activity;
    private View search;
    private AutoCompleteTextView what;
    private AutoCompleteTextView where;

    @Before
    public void setUp() throws Exception {
        // startApp returns once cats.txt exists, so the new search screen can load both lists of
        // names.
        activity = startApp();
        // Opened again, as from the drawer, now that the names are cached.
        search = open(activity, FragmentSearch.newInstance(1)).getView();
        what = (AutoCompleteTextView) search.findViewById(R.id.txtSearchWhat);
        where = (AutoCompleteTextView) search.findViewById(R.id.txtSearchWhere);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the network after searchButtonNeedsAFieldAndTheNetworkThenShowsResults turns it
        // off.
        setOnline(true);
        settle();
    }

    /**
     * Results are published through the main looper, so waitFor idles until the count is the
     * expected one, failing after 15 seconds. For "xyz" the expected count is the previous one,
     * left standing.
     */
    private static void filter(final ListAdapter adapter, String typed, final int expected) throws Exception {
        ((Filterable) adapter).getFilter().filter(typed);
        waitFor(() -> adapter.getCount() == expected);
    }

    @Test
    public void suggestionsIgnoreCaseAndAccents() throws Exception {
        ListAdapter places = where.getAdapter();
        // Lower case without accents still matches the stored "ΑΘΗΝΑ", and suggestions come back
        // in capitals.
        filter(places, "αθηνα", 1);
        assertEquals("ΑΘΗΝΑ", places.getItem(0));
        filter(places, "ΘΕΣΣΑΛ", 1);
        assertEquals("ΘΕΣΣΑΛΟΝΙΚΗ", places.getItem(0));
        filter(what.getAdapter(), "ηλεκτρολόγ", 1);
        assertEquals("ΗΛΕΚΤΡΟΛΟΓΟΙ", what.getAdapter().getItem(0));
        // No match keeps the previous suggestions.
        filter(places, "xyz", 1);
        assertEquals("ΘΕΣΣΑΛΟΝΙΚΗ", places.getItem(0));
    }

    @Test
    public void pickerDialogsFillTheirFieldsAndTheIconClears() throws Exception {
        search.findViewById(R.id.btnCategories).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cats = (ListView) dialog.findViewById(R.id.listDialog);
        assertEquals(6, cats.getAdapter().getCount());
        // Position 1 is the second category. Picking it fills the field and closes the dialog.
        cats.performItemClick(null, 1, 0);
        assertEquals("Υδραυλικοί", what.getText().toString());
        assertFalse(dialog.isShowing());

        search.findViewById(R.id.btnDimoi).performClick();
        ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listDialog);
        places.performItemClick(null, 1, 0);
        assertEquals("Πειραιάς", where.getText().toString());

        // With a left margin, the icon still sits at the field's own right end.
        for (View field : new View[] {what, where}) {
            ((ViewGroup.MarginLayoutParams) field.getLayoutParams()).leftMargin = 40;
            field.requestLayout();
        }
        // Idling runs the layout pass, so the margins apply before the touches use getWidth().
        shadowOf(Looper.getMainLooper()).idle();
        // x is in the field's own coordinates. At 10 the touch lands on the text and changes
        // nothing, while at width minus 5 it lands on the icon and clears only that field.
        touch(what, 10);
        assertEquals("Υδραυλικοί", what.getText().toString());
        touch(what, what.getWidth() - 5);
        assertEquals("", what.getText().toString());
        assertEquals("Πειραιάς", where.getText().toString());
        touch(where, where.getWidth() - 5);
        assertEquals("", where.getText().toString());
    }

    /**
     * Down and up carry the same time and y of 5, so they form one tap at x.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void searchButtonNeedsAFieldAndTheNetworkThenShowsResults() throws Exception {
        // With both fields empty, only the required-fields toast appears.
        search.findViewById(R.id.buttonSearch).performClick();
        assertEquals(activity.getString(R.string.message_required_fields), toast());

        where.setText("ΠΕΙΡΑΙΑΣ");
        // "where" alone passes the field check, so the offline state is what stops the search and
        // leaves the search screen shown.
        setOnline(false);
        search.findViewById(R.id.buttonSearch).performClick();
        assertEquals(activity.getString(R.string.message_internet), toast());
        assertTrue(shown(activity) instanceof FragmentSearch);

        setOnline(true);
        // With only a place given, results receive an empty "what". The two plumbers in Piraeus
        // are listed in this order.
        search.findViewById(R.id.buttonSearch).performClick();
        FragmentEntries results = (FragmentEntries) shown(activity);
        assertEquals("", results.getArguments().getString("what"));
        ListView list = list(results);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Υδραυλικές Λύσεις Νικολάου", text(row(list, 0), R.id.entryListTitle));
        assertEquals("Υδραυλικός Μακρής", text(row(list, 1), R.id.entryListTitle));
    }
}
