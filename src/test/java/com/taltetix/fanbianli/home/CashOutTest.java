/*
 * Robolectric tests of cash-out against the stub server: the member page opens the cash-out
 * screen, which starts the account form for a result, and the form opens a result screen. The
 * records screen holds one fragment for cash-outs and one for commission earned. cashOut signs a
 * user in, sets that user's commission on the server, waits until the member page shows it, then
 * taps through; field u keeps the user. Robolectric does not return the form's result on its own,
 * so tests pass it back with receiveResult and then check the new balance. Other tests cover the
 * amount, balance and form checks, and answers arriving after the screen is destroyed.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.CashOutActivity;
import com.taltetix.fanbianli.home.activity.CashOutDetailedActivity;
import com.taltetix.fanbianli.home.activity.MemberActivity;
import com.taltetix.fanbianli.home.fragment.CashOutRecordFragment;
import com.taltetix.fanbianli.home.fragment.DetaileGetRecordFragment;
import com.taltetix.fanbianli.mine.activity.CashOutResultsActivity;
import com.taltetix.fanbianli.mine.activity.InputCashOutActivity;
import com.taltetix.fanbianli.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.HomeApi;
import stubserver.State;

/** Cash out, its account form and result, and the records screen. */
public class CashOutTest extends HomeTestSupport {

    /**
     * Set by cashOut or by a test's own sign-in; the server-side user whose money and orders the
     * screens read.
     */
    private State.User u;

    /** The cash-out screen as the member page opens it, for a user with this commission. */
    private CashOutActivity cashOut(double money) {
        u = signedIn("13800000001");
        u.money = money;
        launch();
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // Commission arrives asynchronously; tapping before it shows could hand the cash-out
        // screen an empty amount.
        waitFor("commission", () -> !text(page.getWindow().getDecorView(), R.id.tv_money).isEmpty());
        click(page, R.id.tv_cash_out);
        return open(page, CashOutActivity.class);
    }

    /** Picks an amount of the Alipay grid: 0 to 2 are 100, 200, 300, 3 the whole balance. */
    private static void pick(CashOutActivity screen, int position) {
        // row fetches the grid's item at that position and the tap lands on its tv_money view.
        click(row(screen.findViewById(R.id.rcy_zfb), position), R.id.tv_money);
    }

    /**
     * Returns the fragment's root view, or null if the fragment has none yet.
     */
    private static View page(Fragment f) {
        return f.getView();
    }

    @Test
    public void cashingOutSendsThePickedAmountAndMethodAndListsIt() {
        CashOutActivity screen = cashOut(350.5);
        // The balance 350.5 is shown with two decimals.
        assertEquals("350.50", text(screen.getWindow().getDecorView(), R.id.tv_money));
        // 200 of the WeChat grid
        click(row(screen.findViewById(R.id.rcy_wx), 1), R.id.tv_money);
        click(screen, R.id.tv_cash_out);
        // The form is started for a result, so the cash-out screen can hear how much was taken.
        ShadowActivity.IntentForResult input = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(InputCashOutActivity.class.getName(), input.intent.getComponent().getClassName());
        assertEquals(CashOutActivity.CASH_OUT_RESULT, input.requestCode);

        InputCashOutActivity form = Robolectric.buildActivity(InputCashOutActivity.class, input.intent).setup().get();
        // The form shows the amount in the double's default form, "200.0", unlike the screen's
        // two-decimal balance.
        assertEquals("200.0", text(form.getWindow().getDecorView(), R.id.tv_money));
        type(form, R.id.edt_name, "张三");
        type(form, R.id.edt_code, "zhangsan@example.com");
        click(form, R.id.tv_cash_out);
        // Submitting opens the result screen and finishes the form, as the assertions below check.
        CashOutResultsActivity result = open(form, CashOutResultsActivity.class);
        assertEquals("200.0元提现申请已提交", text(result.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("提现申请已提交", latestToast());
        assertTrue(form.isFinishing());
        HomeApi.CashOut out = server.home.cashOuts.get(0);
        assertEquals(200, out.amount, 0.001);
        // Method 1 is what a WeChat-grid pick is sent as; the records list labels it "微信提现".
        assertEquals(1, out.method);
        assertEquals("张三", out.payname);
        assertEquals("zhangsan@example.com", out.payaccount);

        // the cash-out screen takes the amount off its balance
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Hands the form's result intent back by hand. The screen subtracts it: 350.5 − 200 =
        // 150.5, shown without padding.
        shadowOf(screen).receiveResult(input.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("150.5", text(screen.getWindow().getDecorView(), R.id.tv_money));

        // the records screen lists it
        click(screen, R.id.tv_cash_out_detail);
        CashOutDetailedActivity records = open(screen, CashOutDetailedActivity.class);
        View list = null;
        // Scans every attached fragment; list stays null if no CashOutRecordFragment is attached.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof CashOutRecordFragment) {
                list = page(f);
            }
        }
        View record = row(list.findViewById(R.id.rcy_cash_out), 0);
        assertEquals("微信提现", text(record, R.id.tv_type));
        assertEquals("200.00元", text(record, R.id.tv_money));
        assertEquals(DateUtils.StampToDate(out.time), text(record, R.id.tv_cash_out_time));
        // Expects the success time to be the request stamp plus one second, both formatted by
        // DateUtils.
        assertEquals(DateUtils.StampToDate(out.time + 1), text(record, R.id.tv_success_time));
    }

    @Test
    public void theRecordsScreenListsCommissionOnFansOrders() {
        u = signedIn("13800000001");
        // A second user invited by u; orders the fan places earn u a commission that the
        // earned-records page lists.
        State.User fan = server.state.newUser("13800000002", "abc123");
        fan.inviter = u.id;
        // The last argument, 20, is what the row shows as income, "￥20.0".
        HomeApi.EventOrder order = placed(fan, 3, 1, "贵宾会员礼包", "99.00", 20);
        // Paid but not yet received, which the row reports as "订单未收货".
        server.home.markPaid(order.rdid);
        CashOutDetailedActivity records = Robolectric.buildActivity(CashOutDetailedActivity.class).setup().get();
        View earned = null;
        View cashed = null;
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetaileGetRecordFragment) {
                earned = page(f);
            } else if (f instanceof CashOutRecordFragment) {
                cashed = page(f);
            }
        }
        View profit = row(earned.findViewById(R.id.rcy_get_record), 0);
        assertEquals("订单编号：" + order.orderid, text(profit, R.id.tv_order_number));
        assertEquals("订单未收货", text(profit, R.id.tv_order_state));
        assertEquals("￥99.00", text(profit, R.id.tv_order_price));
        assertEquals("￥20.0", text(profit, R.id.tv_order_income));
        // cashed is reassigned inside the loop, so it is not effectively final; this copy lets the
        // lambda read it.
        View none = cashed;
        // The empty view only appears once the cash-out records answer, hence the wait.
        waitFor("no cash-outs", () -> none.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无提现记录哦，亲亲~", text(cashed, R.id.tv_empty));
    }

