/*
 * Tests of the message list and the customer service chat. chat() opens the list and taps its
 * first row, the online service, to reach the chat. One test sends text and checks that each
 * message gets an answer in the next row. The other opens the chat's pictures in the large viewer,
 * then adds a picture from the album and one from the camera. It checks the permission request,
 * the results that are fed back by hand, and the viewer's position and picture list.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltetix.fanbianli.IM.activity.ChatActivity;
import com.taltetix.fanbianli.IM.activity.MessageListActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The messages and the chat. */
public class MessageTest extends HomeTestSupport {

    /**
     * Opens the message list, checks that its first row is the online service, taps it and returns
     * the chat that starts.
     */
    private ChatActivity chat() {
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View service = row(messages.findViewById(R.id.rcy_message_list), 0);
        assertEquals("在线客服", text(service, R.id.tv_message_name));
        click(service, R.id.lyt_message);
        return open(messages, ChatActivity.class);
    }

    @Test
    public void chatSendsTextAndAnswers() {
        ChatActivity chat = chat();
        RecyclerView list = chat.findViewById(R.id.rcy_chat_list);
        // The chat opens with 7 rows, and the send button stays hidden while the input box is
        // empty.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_input_send).getVisibility());
        type(chat, R.id.edt_input_msg, "你好");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_input_send).getVisibility());
        // Sending adds the sent text at row 7 and the answer at row 8, then clears the box and
        // hides the button again.
        click(chat, R.id.tv_input_send);
        assertEquals("你好", text(row(list, 7), R.id.tv_send_msg));
        assertEquals("你好，很高兴为你服务", text(row(list, 8), R.id.tv_receive_msg));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.edt_input_msg));
        assertEquals(View.GONE, chat.findViewById(R.id.tv_input_send).getVisibility());

        // a question is answered with its own words
        type(chat, R.id.edt_input_msg, "有货吗");
        click(chat, R.id.tv_input_send);
        // The second text goes to row 9, so its answer lands at row 10.
        assertEquals("有货", text(row(list, 10), R.id.tv_receive_msg));
    }

    @Test
    public void picturesOpenLargeAndNewOnesArePicked() {
        ChatActivity chat = chat();
        RecyclerView list = chat.findViewById(R.id.rcy_chat_list);
        // Row 6 is a sent picture; the viewer gets both chat pictures in their order and opens at
        // index 1.
        click(row(list, 6), R.id.iv_send_picture);
        Intent big = waitForStart(chat, ShowBigPictureActivity.class);
        assertEquals(1, big.getIntExtra("position", -1));
        ArrayList<String> pictures = big.getStringArrayListExtra("data");
        assertEquals(2, pictures.size());
        // Row 5, the received picture, is the first of the two and opens at index 0.
        click(row(list, 5), R.id.iv_receive_picture);
        assertEquals(0, waitForStart(chat, ShowBigPictureActivity.class).getIntExtra("position", -1));

        // the album asks for storage access first and then opens the picker
        click(chat, R.id.iv_input_menu);
        click(chat, R.id.rl_album);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        // The album asks for storage access with request code 100.
        assertEquals(100, asked.requestCode);
        shadowOf(app).grantPermissions(storage);
        // The permission result is delivered by hand; a grant result of 0 is PERMISSION_GRANTED
        // for both permissions.
        chat.onRequestPermissionsResult(asked.requestCode, storage, new int[]{0, 0});
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg"));
        // The picker's result carries the chosen paths under PhotoPicker's selected photos key.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));

        // the camera, once allowed
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Camera access was granted just before, so the tap goes straight to the capture intent.
        click(chat, R.id.rl_camera);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where it was asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A one-byte stream is registered at the output uri, so the picture the camera was asked
        // to write can be read.
        shadowOf(app.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(new byte[]{1}));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        // both are sent pictures of the chat, and a tap opens the viewer at that picture
        assertEquals(9, rows(list));
        click(row(list, 7), R.id.iv_send_picture);
        Intent sent = waitForStart(chat, ShowBigPictureActivity.class);
        // The album picture at row 7 is the third of the chat's four pictures, so the viewer opens
        // at index 2.
        assertEquals(2, sent.getIntExtra("position", -1));
        assertEquals(4, sent.getStringArrayListExtra("data").size());
        assertEquals("/sdcard/DCIM/a.jpg", sent.getStringArrayListExtra("data").get(2));

        // the viewer shows the tapped picture among all of them
        ShowBigPictureActivity viewer = Robolectric.buildActivity(ShowBigPictureActivity.class, big).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager_big_picture);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertTrue("a tap on the picture closes the viewer", viewer.isFinishing());
    }
}
