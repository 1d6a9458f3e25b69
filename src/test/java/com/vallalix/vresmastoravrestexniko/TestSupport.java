package com.vallalix.vresmastoravrestexniko;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

/**
 * What the tests share: the replacement server from stubs/ on port 80, where stubs/hosts sends
 * both of the app's hosts, and a wait for the app's background tasks.
 */
final class TestSupport {

    private TestSupport() {
    }

    private static HttpServer server;

    static void startServer() throws IOException {
        try {
            server = ApiServer.start(80, new File("stubs/data"));
        } catch (BindException alreadyRunning) {
            // Held by an earlier test class in this JVM, or by the server that the README starts alone.
        }
    }

    /**
     * Stops the server, as when the site is down; false when it was not started here, as when the
     * README's start holds the port with a server of its own, which can't be stopped from here.
     */
    static boolean stopServer() {
        if (server == null)
            return false;
        server.stop(0);
        server = null;
        return true;
    }

    /** Runs the main looper until the condition holds, as background tasks post their results. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not reached in time");
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the app's tasks to end, each dismissing its progress dialog, so that none of them
     * posts its result into the next test.
     */
    static void settle() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs())
                    if (dialog instanceof TransparentProgressDialog && dialog.isShowing())
                        return false;
                return true;
            }
        });
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    static MainActivity launch() throws Exception {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Android grants the manifest's normal permissions at install; Robolectric does not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // A device without Google Play services: the Facebook SDK's bind to its ad id service fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Starts the app and waits for its first fetch to end. */
    static MainActivity startApp() throws Exception {
        final MainActivity activity = launch();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getFileStreamPath("cats.txt").exists();
            }
        });
        return activity;
    }

    /** Puts the fragment in the container, as the app's own transactions do. */
    static <T extends Fragment> T open(MainActivity activity, T fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The list of a list screen, once its task has handed it an adapter. */
    static ListView list(final Fragment fragment) throws Exception {
        final ListView listView = (ListView) fragment.getView().findViewById(R.id.categoriesList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getAdapter() != null;
            }
        });
        return listView;
    }

    static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    static void tap(ListView listView, int position) {
        listView.performItemClick(row(listView, position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, which Utils.showToastMessage builds from custom_toast. */
    static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.txtToast);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
