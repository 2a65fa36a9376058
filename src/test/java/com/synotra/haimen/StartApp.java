package com.synotra.haimen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

/**
 * Starts the app under Robolectric, as Android would: the loading screen (MainActivity), then the
 * home page (HomeActivity) it opens once the line data is loaded, with the ad server stand-in
 * serving the banner. Prints each screen's visible texts and saves target/screenshots/*.png.
 * Not a test (the name does not match surefire's includes); run with
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {
    private static final File SHOTS = new File(System.getProperty("screenshots.dir", "target/screenshots"));

    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start();
        System.out.println("Ad server stand-in: " + server.baseUrl());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            screen("Loading screen (MainActivity)", main.getWindow().getDecorView(), "loading.png");
            main.findViewById(R.id.loadinggif).performClick(); // a tap stops the GIF on its cover (first frame)
            screen("Loading screen after a tap", main.getWindow().getDecorView(), "loading-cover.png");
            Menu menu = new RoboMenu(main);
            main.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  menu item: " + menu.getItem(i).getTitle());
            }

            // the loader thread reads raw/newdata2, then opens the home page or shows the failure dialog
            if (main.loadThread != null) ((Thread) main.loadThread).join(10000);
            idle(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null) {
                    System.out.println("No home page was opened and no dialog is shown.");
                    return;
                }
                System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
                screen("Failure dialog", dialog.getWindow().getDecorView(), "failure.png");
                return;
            }
            System.out.println("MainActivity started " + next.getComponent().getClassName()
                    + (main.isFinishing() ? " and finished" : ""));
            Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            idle(30); // a few seconds for the banner
            screen("Home page (HomeActivity)", home.getWindow().getDecorView(), "home.png");
            for (AdServer.Request r : server.received()) {
                System.out.println("  ad server received: " + r.method + " " + r.path
                        + (r.status != null ? " status " + r.status : ""));
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper's due tasks, letting real threads work in between (bounded). */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void screen(String name, View decor, String png) throws Exception {
        System.out.println("== " + name);
        texts(decor);
        File file = Screenshots.capture(decor, new File(SHOTS, png));
        System.out.println("Screenshot: " + file.getPath());
    }

    /** Prints the shown texts in view order; a group of texts only (a row) on one line. */
    private static void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            if (((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < g.getChildCount() && row != null; i++) {
                View c = g.getChildAt(i);
                if (!(c instanceof TextView)) row = null;
                else if (c.isShown() && ((TextView) c).getText().length() > 0) row.append(row.length() > 0 ? " " : "").append(((TextView) c).getText());
            }
            if (row != null && g.getChildCount() > 1) {
                if (row.length() > 0) System.out.println("  " + row);
            } else {
                for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i));
            }
        }
    }
}
