/*
 * Drives the comment screen for a received store order against the stub server and checks what
 * reaches it. A helper puts an order in the RECEIVED state into the server's order map, and the
 * screen is built with that order's id. Pictures are written as small PNG files and handed back as
 * if picked from the album. The first test then reads the order state and the last stored comment.
 * The second checks that empty and too-short text is refused on the screen, leaving the order and
 * the comment list untouched.
 */
package com.taltetix.fanbianli.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.PostCommentActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StoreApi;

/** A comment on a received store order, with stars, text and pictures. */
public class PostCommentTest extends StoreTestSupport {

    /** A delivered store order of u, waiting for its comment. */
    private StoreApi.Order received(State.User u) {
        StoreApi.Order o = new StoreApi.Order();
        // The id comes from the shared server state, so each order gets a fresh oid, and the order
        // number appends it to a fixed prefix.
        o.oid = server.state.nextId();
        o.orderid = "20261217000000" + o.oid;
        o.uid = u.id;
        o.sid = 1;
        o.type = 1;
        // This is the state the comment screen starts from; after posting, the first test expects
        // COMMENTED.
        o.state = StoreApi.RECEIVED;
        server.store.orders.put(o.oid, o);
        return o;
    }

    /** The comment screen as the store order list opens it. */
    private static PostCommentActivity commentScreen(StoreApi.Order o) {
        // The type "store" and the empty icon are the extras the order list passes when it opens
        // this screen.
        Intent intent = new Intent().putExtra("oid", o.oid).putExtra("icon", "").putExtra("type", "store");
        return Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
    }

    private Uri picture(String name) throws IOException {
        // A 64×48 RGB image with one red pixel gives the picker a real, decodable PNG rather than
        // an empty file.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, Color.RED.getRGB());
        File f = new File(app.getFilesDir(), name);
        ImageIO.write(image, "png", f);
        return Uri.fromFile(f);
    }

    /** Picks a picture from the album for one picture slot. */
    private void addPicture(PostCommentActivity screen, int slot, String name) throws IOException {
        click(screen, slot);
        click(dialog(), R.id.tv_album);
        // The album choice must start an ACTION_GET_CONTENT for result; the test answers that
        // request itself with the file's Uri.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture(name)));
        // Idling the main looper lets the screen finish handling the result before the next slot
        // is checked or tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentWithStarsTextAndPicturesIsPosted() throws IOException {
        State.User u = member("13800000281");
        StoreApi.Order o = received(u);
        PostCommentActivity screen = commentScreen(o);
        click(screen.findViewById(R.id.tv_describe_star), R.id.iv_star_five);
        click(screen.findViewById(R.id.tv_logistics_star), R.id.iv_star_four);
        addPicture(screen, R.id.iv_picture1, "a.png");
        // After the first picture the second slot becomes visible, which is why addPicture can tap
        // it next.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_picture2).getVisibility());
        addPicture(screen, R.id.iv_picture2, "b.png");
        type(screen, R.id.edt_comment, "东西新鲜，送货很快");
        click(screen, R.id.tv_keep);
        waitFor("posted", () -> screen.isFinishing());
        assertEquals("评价成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        assertEquals(StoreApi.COMMENTED, o.state);
        // Comments are appended to the server list, so the last one is the one this post added.
        StoreApi.Comment c = server.store.comments.get(server.store.comments.size() - 1);
        assertEquals(o.oid, c.oid);
        assertEquals("东西新鲜，送货很快", c.comment);
        assertEquals(5.0, c.describe, 0);
        assertEquals(4.0, c.logistics, 0);
        // The service stars were never tapped, so 3.0 is what the screen sends for an untouched
        // rating.
        assertEquals(3.0, c.service, 0);
        assertEquals(2, c.pic.size());
    }

    @Test
    public void emptyOrShortCommentIsNotPosted() {
        State.User u = member("13800000282");
        StoreApi.Order o = received(u);
        PostCommentActivity screen = commentScreen(o);
        click(screen, R.id.tv_keep);
        assertEquals("请输入评论内容", latestToast());
        // Three characters is not empty but is under the five the screen requires, so the second
        // refusal appears instead of the first.
        type(screen, R.id.edt_comment, "很好吃");
        click(screen, R.id.tv_keep);
        assertEquals("评论内容不能少于5个字", latestToast());
        assertFalse(screen.isFinishing());
        assertEquals(StoreApi.RECEIVED, o.state);
        assertTrue(server.store.comments.stream().noneMatch(c -> c.oid == o.oid));
    }
}
