/*
 * Drives the launch flow in Robolectric against the test server. For a signed-in user, the splash
 * screen stores the banner and the profile and then opens the main screen once its countdown ends.
 * On a fresh install, a tap on the counter opens the guide instead, and the guide's last slide, or
 * a finished fade, opens login. The main looper only moves when the test calls idleFor, so each
 * countdown tick, scroll step or animation happens only when the test advances time.
 */
package com.taltetix.fanbianli.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.GuidActivity;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.SplashActivity;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;
import com.taltetix.fanbianli.weight.SlideShow;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** The launch screen and the guide. */
public class LaunchTest extends AppTestSupport {

    @Test
    public void splashCachesBannerAndProfileThenRoutesAfterCountdown() {
        // signedIn gives the splash a user with a session, so the profile request succeeds and the
        // push id is sent to the server and stored on u.
        State.User u = signedIn("13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both values are fetched asynchronously; the wait takes a non-empty stored value as the
        // sign that each answer has been saved.
        waitFor("profile and banner", () -> !SPKeyStorage.getInstance().getUserInfo().isEmpty()
                && !SPKeyStorage.getInstance().getAdvertisement().isEmpty());
        assertTrue(SPKeyStorage.getInstance().getAdvertisement().endsWith("files/seed-splash-1.png"));
        assertTrue(SPKeyStorage.getInstance().getUserInfo().contains(u.phone));
        assertFalse("the push id reached the server", u.regid.isEmpty());
        // One second of looper time lets the first countdown tick rewrite the counter label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) splash.findViewById(R.id.tv_num)).getText().toString().endsWith("秒跳过"));
        // Five more seconds run the countdown out, after which the splash starts the main screen
        // and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForStart(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideMarksSeenAndLastPageOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the counter skips the countdown; on this fresh install the splash routes to the
        // guide rather than to main.
        click(splash, R.id.tv_num);
        Intent toGuide = waitForStart(splash, GuidActivity.class);
        // The first-install flag is still false when the guide is only requested and true once the
        // guide is built, so the guide itself sets it.
        assertFalse(SPKeyStorageInstall.getInstance().getFirstInstall());
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class, toGuide).setup().get();
        assertTrue(SPKeyStorageInstall.getInstance().getFirstInstall());
        View experience = guide.findViewById(R.id.tv_experience);
        assertEquals(View.GONE, experience.getVisibility());
        ViewPager pager = guide.findViewById(R.id.viewpager_slideshow);
        // the user pages to the last slide; Robolectric draws no frames, so the test draws them
        pager.setCurrentItem(2, true);
        // Each of the three rounds advances the clock 500 ms and draws the window into a 480x800
        // bitmap, so the pager's smooth scroll to page index 2 can progress.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            guide.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
        // The extra 100 ms lets the page-change handling run and show the experience button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, experience.getVisibility());
        click(guide, R.id.tv_experience);
        waitForStart(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aFadedSlideLeadsWhereTheExperienceButtonDoes() {
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
        // The slideshow is the first child of the guide layout.
        SlideShow slides = (SlideShow) ((ViewGroup) guide.findViewById(R.id.lyt_guid)).getChildAt(0);
        // After setAnim(0), the pager's first page carries an animation, which the next lines
        // drive.
        slides.setAnim(0);
        // Robolectric draws no frames: the test runs the 1 s fade of the first page to its end
        Animation fade = ((ViewPager) guide.findViewById(R.id.viewpager_slideshow)).getChildAt(0).getAnimation();
        // getTransformation at 0 ms starts the animation and at 1000 ms runs it to its end, which
        // calls its end listener and starts login.
        fade.getTransformation(0, new Transformation());
        fade.getTransformation(1000, new Transformation());
        waitForStart(guide, LoginActivity.class);
    }
}
