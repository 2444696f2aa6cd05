/*
 * Tests the mall order list (MyOrderActivity type 1) and a mall order's details
 * (ShopOrderDescActivity) against the server's order state. Each test places orders with
 * mallOrder, moves them on through server.mall calls or the same form posts the app makes, then
 * opens a screen and checks its rows, buttons, started intents and the server's resulting state.
 * Pages are read through tab, row and states; reloading wraps every action that makes a page fetch
 * again, so that assertions wait for the new answer. The details helper returns only once the
 * details request has filled in the order number.
 */
package com.taltetix.fanbianli.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.PostCommentActivity;
import com.taltetix.fanbianli.mine.order.activity.MyOrderActivity;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.taltetix.fanbianli.shop.activity.LookLogisticsActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MallApi;

/** The mall orders' list (MyOrderActivity type 1) and a mall order's details. */
public class MallOrdersTest extends OrderTestSupport {

    @Test
    public void mallOrderTabsListWhatTheServerFiltersAndRowsReceiveCancelDeleteAndComment() {
        // Three orders are placed in this sequence and then moved on to paid and shipped; lists
        // show the newest first, so the all tab reads shipped, paid, unpaid.
        int unpaid = mallOrder();
        int paid = mallOrder();
        server.mall.markPaid(paid);
        int shipped = mallOrder();
        server.mall.markPaid(shipped);
        server.mall.ship(shipped);

        MyOrderActivity activity = orders(1);
        assertEquals("商城订单", text(activity, R.id.title));
        // Tabs by index: 0 all, 1 to pay, 2 to ship, 3 to receive, 4 to comment; each page lists
        // only what the server returns for its filter.
        assertEquals(Arrays.asList("待收货", "待发货", "待付款"), states(tab(activity, 0)));
        assertEquals(Collections.singletonList("待付款"), states(tab(activity, 1)));
        assertEquals(Collections.singletonList("待发货"), states(tab(activity, 2)));
        View toReceive = tab(activity, 3);
        assertEquals(Collections.singletonList("待收货"), states(toReceive));
        // No order has been received yet, so the comment tab shows its empty view.
        assertEquals(Collections.emptyList(), states(tab(activity, 4)));

        // confirm receipt: the order leaves "to receive"
        reloading(toReceive, () -> click(row(list(toReceive), 0), R.id.tv_two));
        // Confirming receipt moves the order to UNCOMMENTED, and the reloaded page is empty.
        assertEquals(MallApi.UNCOMMENTED, server.mall.order(shipped).state);
        assertEquals(Collections.emptyList(), states(toReceive));

        // cancel the unpaid order, then delete it from "all"
        View toPay = tab(activity, 1);
        // tv_one on an unpaid row cancels it.
        reloading(toPay, () -> click(row(list(toPay), 0), R.id.tv_one));
        assertEquals(MallApi.CANCELLED, server.mall.order(unpaid).state);
        View all = tab(activity, 0);
        // The all page was loaded before these changes, so a pull to refresh is needed to see the
        // new states.
        reloading(all, () -> pull(all.findViewById(R.id.smart)));
        // Newest first: the received order awaits a comment, the paid one awaits shipping and the
        // cancelled one is at index 2.
        assertEquals(Arrays.asList("待评价", "待发货", "已取消"), states(all));
        // Row 2 is the cancelled order, whose tv_one deletes it; the server then has no such
        // order, so order() returns null.
        reloading(all, () -> click(row(list(all), 2), R.id.tv_one));
        assertEquals("删除成功", latestToast());
        assertNull(server.mall.order(unpaid));
        assertEquals(Arrays.asList("待评价", "待发货"), states(all));

        // comment on the received order; the comment's OK closes the orders
        View toComment = tab(activity, 4);
        // The comment tab was first loaded empty, so it is refreshed to pick up the received
        // order.
        reloading(toComment, () -> pull(toComment.findViewById(R.id.smart)));
        assertEquals(Collections.singletonList("待评价"), states(toComment));
        // tv_two on an uncommented row starts the comment editor with the order's oid and type
        // "shop".
        click(row(list(toComment), 0), R.id.tv_two);
        Intent comment = waitForStart(activity, PostCommentActivity.class);
        assertEquals(shipped, comment.getIntExtra("oid", -1));
        assertEquals("shop", comment.getStringExtra("type"));
        // Robolectric only records started activities, so the editor is built from the recorded
        // intent.
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, comment).setup().get();
        type(post, R.id.edt_comment, "碗很结实，包装也好");
        click(post, R.id.tv_keep);
        waitFor("the comment", post::isFinishing);
        // Posting the comment completes the order on the server.
        assertEquals(MallApi.DONE, server.mall.order(shipped).state);
        // The list finishes once it receives RESULT_OK for its comment request.
        shadowOf(activity).receiveResult(comment, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMallOrderStateOffersItsButtonsAndRowsOpenTheOrder() {
        // one order in each state 0..6, moved on as the server and the user would; newest first
        int[] oids = new int[7];
        // The if-steps take each order as far as its target state: paid unless it is to be
        // cancelled, shipped unless refunded or cancelled, received and commented when due, and
        // cancelled for REFUNDED and CANCELLED. So the cancelled order is cancelled unpaid, the
        // refunded one after payment. The assertion ties each state number to MallApi's constant.
        for (int state = 0; state < 7; state++) {
            oids[state] = mallOrder();
            MallApi.Order o = server.mall.order(oids[state]);
            if (state >= 1 && state != MallApi.CANCELLED) {
                server.mall.markPaid(o.oid);
            }
            if (state >= 2 && state != MallApi.REFUNDED && state != MallApi.CANCELLED) {
                server.mall.ship(o.oid);
            }
            if (state == MallApi.UNCOMMENTED || state == MallApi.DONE) {
                post("mall/receipt", "oid", "" + o.oid);
            }
            if (state == MallApi.DONE) {
                post("mall/comment", "oid", "" + o.oid, "comment", "很好", "describe", "5", "logistics", "5", "service", "5");
            }
            if (state == MallApi.REFUNDED || state == MallApi.CANCELLED) {
                post("mall/cancel", "oid", "" + o.oid);
            }
            assertEquals(state, o.state);
        }
        // Indexed by state: the tv_one text and the tv_two text, or null when tv_two is hidden; a
        // null entry means the row shows no bottom bar at all.
        String[][] buttons = {{"取消订单", "付款"}, null, {"查看物流", "确认收货"}, {"查看物流", "评价"},
                {"删除订单", null}, {"删除订单", null}, {"删除订单", null}};
        MyOrderActivity activity = orders(1);
        View all = tab(activity, 0);
        for (int state = 0; state < 7; state++) {
            // Newest first, the order for state s sits at position 6 - s; the state-0 order,
            // placed first, is row 6.
            View row = row(list(all), 6 - state);
            assertEquals("state " + state, buttons[state] != null, shown(row, R.id.rly_order_bottom));
            if (buttons[state] != null) {
                assertEquals("state " + state, buttons[state][0], text(row, R.id.tv_one));
                assertEquals("state " + state, buttons[state][1] != null, shown(row, R.id.tv_two));
                if (buttons[state][1] != null) {
                    assertEquals("state " + state, buttons[state][1], text(row, R.id.tv_two));
                }
            }
        }

        // logistics of a shipped order
        click(row(list(all), 4), R.id.tv_one);
        // Row 4 holds state 2 (shipped), whose tv_one opens logistics with shipper code "SF", the
        // order's logistics code and its orderid.
        Intent logistics = waitForStart(activity, LookLogisticsActivity.class);
        MallApi.Order o = server.mall.order(oids[2]);
        assertEquals("SF", logistics.getStringExtra("shipperCode"));
        assertEquals(o.logisticscode, logistics.getStringExtra("logisticCode"));
        assertEquals(o.orderid, logistics.getStringExtra("orderid"));
        // the row and its goods open the order's details
        click(row(list(all), 4), R.id.lyt_order);
        // The row's body opens the details with oid, orderid and sid 1, the store the mall orders
        // are placed at.
        Intent details = waitForStart(activity, ShopOrderDescActivity.class);
        assertEquals(o.oid, details.getIntExtra("oid", -1));
        assertEquals(o.orderid, details.getStringExtra("orderid"));
        assertEquals(1, details.getIntExtra("sid", -1));
        // Row 5 is the state-1 order; a click inside its goods list opens the details too.
        click(goods(row(list(all), 5)), R.id.lyt_order);
        assertEquals(oids[1], waitForStart(activity, ShopOrderDescActivity.class).getIntExtra("oid", -1));
    }

    @Test
    public void closedOrdersScrolledIntoReusedRowsKeepTheirDeleteButton() {
        // three closed orders under several paid ones, whose rows show no buttons
        int closed = mallOrder();
        // Three cancelled orders are placed first and five paid ones after, so newest first puts
        // the paid rows at positions 0 to 4 and the cancelled ones at 5 to 7.
        post("mall/cancel", "oid", "" + closed);
        for (int i = 0; i < 2; i++) {
            post("mall/cancel", "oid", "" + mallOrder());
        }
        for (int i = 0; i < 5; i++) {
            server.mall.markPaid(mallOrder());
        }
        MyOrderActivity activity = orders(1);
        View all = tab(activity, 0);
        for (int position = 0; position < 8; position++) {
            View row = row(list(all), position);
            // Paid rows awaiting shipping show no bottom bar; scrolling through all eight checks
            // that rows rebound further down still show the delete button.
            assertEquals("row " + position, position >= 5, shown(row, R.id.rly_order_bottom));
        }
        // Row 7 is the oldest, the order kept in closed; its delete removes it on the server.
        reloading(all, () -> click(row(list(all), 7), R.id.tv_one));
        assertNull(server.mall.order(closed));
    }

    @Test
    public void payingFromTheListLeavesTheOrderUnpaidAndWeChatsAnswerReloadsIt() {
        int oid = mallOrder();
        MallApi.Order o = server.mall.order(oid);
        MyOrderActivity activity = orders(1);
        View toPay = tab(activity, 1);

        // tv_two on an unpaid row opens the pay-method dialog; choosing WeChat and closing it
        // checks that the next dialog opens on Alipay again.
        click(row(list(toPay), 0), R.id.tv_two);
        chooseWeChatAndClose(payDialog());
        click(row(list(toPay), 0), R.id.tv_two);
        View dialog = payDialog();
        // The amount is the product's 129.00 plus 10.00 postage.
        assertTrue(text(dialog, R.id.tv_pay_money).endsWith("139.00"));
        payWithAlipay(dialog);
        // The Alipay answer is a user cancel, so the order stays unpaid and stays in the to-pay
        // tab.
        assertEquals(MallApi.UNPAID, o.state);
        assertEquals(Collections.singletonList("待付款"), states(toPay));

        click(row(list(toPay), 0), R.id.tv_two);
        chooseWeChatAndPay(payDialog());
        // Paying by WeChat makes the server record paymethod 1 but leaves the order unpaid until
        // markPaid.
        waitFor("the WeChat pay parameters", () -> o.paymethod == 1);
        assertEquals(MallApi.UNPAID, o.state);
        // the payment goes through on the server, and WeChat's answer reloads the list
        server.mall.markPaid(oid);
        // The broadcast sent here with payType 0 is expected to reload the list; the paid order
        // then leaves the to-pay tab.
        reloading(toPay, () -> {
            app.sendBroadcast(new Intent("wxpaytype_action").putExtra("payType", 0));
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(Collections.emptyList(), states(toPay));
    }

    @Test
    public void aRefusedReceiptShowsTheServersMessageAndCode203EndsTheSession() {
        int oid = mallOrder();
        server.mall.markPaid(oid);
        server.mall.ship(oid);
        MyOrderActivity activity = orders(1);
        View toReceive = tab(activity, 3);
        // The row is taken before the order changes, so the click below acts on what the screen
        // still shows.
        View row = row(list(toReceive), 0);

        // received already on another device
        post("mall/receipt", "oid", "" + oid);
        // The order was already received through a direct post, so the server refuses this receipt
        // and its message is shown as a toast, while the list stays open.
        click(row, R.id.tv_two);
        waitFor("the refusal", () -> "当前订单不能确认收货".equals(latestToast()));
        assertFalse(activity.isFinishing());

        // Signing the user in again on the server makes the app's token stale; the next request,
        // the pull to refresh, is answered with code 203.
        endSession();
        pull(toReceive.findViewById(R.id.smart));
        assertSessionEnded(activity);
    }

    @Test
    public void mallOrderDetailsShowLogisticsReceiveCommentAndDelete() {
        int oid = mallOrder();
        server.mall.markPaid(oid);
        server.mall.ship(oid);
        MallApi.Order o = server.mall.order(oid);
        // Opened with the extras the list and the push receiver use, once the order has been paid
        // and shipped.
        ShopOrderDescActivity d = details(o);
        assertEquals("待收货", text(d, R.id.tv_order_state));
        assertEquals("张三", text(d, R.id.tv_name));
        assertEquals("13900000000", text(d, R.id.tv_phone));
        assertEquals("陕西省西安市雁塔区科技路1号", text(d, R.id.tv_address));
        // No reduction, 10.00 freight, and 129.00 + 10.00 = 139.00 paid.
        assertEquals("-￥0.00", text(d, R.id.tv_reduction));
        assertEquals("￥10.00", text(d, R.id.tv_freight));
        assertEquals("￥139.00", text(d, R.id.tv_pay_money));
        assertEquals(o.orderid, text(d, R.id.tv_order_number));
        // The paymethod "0" sent when placing the order shows as Alipay.
        assertEquals("支付宝支付", text(d, R.id.tv_pay_paymethod));
        assertEquals("陶瓷餐具套装", text(row(d.findViewById(R.id.rcy_goods_list), 0), R.id.tv_name));

        // logistics
        click(d, R.id.tv_one);
        // On a shipped order tv_one opens logistics.
        Intent logistics = waitForStart(d, LookLogisticsActivity.class);
        assertEquals(o.logisticscode, logistics.getStringExtra("logisticCode"));
        assertEquals("SF", logistics.getStringExtra("shipperCode"));

        // receipt, then comment; the comment's OK reloads the order
        click(d, R.id.tv_two);
        // After receipt tv_one still opens logistics while tv_two becomes the comment button.
        waitFor("the received order", () -> "待评价".equals(text(d, R.id.tv_order_state)));
        assertEquals(MallApi.UNCOMMENTED, o.state);
        assertEquals("查看物流", text(d, R.id.tv_one));
        click(d, R.id.tv_two);
        Intent comment = waitForStart(d, PostCommentActivity.class);
        assertEquals(oid, comment.getIntExtra("oid", -1));
        assertEquals("shop", comment.getStringExtra("type"));
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, comment).setup().get();
        type(post, R.id.edt_comment, "碗很结实，包装也好");
        click(post, R.id.tv_keep);
        waitFor("the comment", post::isFinishing);
        // The RESULT_OK for the comment request makes the details reload; the completed order
        // hides tv_two.
        shadowOf(d).receiveResult(comment, Activity.RESULT_OK, null);
        waitFor("the reviewed order", () -> "交易已完成".equals(text(d, R.id.tv_order_state)));
        assertFalse(shown(d, R.id.tv_two));

        // call the store's service line, then delete the order
        click(d, R.id.lyt_service);
        // The service row starts a dial intent with a tel: URI for the store's number.
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        // A completed order offers delete in tv_one; the screen finishing signals that the delete
        // answered.
        assertEquals("删除订单", text(d, R.id.tv_one));
        click(d, R.id.tv_one);
        waitFor("the delete", d::isFinishing);
        assertEquals("删除成功", latestToast());
        assertNull(server.mall.order(oid));
    }

    @Test
    public void detailsPayAndCancelAnUnpaidOrderAndRefundAPaidOne() {
        int oid = mallOrder();
        MallApi.Order o = server.mall.order(oid);
        ShopOrderDescActivity d = details(o);
        assertEquals("待付款", text(d, R.id.tv_order_state));
        assertEquals("未支付", text(d, R.id.tv_pay_paymethod));
        assertEquals("暂未支付", text(d, R.id.tv_pay_time));
        assertEquals("取消订单", text(d, R.id.tv_one));

        // pay: Alipay answers unpaid and the order reloads unpaid; WeChat gets its parameters
        click(d, R.id.tv_two);
        // Choosing WeChat and closing first checks that the reopened dialog shows 139.00 and pays
        // with Alipay again.
        chooseWeChatAndClose(payDialog());
        click(d, R.id.tv_two);
        assertTrue(text(payDialog(), R.id.tv_pay_money).endsWith("139.00"));
        payWithAlipay(payDialog());
        // settled waits for the progress dialog to go, after the unpaid answer has reloaded the
        // order.
        settled();
        assertEquals("立即付款", text(d, R.id.tv_two));
        click(d, R.id.tv_two);
        chooseWeChatAndPay(payDialog());
        waitFor("the WeChat pay parameters", () -> o.paymethod == 1);
        // As in the list, WeChat only receives its parameters and leaves the order unpaid.
        assertEquals(MallApi.UNPAID, o.state);

        // cancel before payment: the order closes
        click(d, R.id.tv_one);
        // Cancelling an unpaid order closes it: tips, state label, a delete button in tv_one and
        // tv_two hidden.
        waitFor("the cancelled order", () -> "亲亲，订单已取消成功哦~".equals(text(d, R.id.tv_order_tips)));
        assertEquals("订单已取消", latestToast());
        assertEquals(MallApi.CANCELLED, o.state);
        assertEquals("交易已关闭", text(d, R.id.tv_order_state));
        assertEquals("删除订单", text(d, R.id.tv_one));
        assertFalse(shown(d, R.id.tv_two));

        // a paid order offers only cancel, which refunds it
        int paid = mallOrder();
        // A paid order awaiting shipment hides tv_one and offers cancel in tv_two, which refunds
        // it.
        server.mall.markPaid(paid);
        ShopOrderDescActivity p = details(server.mall.order(paid));
        assertEquals("待发货", text(p, R.id.tv_order_state));
        assertFalse(shown(p, R.id.tv_one));
        assertEquals("取消订单", text(p, R.id.tv_two));
        assertEquals("支付宝支付", text(p, R.id.tv_pay_paymethod));
        click(p, R.id.tv_two);
        waitFor("the refunded order", () -> "亲亲，订单已退款成功哦~".equals(text(p, R.id.tv_order_tips)));
        assertEquals("订单已取消，货款将原路退回", latestToast());
        assertEquals(MallApi.REFUNDED, server.mall.order(paid).state);
    }

    @Test
    public void aRefusedCancelKeepsTheDetailsAndCode203EndsTheSession() {
        int oid = mallOrder();
        server.mall.markPaid(oid);
        MallApi.Order o = server.mall.order(oid);
        ShopOrderDescActivity d = details(o);
        assertEquals("取消订单", text(d, R.id.tv_two));

        // the store shipped meanwhile
        server.mall.ship(oid);
        // The order is shipped after the details loaded, so the cancel shown is stale and the
        // server refuses it; the state stays SHIPPED and the screen stays open.
        click(d, R.id.tv_two);
        waitFor("the refusal", () -> "当前订单不能取消".equals(latestToast()));
        assertEquals(MallApi.SHIPPED, o.state);
        assertFalse(d.isFinishing());

        endSession();
        // With the session ended elsewhere, the same cancel gets code 203.
        click(d, R.id.tv_two);
        assertSessionEnded(d);
    }

    /** The details as the list and the push receiver open them. */
    private static ShopOrderDescActivity details(MallApi.Order o) {
        // The three extras the list and the push receiver pass: orderid, oid and sid.
        Intent intent = new Intent().putExtra("orderid", o.orderid).putExtra("oid", o.oid).putExtra("sid", o.sid);
        ShopOrderDescActivity d = Robolectric.buildActivity(ShopOrderDescActivity.class, intent).setup().get();
        // The order number stays empty until mall/orderDesc answers, so a filled-in number means
        // the details are loaded.
        waitFor("mall/orderDesc", () -> !text(d, R.id.tv_order_number).isEmpty());
        return d;
    }
}