    @Test
    public void recordsAnsweringAfterTheScreenIsLeftDoNotEndTheApp() {
        signedIn("13800000001");
        // both records answers arrive once the screen is gone
        assertNull(crashOfAnswersAfter(
                () -> Robolectric.buildActivity(CashOutDetailedActivity.class).setup().pause().stop().destroy()));
    }

    @Test
    public void cashingOutNeedsAtLeast100WithinTheBalanceAndAnAccount() {
        // the whole balance is picked at first: under 100
        CashOutActivity screen = cashOut(50);
        // With a 50 balance the preselected whole-balance entry is 50, under the 100 minimum, so
        // nothing is started.
        click(screen, R.id.tv_cash_out);
        assertEquals("提现金额不能少于100元！", latestToast());
        assertNotStarted(screen, InputCashOutActivity.class);

        // the rules
        click(screen, R.id.tv_keep);
        // tv_keep opens the rules dialog; confirm dismisses it before the next step.
        assertEquals("提现规则", shadowOf((AlertDialog) dialog()).getTitle().toString());
        confirm();

        // more than the balance
        screen = Robolectric.buildActivity(CashOutActivity.class,
                new Intent().putExtra("money", "150.00")).setup().get();
        // Position 1 is 200, more than the 150 balance.
        pick(screen, 1);
        click(screen, R.id.tv_cash_out);
        assertEquals("余额不足！", latestToast());
        // 100 of the WeChat grid is within it
        click(row(screen.findViewById(R.id.rcy_wx), 0), R.id.tv_money);
        click(screen, R.id.tv_cash_out);
        Intent input = shadowOf(screen).getNextStartedActivityForResult().intent;

        // the account form needs a name and an account
        InputCashOutActivity form = Robolectric.buildActivity(InputCashOutActivity.class, input).setup().get();
        assertEquals("100.0", text(form.getWindow().getDecorView(), R.id.tv_money));
        // The name is checked before the account, and neither failed tap sends anything to the
        // server.
        click(form, R.id.tv_cash_out);
        assertEquals("请输入用户姓名", latestToast());
        type(form, R.id.edt_name, "张三");
        click(form, R.id.tv_cash_out);
        assertEquals("请输入账号", latestToast());
        assertTrue(server.home.cashOuts.isEmpty());
    }

    @Test
    public void afterCashingOutTheWholeBalanceItsEntryStandsForTheNewBalance() {
        CashOutActivity screen = Robolectric.buildActivity(CashOutActivity.class,
                new Intent().putExtra("money", "150.00")).setup().get();
        // the whole balance is picked at first
        click(screen, R.id.tv_cash_out);
        Intent input = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The whole-balance pick is passed on as "150.0".
        assertEquals("150.0", input.getStringExtra("money"));
        // Reporting 150.0 cashed leaves 150 − 150 = 0, so the whole-balance entry now means 0 and
        // the next tap fails the 100 minimum instead of resending 150.
        shadowOf(screen).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("money", "150.0"));
        click(screen, R.id.tv_cash_out);
        assertEquals("提现金额不能少于100元！", latestToast());
    }
}
