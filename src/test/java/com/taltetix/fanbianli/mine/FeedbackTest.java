/*
 * Tests problem feedback from the settings screen, from entering text and picking pictures to the
 * server's recorded opinion. Each image slot opens a dialog whose "from album" choice is answered
 * by pick(), and tapping a filled slot offers a delete. The second test checks that a large picked
 * photo is decoded to the slot's width rather than left at its full size or the placeholder.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.mine.activity.ProblemFeedBackActivity;
import com.taltetix.fanbianli.mine.activity.SetActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Problem feedback with pictures, opened from the settings. */
public class FeedbackTest extends MineTestSupport {

    @Test
    public void feedbackIsSentWithThePicturesLeftInItsSlots() throws Exception {
        State.User u = signedIn("13800000001");
        launch();
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings, R.id.rly_problem_feedback);
        Activity activity = Robolectric.buildActivity(ProblemFeedBackActivity.class,
                waitForStart(settings, ProblemFeedBackActivity.class)).setup().get();
        type(activity, R.id.edt_content, "配送太慢了");
        // Each slot gets its own file name, built from its view id, so the three pictures are
        // distinct uploads.
        for (int slot : new int[] {R.id.iv_one, R.id.iv_two, R.id.iv_three}) {
            click(activity, slot);
            clickText(ShadowDialog.getLatestDialog(), "从相册选择");
            pick(activity, picture("shot" + slot + ".png"));
        }
        // The second picture is taken out again.
        click(activity, R.id.iv_two);
        Dialog slot = ShadowDialog.getLatestDialog();
        // Tapping a filled slot offers delete; removing the middle picture should leave two images
        // to send.
        clickText(slot, "删除");

        click(activity, R.id.btn_submit);
        waitFor("feedback sent", activity::isFinishing);
        assertEquals("感谢您的反馈", latestToast());
        // The server records one opinion, holding the uid, the content and the image URLs.
        assertEquals(1, server.mine.opinions.size());
        Map<String, Object> opinion = server.mine.opinions.get(0);
        assertEquals(u.id, opinion.get("uid"));
        assertEquals("配送太慢了", opinion.get("content"));
        @SuppressWarnings("unchecked")
        List<String> images = (List<String>) opinion.get("images");
        assertEquals(2, images.size());
        // Fetching the first URL back from the server proves the picture was uploaded and not just
        // referenced.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(images.get(0)).build()).execute()) {
            assertTrue(r.body().bytes().length > 0);
        }
    }

    @Test
    public void aCameraSizedPhotoIsPreviewedAtTheSlotsSize() throws Exception {
        signedIn("13800000001");
        Activity activity = Robolectric.buildActivity(ProblemFeedBackActivity.class).setup().get();
        ImageView slot = activity.findViewById(R.id.iv_one);
        Drawable before = slot.getDrawable();
        // The placeholder drawable is loaded so that its size can be told apart from the real
        // preview.
        Drawable loading = activity.getResources().getDrawable(R.drawable.default_image);
        click(activity, R.id.iv_one);
        clickText(ShadowDialog.getLatestDialog(), "从相册选择");
        // The 4000 x 3000 picture is far larger than the slot, so the preview has to be scaled
        // down.
        pick(activity, picture("photo.png", 4000, 3000));
        waitFor("the preview", () -> {
            // Each poll advances the main looper by 20 ms so that image loading on it can make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Drawable shown = slot.getDrawable();
            return shown != before && (shown.getIntrinsicWidth() != loading.getIntrinsicWidth()
                    || shown.getIntrinsicHeight() != loading.getIntrinsicHeight());
        });
        // The preview is decoded to the slot's measured width and not to the picture's 4000
        // pixels.
        assertEquals(slot.getWidth(), slot.getDrawable().getIntrinsicWidth());
    }
}
