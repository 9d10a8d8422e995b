/*
 * Boots the app's launcher activity, or the activity named by the activity system property, in
 * Robolectric and dumps its visible views as indented text. The feed server is started first on
 * the port from the feed's URL setting, so the screen's first fetch can reach it. Between start
 * and dump, a one-second loop keeps running started services and draining the main looper so that
 * background results reach the views. The other tests reuse startFeedServer and runStartedServices
 * for the same purpose.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and prints what its screen shows:
 * mvn test -Dtest=StartApp [-Dactivity=SimpleClassName]. Without -Dactivity it starts the
 * launcher that the manifest names. The stand-in feed server runs meanwhile on the port of the
 * feed's setting, and the services that the screen starts are run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the activity so that a fetch issued during onCreate finds a listener;
        // null means the port was already bound.
        HttpServer server = startFeedServer();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // The query is limited to the app's own package and takes the first match, so an app
            // without a launcher activity throws IndexOutOfBoundsException here.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            // The property holds a simple class name that is prefixed with the package, so only
            // activities at the package root can be named.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName() + "." + name);
        }
        // The full create, start, resume and visible sequence attaches the window, so the decor
        // view printed below has been laid out.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .create().start().resume().visible().get();
        // There are 50 rounds of 20 ms, about one second in all. Each round runs the services
        // queued since the last round and then drains work posted to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        // The server is stopped only if this run bound it; one found already running is left
        // alone.
        if (server != null) server.stop(0);
    }

    /** The stand-in feed server on the port of the feed's setting; null when one runs already. */
    static HttpServer startFeedServer() throws IOException {
        // URL.getPort gives -1 when the setting names no explicit port.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.Youtube112172_rss_feed_url)).getPort();
        try {
            return FeedServer.start(port, new File("stubs/feeds"));
        } catch (java.net.BindException e) {
            return null;
        }
    }

    /** Runs the services that were started, as the system would; Robolectric only records them. */
    static void runStartedServices() throws Exception {
        Intent service;
        // Drains the queue of recorded starts. A service started by another's onStartCommand joins
        // the queue and runs in this same loop. Each service is built fresh and receives flags 0
        // and start id 1.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        }
    }

    /**
     * Depth-first walk, indenting two spaces per level. A view that is not VISIBLE is skipped
     * together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // WebView is itself a ViewGroup, so its children are still visited after its URL line. A
        // TextView with empty text prints nothing, but its children are still walked.
        if (view instanceof WebView) {
            System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            System.out.println(indent + "ImageView: " + ((android.widget.ImageView) view).getDrawable().getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The count is the adapter's item count, which can exceed the children actually laid
            // out.
            if (view instanceof AbsListView) System.out.println(indent + view.getClass().getSimpleName() + " with " + ((AbsListView) view).getCount() + " items");
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
