/*
 * Walks SetActivity through its whole screen in one test: the cache size it shows, clearing that
 * cache after a confirmation, the legal-notice and version dialogs, and logging out. The test puts
 * a known file into the cache and measures the cache itself with folderSize, so that the shown
 * label can be compared with an independent total, before clearing and after. Logging out is
 * checked by the intent it starts, its task flags, the screen finishing and the stored login being
 * cleared.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.activity.SetActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** The settings screen. */
public class SettingsTest extends MineTestSupport {

    @Test
    public void settingsShowAndClearTheCacheShowTheNoticesAndLogOut() throws Exception {
        State.User u = signedIn("13800000001");
        u.nickname = "小明";
        launch();
        // A 3 KB file inside a subfolder makes the cache non-empty and checks that nested folders
        // are both counted and removed.
        File cached = new File(app.getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024]);
        // The total covers everything the cache already holds, not only the added file.
        long before = folderSize(app.getCacheDir());

        Activity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Expected label: bytes divided by 1024 with two decimals; a cache holding only the
        // 3072-byte file would read "3.00KB".
        assertEquals(String.format(Locale.ROOT, "%.2fKB", before / 1024.0), label(activity, R.id.tv_cache));
        assertEquals("小明", label(activity, R.id.tv_nickname));
        assertEquals("版本" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                label(activity, R.id.tv_version));

        click(activity, R.id.rly_clear_cache);
        // The positive button confirms the clearing; idling the main looper runs the work it
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals(0, folderSize(app.getCacheDir()));
        // An empty cache shows "0KB" without decimals, a different format from the non-empty case.
        assertEquals("0KB", label(activity, R.id.tv_cache));

        click(activity, R.id.rly_law_exemption);
        assertEquals("法律免责", title(ShadowAlertDialog.getLatestAlertDialog()));
        click(activity, R.id.rly_verson);
        assertEquals("您已是最新版本，无需更新",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        click(activity, R.id.btn_login_out);
        // Only the logout has started an activity since the screen was built, so the next recorded
        // intent is the login screen's.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // no earlier screen (MainActivity) stays under the login screen for Back to resume
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags checks that both are set while allowing any other flags.
        assertEquals(clearTask, login.getFlags() & clearTask);
        assertTrue(activity.isFinishing());
        // Logging out clears the login flag, the uid and the stored user info.
        assertFalse(SPKeyStorage.getInstance().getLogin());
        assertEquals("", SPKeyStorage.getInstance().getUid());
        assertEquals("", SPKeyStorage.getInstance().getUserInfo());
    }

    /**
     * Adds up file lengths through every subfolder by recursion; listFiles gives null for a
     * missing or unreadable folder, which counts as 0.
     */
    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? folderSize(f) : f.length();
            }
        }
        return size;
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
