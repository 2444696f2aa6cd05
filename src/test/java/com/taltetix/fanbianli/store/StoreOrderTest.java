/*
 * Places store orders through the whole UI and checks the order the stub server records.
 * orderScreen opens a store page, adds some count of one kind of one goods row through the kind
 * dialog, taps checkout and returns the order screen. The first test picks an address, a remark
 * and a delivery time through their own screens, whose results are fed back with receiveResult,
 * and pays by Alipay. The second switches to pickup and pays by WeChat, and the third stays under
 * the store's minimum. The billing never answers paid, so every order placed stays UNPAID.
 * dialogText and collect flatten the latest dialog's text for checks.
 */
package com.taltetix.fanbianli.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.Store.activity.StoreOrderActivity;
import com.taltetix.fanbianli.mine.activity.ChangeSignActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.mine.order.activity.StoreOrderDescActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StoreApi;

/** Placing a store order for delivery or pickup, and paying it (the billing answers unpaid). */
public class StoreOrderTest extends StoreTestSupport {

    /** The order screen as the store page's "去结算" opens it, with count of one kind in the cart. */
    private static StoreOrderActivity orderScreen(int sid, int aid, int goodsRow, int kind, int count) {
        StoreActivity page = storePage(sid, aid);
        RecyclerView goods = page.findViewById(R.id.rcy_self_shop_content);
        click(row(goods, goodsRow), R.id.tv_norms);
        View kinds = dialog();
        ((ViewGroup) kinds.findViewById(R.id.label_norms)).getChildAt(kind).performClick();
        for (int i = 0; i < count; i++) {
            click(kinds, R.id.btn_add);
        }
        click(kinds, R.id.lyt_add_car);
        // Checkout is tapped only after the server confirmed the add, so the order screen finds
        // the item in the cart.
        waitFor("added", () -> "加入购物车成功".equals(latestToast()));
        click(page, R.id.tv_order);
        return open(page, StoreOrderActivity.class);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            // Each TextView adds its text and a newline, so checks on the result use contains
            // rather than exact matches.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private StoreApi.Order onlyOrder() {
        // Tests start with no orders, so exactly one means the commit created it.
        assertEquals(1, server.store.orders.size());
        return server.store.orders.values().iterator().next();
    }

