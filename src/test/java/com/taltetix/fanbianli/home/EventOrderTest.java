/*
 * Robolectric tests of buying a gift or offer and of the event order details screen, checked
 * against the stub server's order records. member signs a user in, optionally gives them an
 * address, and launches the app; field u keeps that user for placing orders. Purchases go from the
 * member or offers list through ActivityBuyOrderActivity to the details screen. Alipay answers as
 * a user cancel here, and WeChat answers are injected by weChatAnswers, which feeds a PayResp to
 * the app's WeChat result screen. details(o) opens the details screen from an order's ids and
 * waits for it to load, so each state change made on the server is seen on a fresh screen.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.ActivityBuyOrderActivity;
import com.taltetix.fanbianli.home.activity.ActivityOrderDetailsActivity;
import com.taltetix.fanbianli.home.activity.MemberActivity;
import com.taltetix.fanbianli.home.activity.PreferentialActivity;
import com.taltetix.fanbianli.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.HomeApi;
import stubserver.State;

/** Buying a gift or an offer, and the event order's details. */
public class EventOrderTest extends HomeTestSupport {

    private State.User u;

    private void member(boolean withAddress) {
        u = signedIn("13800000001");
        if (withAddress) {
            // Without this the buy screen shows its no-address panel and refuses to order, as
            // buyingNeedsAnAddress checks.
            address(u, 7);
        }
        launch();
    }

    /**
     * Lets the tests pass activities typed as Context; anything that is not an Activity fails the
     * cast.
     */
    private static String text(Context screen, int id) {
        return text(((android.app.Activity) screen).getWindow().getDecorView(), id);
    }

    /** WeChat hands its answer to the app's result screen, which passes it on and closes. */
    private static void weChatAnswers(int errCode) {
        // The entry screen is built fresh and onResp is called directly, standing in for WeChat's
        // callback.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // WeChat SDK codes: -2 is a user cancel and -1 a general failure; the tests below expect
        // "取消成功" and "支付失败" for them.
        resp.errCode = errCode;
        entry.onResp(resp);
        // The entry screen only relays the answer and then finishes itself.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aGiftBoughtWithAlipayStaysUnpaid() {
        member(true);
        MemberActivity page = Robolectric.buildActivity(MemberActivity.class).setup().get();
        click(row(page.findViewById(R.id.rct_gift_list), 0), R.id.tv_buy);
        ActivityBuyOrderActivity buy = open(page, ActivityBuyOrderActivity.class);
        assertEquals("张三", text(buy, R.id.tv_user_name));
        assertEquals("贵宾会员礼包", text(buy, R.id.tv_name));
        assertEquals("￥99.00", text(buy, R.id.tv_need_num3));
        click(buy, R.id.tv_order);
        // Accepts the order confirmation dialog; the order is created on the server only after
        // this.
        confirm();

        ActivityOrderDetailsActivity details = open(buy, ActivityOrderDetailsActivity.class);
        assertTrue(buy.isFinishing());
        // Alipay answers as a user cancel here, so the order stays UNPAID while the buy screen
        // still moves on to the details.
        assertEquals("用户取消", latestToast());
        HomeApi.EventOrder order = server.home.orders.get(0);
        assertEquals(HomeApi.UNPAID, order.status);
        assertEquals(HomeApi.EVENT_GIFT, order.eventid);
        // Paymethod 0 is Alipay, shown as "支付宝支付"; WeChat orders are sent with 1.
        assertEquals(0, order.paymethod);
        assertEquals("陕西省西安市雁塔区科技路1号", order.address);
        waitFor("details", () -> text(details, R.id.tv_orderid).equals(order.orderid));
        assertEquals("待付款", text(details, R.id.tv_order_state));
        assertEquals("￥99.00", text(details, R.id.tv_all_prcie));
        assertEquals("支付宝支付", text(details, R.id.tv_pay_type));
        // Labels follow the status: for an unpaid order tv_cancel reads "pay now" and tv_look
        // "delete order".
        assertEquals("立即付款", text(details, R.id.tv_cancel));
        assertEquals("删除订单", text(details, R.id.tv_look));
    }

