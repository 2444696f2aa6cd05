/*
 * Drives buying from a goods detail page through the coupon and spec dialogs, the order page and
 * the payment result page, all against the stub server. Robolectric records an activity start
 * without running it, so each test builds the next activity by hand from the intent that
 * waitForStart returns. Assertions read both the views and server.mall.orders, so a refused order
 * is proven by that list staying empty.
 */
package com.taltetix.fanbianli.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.taltetix.fanbianli.shop.activity.PayStatesActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MallApi;
import stubserver.State;

/** Buying now from goods details; the order, its payment and the payment result page. */
public class MallCheckoutTest extends MallTestSupport {

    @Test
    public void buyNowWithCouponAndRemarkPaysByAlipayAndShowsTheResultPage() {
        // shopper() stores 张三 as the first and so default address before launch(); 李四 is added
        // afterwards with isdefault 0, so the order page opens on 张三 and 李四 is reached only
        // through the address list.
        State.User u = shopper();
        address(u, "李四", "上海市徐汇区", "");
        ShopDetailActivity d = detail(3);
        // Picks the first coupon and confirms it before buying, so the order page already carries
        // the reduction.
        click(d, R.id.rly_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        click(d, R.id.tv_buy);
        ShopOrderActivity o = Robolectric.buildActivity(ShopOrderActivity.class,
                waitForStart(d, ShopOrderActivity.class)).setup().get();
        assertEquals("张三", text(o, R.id.tv_user_name));
        assertEquals("浙江省杭州市西湖区文三路1号", text(o, R.id.tv_user_address));
        // another address, picked from the address list
        click(o, R.id.rly_address);
        // The address list is opened for a result, and the test checks that its type extra is
        // select_address.
        Intent pick = shadowOf(o).getNextStartedActivityForResult().intent;
        assertEquals("select_address", pick.getStringExtra("type"));
        MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
        RecyclerView addresses = book.findViewById(R.id.rcy_address);
        // Two rows are expected, 张三 then 李四, so row 1 is the address chosen here.
        waitFor("addresses", () -> rows(addresses) == 2);
        click(row(addresses, 1), R.id.lyt_addess);
        // Robolectric passes no results between activities built by hand, so the code and intent
        // that MyAddressActivity set are handed to the order page under the same request intent.
        shadowOf(o).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("李四", text(o, R.id.tv_user_name));
        assertEquals("上海市徐汇区", text(o, R.id.tv_user_address));
        assertEquals("优品服饰旗舰店", text(o, R.id.tv_shop_store_name));
        row(o.findViewById(R.id.rcy_goods), 0);
        // Worked total: goods 129.0, reduction 10.00 and freight 10.0 give 129 - 10 + 10 = 129.0
        // in tv_price.
        assertEquals("￥129.0", text(o, R.id.tv_all_price));
        assertEquals("-￥10.00", text(o, R.id.tv_reduction));
        assertEquals("￥10.0", text(o, R.id.tv_freight));
        assertEquals("￥129.0", text(o, R.id.tv_price));
        // The remark field is filled only after lyt_more is clicked; order.remark below shows that
        // the text reached the server.
        click(o, R.id.lyt_more);
        type(o, R.id.edt_remark, "工作日送货");
        click(o, R.id.tv_commit_order);

        // the billing stand-in answers unpaid: the failure page, the order waits for payment
        Intent result = waitForStart(o, PayStatesActivity.class);
        // The order page finishes once it has started the result page.
        assertTrue(o.isFinishing());
        MallApi.Order order = server.mall.orders.get(0);
        assertEquals(MallApi.UNPAID, order.state);
        // No pay button is clicked, so paymethod is the page's default 0; MallCartTest clicks
        // iv_pay_wx and gets 1.
        assertEquals(0, order.paymethod);
        // The server stores the payable money, the coupon and the freight separately, matching 129
        // - 10 + 10.
        assertEquals(129.0, order.money, 0);
        assertEquals(10.0, order.coupon, 0);
        assertEquals(10.0, order.freight, 0);
        assertEquals("工作日送货", order.remark);
        assertEquals("李四", order.name);
        assertEquals("上海市徐汇区", order.address);
        PayStatesActivity states = Robolectric.buildActivity(PayStatesActivity.class, result).setup().get();
        assertEquals("订单支付失败", text(states, R.id.tv_state));
        click(states, R.id.tv_look_order);
        Intent desc = waitForStart(states, ShopOrderDescActivity.class);
        assertEquals(order.orderid, desc.getStringExtra("orderid"));
        assertEquals(order.oid, desc.getIntExtra("oid", -1));
        // sid 1 is the store of the goods bought.
        assertEquals(1, desc.getIntExtra("sid", -1));
        assertTrue(states.isFinishing());
        // The first result page finished on tv_look_order, so a second one is built from the same
        // intent to check the home button.
        states = Robolectric.buildActivity(PayStatesActivity.class, result).setup().get();
        click(states, R.id.tv_back_home);
        waitForStart(states, MainActivity.class);
    }

    @Test
    public void anOrderWithoutAddressIsNotSent() {
        // No address is added, so the order page has no receiver to send.
        signedIn("13800000001");
        launch();
        ShopDetailActivity d = detail(3);
        click(d, R.id.tv_buy);
        ShopOrderActivity o = Robolectric.buildActivity(ShopOrderActivity.class,
                waitForStart(d, ShopOrderActivity.class)).setup().get();
        click(o, R.id.tv_commit_order);
        assertEquals("请选择收货地址！", latestToast());
        assertTrue(server.mall.orders.isEmpty());
    }

    @Test
    public void aSoldOutSpecAndACouponTheGoodsNoLongerReachAreRefused() {
        shopper();
        // black / M is sold out: the dialog warns, the server refuses the order
        ShopDetailActivity shirt = detail(1);
        click(shirt, R.id.tv_buy);
        ((android.view.ViewGroup) dialog().findViewById(R.id.label_norms_one)).getChildAt(1).performClick();
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        ShopOrderActivity o = Robolectric.buildActivity(ShopOrderActivity.class,
                waitForStart(shirt, ShopOrderActivity.class)).setup().get();
        click(o, R.id.tv_commit_order);
        // The refusal comes from the server, so the toast is awaited rather than read at once.
        waitFor("refused", () -> "纯棉圆领T恤库存不足".equals(latestToast()));
        assertTrue(server.mall.orders.isEmpty());

        // the coupon was picked for 10 jin; buying then picks the 5 jin spec (39.90 < 50)
        ShopDetailActivity apples = detail(7);
        click(apples, R.id.rly_norms);
        ((android.view.ViewGroup) dialog().findViewById(R.id.label_norms_one)).getChildAt(1).performClick();
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        // Confirming the spec chosen through rly_norms also starts the order page; the test waits
        // for that start before taking the coupon.
        waitForStart(apples, ShopOrderActivity.class);
        click(apples, R.id.rly_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        click(apples, R.id.tv_buy);
        // The buy dialog is confirmed with its default spec, which the comment above gives as the
        // 5 jin one at 39.90, below the 50 threshold.
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        o = Robolectric.buildActivity(ShopOrderActivity.class,
                waitForStart(apples, ShopOrderActivity.class)).setup().get();
        // The page still shows the 5.00 reduction; only the server checks the threshold and
        // refuses.
        assertEquals("-￥5.00", text(o, R.id.tv_reduction));
        click(o, R.id.tv_commit_order);
        waitFor("refused", () -> "未达到满减条件！".equals(latestToast()));
        assertTrue(server.mall.orders.isEmpty());
    }
}
