package com.taltetix.fanbianli.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.GuidActivity;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.SplashActivity;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** Jobs 1 and 2: the launch screen and the guide. */
public class LaunchTest extends AppTestSupport {

    @Test
    public void splashCachesBannerAndProfileThenRoutesAfterCountdown() {
        State.User u = signedIn("13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("profile and banner", () -> !SPKeyStorage.getInstance().getUserInfo().isEmpty()
                && !SPKeyStorage.getInstance().getAdvertisement().isEmpty());
        assertTrue(SPKeyStorage.getInstance().getAdvertisement().endsWith("files/seed-splash-1.png"));
        assertTrue(SPKeyStorage.getInstance().getUserInfo().contains(u.phone));
        assertEquals("regid sent with the profile request", false, u.regid.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) splash.findViewById(R.id.tv_num)).getText().toString().endsWith("秒跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForStart(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideMarksSeenAndLastPageOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.tv_num);
        waitForStart(splash, GuidActivity.class);
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
        assertTrue(SPKeyStorageInstall.getInstance().getFirstInstall());
        View experience = guide.findViewById(R.id.tv_experience);
        assertEquals(View.GONE, experience.getVisibility());
        ViewPager pager = guide.findViewById(R.id.viewpager_slideshow);
        pager.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, experience.getVisibility());
        click(guide, R.id.tv_experience);
        waitForStart(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }
}
