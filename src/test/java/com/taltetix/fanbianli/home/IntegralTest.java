/*
 * Tests of the points store run the real screens under Robolectric against the stub server. Each
 * test signs a user in and sets that user's points and addresses on the server, then builds the
 * store and works through its rows, dialogs and the screens it starts. The redeem test follows one
 * order from the store through the exchange form and the confirm alert to the order details. It
 * then checks the order on the server and the balance stored on the device. The other tests cover
 * refusals (too few points, no address, sold out), the rule and record screens and the empty
 * record list.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.ActivityExchangeOrderActivity;
import com.taltetix.fanbianli.home.activity.ActivityOrderDetailsActivity;
import com.taltetix.fanbianli.home.activity.GetIntegralActivity;
import com.taltetix.fanbianli.home.activity.IntegralRuleActivity;
import com.taltetix.fanbianli.home.activity.IntegralStoreActivity;
import com.taltetix.fanbianli.home.activity.UseIntegralActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.HomeApi;
import stubserver.State;

/** The points store, redeeming, its rules, and the points records. */
public class IntegralTest extends HomeTestSupport {

    /**
     * Set by store() or by the test itself, so a later step can add an address to this user or
     * read its score back from the server.
     */
    private State.User u;
    /**
     * Kept so the first test can pause and resume the same store and see it reload the balance.
     */
    private ActivityController<IntegralStoreActivity> controller;

    /**
     * The score and the optional address (id 7) are written to the server before launch() and
     * before the store is built, so the store's first load already reads them.
     */
    private IntegralStoreActivity store(int score, boolean withAddress) {
        u = signedIn("13800000001");
        u.score = score;
        if (withAddress) {
            address(u, 7);
        }
        launch();
        controller = Robolectric.buildActivity(IntegralStoreActivity.class).setup();
        return controller.get();
    }

    /**
     * The goods row at position, after waiting until the store's goods list has loaded that many
     * rows.
     */
    private static View goods(IntegralStoreActivity store, int position) {
        return row((RecyclerView) store.findViewById(R.id.rcy_goods), position);
    }

    @Test
    public void redeemingTakesThePointsAndShowsTheOrder() {
        // 500 points and an address; the first goods, the umbrella, costs 100, so a successful
        // redeem leaves 500 - 100 = 400.
        IntegralStoreActivity store = store(500, true);
        View umbrella = goods(store, 0);
        assertEquals("500", text(store.getWindow().getDecorView(), R.id.tv_integral_num));
        assertEquals("便携雨伞", text(umbrella, R.id.tv_goods_name));
        assertEquals("限量50份", text(umbrella, R.id.tv_goods_num));
        assertEquals("12已领取", text(umbrella, R.id.tv_receive_num));
        assertEquals("100", text(umbrella, R.id.tv_integral_num));

        // The form is filled from address 7: the name, then area and remark joined with no
        // separator into one address line.
        click(umbrella, R.id.tv_redeem);
        ActivityExchangeOrderActivity exchange = open(store, ActivityExchangeOrderActivity.class);
        View form = exchange.getWindow().getDecorView();
        assertEquals("张三", text(form, R.id.tv_user_name));
        assertEquals("陕西省西安市雁塔区科技路1号", text(form, R.id.tv_address));
        assertEquals("100积分", text(form, R.id.tv_need_num1));
        assertEquals("500", text(form, R.id.tv_all_num));
        click(exchange, R.id.btn_exchange);
        // The exchange button only opens a confirm alert; the order is placed only after its
        // positive button is pressed.
        confirm();
        ActivityOrderDetailsActivity details = open(exchange, ActivityOrderDetailsActivity.class);
        assertTrue(exchange.isFinishing());
        // The stored balance drops by the umbrella's 100 points, from 500 to 400.
        assertEquals("400", SPKeyStorage.getInstance().getIntegralNum());
        // get(0) expects this redemption to be the first event order in the server's list; it is
        // stored as paid and carries address 7.
        HomeApi.EventOrder order = server.home.orders.get(0);
        assertEquals(HomeApi.PAID, order.status);
        assertEquals("陕西省西安市雁塔区科技路1号", order.address);

        View page = details.getWindow().getDecorView();
        // The details load after the screen opens, so the test waits until the shown order id
        // matches before it reads the other fields.
        waitFor("order details", () -> text(page, R.id.tv_orderid).equals(order.orderid));
        assertEquals("待发货", text(page, R.id.tv_order_state));
        assertEquals("便携雨伞", text(page, R.id.tv_goods_name));
        assertEquals("100积分", text(page, R.id.tv_all_prcie));
        assertEquals("积分支付", text(page, R.id.tv_pay_type));
        // A points order that is waiting to ship shows no bottom action bar.
        assertEquals(View.GONE, details.findViewById(R.id.rly_bottom).getVisibility());

        // back in the store the balance is the one left
        controller.pause().resume();
        assertEquals("400", text(store.getWindow().getDecorView(), R.id.tv_integral_num));
    }

