/*
 * Tests the mall page of the cart tab: the stub server's cart is seeded for the shopper, then the
 * tests check selection, totals, each store's reduction coupon, deletion and the order handed to
 * ShopOrderActivity. One test also plays back a WeChat pay result. put writes to the cart of uid,
 * so uid must be set first, and mallCart sets activity, which later waitForStart and checkout
 * calls read; each test therefore runs shopper, put and mallCart in that order.
 */
package com.taltetix.fanbianli.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.httpUtils.bean.ShopOrderBean;
import com.taltetix.fanbianli.shop.MallTestSupport;
import com.taltetix.fanbianli.shop.activity.PayStatesActivity;
import com.taltetix.fanbianli.shop.activity.ShopOrderActivity;
import com.taltetix.fanbianli.shopcar.fragment.MyShopCarFragment;
import com.taltetix.fanbianli.shopcar.fragment.ShopCarFragment;
import com.taltetix.fanbianli.shopcar.fragment.StoreCarFragment;
import com.taltetix.fanbianli.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MallApi;

/** The mall cart tab, and checking out from it with WeChat. */
public class MallCartTest extends MallTestSupport {

    /**
     * The shopper's id; put() adds lines to server.mall.cart(uid).
     */
    private int uid;

    @Test
    public void cartSelectsTakesACouponDeletesAndChecksOutByWeChat() {
        uid = shopper().id;
        // The key picks a spec: 11_22 shows as 白色_L and 33 as 42, while an empty key is used for
        // goods 3. The count 2 shows as X2.
        put(1, "11_22", 2);
        put(2, "33", 1);
        put(3, "", 1);
        View cart = mallCart();
        RecyclerView stores = cart.findViewById(R.id.rcy_shopcar_store);
        waitFor("cart", () -> rows(stores) == 1);
        View store = row(stores, 0);
        RecyclerView goods = store.findViewById(R.id.rcy_goods);
        assertEquals("优品服饰旗舰店", text(store, R.id.tv_shop_name));
        assertEquals(3, rows(goods));
        assertEquals("白色_L", text(row(goods, 0), R.id.tv_kind));
        assertEquals("X2", text(row(goods, 0), R.id.tv_num));
        assertEquals("42", text(row(goods, 1), R.id.tv_kind));
        // Nothing is selected when the cart opens, so the store's total is 0.0.
        assertEquals("合计￥0.0元", total(store));

        // delete the shoes
        click(row(goods, 1), R.id.cbx_goods);
        click(row(stores, 0), R.id.iv_delete);
        waitFor("deleted", () -> server.mall.cart(uid).size() == 2 && rows(goodsOf(stores)) == 2);
        assertEquals("删除成功", latestToast());

        // the shirts reach the 100 tier; the tea set adds up
        click(row(goodsOf(stores), 0), R.id.cbx_goods);
        assertEquals("合计￥130.0元", total(row(stores, 0)));
        click(row(stores, 0), R.id.tv_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals("合计￥120.0元", total(row(stores, 0)));
        assertEquals("已享受满减，优惠10.0元", text(row(stores, 0), R.id.tv_reduction));
        click(row(goodsOf(stores), 1), R.id.cbx_goods);
        assertTrue(((android.widget.CheckBox) row(stores, 0).findViewById(R.id.cbx_store)).isChecked());
        assertEquals("合计￥249.0元", total(row(stores, 0)));

        click(row(stores, 0), R.id.tv_pay);
        Intent checkout = waitForStart(activity, ShopOrderActivity.class);
        ShopOrderBean bean = new Gson().fromJson(checkout.getStringExtra("data"), ShopOrderBean.class);
        // The reduction reaches the order page as a threshold/amount string, here 100.00/10.00.
        assertEquals("100.00/10.00", bean.getReduction());
        assertEquals(10.0, bean.getFreight(), 0);
        ShopOrderActivity o = Robolectric.buildActivity(ShopOrderActivity.class, checkout).setup().get();
        // The order page sums the goods before the coupon (130 + 129 = 259.0); the 10 reduction
        // and 10 freight cancel, so tv_price is also 259.0.
        assertEquals("￥259.0", text(o, R.id.tv_all_price));
        assertEquals("￥259.0", text(o, R.id.tv_price));
        click(o, R.id.iv_pay_wx);
        click(o, R.id.tv_commit_order);
        // Waiting for the loading dialog to close as well makes sure the order call has returned
        // before WeChat answers.
        waitFor("order sent to WeChat", () -> !server.mall.orders.isEmpty() && !dialogShowing());
        MallApi.Order order = server.mall.orders.get(0);
        assertEquals(1, order.paymethod);
        assertEquals(259.0, order.money, 0);
        assertEquals(2, order.items.size());
        weChatAnswersUnpaid();
        Intent result = waitForStart(o, PayStatesActivity.class);
        // The result page gets the order's oid and type 1.
        assertEquals(order.oid, result.getIntExtra("oid", -1));
        assertEquals(1, result.getIntExtra("type", -1));
        // A cancelled payment leaves the order unpaid on the server.
        assertEquals(MallApi.UNPAID, order.state);
    }

    @Test
    public void nothingSelectedUnreachedCouponsAndADroppedCoupon() {
        uid = shopper().id;
        put(4, "", 2);
        put(7, "41", 1);
        View cart = mallCart();
        RecyclerView stores = cart.findViewById(R.id.rcy_shopcar_store);
        waitFor("cart", () -> rows(stores) == 1);
        // With nothing selected, paying, deleting and picking a coupon each stop with a toast, and
        // btn_ok with no coupon chosen asks for a choice; the dialog is then dismissed by hand.
        click(row(stores, 0), R.id.tv_pay);
        assertEquals("请先选择要购买的商品", latestToast());
        click(row(stores, 0), R.id.iv_delete);
        assertEquals("请先选中要删除的商品！", latestToast());
        click(row(stores, 0), R.id.tv_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        assertEquals("未达到满减条件！", latestToast());
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals("请先选择！", latestToast());
        dialog().dismiss();

        // 90 + 39.90 reach the 50 tier; without the rice 39.90 does not: the coupon goes
        click(row(stores, 0), R.id.cbx_store);
        click(row(stores, 0), R.id.tv_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals("已享受满减，优惠5.0元", text(row(stores, 0), R.id.tv_reduction));
        // Unchecking the rice leaves 39.90, below 50, so the coupon is dropped and the total shows
        // 39.9.
        click(row(goodsOf(stores), 0), R.id.cbx_goods);
        assertEquals("未享受优惠活动", text(row(stores, 0), R.id.tv_reduction));
        assertEquals("合计￥39.9元", total(row(stores, 0)));
        click(row(stores, 0), R.id.tv_pay);
        Intent checkout = waitForStart(activity, ShopOrderActivity.class);
        ShopOrderActivity o = Robolectric.buildActivity(ShopOrderActivity.class, checkout).setup().get();
        // The order page shows 12.0 over the cart's 39.9, with no reduction left.
        assertEquals("￥51.9", text(o, R.id.tv_price));
        click(o, R.id.tv_commit_order);
        waitFor("order", () -> !server.mall.orders.isEmpty());
        // The server's money equals the price shown on the order page.
        assertEquals(51.9, server.mall.orders.get(0).money, 0);
    }

    @Test
    public void aTierPickedInOneStoreIsThatStoresOnly() {
        uid = shopper().id;
        put(3, "", 1);
        put(7, "41", 3);
        View cart = mallCart();
        RecyclerView stores = cart.findViewById(R.id.rcy_shopcar_store);
        waitFor("two stores", () -> rows(stores) == 2);
        // the fruit shop's 50 tier against its own total (nothing picked), not the tea set's 129
        click(row(stores, 0), R.id.cbx_store);
        click(row(stores, 1), R.id.tv_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        assertEquals("未达到满减条件！", latestToast());
        dialog().dismiss();

        click(row(stores, 0), R.id.tv_coupon);
        click(row(dialog().findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        // The tea set's 129 less its 10 reduction is 119.0.
        assertEquals("合计￥119.0元", total(row(stores, 0)));
        // 3 × 39.90 in the fruit shop: no discount of the other store, shown to the cent
        click(row(stores, 1), R.id.cbx_store);
        // 3 × 39.90 = 119.7, shown to the cent and without the other store's reduction.
        assertEquals("合计￥119.7元", total(row(stores, 1)));
        assertEquals("未享受优惠活动", text(row(stores, 1), R.id.tv_reduction));
        click(row(stores, 1), R.id.tv_pay);
        // A store without a reduction hands over a null reduction.
        assertNull(checkout().getReduction());
        // the fruit shop's total falls to 0; the tea set keeps its tier
        click(row(stores, 1), R.id.cbx_store);
        click(row(stores, 0), R.id.tv_pay);
        assertEquals("100.00/10.00", checkout().getReduction());
    }

    /**
     * Set by mallCart; checkout() and the waitForStart calls read the activity it points to.
     */
    private MainActivity activity;

    /** The order the cart hands to ShopOrderActivity. */
    private ShopOrderBean checkout() {
        // The cart hands the order to ShopOrderActivity as ShopOrderBean JSON in the data extra.
        Intent intent = waitForStart(activity, ShopOrderActivity.class);
        return new Gson().fromJson(intent.getStringExtra("data"), ShopOrderBean.class);
    }

    /** The cart tab's mall page, as the user opens it. */
    private View mallCart() {
        // Opens the cart tab, checks that tab 0 is the convenience store cart and holds
        // StoreCarFragment, then selects tab 1 and waits for ShopCarFragment, which is added only
        // after that tab is selected.
        activity = main().get();
        click(activity, R.id.rl_main_shopcar);
        MyShopCarFragment tabs = fragment(null, activity, MyShopCarFragment.class);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tab_my_car);
        assertEquals("便利店", tabLayout.getTabAt(0).getText());
        assertEquals("商城", tabLayout.getTabAt(1).getText());
        assertTrue(fragment(tabs, activity, StoreCarFragment.class) != null);
        tabLayout.getTabAt(1).select();
        waitFor("mall cart page", () -> fragment(tabs, activity, ShopCarFragment.class) != null);
        return fragment(tabs, activity, ShopCarFragment.class).getView();
    }

    private void put(int pid, String key, int num) {
        // The line is written straight into the server's cart, so it must be there before mallCart
        // loads the cart.
        MallApi.CartLine line = new MallApi.CartLine();
        line.pid = pid;
        line.key = key;
        line.num = num;
        server.mall.cart(uid).add(line);
    }

    private static RecyclerView goodsOf(RecyclerView stores) {
        // Looks the list up again through row() on each call, so after a delete it reads the row
        // as it is now laid out.
        return row(stores, 0).findViewById(R.id.rcy_goods);
    }


    /** The store row's own total (its goods rows have a tv_price too). */
    private static String total(View store) {
        // tv_pay's parent is the store's own bar; searching only there keeps the goods rows'
        // tv_price out.
        android.view.ViewGroup bar = (android.view.ViewGroup) store.findViewById(R.id.tv_pay).getParent();
        return text(bar, R.id.tv_price);
    }

    /**
     * WeChat answers a pay request the way the WeChat app does: it starts the app's
     * wxapi.WXPayEntryActivity with the result. Here no payment happens, so it answers -2 (the
     * user left without paying).
     */
    private void weChatAnswersUnpaid() {
        // The cancel code is written into the bundle that the WeChat SDK passes on to the entry
        // activity.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle result = new Bundle();
        resp.toBundle(result);
        result.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = result;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // send() starts WXPayEntryActivity; Robolectric only records that start, so the intent is
        // taken and the activity is built by hand.
        MMessageActV2.send(app, args);
        Intent entry = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
        // Idling the main looper lets the entry activity's callbacks run, so the order page can
        // start PayStatesActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
