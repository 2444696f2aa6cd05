/*
 * Drives the store-order screens through Robolectric against the stubserver store API. Each test
 * seeds orders with storeOrder and moves them between states through server.store. It then opens
 * MyOrderActivity with orders(0), or the details screen with details, and checks what they show
 * and what their buttons send to the server. A test often changes an order on the server behind an
 * open screen, then pulls, refreshes or clicks to see the screen catch up or be refused. Answers
 * are awaited with waitFor, waitForStart and reloading, and later steps rely on the earlier ones
 * having landed.
 */
package com.taltetix.fanbianli.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.PostCommentActivity;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.mine.order.activity.MyOrderActivity;
import com.taltetix.fanbianli.mine.order.activity.StoreOrderDescActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StoreApi;

/** The store orders' list (MyOrderActivity type 0) and a store order's details. */
public class StoreOrdersTest extends OrderTestSupport {

    @Test
    public void storeOrderTabsListWhatTheServerFiltersAndRowsCancelReceiveAndComment() {
        // storeOrder(0) makes a pickup order and storeOrder(1) a delivery one, as the details
        // tests below assert. The four orders are created oldest first, so the all tab lists them
        // in reverse: pickedUp, delivering, paid, unpaid.
        int unpaid = storeOrder(0);
        int paid = storeOrder(1);
        server.store.markPaid(paid);
        int delivering = storeOrder(1);
        server.store.setOrderState(delivering, StoreApi.DELIVERING);
        int pickedUp = storeOrder(0);
        server.store.setOrderState(pickedUp, StoreApi.PICKED_UP);

        // Tabs are indexed 0 all, 1 to pay, 2 to ship, 3 to receive and 4 to comment, and each
        // lists only the orders whose state puts them there.
        MyOrderActivity activity = orders(0);
        assertEquals("便利店订单", text(activity, R.id.title));
        assertEquals(Arrays.asList("待评价", "配送中", "待接单", "待付款"), states(tab(activity, 0)));
        assertEquals(Collections.singletonList("待付款"), states(tab(activity, 1)));
        assertEquals(Collections.singletonList("待接单"), states(tab(activity, 2)));
        View toReceive = tab(activity, 3);
        assertEquals(Collections.singletonList("配送中"), states(toReceive));

        // confirm receipt: the order leaves the tab
        reloading(toReceive, () -> click(row(list(toReceive), 0), R.id.tv_two));
        // The click on tv_two (确认收货) moved delivering to RECEIVED on the server, and the reloaded
        // tab is empty.
        assertEquals(StoreApi.RECEIVED, server.store.orders.get(delivering).state);
        assertEquals(Collections.emptyList(), states(toReceive));

        // cancel an unpaid order
        View toPay = tab(activity, 1);
        // In the to-pay tab tv_one reads 取消订单, so this cancels the unpaid order and the reload
        // drops it.
        reloading(toPay, () -> click(row(list(toPay), 0), R.id.tv_one));
        assertEquals(StoreApi.CANCELLED, server.store.orders.get(unpaid).state);
        assertEquals(Collections.emptyList(), states(toPay));

        // comment on a received order (the preloaded tab is pulled); the comment's OK closes the orders
        View toComment = tab(activity, 4);
        // Tab 4 was loaded before delivering was received, so it lists only pickedUp until pulled.
        // Afterwards it holds two 待评价 rows, with pickedUp, the newer, first.
        reloading(toComment, () -> pull(toComment.findViewById(R.id.smart)));
        assertEquals(Arrays.asList("待评价", "待评价"), states(toComment));
        // Row 1 is therefore delivering, and its tv_two (评价) starts PostCommentActivity with that
        // order's id and the type store.
        click(row(list(toComment), 1), R.id.tv_two);
        Intent comment = waitForStart(activity, PostCommentActivity.class);
        assertEquals(delivering, comment.getIntExtra("oid", -1));
        assertEquals("store", comment.getStringExtra("type"));
        // The comment screen is built from the captured intent, because Robolectric records the
        // start but does not launch the activity.
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, comment).setup().get();
        type(post, R.id.edt_comment, "送得很快，肉夹馍很香");
        click(post, R.id.tv_keep);
        waitFor("the comment", post::isFinishing);
        // Posting the comment moves the order to COMMENTED on the server.
        assertEquals(StoreApi.COMMENTED, server.store.orders.get(delivering).state);
        // Handing RESULT_OK back for the comment request finishes the orders screen.
        shadowOf(activity).receiveResult(comment, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStoreOrderStateOffersItsButtonsAndOpensTheDetailsItAllows() {
        // one order in each state 0..7; the list shows the newest (state 7) first
        int[] oids = new int[8];
        // Each order is created, then forced into its state. The eight are made in state order, so
        // state s sits at row 7 - s of the newest-first list.
        for (int state = 0; state < 8; state++) {
            oids[state] = storeOrder(0);
            server.store.setOrderState(oids[state], state);
        }
        // The expected button pair for each state, indexed by state. null means the row hides its
        // bottom bar rly_order_bottom, as for states 2 and 7.
        String[][] buttons = {
                {"取消订单", "付款"}, {"取消订单", "查看订单"}, null, {"查看物流", "确认收货"},
                {"查看订单", "评价"}, {"查看订单", "评价"}, {"查看订单", "已评价"}, null};
        MyOrderActivity activity = orders(0);
        View all = tab(activity, 0);
        for (int state = 0; state < 8; state++) {
            // For example, state 0, the oldest, is row 7, and state 7 is row 0.
            View row = row(list(all), 7 - state);
            assertEquals("state " + state, buttons[state] != null, shown(row, R.id.rly_order_bottom));
            if (buttons[state] != null) {
                assertEquals("state " + state, buttons[state][0], text(row, R.id.tv_one));
                assertEquals("state " + state, buttons[state][1], text(row, R.id.tv_two));
            }
        }

        // "查看订单" opens the details with the extras the details read
        click(row(list(all), 6), R.id.tv_two);
        // Row 6 is the state-1 order, whose tv_two reads 查看订单. The details are started with its
        // oid, its orderid, store id 3 and aid 103, the same extras the details helper below
        // sends.
        Intent details = waitForStart(activity, StoreOrderDescActivity.class);
        StoreApi.Order o = server.store.orders.get(oids[1]);
        assertEquals(o.oid, details.getIntExtra("oid", -1));
        assertEquals(o.orderid, details.getStringExtra("orderid"));
        assertEquals(3, details.getIntExtra("id", -1));
        assertEquals(103, details.getIntExtra("aid", -1));
        // Row 1 is the state-6 order, where 查看订单 sits on tv_one instead.
        click(row(list(all), 1), R.id.tv_one);
        assertEquals(oids[6], waitForStart(activity, StoreOrderDescActivity.class).getIntExtra("oid", -1));
        // a goods row opens its order too, except for a cancelled order; "已评价" does nothing
        click(goods(row(list(all), 5)), R.id.lyt_order);
        // Row 5 is the state-2 order, which has no buttons, yet its goods row still opens the
        // details.
        assertEquals(oids[2], waitForStart(activity, StoreOrderDescActivity.class).getIntExtra("oid", -1));
        // Row 0 holds the state-7 order, and its goods row starts nothing. Neither does 已评价 on row
        // 1; the null check below covers both clicks.
        click(goods(row(list(all), 0)), R.id.lyt_order);
        click(row(list(all), 1), R.id.tv_two);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payingFromTheListLeavesTheOrderUnpaidUntilTheServerSaysPaid() {
        int oid = storeOrder(1);
        StoreApi.Order o = server.store.orders.get(oid);
        MyOrderActivity activity = orders(0);
        View toPay = tab(activity, 1);

        // the dialog after one that chose WeChat shows Alipay checked and pays with Alipay
        click(row(list(toPay), 0), R.id.tv_two);
        chooseWeChatAndClose(payDialog());
        click(row(list(toPay), 0), R.id.tv_two);
        View dialog = payDialog();
        assertTrue(text(dialog, R.id.tv_pay_money).endsWith("26.00"));
        // Alipay answers unpaid; the list reloads whatever the outcome
        reloading(toPay, () -> payWithAlipay(dialog));
        // Alipay's unpaid answer leaves the order UNPAID on the server and still in this tab.
        assertEquals(StoreApi.UNPAID, o.state);
        assertEquals(Collections.singletonList("待付款"), states(toPay));

        click(row(list(toPay), 0), R.id.tv_two);
        chooseWeChatAndPay(payDialog());
        // paymethod turning 1 on the server shows the WeChat pay parameters were asked for. Asking
        // does not pay, so the state stays UNPAID.
        waitFor("the WeChat pay parameters", () -> o.paymethod == 1);
        assertEquals(StoreApi.UNPAID, o.state);

        // the payment goes through on the server: the order moves to "to ship"
        server.store.markPaid(oid);
        // The tab keeps its rows until pulled, so only the pull shows the paid order gone. Tab 2
        // was loaded before the payment and needs its own pull to list it.
        reloading(toPay, () -> pull(toPay.findViewById(R.id.smart)));
        assertEquals(Collections.emptyList(), states(toPay));
        View toShip = tab(activity, 2);
        reloading(toShip, () -> pull(toShip.findViewById(R.id.smart)));
        assertEquals(Collections.singletonList("待接单"), states(toShip));
    }

    @Test
    public void aRefusedCancelKeepsTheRowAndCode203EndsTheSession() {
        int oid = storeOrder(1);
        server.store.markPaid(oid);
        MyOrderActivity activity = orders(0);
        // The row is read once and kept. It still offers 取消订单 after the server changes the state,
        // because nothing reloads the list.
        View row = row(list(tab(activity, 0)), 0);
        assertEquals("取消订单", text(row, R.id.tv_one));

        // the store accepted the order meanwhile
        server.store.setOrderState(oid, StoreApi.PREPARING);
        // The cancel reaches a server whose order is PREPARING. The server refuses with the toast
        // below and leaves the state as it was.
        click(row, R.id.tv_one);
        waitFor("the refusal", () -> "商家已接单，订单不能取消".equals(latestToast()));
        assertEquals(StoreApi.PREPARING, server.store.orders.get(oid).state);
        assertFalse(activity.isFinishing());

        // From here the same click closes the screen, which assertSessionEnded checks.
        endSession();
        click(row, R.id.tv_one);
        assertSessionEnded(activity);
    }

    @Test
    public void storeOrderDetailsPayCancelRefreshCallAndOpenTheStore() {
        int oid = storeOrder(1);
        StoreApi.Order o = server.store.orders.get(oid);
        // details waits until the store name has loaded, so every field read below is filled.
        StoreOrderDescActivity d = details(o);
        assertEquals("订单详情", text(d, R.id.title));
        assertEquals("凡便利(高新店)", text(d, R.id.tv_store_name));
        View goods = row(d.findViewById(R.id.rcy_goods_list), 0);
        assertEquals("肉夹馍", text(goods, R.id.tv_name));
        assertEquals("X2", text(goods, R.id.tv_num));
        assertEquals("￥2.00", text(d, R.id.tv_freight));
        // A delivery order shows the home-delivery block and hides the pickup one.
        assertTrue(shown(d, R.id.view_provide_home));
        assertFalse(shown(d, R.id.view_self));
        assertEquals("张三  13900000000  陕西省西安市雁塔区科技路1号", text(d, R.id.tv_delivery_address));
        assertEquals("暂未支付", text(d, R.id.tv_pay_time));
        assertEquals("支付宝", text(d, R.id.tv_pay_type));
        assertEquals("等待支付", text(d, R.id.tv_1));

        // pay: Alipay answers unpaid and the order reloads unpaid
        click(d, R.id.tv_contact);
        // While the order is unpaid, tv_contact is the pay button (去支付). The WeChat dialog is
        // closed unpaid first, then the next one pays with Alipay.
        chooseWeChatAndClose(payDialog());
        click(d, R.id.tv_contact);
        payWithAlipay(payDialog());
        // settled lets the answer and the reload land before the checks. Alipay's unpaid answer
        // leaves the button at 去支付.
        settled();
        assertEquals(StoreApi.UNPAID, o.state);
        assertEquals("去支付", text(d, R.id.tv_contact));

        // the payment goes through on the server; refresh shows it
        server.store.markPaid(oid);
        // tv_refresh reloads the order. The wait on the title proves the reload has landed, after
        // which the pay time is no longer 暂未支付.
        click(d, R.id.tv_refresh);
        waitFor("the paid order", () -> "商家接单中".equals(text(d, R.id.tv_1)));
        assertNotEquals("暂未支付", text(d, R.id.tv_pay_time));

        // call the store, open the store
        click(d, R.id.lyt_call);
        // The dial intent is read at once off the shadow, with no wait.
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02987000003", call.getDataString());
        click(d, R.id.tv_store_name);
        // The store screen gets the store id as the string "3", while the details were given it as
        // an int extra.
        Intent store = waitForStart(d, StoreActivity.class);
        assertEquals("3", store.getStringExtra("id"));
        assertEquals(103, store.getIntExtra("aid", -1));

        // cancel: the server's answer shows and the details close
        click(d, R.id.tv_cancel_order);
        // The details close once the server's cancel answer arrives, and its message shows as the
        // toast.
        waitFor("the cancel", d::isFinishing);
        assertEquals("订单已取消，款项将原路退回", latestToast());
        assertEquals(StoreApi.CANCELLED, o.state);
    }

    @Test
    public void pickupDetailsShowEachStateAndThePickupNumber() {
        int oid = storeOrder(0);
        StoreApi.Order o = server.store.orders.get(oid);
        StoreOrderDescActivity d = details(o);
        assertTrue(shown(d, R.id.view_self));
        assertFalse(shown(d, R.id.view_provide_home));
        assertEquals(o.orderid, text(d, R.id.tv_store_order_number));
        // The pickup number shown is the order's entity field.
        assertEquals(String.valueOf(o.entity), text(d, R.id.tv_take_meal_number));
        assertEquals("暂未支付", text(d, R.id.tv_store_pay_time));
        assertEquals("-￥0.00", text(d, R.id.tv_reduction));

        // each state as the details show it when opened
        String[] titles = {"等待支付", "商家接单中", "商家已接单", "请取货", null, "已取货"};
        // States 0 to 5 are set on the server, and a fresh details screen is opened for each, so
        // each title is what the screen shows when opened. State 4, whose title is null, is
        // skipped.
        for (int state = 0; state < titles.length; state++) {
            if (titles[state] == null) {
                continue;
            }
            server.store.setOrderState(oid, state);
            d = details(o);
            assertEquals("state " + state, titles[state], text(d, R.id.tv_1));
            // a pickup order shows no cancel button; "去支付" only while unpaid
            assertFalse(shown(d, R.id.tv_cancel_order));
            assertEquals(state == 0 ? "去支付" : "联系商家", text(d, R.id.tv_contact));
            // only "请取货" swaps the state block for the pickup number
            assertEquals(state == 3, shown(d, R.id.lyt_order_num));
            assertEquals(state != 3, shown(d, R.id.lyt_order_state));
        }
        // The last details opened are at state 5, where lyt_order_num is hidden, yet tv_order_num
        // still holds the pickup number.
        assertEquals(String.valueOf(o.entity), text(details(o), R.id.tv_order_num));
    }

    @Test
    public void deliveryDetailsOfferCancelOnlyUntilTheStoreAcceptsAndCode203EndsTheSession() {
        int oid = storeOrder(1);
        StoreApi.Order o = server.store.orders.get(oid);
        StoreOrderDescActivity d = details(o);
        // The titles cover states 0 to 4. contact has no entry for state 4, where the state block
        // hides and tv_contact is not read.
        String[] titles = {"等待支付", "商家接单中", "商家备货中", "外卖配送中", "配送成功"};
        String[] contact = {"去支付", "联系商家", "联系商家", "联系配送员"};
        for (int state = 0; state < titles.length; state++) {
            server.store.setOrderState(oid, state);
            // the details opened unpaid: a refresh there changes no title, so nothing would wait
            // for its answer, which could then land after the next refresh's
            if (state > 0) {
                refresh(d, titles[state]);
            }
            // Cancel shows only for states 0 and 1, before the store takes the order. The state
            // block shows for states 0 to 3.
            assertEquals("state " + state, state <= 1, shown(d, R.id.tv_cancel_order));
            assertEquals("state " + state, state <= 3, shown(d, R.id.lyt_order_state));
            if (state <= 3) {
                assertEquals(contact[state], text(d, R.id.tv_contact));
            }
        }

        // the screen offers cancel, but the store has accepted meanwhile: the refusal shows, the screen stays
        server.store.setOrderState(oid, StoreApi.PAID);
        d = details(o);
        server.store.setOrderState(oid, StoreApi.PREPARING);
        click(d, R.id.tv_cancel_order);
        waitFor("the refusal", () -> "商家已接单，订单不能取消".equals(latestToast()));
        assertFalse(d.isFinishing());
        assertEquals(StoreApi.PREPARING, o.state);

        endSession();
        // After endSession any request ends the session; here it is the refresh.
        click(d, R.id.tv_refresh);
        assertSessionEnded(d);
    }

    /** The details as the list and the push receiver open them. */
    private static StoreOrderDescActivity details(StoreApi.Order o) {
        // aid is fixed at 103, matching what the orders list was shown to send. id carries the
        // order's sid.
        Intent intent = new Intent().putExtra("oid", o.oid).putExtra("orderid", o.orderid)
                .putExtra("id", o.sid).putExtra("aid", 103);
        StoreOrderDescActivity d = Robolectric.buildActivity(StoreOrderDescActivity.class, intent).setup().get();
        // The store name fills only after the order's data loads, so waiting on it keeps callers
        // from reading empty fields.
        waitFor("order/orderIndex", () -> !text(d, R.id.tv_store_name).isEmpty());
        return d;
    }

    private static void refresh(StoreOrderDescActivity d, String title) {
        // waitFor returns as soon as tv_1 reads title. The refresh is only proven to have landed
        // when title differs from what the screen showed before.
        click(d, R.id.tv_refresh);
        waitFor(title, () -> title.equals(text(d, R.id.tv_1)));
    }
}