    @Test
    public void anOfferPaidWithWeChatHearsTheResultThroughItsBroadcast() {
        member(true);
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        // Row 1 is the tissue offer, checked by name below.
        click(row(offers.findViewById(R.id.rcy_content), 1), R.id.tv_buy);
        ActivityBuyOrderActivity buy = open(offers, ActivityBuyOrderActivity.class);
        // lyt_more is tapped before the WeChat icon is picked.
        click(buy, R.id.lyt_more);
        click(buy, R.id.iv_pay_wx);
        click(buy, R.id.tv_order);
        confirm();
        // Waits until the pay-parameter request has reached the server with paymethod 1; the buy
        // screen then stays open for WeChat's answer.
        waitFor("WeChat pay parameters", () -> !server.home.orders.isEmpty() && server.home.orders.get(0).paymethod == 1);
        HomeApi.EventOrder order = server.home.orders.get(0);
        assertEquals("新人特惠 抽纸12包", order.name);
        assertEquals(HomeApi.UNPAID, order.status);
        assertFalse(buy.isFinishing());

        weChatAnswers(-2);
        // A cancel still leads to the details, carrying the order's rdid and eventid as extras,
        // and finishes the buy screen.
        Intent details = waitForStart(buy, ActivityOrderDetailsActivity.class);
        assertEquals("取消成功", latestToast());
        assertEquals(order.rdid, details.getIntExtra("rdid", 0));
        assertEquals(HomeApi.EVENT_OFFER, details.getIntExtra("eventid", 0));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void aPlacedOrderWhosePaymentCannotBeAskedForSaysSoAndOpensItsDetails() {
        member(true);
        // the network goes while the payment parameters are asked for
        server.route("invite/pay", req -> {
            server.stop();
            return null;
        });
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        click(row(offers.findViewById(R.id.rcy_content), 0), R.id.tv_buy);
        ActivityBuyOrderActivity buy = open(offers, ActivityBuyOrderActivity.class);
        click(buy, R.id.tv_order);
        confirm();
        Intent details = waitForStart(buy, ActivityOrderDetailsActivity.class);
        assertEquals("网络异常，请稍后重试", latestToast());
        // The details screen opens for the order that was created before the network failed.
        assertEquals(server.home.orders.get(0).rdid, details.getIntExtra("rdid", 0));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void buyingNeedsAnAddress() {
        member(false);
        PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        click(row(offers.findViewById(R.id.rcy_content), 0), R.id.tv_buy);
        ActivityBuyOrderActivity buy = open(offers, ActivityBuyOrderActivity.class);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.rly_no_address).getVisibility());
        // Refused on the client: the toast appears and no order reaches the server.
        click(buy, R.id.tv_order);
        assertEquals("请先选择收货地址", latestToast());
        assertTrue(server.home.orders.isEmpty());
    }

    private ActivityOrderDetailsActivity details(HomeApi.EventOrder o) {
        Intent intent = new Intent()
                .putExtra("rdid", o.rdid)
                .putExtra("eventid", o.eventid)
                .putExtra("rid", o.rid)
                .putExtra("orderid", o.orderid);
        ActivityOrderDetailsActivity details = Robolectric.buildActivity(ActivityOrderDetailsActivity.class, intent).setup().get();
        // The number is filled in from the server asynchronously; reading the screen earlier would
        // see stale text.
        waitFor("details", () -> text(details, R.id.tv_orderid).equals(o.orderid));
        return details;
    }

