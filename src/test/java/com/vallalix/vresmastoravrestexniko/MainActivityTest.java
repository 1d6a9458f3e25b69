/*
 * Checks what the activity does when it starts and what its navigation drawer opens. The first
 * test launches the app through the manifest's launcher intent and waits for the progress dialog
 * to close. It then reads the place and category names the start wrote to files and follows both
 * title links. Last, it stops the server and starts the activity again, expecting the cached files
 * to remain. The second test taps every drawer row, then repeats the two network rows offline.
 */
package com.vallalix.vresmastoravrestexniko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startFetchesPlacesAndCategoriesAndShowsSearch() throws Exception {
        MainActivity activity = TestSupport.launch();
        // The fetch may end before setup() returns, so the dialog is checked as shown, not showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
        // The dialog closing marks the end of the fetch. The place names are read back in the
        // order served.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Αθήνα", "Πειραιάς", "Θεσσαλονίκη", "Πάτρα", "Ηράκλειο"),
                Utils.ReadTextFile(activity, "dimoi.txt"));
        assertEquals(6, Utils.ReadTextFile(activity, "cats.txt").size());
        assertEquals("Ηλεκτρολόγοι", Utils.ReadTextFile(activity, "cats.txt").get(0));
        assertTrue(TestSupport.shown(activity) instanceof FragmentSearch);

        // Both titles open the same mobile site with ACTION_VIEW.
        activity.findViewById(R.id.title1).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.mobile-site.example", site.getDataString());
        activity.findViewById(R.id.title2).performClick();
        assertEquals("http://www.mobile-site.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // A start while the site is down keeps the names cached by the last one.
        if (!TestSupport.stopServer())
            return;
        try {
            // The server is restarted in finally, so later test classes in this JVM still find it
            // on port 80.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(5, Utils.ReadTextFile(again, "dimoi.txt").size());
            assertEquals(6, Utils.ReadTextFile(again, "cats.txt").size());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        MainActivity activity = TestSupport.startApp();
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(8, drawer.getAdapter().getCount());
        Class<?>[] screens = {FragmentSearch.class, FragmentHistory.class, FragmentBlog.class, FragmentCategories.class,
                FragmentFavourites.class, FragmentContact.class, FragmentInterest.class, FragmentHelp.class};
        // settle after each tap lets a screen's fetch end before the next row replaces that
        // screen.
        for (int i = 0; i < screens.length; i++) {
            TestSupport.tap(drawer, i);
            assertEquals(screens[i], TestSupport.shown(activity).getClass());
            TestSupport.settle();
        }

        TestSupport.setOnline(false);
        // Offline, the blog and categories rows only show the internet toast, so help, the last
        // screen opened, stays in the container.
        for (int offline : new int[] {2, 3}) {
            TestSupport.tap(drawer, offline);
            assertEquals(activity.getString(R.string.message_internet), TestSupport.toast());
            assertEquals(FragmentHelp.class, TestSupport.shown(activity).getClass());
        }
    }
}
