package com.taltetix.fanbianli;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltetix.fanbianli.dbmanger.DbManager;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/**
 * Starts the backend stand-in on a free port of this machine for each test, points the app at it
 * (the fanbianli.server setting) and gives the app's storage singletons this test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startLocal();
        System.setProperty("fanbianli.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The singletons keep the first test's context; each test starts from its own storage.
        reset(SPKeyStorage.class, "spKeyStorage");
        reset(SPKeyStorageInstall.class, "spKeyStorage");
        // the database singleton too: each test starts from an empty fanbianli.db
        reset(DbManager.class, "mDbManager");
        SPKeyStorage.init(app);
        SPKeyStorageInstall.init(app);
        // ButterKnife's click debouncing is one static flag; a click on a view that an earlier test
        // left detached would keep every later click off.
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fanbianli.server");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        set(type, field, null);
    }

    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (answers arrive from the network threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs leave while the stand-in holds its answers, then lets them arrive. Returns what an
     * answer's callback threw to the thread (RxJava hands it there: on a device it ends the app),
     * or null.
     */
    protected Throwable crashOfAnswersAfter(Runnable leave) {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            synchronized (server.state) {
                leave.run();
            }
            long until = System.currentTimeMillis() + 1000;
            waitFor("the answers", () -> crash[0] != null || System.currentTimeMillis() > until);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        return crash[0];
    }

    /** Clicks a view and lets ButterKnife's click debouncing re-enable clicks. */
    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a view found under root (fragments and dialogs share ids with the views around them). */
    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("view " + root.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("view " + root.getResources().getResourceEntryName(id), v);
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the activity starts screen and starts that screen with the intent it was given. */
    protected static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStart(from, screen)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the activity starts a screen of the given class, and returns its intent. */
    protected static Intent waitForStart(Activity activity, Class<?> screen) {
        final Intent[] found = new Intent[1];
        waitFor("start of " + screen.getSimpleName(), () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && found[0] == null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                } else {
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts SplashActivity as a launch does and waits until it has stored member/userInfo. */
    protected static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("member/userInfo stored", () -> !SPKeyStorage.getInstance().getUserInfo().isEmpty());
        return splash;
    }

    /**
     * Drags the content of a SmartRefreshLayout down from its middle (below the home banner, whose
     * pager keeps its touches while it slides) and lets go.
     */
    protected static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        int top = layout.getHeight() / 2;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int y = 40; y <= 400; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, top + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, top + 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A registered user signed in on this device (server state and the app's storage). */
    protected State.User signedIn(String phone) {
        State.User u = server.state.newUser(phone, "abc123");
        SPKeyStorage.getInstance().setUid(String.valueOf(u.id));
        SPKeyStorage.getInstance().setAccessToken(server.state.login(u));
        SPKeyStorage.getInstance().setLogin(true);
        SPKeyStorageInstall.getInstance().setFirstInstall(true);
        return u;
    }
}