    @Test
    public void orderDetailsPayShipReceiveAndDelete() {
        member(true);
        // Created directly on the stub server, unpaid, skipping the buy screen.
        HomeApi.EventOrder order = placed(u, 2, 1, "新人特惠 保温杯", "19.90", 3);

        // unpaid: paying with Alipay is answered unpaid
        ActivityOrderDetailsActivity details = details(order);
        assertEquals("待付款", text(details, R.id.tv_order_state));
        assertEquals("￥19.90", text(details, R.id.tv_all_prcie));
        assertEquals("支付宝支付", text(details, R.id.tv_pay_type));
        // For an unpaid order this button opens the payment dialog.
        click(details, R.id.tv_cancel);
        // WeChat chosen in a dialog closed unpaid: the next one opens on Alipay and pays with it
        dialog().findViewById(R.id.iv_pay_wx).performClick();
        dialog().cancel();
        click(details, R.id.tv_cancel);
        Dialog pay = dialog();
        // The dialog's root view is searched, since the amount view sits inside it.
        assertEquals("19.90", text(pay.findViewById(R.id.tv_pay_money).getRootView(), R.id.tv_pay_money));
        click(pay.findViewById(R.id.btn_pay), R.id.btn_pay);
        // Alipay's answer arrives asynchronously, so the toast is awaited before checking that
        // nothing was paid.
        waitFor("Alipay's answer", () -> "用户取消".equals(latestToast()));
        assertEquals(HomeApi.UNPAID, order.status);

        // paid and shipped: the logistics number, then receipt
        server.home.markPaid(order.rdid);
        server.home.ship(order.rdid, "SF1234567890");
        details = details(order);
        assertEquals("已发货", text(details, R.id.tv_order_state));
        assertEquals("查看物流", text(details, R.id.tv_look));
        click(details, R.id.tv_look);
        Dialog logistics = dialog();
        View numbers = logistics.findViewById(R.id.tv_logistics).getRootView();
        assertEquals("SF1234567890", text(numbers, R.id.tv_logistics));
        // Copying puts the number on the clipboard and dismisses the dialog.
        click(numbers, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(logistics.isShowing());

        // On a shipped order tv_cancel confirms receipt; afterwards the state reads "确认收货" and the
        // bottom bar is hidden.
        click(details, R.id.tv_cancel);
        // details is reassigned later, so the lambda needs this effectively final copy.
        ActivityOrderDetailsActivity received = details;
        waitFor("received", () -> text(received, R.id.tv_order_state).equals("确认收货"));
        assertEquals(HomeApi.RECEIVED, order.status);
        assertEquals(View.GONE, details.findViewById(R.id.rly_bottom).getVisibility());

        // an unpaid order can be deleted
        HomeApi.EventOrder other = placed(u, 2, 2, "新人特惠 抽纸12包", "9.90", 1.5);
        details = details(other);
        // On an unpaid order tv_look deletes it; the screen finishes and the server drops the
        // order.
        click(details, R.id.tv_look);
        ActivityOrderDetailsActivity deleted = details;
        waitFor("closed", deleted::isFinishing);
        assertFalse(server.home.orders.contains(other));
    }

    @Test
    public void shippedWithoutNumberOrPaidThroughWeChatWithoutSuccess() {
        member(true);
        HomeApi.EventOrder order = placed(u, 2, 3, "新人特惠 蓝牙耳机", "49.00", 8);
        server.home.markPaid(order.rdid);
        // Shipping with an empty number makes "view logistics" show a toast instead of the dialog.
        server.home.ship(order.rdid, "");
        ActivityOrderDetailsActivity details = details(order);
        click(details, R.id.tv_look);
        assertEquals("暂时没有第三方物流信息，请稍后重试！", latestToast());

        // WeChat's failure reaches the details screen, which says so and closes
        HomeApi.EventOrder unpaid = placed(u, 2, 1, "新人特惠 保温杯", "19.90", 3);
        ActivityOrderDetailsActivity other = details(unpaid);
        click(other, R.id.tv_cancel);
        Dialog pay = dialog();
        click(pay.findViewById(R.id.iv_pay_wx), R.id.iv_pay_wx);
        click(pay.findViewById(R.id.btn_pay), R.id.btn_pay);
        // Answering before the WeChat request has reached the server would leave the order's
        // paymethod unchecked.
        waitFor("WeChat pay parameters", () -> unpaid.paymethod == 1);
        weChatAnswers(-1);
        waitFor("closed", other::isFinishing);
        assertEquals("支付失败", latestToast());
        assertEquals(HomeApi.UNPAID, unpaid.status);
    }
}