    @Test
    public void rulesAndRecordsOpenFromTheStore() {
        // No points and no address; goods(store, 0) is called only to wait until the store has
        // loaded before its header links are clicked.
        IntegralStoreActivity store = store(0, false);
        goods(store, 0);
        click(store, R.id.lyt_rule);
        IntegralRuleActivity rules = open(store, IntegralRuleActivity.class);
        assertEquals("积分规则", text(rules.getWindow().getDecorView(), R.id.title));
        // The first child of the content frame is the layout root, and its second child is the
        // text that must equal the integral_sign string.
        View body = ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(store.getString(R.string.integral_sign), ((TextView) ((ViewGroup) body).getChildAt(1)).getText().toString());
        click(store, R.id.tv_use_record);
        waitForStart(store, UseIntegralActivity.class);
        click(store, R.id.tv_get_record);
        waitForStart(store, GetIntegralActivity.class);
    }

    @Test
    public void tooFewPointsDoNotOpenTheForm() {
        // 50 points is less than the umbrella's 100, so the store refuses with a toast and does
        // not open the form.
        IntegralStoreActivity store = store(50, false);
        click(goods(store, 0), R.id.tv_redeem);
        assertEquals("积分不足，兑换失败！", latestToast());
        // assertNotStarted drains the main looper first, so a start posted by the click is still
        // caught.
        assertNotStarted(store, ActivityExchangeOrderActivity.class);
    }

    @Test
    public void redeemingNeedsAnAddressAndStock() {
        // 500 points but no address yet; this time the second goods (row 1) is redeemed.
        IntegralStoreActivity store = store(500, false);
        // no address: the form asks for one and offers the address list to pick from
        click(goods(store, 1), R.id.tv_redeem);
        ActivityExchangeOrderActivity exchange = open(store, ActivityExchangeOrderActivity.class);
        click(exchange, R.id.btn_exchange);
        assertEquals("请先选择收货地址", latestToast());
        click(exchange, R.id.rly_no_address);
        // The address list is started for a result, with type select_address, so that it can
        // return a pick.
        ShadowActivity.IntentForResult pick = shadowOf(exchange).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("select_address", pick.intent.getStringExtra("type"));

        // an address picked from the list; the goods is sold out on the server
        address(u, 8);
        // Address 8 is added after the form has opened, so the list built from the same intent
        // shows it in select mode.
        MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, pick.intent).setup().get();
        click(row(addresses.findViewById(R.id.rcy_address), 0), R.id.lyt_addess);
        assertTrue(addresses.isFinishing());
        // The list's result code and intent are handed to the form by hand, in the way the system
        // returns a result.
        shadowOf(exchange).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("张三", text(exchange.getWindow().getDecorView(), R.id.tv_user_name));
        click(exchange, R.id.btn_exchange);
        confirm();
        // The server refuses the sold-out goods, so the score stays 500 and no order is stored.
        waitFor("refusal", () -> "该商品已兑换完".equals(latestToast()));
        assertEquals(500, u.score);
        assertTrue(server.home.orders.isEmpty());
    }

    @Test
    public void recordsShowPointsEarnedAndUsed() {
        u = signedIn("13800000001");
        // earnPoints records 200 earned points; the spent record of 100 is added straight to the
        // server's used list.
        server.home.earnPoints(u, "购买贵宾会员礼包", 200);
        HomeApi.PointsRecord used = new HomeApi.PointsRecord();
        used.uid = u.id;
        used.name = "兑换便携雨伞";
        // Record times are in seconds, as the orders in the support class also use.
        used.time = System.currentTimeMillis() / 1000;
        used.num = 100;
        server.home.used.add(used);
        // The balance is set last; the header on the earned screen shows this score of 100.
        u.score = 100;

        GetIntegralActivity earned = Robolectric.buildActivity(GetIntegralActivity.class).setup().get();
        View row = row(earned.findViewById(R.id.rcy_record), 0);
        assertEquals("100", text(earned.getWindow().getDecorView(), R.id.tv_integral_num));
        assertEquals("购买贵宾会员礼包", text(row, R.id.tv_name));
        // Earned amounts show with a plus sign, and spent amounts with a minus sign.
        assertEquals("+200", text(row, R.id.tv_integral_num));

        UseIntegralActivity spent = Robolectric.buildActivity(UseIntegralActivity.class).setup().get();
        row = row(spent.findViewById(R.id.rcy_record), 0);
        assertEquals("兑换便携雨伞", text(row, R.id.tv_name));
        assertEquals("-100", text(row, R.id.tv_integral_num));
    }

    @Test
    public void withoutRecordsTheEmptyViewShows() {
        // A user with no records at all; the empty view appears only once the load has answered,
        // hence the wait.
        signedIn("13800000001");
        GetIntegralActivity earned = Robolectric.buildActivity(GetIntegralActivity.class).setup().get();
        waitFor("empty view", () -> earned.findViewById(R.id.lyt_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无积分获取记录", text(earned.getWindow().getDecorView(), R.id.tv_empty));
        assertEquals(View.GONE, earned.findViewById(R.id.lyt_data).getVisibility());
    }
}
