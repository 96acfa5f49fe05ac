/*
 * Runs the app's flow from its first screen as one Robolectric test and prints what each screen
 * shows. A local MockWebServer answers every request with the chosen config file, and clientFor
 * sends the app's OkHttpUtils requests there. Each screen is built from the intent the previous
 * one started, the looper runs in real time until that screen finishes or starts another, and the
 * loop ends when a screen starts nothing. clientFor, runLooper and views are also used by
 * JobsTest.
 */
package com.norronor.givemefiveok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's start, with Robolectric as its host: serves the config from 127.0.0.1, starts the
 * launcher (or -Dactivity=MainActivity), builds each activity that the app starts and prints each
 * screen reached. Run with mvn -q test -Dtest=RunApp [-Dconfig=PATH].
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The config file comes from -Dconfig, or the shipped file when it is not set.
        Path config = Paths.get(System.getProperty("config", "stubs/config-host/weiliao/az.html"));
        MockWebServer server = new MockWebServer();
        // The file is read again for each request; a file that cannot be read gives a 404 instead.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return new MockResponse().setBody(new String(Files.readAllBytes(config), "UTF-8"));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Port 0 lets the system choose a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        OkHttpUtils.initClient(clientFor(server));
        // The activity name from -Dactivity is joined to the app's activity package, so it must be
        // a simple class name.
        Intent intent = new Intent().setClassName("com.norronor.givemefiveok",
                "com.norronor.givemefiveok.activity." + System.getProperty("activity", "SplashActivity"));
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            // Waits at most 3 s for the screen to finish or to start another; a screen that does
            // neither ends the run after it is printed.
            runLooper(3000, () -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
            print(activity);
            // getNextStartedActivity takes the intent off the queue, so each is followed once;
            // null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            // Only finished screens are destroyed; a screen that stays open is kept until the test
            // ends.
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
        server.shutdown();
    }

    /** A client that sends the config host's requests to the local server. */
    public static OkHttpClient clientFor(MockWebServer server) {
        // Each request is sent to the local server with only its encoded path kept, so the host,
        // port and query string are dropped: a request for /weiliao/az.html on any host becomes
        // /weiliao/az.html on 127.0.0.1.
        return new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(server.url(chain.request().url().encodedPath())).build())).build();
    }

    /** Runs the main looper while real time passes, until done or the time is up. */
    public static void runLooper(long millis, BooleanSupplier done) throws InterruptedException {
        // Each 20 ms step both sleeps, so OkHttp's threads can deliver, and moves the looper
        // clock, so delayed posts such as the splash screen's 500 ms fire. done is checked first,
        // so it can end at once; 5000 ms gives at most 250 steps.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Adds matches to found, root first and then each child depth first, and returns the same
     * list.
     */
    public static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // A view that is not a ViewGroup ends the loop at once, so only containers are searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        // The latest dialog of the whole run is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
                        + shadowOf((AlertDialog) dialog).getMessage() + " | "
                        + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
            } else {
                System.out.println("dialog: " + dialog.getClass().getSimpleName());
            }
        }
        for (WebView webView : views(root, WebView.class, new ArrayList<>())) {
            System.out.println("web: " + shadowOf(webView).getLastLoadedUrl());
        }
        View bar = activity.findViewById(R.id.web_bottom_navigation_bar);
        if (bar != null) {
            StringBuilder tabs = new StringBuilder();
            // Unlike JobsTest, empty TextViews are included, so extra spaces can appear between
            // titles.
            for (TextView title : views(bar, TextView.class, new ArrayList<>())) {
                tabs.append(title.getText()).append(' ');
            }
            System.out.println("tabs (" + (bar.getVisibility() == View.VISIBLE ? "shown" : "hidden") + "): " + tabs);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("finished: " + activity.isFinishing());
    }
}