    @Test
    public void deliveryOrderWithPickedAddressTimeAndRemarkPaidByAlipayStaysUnpaid() {
        State.User u = member("13800000261");
        address(u, 71);
        StoreOrderActivity order = orderScreen(1, 101, 2, 0, 5);
        // Five of this kind at 6.5 make 32.5; the 30 tier saves 5 and delivery adds 3, giving
        // 30.5.
        assertEquals("￥32.5", text(order, R.id.tv_all_price));
        assertEquals("-￥5.0", text(order, R.id.tv_cut_price));
        assertEquals("3.0元", text(order, R.id.tv_delivery));
        assertEquals("￥30.5", text(order, R.id.tv_money));
        click(order, R.id.btn_commit_order);
        // address(u, 71) puts an address on the server, but nothing has stored it for the order
        // screen yet, so the commit is refused.
        assertEquals("请选择送货地址!", latestToast());

        click(order, R.id.rly_no_address);
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals("select_address", pick.getStringExtra("type"));
        // The address list is built from the same intent, so its "select_address" type makes
        // tapping a row finish with that address as the result, which is then handed back to the
        // order screen.
        MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
        click(row(addresses.findViewById(R.id.rcy_address), 0), R.id.lyt_addess);
        assertTrue(addresses.isFinishing());
        shadowOf(order).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("张三", text(order, R.id.tv_user_name));
        assertEquals("陕西省西安市碑林区东大街2号", text(order, R.id.tv_user_address));

        click(order, R.id.lyt_more);
        click(order, R.id.lyt_remark);
        Intent remark = shadowOf(order).getNextStartedActivityForResult().intent;
        // The remark editor also returns its text as a result, handed back the same way as the
        // address.
        ChangeSignActivity sign = Robolectric.buildActivity(ChangeSignActivity.class, remark).setup().get();
        type(sign, R.id.edt_sign, "少放辣");
        click(sign, R.id.tv_keep);
        shadowOf(order).receiveResult(remark, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("少放辣", text(order, R.id.tv_remark));

        click(order, R.id.lyt_address_time);
        View times = dialog();
        click(times, R.id.tv_tomorrow);
        // One of tomorrow's slots is picked, so the stored pickup time lies in the future, as the
        // later apppickuptime check requires.
        click(row(times.findViewById(R.id.rcy_time), 0), R.id.rly_select_time);
        assertTrue(text(order, R.id.tv_address_time).startsWith("明天/"));

        click(order, R.id.btn_commit_order);
        Intent details = waitForStart(order, StoreOrderDescActivity.class);
        // The Alipay call ends as cancelled, yet the order screen still finishes and opens the new
        // order's details.
        assertEquals("用户取消", latestToast());
        assertTrue(order.isFinishing());
        StoreApi.Order o = onlyOrder();
        assertEquals(1, o.type);
        assertEquals("张三", o.name);
        assertEquals("陕西省西安市碑林区东大街2号", o.address);
        assertEquals("少放辣", o.remark);
        assertEquals(32.5, o.price, 0);
        // The reduction is stored as the reached tier's threshold and saving.
        assertEquals("30/5", o.reduction);
        assertEquals(3.0, o.freight, 0);
        assertEquals(30.5, o.money, 0);
        assertTrue(o.apppickuptime > System.currentTimeMillis() / 1000);
        assertEquals(StoreApi.UNPAID, o.state);
        // The Alipay path records paymethod 0, and the WeChat path in the next test records 1.
        assertEquals(0, o.paymethod);
        assertEquals(o.oid, details.getIntExtra("oid", 0));

        StoreOrderDescActivity desc = Robolectric.buildActivity(StoreOrderDescActivity.class, details).setup().get();
        // The details screen loads the order from the server, so the test waits for the unpaid
        // state text.
        waitFor("order details", () -> "等待支付".equals(text(desc, R.id.tv_1)));
    }

    @Test
    public void pickupOrderNeedsPhoneAndAgreementAndIsPaidByWeChat() {
        member("13800000262");
        StoreOrderActivity order = orderScreen(3, 103, 0, 0, 1);
        click(order, R.id.tv_shop_store);
        // Pickup drops the delivery fee, so the money is the goods alone.
        assertEquals("0.00元", text(order, R.id.tv_delivery));
        assertEquals("￥12.0", text(order, R.id.tv_money));
        click(order, R.id.btn_commit_order);
        assertEquals("请输入预留手机号！", latestToast());
        // The phone is checked before the agreement, so the two refusals appear in this order.
        type(order, R.id.tv_phone_num, "13800000262");
        click(order, R.id.btn_commit_order);
        assertEquals("请先阅读到店自取服务协议", latestToast());
        click(order, R.id.self_agreement);
        // The agreement text opens in a dialog, and ticking the box is what then lets the commit
        // through.
        assertTrue(dialogText().contains("用户到店自取协议"));
        click(order, R.id.cb_agree);
        click(order, R.id.iv_pay_wx);
        click(order, R.id.btn_commit_order);
        // the WeChat pay request is handed over; nothing reports it paid
        waitFor("WeChat pay parameters", () -> server.store.orders.size() == 1
                && dialogText().contains("调起微信支付") && !ShadowDialog.getLatestDialog().isShowing());
        StoreApi.Order o = onlyOrder();
        assertEquals(0, o.type);
        assertEquals("13800000262", o.phone);
        assertEquals(0.0, o.freight, 0);
        assertEquals(12.0, o.money, 0);
        assertEquals(1, o.paymethod);
        assertEquals(StoreApi.UNPAID, o.state);
        // Unlike the Alipay path, the screen stays open after handing over the WeChat request.
        assertFalse(order.isFinishing());
    }

    @Test
    public void deliveryUnderTheMinimumOrderIsNotPlaced() {
        State.User u = member("13800000263");
        address(u, 72);
        // the main screen stores the addresses at start, and the order screen takes the first
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("addresses stored", () -> !SPKeyStorage.getInstance().getUserAddress().isEmpty());
        StoreOrderActivity order = orderScreen(1, 101, 1, 0, 2);
        assertEquals("张三", text(order, R.id.tv_user_name));
        // Two of the tea kind at 3 each make 6, and 3 for delivery gives 9; the goods are under
        // the minimum of 20 for delivery.
        assertEquals("￥9.0", text(order, R.id.tv_money));
        click(order, R.id.btn_commit_order);
        assertTrue(dialogText().contains("您的订单未满起送费20.0,商家无法配送"));
        // The refusal happens on the screen, so nothing reaches the server and the screen stays
        // open.
        assertTrue(server.store.orders.isEmpty());
        assertFalse(order.isFinishing());
    }
}
