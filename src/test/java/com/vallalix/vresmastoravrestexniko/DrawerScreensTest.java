/*
 * Robolectric tests that open each drawer screen inside a running MainActivity and check what it
 * lists, opens, filters and sends. Each test starts the app in setUp and calls settle in tearDown.
 * Screens are opened, listed, tapped and awaited through the TestSupport helpers. List screens are
 * checked row by row. The form screens are checked by reading the chooser intent that their submit
 * button starts.
 */
package com.vallalix.vresmastoravrestexniko;

import static com.vallalix.vresmastoravrestexniko.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * History, blog, categories, favourites, contact, interest and help: the drawer's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = startApp();
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    /**
     * An opened entry is fetched before it shows, so this waits for the entry screen and then
     * reads its title.
     */
    private String openedTitle() throws Exception {
        waitFor(() -> shown(activity) instanceof FragmentSingleEntry);
        return text(shown(activity).getView(), R.id.entryTitle);
    }

    @Test
    public void historyListsNewestFirstOpensAndDeletes() throws Exception {
        // Added in the order 3 then 5; the list shows 5 on row 0, so the newest entry comes first.
        Utils.addToHistory("3", "Υδραυλικές Λύσεις Νικολάου", activity);
        Utils.addToHistory("5", "Χρωματισμοί Αντωνίου & Υιοί", activity);
        ListView list = list(open(activity, new FragmentHistory()));
        assertEquals("Χρωματισμοί Αντωνίου & Υιοί", text(row(list, 0), R.id.categoryText));
        assertEquals("Υδραυλικές Λύσεις Νικολάου", text(row(list, 1), R.id.categoryText));

        // Opening entry 3 moves it to the top of the history, as row 0 of the reopened list shows.
        tap(list, 1);
        assertEquals("Υδραυλικές Λύσεις Νικολάου", openedTitle());

        list = list(open(activity, new FragmentHistory()));
        assertEquals("Υδραυλικές Λύσεις Νικολάου", text(row(list, 0), R.id.categoryText));
        // Deleting row 0 leaves one row and rewrites the stored history as a size plus indexed
        // ids, here size 1 and id "5" at index 0.
        row(list, 0).findViewById(R.id.deleteBtn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Χρωματισμοί Αντωνίου & Υιοί", text(row(list, 0), R.id.categoryText));
        assertEquals(1, activity.getSharedPreferences("history_vmvt_ids", 0).getInt("history_size", 0));
        assertEquals("5", activity.getSharedPreferences("history_vmvt_ids", 0).getString("history_ids_0", null));

        // An entry that the directory no longer has opens nothing.
        Utils.addToHistory("999", "Κλειστή επιχείρηση", activity);
        // Id 999 is added last, so it is row 0.
        tap(list(open(activity, new FragmentHistory())), 0);
        settle();
        // The screen stays on the history list because no entry screen was opened.
        assertTrue(shown(activity) instanceof FragmentHistory);
    }

    @Test
    public void blogShowsPostsAndThePicture() throws Exception {
        // Section number 3 is what the fragment reports to the activity on attach.
        ListView list = list(open(activity, FragmentBlog.newInstance(3)));
        assertEquals(2, list.getAdapter().getCount());
        final View first = row(list, 0);
        assertEquals("Συμβουλές για ασφαλή ηλεκτρική εγκατάσταση", text(first, R.id.text_title));
        assertEquals("12/03/2026", text(first, R.id.text_date));
        assertFalse(text(first, R.id.text_content).isEmpty());
        // A failed download sets a drawable with no bitmap.
        waitFor(() -> ((ImageView) first.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) first.findViewById(R.id.image)).getDrawable()).getBitmap() != null);
        // The second row's image is compared by the resource id the shadow records for the
        // drawable, here the launcher icon.
        View second = row(list, 1);
        assertEquals("Πώς να προλάβετε τις αποφράξεις", text(second, R.id.text_title));
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) second.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // A row reused before its picture arrives keeps showing the post it holds now. Pictures
        // are fetched one after another, so once a later one is shown the earlier one has ended.
        View reused = list.getAdapter().getView(0, null, list);
        // Rebinds the row that was showing post 0 to post 1 while post 0's picture may still be
        // loading.
        list.getAdapter().getView(1, reused, list);
        final View later = list.getAdapter().getView(0, null, list);
        waitFor(() -> ((ImageView) later.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        // The reused row still holds post 1's launcher drawable, so the late picture for post 0
        // did not land in it.
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) reused.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void categoriesFilterAndShowTheirEntries() throws Exception {
        FragmentCategories categories = open(activity, new FragmentCategories());
        ListView list = list(categories);
        // The served data has six categories.
        assertEquals(6, list.getAdapter().getCount());
        ((EditText) categories.getView().findViewById(R.id.filterText)).setText("ΥΔΡ");
        // Filtering is asynchronous, so the count is polled rather than read at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        ((EditText) categories.getView().findViewById(R.id.filterText)).setText("ΥΔΡx");
        waitFor(() -> list.getAdapter().getCount() == 0);
        ((EditText) categories.getView().findViewById(R.id.filterText)).setText("ΥΔΡ");
        // Going back to "ΥΔΡ" gives one row again, so each filter runs on the full list, not on
        // the last filtered result.
        waitFor(() -> list.getAdapter().getCount() == 1);

        tap(list, 0);
        FragmentEntries entries = (FragmentEntries) shown(activity);
        // The tapped row is the filtered match, and an empty place is passed with it.
        assertEquals("Υδραυλικοί", entries.getArguments().getString("what"));
        assertEquals("", entries.getArguments().getString("where"));
        assertEquals(2, list(entries).getAdapter().getCount());

        // Back from the entries, the same names show again, still filtered, and none twice.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Still one row: the kept adapter was attached again, with its last filter result and no
        // second fetch.
        assertEquals(1, list(categories).getAdapter().getCount());
    }

    @Test
    public void favouritesListAndOpenTheSavedEntries() throws Exception {
        // Ids and names are saved as separate lists that line up by position.
        Utils.saveFavId(new ArrayList<>(Arrays.asList("6")), "fav_id", activity);
        Utils.saveFavName(new ArrayList<>(Arrays.asList("Τεχνικό Γραφείο Κωνσταντίνου")), "fav_name", activity);
        ListView list = list(open(activity, new FragmentFavourites()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Τεχνικό Γραφείο Κωνσταντίνου", text(row(list, 0), R.id.categoryText));
        tap(list, 0);
        assertEquals("Τεχνικό Γραφείο Κωνσταντίνου", openedTitle());
    }

    /** The email that the form's button hands to the chooser. */
    private Intent submit(View form, int button) {
        // The button starts the chooser directly, so the next started activity is the chooser,
        // with the email inside it.
        form.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Both forms must address the app's email string from resources.
        assertArrayEquals(new String[] {activity.getString(R.string.vmvt_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return mail;
    }

    @Test
    public void contactAndInterestEmailTheApp() throws Exception {
        // Section 6 is what the contact screen reports on attach.
        View contact = open(activity, FragmentContact.newInstance(6)).getView();
        ((EditText) contact.findViewById(R.id.contactName)).setText("Νίκος");
        ((EditText) contact.findViewById(R.id.contactMessage)).setText("Καλησπέρα");
        // The email field is left empty; the body must still hold the name and the message.
        String text = submit(contact, R.id.button_submit_form).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Νίκος"));
        assertTrue(text.contains("Καλησπέρα"));

        // Section 7 is what the interest screen reports on attach.
        View interest = open(activity, FragmentInterest.newInstance(7)).getView();
        ((EditText) interest.findViewById(R.id.interestCompanyName)).setText("Ηλιος ΑΕ");
        ((EditText) interest.findViewById(R.id.interestWebsite)).setText("http://ilios.example");
        text = submit(interest, R.id.button_submit_form).getStringExtra(Intent.EXTRA_TEXT);
        // The company line must come first and the website line last in the body.
        assertTrue(text.startsWith("Επιχείρηση: Ηλιος ΑΕ\n"));
        assertTrue(text.endsWith("\nΙστοσελίδα: http://ilios.example"));
    }

    @Test
    public void helpOpensTheTerms() throws Exception {
        View help = open(activity, new FragmentHelp()).getView();
        help.findViewById(R.id.txtTerms).performClick();
        // Runs the main-thread work queued by the click, so the dialog exists before its message
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.terms), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
