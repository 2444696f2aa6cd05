/*
 * Tests the mine tab inside MainActivity: it is reached from the splash screen after launch(), and
 * its profile fields come from what SPKeyStorage holds. The first test seeds a profile and one fan
 * on the server, checks the shown values, pulls to refresh after changing the stored nickname, and
 * taps each entry to check the Intent it starts. The second test opens the tab with no stored
 * profile.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.IntegralStoreActivity;
import com.taltetix.fanbianli.home.activity.MyFansActivity;
import com.taltetix.fanbianli.mine.activity.ActivityOrderActivity;
import com.taltetix.fanbianli.mine.activity.MerchantEntryActivity;
import com.taltetix.fanbianli.mine.activity.MineDataActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.mine.activity.MyCollectActivity;
import com.taltetix.fanbianli.mine.activity.SetActivity;
import com.taltetix.fanbianli.mine.fragment.MineFragment;
import com.taltetix.fanbianli.mine.order.activity.MyOrderActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** The mine tab. */
public class MineTabTest extends MineTestSupport {

    @Test
    public void mineTabShowsTheStoredProfileRefreshesAndOpensEveryScreen() {
        State.User u = signedIn("13800000001");
        u.nickname = "小明";
        u.score = 120;
        u.level = 1;
        // A second user invited by u gives u exactly one fan, shown as "1".
        server.state.newUser("13800000002", "abc123").inviter = u.id;
        Activity splash = launch();
        // Six seconds of looper time let the splash screen move on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        click(activity, R.id.rl_main_me);

        // Stays null if no MineFragment is attached, which would make the text checks below throw.
        View mine = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        assertEquals("小明", text(mine, R.id.tv_name));
        assertEquals("120", text(mine, R.id.tv_integral_num));
        assertEquals("1", text(mine, R.id.tv_fans_num));
        assertEquals("0", text(mine, R.id.tv_collection_num));
        // Level 1 is shown as 贵宾VIP; with no stored profile, the second test expects 普通会员.
        assertEquals("贵宾VIP", text(mine, R.id.tv_vip));

        // A pull rereads what is stored.
        SPKeyStorage.getInstance().setNickName("小红");
        // A pull rereads only the stored profile, so the nickname changed locally appears and
        // refreshing stops.
        pull(mine.findViewById(R.id.smart));
        assertEquals("小红", text(mine, R.id.tv_name));
        assertFalse(((SmartRefreshLayout) mine.findViewById(R.id.smart)).isRefreshing());

        // Pairs each clickable view with the screen it must start; two entries lead to
        // MyCollectActivity and two to MyOrderActivity.
        Object[][] links = {
                {R.id.rly_mime, MineDataActivity.class},
                {R.id.iv_set, SetActivity.class},
                {R.id.lyt_collect, MyCollectActivity.class},
                {R.id.rly_my_collect, MyCollectActivity.class},
                {R.id.lyt_fans, MyFansActivity.class},
                {R.id.lyt_integral, IntegralStoreActivity.class},
                {R.id.rly_my_address, MyAddressActivity.class},
                {R.id.rly_merchant_entry, MerchantEntryActivity.class},
                {R.id.rly_activity_order, ActivityOrderActivity.class},
                {R.id.rly_store_order, MyOrderActivity.class},
                {R.id.rly_shop_order, MyOrderActivity.class},
        };
        for (Object[] link : links) {
            click(mine, (Integer) link[0]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            // The two order entries share MyOrderActivity and differ only in the type extra: 0 for
            // store orders and 1 for shop orders; -1 means the extra is missing.
            if (link[0].equals(R.id.rly_store_order)) {
                assertEquals(0, next.getIntExtra("type", -1));
            } else if (link[0].equals(R.id.rly_shop_order)) {
                assertEquals(1, next.getIntExtra("type", -1));
            }
        }
        click(mine, R.id.rly_customer_service);
        // The customer service entry starts a dial action from the application context, not from
        // the activity.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13000000000", dial.getDataString());
    }

    @Test
    public void theMineTabOpensWhenNoProfileIsStored() {
        // signed in, but the profile request never answered, so none is stored
        signedIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.rl_main_me);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // With no stored profile, the name is empty and the member level falls back to
                // 普通会员.
                assertEquals("", text(f.getView(), R.id.tv_name));
                assertEquals("普通会员", text(f.getView(), R.id.tv_vip));
            }
        }
    }
}
