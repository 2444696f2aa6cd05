package com.taltetix.fanbianli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does (README: mvn -q test -Dtest=StartApp), lets the splash
 * countdown run, and prints the screen it reaches. With -Dfanbianli.server=URL it runs against
 * that server instead of the one it starts in-process.
 */
public class StartApp extends AppTestSupport {

    private static final String GIVEN_SERVER = System.getProperty("fanbianli.server");

    @Test
    public void start() throws Exception {
        if (GIVEN_SERVER != null) {
            System.setProperty("fanbianli.server", GIVEN_SERVER);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + splash.getLocalClassName() + " (server " + System.getProperty("fanbianli.server") + ")");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        String reached = next.getComponent().getClassName();
        Activity screen = Robolectric.buildActivity(Class.forName(reached).asSubclass(Activity.class), next).setup().get();
        System.out.println("after the countdown the app reached " + screen.getLocalClassName());
    }
}
