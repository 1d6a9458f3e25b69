/*
 * Drives the screens that follow a search, one test per flow, under Robolectric. Each test gets a
 * fresh app from startApp, which returns once the first fetch has written cats.txt. tearDown waits
 * until no progress dialog is showing, so that no fetch posts its result into the next test. Most
 * tests start from results(), whose screen is given its search terms through arguments, then tap a
 * row with openEntry to reach the entry screen. From there the buttons lead on to the map, more
 * and recommend screens, and each step is checked against the texts the server returns.
 */
package com.vallalix.vresmastoravrestexniko;

import static com.vallalix.vresmastoravrestexniko.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Results, entry, map, more and recommend: the screens that follow a search.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Rebuilt before each test; shown() reads the current screen from this activity's container.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = startApp();
    }

    @After
    public void tearDown() throws Exception {
        // settle polls until no TransparentProgressDialog is showing. A task still running here
        // could otherwise post into the next test's activity.
        settle();
    }

    /**
     * Builds the results screen as a search would, with the terms passed as the "what" and "where"
     * arguments. open commits at once and idles the looper, so the view exists on return, though
     * its list may still be loading.
     */
    private FragmentEntries results(String what, String where) {
        FragmentEntries entries = new FragmentEntries();
        Bundle args = new Bundle();
        args.putString("what", what);
        args.putString("where", where);
        entries.setArguments(args);
        return open(activity, entries);
    }

    @Test
    public void resultsShowMatchingEntriesSortedWithLogoAndDistance() throws Exception {
        // The granted permission and a last known GPS fix at central Athens give the results a
        // position to measure from, so rows with coordinates can show a distance in km.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.9838);
        here.setLongitude(23.7275);
        here.setTime(1);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // list() polls until the fetch hands the ListView an adapter. Two entries match
        // ΗΛΕΚΤΡΟΛΟΓΟΙ in ΑΘΗΝΑ, with the plain entry at row 0 and the featured one at row 1.
        ListView list = list(results("ΗΛΕΚΤΡΟΛΟΓΟΙ", "ΑΘΗΝΑ"));
        assertEquals(2, list.getAdapter().getCount());
        View plain = row(list, 0);
        final View featured = row(list, 1);
        assertEquals("Γεωργίου Ηλεκτρολογικά", text(plain, R.id.entryListTitle));
        assertEquals("Ηλεκτρικές Εγκαταστάσεις Παπαδόπουλος", text(featured, R.id.entryListTitle));
        assertEquals(View.GONE, plain.findViewById(R.id.entryListMotto).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.entryListMotto).getVisibility());
        assertTrue(text(featured, R.id.entryDistance).endsWith(" km"));
        // The small logo loads in the background, so the check polls the ImageView until it has a
        // drawable, failing after waitFor's 15 seconds.
        waitFor(() -> ((ImageView) featured.findViewById(R.id.entryLogoSmall)).getDrawable() != null);
        // A featured entry with no logo, drawn in the row that showed one, shows none.
        ((EntriesAdapter) list.getAdapter()).getValues().add(new EntryClass("9", "Ηλεκτρολογικά Δημητρίου", "Σταδίου 10, Αθήνα",
                "", "", "", "", "Ηλεκτρολόγοι", "", "37.9800", "23.7300", "1", "", "", ""));
        // The new entry is added straight to the adapter's list and has an empty logo field.
        // Passing the featured row as the convertView for position 2 reuses the ImageView that
        // already holds a drawable.
        list.getAdapter().getView(2, featured, list);
        assertNull(((ImageView) featured.findViewById(R.id.entryLogoSmall)).getDrawable());

        // tap performs the item click and idles the main looper, so the transaction to the entry
        // screen has run before shown() reads the container.
        tap(list, 1);
        FragmentSingleEntry entry = (FragmentSingleEntry) shown(activity);
        assertEquals("Ηλεκτρικές Εγκαταστάσεις Παπαδόπουλος", text(entry.getView(), R.id.entryTitle));
    }

    /**
     * Each call builds a fresh results screen and taps it. Row 0 gives the plain entry and row 1
     * the featured one, in the order checked in the first test.
     */
    private FragmentSingleEntry openEntry(int row) throws Exception {
        tap(list(results("ΗΛΕΚΤΡΟΛΟΓΟΙ", "ΑΘΗΝΑ")), row);
        return (FragmentSingleEntry) shown(activity);
    }

    @Test
    public void entryShowsDetailsRecordsHistoryAndShares() throws Exception {
        View plain = openEntry(0).getView();
        // A plain entry without a fax still shows the label, with nothing after it. It has neither
        // a logo nor a more button.
        assertEquals("Φαξ: ", text(plain, R.id.entryFax));
        assertEquals(View.GONE, plain.findViewById(R.id.entryLogo).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.btnMore).getVisibility());

        // Back leaves the entry screen, and openEntry then replaces the container with a new
        // results screen.
        activity.onBackPressed();
        View view = openEntry(1).getView();
        assertEquals("Διεύθυνση: Πατησίων 112, 11257 Αθήνα", text(view, R.id.entryAddress));
        assertEquals("Κινητό: 694 1234567", text(view, R.id.entryMobile));
        assertEquals(View.VISIBLE, view.findViewById(R.id.entryLogo).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnMore).getVisibility());
        // Newest last in the stored history.
        assertEquals("1", activity.getSharedPreferences("history_vmvt_ids", 0).getString("history_ids_1", null));

        // The Facebook share starts FacebookActivity. The dialog's arguments sit in a "params"
        // bundle nested in METHOD_ARGS, and the name and link come from the entry.
        view.findViewById(R.id.share_facebook).performClick();
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
        Bundle params = fb.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("Ηλεκτρικές Εγκαταστάσεις Παπαδόπουλος", params.getString("name"));
        assertEquals("http://www.papadopoulos-electric.example", params.getString("link"));

        // The LinkedIn share goes through a chooser that wraps a send intent. Its text is the
        // title and the address, each followed by a line break, plus one more break.
        view.findViewById(R.id.share_linkedin).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ηλεκτρικές Εγκαταστάσεις Παπαδόπουλος\nΠατησίων 112, 11257 Αθήνα\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Selects the favourite item of the fragment's menu, as the action bar does. */
    private MenuItem toggleFavourite(Fragment fragment) {
        // Lets the fragment fill a RoboMenu itself, as the action bar would. The icon is checked
        // by the resource it was made from: not-important before the select and important after.
        // The helper therefore also asserts that the item starts unfavoured.
        RoboMenu menu = new RoboMenu(activity);
        fragment.onCreateOptionsMenu(menu, new MenuInflater(activity));
        MenuItem favourite = menu.findItem(R.id.action_favourite);
        assertEquals(R.drawable.ic_action_not_important, shadowOf(favourite.getIcon()).getCreatedFromResId());
        fragment.onOptionsItemSelected(favourite);
        assertEquals(R.drawable.ic_action_important, shadowOf(favourite.getIcon()).getCreatedFromResId());
        return favourite;
    }

    @Test
    public void favouriteTogglesInEntryAndMore() throws Exception {
        FragmentSingleEntry entry = openEntry(1);
        MenuItem favourite = toggleFavourite(entry);
        // One select stores the entry's tag "1" and its title, each once, in the two favourite
        // lists.
        assertEquals(Arrays.asList("1"), Utils.loadFavId("fav_id", activity));
        assertEquals(Arrays.asList("Ηλεκτρικές Εγκαταστάσεις Παπαδόπουλος"), Utils.loadFavName("fav_name", activity));
        // A second select on the same item removes the entry again and restores the icon.
        entry.onOptionsItemSelected(favourite);
        assertEquals(R.drawable.ic_action_not_important, shadowOf(favourite.getIcon()).getCreatedFromResId());
        assertTrue(Utils.loadFavId("fav_id", activity).isEmpty());

        // The more screen builds its own favourite item. toggleFavourite requires it to start
        // unfavoured, so the removal above must show there too.
        entry.getView().findViewById(R.id.btnMore).performClick();
        toggleFavourite(shown(activity));
        assertEquals(Arrays.asList("1"), Utils.loadFavId("fav_id", activity));
    }

    @Test
    public void mapShowsTheEntrysMarker() throws Exception {
        openEntry(1).getView().findViewById(R.id.btnMap).performClick();
        final FragmentMap map = (FragmentMap) shown(activity);
        // The child fragment in mapView_entry renders as a TextView here. Its text is a camera
        // line at zoom 15, then the marker's title and snippet, each on its own line.
        final TextView rendered = (TextView) map.getChildFragmentManager().findFragmentById(R.id.mapView_entry).getView();
        // The camera line has no line break, so waiting for one means the marker has been added as
        // well.
        waitFor(() -> rendered.getText().toString().contains("\n"));
        assertEquals("Camera: 38.001200, 23.732900, zoom 15.0\nΗλεκτρικές Εγκαταστάσεις Παπαδόπουλος\nΠατησίων 112, 11257 Αθήνα",
                rendered.getText().toString());
    }

    @Test
    public void moreShowsWhatIsFetchedForTheEntry() throws Exception {
        openEntry(1).getView().findViewById(R.id.btnMore).performClick();
        final View more = shown(activity).getView();
        // The works, extra categories and short text are fetched when the more screen opens, so
        // the check polls until entryWorks is filled.
        waitFor(() -> !text(more, R.id.entryWorks).isEmpty());
        assertEquals("Ηλεκτρολογικές εγκαταστάσεις κατοικιών, Πίνακες διανομής, Φωτισμός LED", text(more, R.id.entryWorks));
        assertEquals("Μηχανικοί", text(more, R.id.entryExtraCategories));
        assertTrue(text(more, R.id.entryFewwords).startsWith("Πιστοποιημένοι ηλεκτρολόγοι"));

        // Recommend from more addresses the entry as its title, then its mobile in brackets, then
        // its email in angle brackets.
        more.findViewById(R.id.btnRecommend).performClick();
        assertEquals("Ηλεκτρικές Εγκαταστάσεις Παπαδόπουλος (694 1234567) <info@papadopoulos-electric.example>",
                text(shown(activity).getView(), R.id.toName));
    }

    @Test
    public void recommendFillsValidatesAndSendsByEmailOrSms() throws Exception {
        // The stored user name fills the sender field, and the stored phone is shown in
        // recommendToPhone.
        Utils.StoreUser(activity, "Μαρία", "", "210 5555555");
        openEntry(1).getView().findViewById(R.id.btnMore).performClick();
        // Lets the more screen's fetch end before recommend replaces it.
        settle();
        shown(activity).getView().findViewById(R.id.btnRecommend).performClick();
        FragmentRecommend recommend = (FragmentRecommend) shown(activity);
        View form = recommend.getView();
        EditText from = (EditText) form.findViewById(R.id.recommendFrom);
        EditText email = (EditText) form.findViewById(R.id.recommendEmail);
        EditText message = (EditText) form.findViewById(R.id.recommendFreetext);
        assertEquals("Μαρία", from.getText().toString());
        assertEquals("210 5555555", text(form, R.id.recommendToPhone));

        // Submitted with the email and message empty, only those two fields get errors, and no
        // intent is started.
        form.findViewById(R.id.button_submit_form_email).performClick();
        assertNull(from.getError());
        assertNotNull(email.getError());
        assertNotNull(message.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Spinner phrases = (Spinner) form.findViewById(R.id.phrasesSpinner);
        // The spinner's listener runs on the looper, hence the idle. Phrase 2 copies its text into
        // the message and makes it unfocusable, while position 6 empties the message and unlocks
        // it for free text.
        phrases.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Εξαιρετική δουλειά σε λογικές τιμές.", message.getText().toString());
        assertFalse(message.isFocusable());
        phrases.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message.getText().toString());
        assertTrue(message.isFocusable());
        message.setText("Πολύ καλός");
        email.setText("maria@mail.example");

        // The email goes out through a chooser. It is sent to the entry's address, with the app's
        // own address from resources in CC.
        form.findViewById(R.id.button_submit_form_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"info@papadopoulos-electric.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {activity.getString(R.string.vmvt_email)}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Πολύ καλός"));

        // SMS first asks for confirmation, and nothing starts until the positive button. The
        // recipients are joined by a semicolon, with the entry's mobile first, and the body ends
        // with the message in capitals without accents.
        form.findViewById(R.id.button_submit_form_sms).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:694 1234567;6900000000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("\nΠΟΛΥ ΚΑΛΟΣ"));

        // The help item shows recommend_help in an alert dialog.
        recommend.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        assertEquals(activity.getString(R.string.recommend_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The data position must be rewound to 0 after writing, or the read would begin at the end of
     * the parcel. The fields checked come from the start, middle and end of the constructor's
     * argument list.
     */
    @Test
    public void entrySurvivesTheParcelOfSavedState() {
        EntryClass entry = new EntryClass("7", "Όνομα", "Οδός 1", "210", "694", "http://a.example", "a@b.example",
                "Ηλεκτρολόγοι", "211", "40.1", "22.5", "1", "http://a.example/l.png", "Λίγα λόγια", "http://fb.example/a");
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EntryClass copy = EntryClass.CREATOR.createFromParcel(parcel);
        assertEquals("7", copy.getTag());
        assertEquals("694", copy.getMobile());
        assertEquals("Λίγα λόγια", copy.getFewwords());
        assertEquals("http://fb.example/a", copy.getFacebook());
        assertEquals("40.1", copy.getLat());
    }
}
