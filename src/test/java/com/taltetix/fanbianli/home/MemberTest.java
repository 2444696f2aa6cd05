/*
 * Tests of the member page and the fans list. member() builds one state on the server: the
 * signed-in user with points, commission and two invited fans, one of whom has a paid gift order.
 * The page tests then check the header numbers, the level bar, the gift rows, copying the invite
 * code, the three rule alerts and the screens the page starts. A final test replaces the user's
 * token on the server and checks that both screens end the session and send the user to login.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.ActivityBuyOrderActivity;
import com.taltetix.fanbianli.home.activity.CashOutActivity;
import com.taltetix.fanbianli.home.activity.IntegralStoreActivity;
import com.taltetix.fanbianli.home.activity.MemberActivity;
import com.taltetix.fanbianli.home.activity.MyFansActivity;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** The member page and my fans. */
public class MemberTest extends HomeTestSupport {

    /**
     * The member set up by member() or the test, kept for its invite code and token.
     */
    private State.User u;

    /** u with 150 points, 320.50 commission and two fans, one of whom has paid for a gift. */
    private void member() {
        u = signedIn("13800000001");
        u.score = 150;
        u.money = 320.5;
        // A user whose inviter is u counts as one of u's fans; the third user below is a second
        // fan, with no order.
        State.User buyer = server.state.newUser("13800000002", "abc123");
        buyer.inviter = u.id;
        buyer.nickname = "小红";
        server.state.newUser("13800000003", "abc123").inviter = u.id;
        // A gift order (eventid 3, rid 1) is placed for the first fan and then marked paid on the
        // server, so that fan counts as having bought.
        server.home.markPaid(placed(buyer, 3, 1, "贵宾会员礼包", "99.00", 20).rdid);
        // launch() runs after all the server state is set, so the stored profile belongs to u as
        // set up above.
        launch();
    }

    @Test
    public void memberPageShowsPointsFansCommissionAndGifts() {
        member();
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        RecyclerView gifts = page.findViewById(R.id.rct_gift_list);
        View gift = row(gifts, 0);
        assertEquals("积分150", text(page.getWindow().getDecorView(), R.id.tv_integral_num));
        assertEquals("粉丝2", text(page.getWindow().getDecorView(), R.id.tv_fans_num));
        assertEquals("320.50", text(page.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("邀请码：" + u.rdcode, text(page.getWindow().getDecorView(), R.id.tv_rdcode));
        ProgressBar level = page.findViewById(R.id.pro);
        // The level bar counts fans toward a target of 10; two fans give progress 2.
        assertEquals(10, level.getMax());
        assertEquals(2, level.getProgress());
        assertEquals(3, gifts.getAdapter().getItemCount());
        assertEquals("贵宾会员礼包", text(gift, R.id.tv_name));
        assertEquals("赚200积分", text(gift, R.id.tv_integral));
        // The gift price is shown between a currency sign and the unit 元.
        assertEquals("￥99.00元", text(gift, R.id.tv_price));

        // The copy button puts the bare invite code on the clipboard, without the label shown on
        // the page.
        click(page, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(u.rdcode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());

        // Each rule area opens an alert whose title sits at the same index in titles; confirm()
        // closes it before the next click.
        int[] rules = {R.id.lyt_extension, R.id.lyt_integral, R.id.lyt_invite};
        String[] titles = {"推广赚佣金", "积分当钱花", "邀新享福利"};
        for (int i = 0; i < rules.length; i++) {
            click(page, rules[i]);
            assertEquals(titles[i], shadowOf((AlertDialog) dialog()).getTitle().toString());
            confirm();
        }

        click(page, R.id.tv_cash_out);
        // The commission 320.5 is passed to the cash out screen as the string "320.50".
        assertEquals("320.50", waitForStart(page, CashOutActivity.class).getStringExtra("money"));
        click(page, R.id.tv_integral_num);
        waitForStart(page, IntegralStoreActivity.class);
        click(page, R.id.tv_fans_num);
        waitForStart(page, MyFansActivity.class);

        // The buy button passes the gift id as the string "1" and the eventid as the int 3.
        click(gift, R.id.tv_buy);
        Intent buy = waitForStart(page, ActivityBuyOrderActivity.class);
        assertEquals("1", buy.getStringExtra("id"));
        assertEquals("贵宾会员礼包", buy.getStringExtra("name"));
        assertEquals("99.00", buy.getStringExtra("price"));
        assertEquals(3, buy.getIntExtra("eventid", 0));
    }

    @Test
    public void myFansListsWhoBoughtAndWhoNot() {
        member();
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView list = fans.findViewById(R.id.rcy_fans_list);
        View first = row(list, 0);
        View root = fans.getWindow().getDecorView();
        // Two fans, of whom one has bought and one has not, give the summary 2=1+1 and leave 10 -
        // 2 = 8 still needed.
        assertEquals("2=1+1", text(root, R.id.tv_order));
        assertEquals("已邀请2人", text(root, R.id.tv_invite_all));
        assertEquals("还差8人", text(root, R.id.tv_invite_un));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小红", text(first, R.id.tv_name));
        assertEquals("已下单", text(first, R.id.tv_isbuy));
        assertEquals("未下单", text(row(list, 1), R.id.tv_isbuy));
        // The first fan has invited no one yet, so the full 10 are still needed.
        assertEquals("邀请粉丝：0人,还差10人可享受高额佣金", text(first, R.id.tv_info_inv));
    }

    @Test
    public void withoutFansTheEmptyViewShows() {
        // A user with no fans; the empty view shows only after the list has loaded.
        signedIn("13800000001");
        launch();
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        waitFor("empty view", () -> fans.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fans.findViewById(R.id.lyt_fans).getVisibility());
        assertEquals("暂无粉丝，快去找找哦~", text(fans.getWindow().getDecorView(), R.id.tv_empty));
    }

    @Test
    public void anEndedSessionLeadsToLogin() {
        member();
        // The stored profile is saved here so it can be put back after the first screen clears the
        // login.
        String profile = SPKeyStorage.getInstance().getUserInfo();
        // The token is changed on the server, so the token kept on the device from launch no
        // longer matches.
        u.token = "signed-in-elsewhere";
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        waitForStart(page, LoginActivity.class);
        assertTrue(page.isFinishing());
        assertEquals("登录已失效，请重新登录", latestToast());
        // Ending the session also clears the stored login flag.
        assertFalse(SPKeyStorage.getInstance().getLogin());

        // my fans reads the message from the answer's data
        SPKeyStorage.getInstance().setUserInfo(profile);
        // With the old profile restored, my fans sends the old token and gets the same refusal.
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        waitForStart(fans, LoginActivity.class);
        assertTrue(fans.isFinishing());
        assertEquals("登录已失效，请重新登录", latestToast());
    }
}
