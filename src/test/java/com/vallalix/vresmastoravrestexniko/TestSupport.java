package com.vallalix.vresmastoravrestexniko;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * What the tests share: the replacement server from stubs/ on port 80, where stubs/hosts sends
 * both of the app's hosts, and a wait for the app's background tasks.
 */
final class TestSupport {

    private TestSupport() {
    }

    static void startServer() throws IOException {
        try {
            ApiServer.start(80, new File("stubs/data"));
        } catch (BindException alreadyRunning) {
            // Started by an earlier test class in this JVM.
        }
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

    /** Starts the manifest's launcher activity, as the launcher does. */
    static MainActivity launch() throws Exception {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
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

    static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
