/*
 * Tests of the invite offers screen. The first test checks the offer rows and shares an offer to
 * WeChat. It reads ShareAction.lastShared to check the invite code and title that were shared,
 * then checks the extras of the buy screen. The second test points the app at a port that does not
 * answer so the first load fails. It checks the retry view, restores the server address and
 * retries until all three offers load.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.ActivityBuyOrderActivity;
import com.taltetix.fanbianli.home.activity.PreferentialActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** The invite offers, sharing the invite link and buying an offer. */
public class PreferentialTest extends HomeTestSupport {

    @Test
    public void offersAreSharedWithTheInviteCodeAndBought() {
        // Cleared first, so what the test reads later was shared by this test.
        ShareAction.lastShared = null;
        State.User u = signedIn("13800000001");
        launch();
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        RecyclerView list = offers.findViewById(R.id.rcy_content);
        View offer = row(list, 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("新人特惠 保温杯", text(offer, R.id.tv_name));
        assertEquals("￥19.90", text(offer, R.id.tv_seize_price));

        click(offer, R.id.tv_invite);
        Dialog share = dialog();
        // Choosing WeChat closes the share dialog and shares the invite code as the description.
        click(share.findViewById(R.id.lyt_wx), R.id.lyt_wx);
        assertFalse(share.isShowing());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
        assertEquals("我的邀请码:" + u.rdcode, ShareAction.lastShared.getMedia().getDescription());
        assertEquals(offers.getString(R.string.share_message), ShareAction.lastShared.getMedia().getTitle());

        // Buying an offer passes eventid 2, where the member page's gift passes 3.
        click(offer, R.id.tv_buy);
        Intent buy = waitForStart(offers, ActivityBuyOrderActivity.class);
        assertEquals("1", buy.getStringExtra("id"));
        assertEquals("19.90", buy.getStringExtra("price"));
        assertEquals(2, buy.getIntExtra("eventid", 0));
    }

    @Test
    public void aFailedLoadOffersARetry() {
        // The current address is saved and replaced by port 1 on localhost, so the first load
        // fails.
        String server = System.getProperty("fanbianli.server");
        System.setProperty("fanbianli.server", "http://127.0.0.1:1/");
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        waitFor("retry view", () -> offers.findViewById(R.id.view_request_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offers.findViewById(R.id.lyt_request_success).getVisibility());

        System.setProperty("fanbianli.server", server);
        // With the address restored, the retry hides the fail view, and row 2 waits for all three
        // offers to load.
        click(offers, R.id.tv_request);
        assertEquals(View.GONE, offers.findViewById(R.id.view_request_fail).getVisibility());
        row(offers.findViewById(R.id.rcy_content), 2);
    }
}
