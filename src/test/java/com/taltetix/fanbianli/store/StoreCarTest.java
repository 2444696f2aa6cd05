/*
 * Exercises the store cart, the first page inside the main screen's cart tab, against cart maps
 * kept by the stub server. cartTab taps the tab, waits for the child StoreCarFragment and returns
 * its list of store rows. Each store row holds its own goods list, reached through goods, and find
 * reads the store row's total without descending into that nested list. The tests select goods and
 * check reduction texts and totals, then delete and pay. They also pull to refresh, reload with
 * the server stopped, and tear the screen down before answers arrive.
 */
package com.taltetix.fanbianli.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreOrderActivity;
import com.taltetix.fanbianli.httpUtils.response.OrderBean;
import com.taltetix.fanbianli.shopcar.fragment.MyShopCarFragment;
import com.taltetix.fanbianli.shopcar.fragment.StoreCarFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** The store cart tab (cart tab, first page): select, reductions, delete, pay. */
public class StoreCarTest extends StoreTestSupport {

    private static RecyclerView cartTab(MainActivity main) {
        click(main, R.id.rl_main_shopcar);
        MyShopCarFragment tab = fragment(main.getSupportFragmentManager(), MyShopCarFragment.class);
        // The cart tab adds the store cart fragment as a child after it starts, so the lookup
        // waits before reading it.
        waitFor("store cart page", () -> fragment(tab.getChildFragmentManager(), StoreCarFragment.class) != null);
        StoreCarFragment cart = fragment(tab.getChildFragmentManager(), StoreCarFragment.class);
        return cart.getView().findViewById(R.id.rcy_store_car);
    }

    /** The goods row of a store row. */
    private static View goods(RecyclerView stores, int store, int position) {
        return row(row(stores, store).findViewById(R.id.rcy_goods), position);
    }

    /** The store row's own total (its goods rows have a tv_price too). */
    private static String total(RecyclerView stores, int store) {
        View row = row(stores, store);
        return ((TextView) find(row, R.id.tv_price)).getText().toString();
    }

    private static View find(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        // Nested RecyclerViews are skipped so a goods row's tv_price is never returned in place of
        // the store row's own; the search is depth-first and returns the first match.
        if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void selectingShowsTheReductionTiersDeletingAndPayingTakeTheSelectedKinds() {
        State.User u = member("13800000271");
        // Items go straight into the user's server-side cart as kind id to count, before the main
        // screen loads it.
        Map<Integer, Integer> cart = server.store.cart(u);
        cart.put(1221, 1);
        cart.put(1121, 5);
        cart.put(2121, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView stores = cartTab(main);
        waitFor("two stores", () -> rows(stores) == 2);
        View store = row(stores, 0);
        assertEquals("凡便利(钟楼店)＞", text(store, R.id.tv_shop_name));
        assertEquals("牛肉干", text(goods(stores, 0, 0), R.id.goods_name));
        assertEquals("还差30.0,可优惠5元", text(store, R.id.tv_reduction));
        // Nothing is selected yet, so the total is zero and both pay and delete are refused with
        // toasts.
        assertEquals("合计￥0.0元", total(stores, 0));
        click(store, R.id.tv_pay);
        assertEquals("请先选择商品", latestToast());
        click(store, R.id.iv_delete);
        assertEquals("请先选中需要删除的商品", latestToast());

        // 40 of goods: the first tier is reached, the text names the next tier's saving
        click(store, R.id.cbx_store);
        assertEquals("已享受满30减5,还差10.0可优惠10元", text(row(stores, 0), R.id.tv_reduction));
        // Each total in this test is the selected goods, less any reached saving, plus 3: here 40
        // − 5 + 3 = 38.
        assertEquals("合计￥38.0元", total(stores, 0));

        click(goods(stores, 0, 1), R.id.cbx_goods);
        // Unticking the second goods row leaves 25 of goods, 5 short of the first tier, so no
        // saving applies and the total is 25 + 3 = 28.
        assertEquals("还差5.0,可优惠5元", text(row(stores, 0), R.id.tv_reduction));
        assertEquals("合计￥28.0元", total(stores, 0));
        click(row(stores, 0), R.id.iv_delete);
        // Only the still-ticked goods are deleted, so kind 1221 leaves the server cart while 1121
        // stays.
        waitFor("deleted", () -> "删除成功".equals(latestToast()));
        assertFalse(cart.containsKey(1221));
        assertTrue(cart.containsKey(1121));
        // The cart is fetched again after the delete, so views are re-read through row() rather
        // than through the old store view.
        waitFor("cart reloaded", () -> rows(row(stores, 0).findViewById(R.id.rcy_goods)) == 1);
        assertEquals("冰红茶", text(goods(stores, 0, 0), R.id.goods_name));

        click(goods(stores, 0, 0), R.id.cbx_goods);
        // Five of kind 1121 came to 40 − 25 = 15, so the total is 15 + 3 = 18.
        assertEquals("合计￥18.0元", total(stores, 0));
        click(row(stores, 0), R.id.tv_pay);
        Intent order = waitForStart(main, StoreOrderActivity.class);
        assertEquals("1", order.getStringExtra("id"));
        assertEquals(101, order.getIntExtra("aid", 0));
        // The order screen gets the selected kinds as JSON in the "data" extra; only the ticked
        // kind is in it, while both of the store's reduction tiers travel along.
        OrderBean bean = new Gson().fromJson(order.getStringExtra("data"), OrderBean.class);
        assertEquals(1, bean.getKindData().size());
        assertEquals(1121, bean.getKindData().get(0).getId());
        assertEquals(112, bean.getKindData().get(0).getSid());
        assertEquals(5, bean.getKindData().get(0).getNum());
        assertEquals(2, bean.getReduction().size());
    }

    @Test
    public void aPullAndAFailedReloadKeepEachStoreOnce() {
        server.store.cart(member("13800000272")).put(1221, 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView stores = cartTab(main.get());
        waitFor("the store", () -> rows(stores) == 1);
        // pull to refresh: the store is shown once, not again below itself
        SmartRefreshLayout smart = (SmartRefreshLayout) stores.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // A press near the top, then moves every 40 px down to 400 and a release, drags far enough
        // to start a refresh; the timestamps grow with the distance.
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            smart.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor("refreshed", () -> !smart.isRefreshing());
        // Still one row, so the refreshed list replaced the old rows instead of appending to them.
        assertEquals(1, rows(stores));

        // the reload on resume fails: the store stays and its buttons still work
        server.stop();
        // Pausing and resuming makes the cart reload, which fails because the server is stopped.
        main.pause().resume();
        waitFor("the error", () -> app.getString(R.string.net_error).equals(latestToast()));
        click(row(stores, 0), R.id.tv_pay);
        // The row shown before the failure still answers taps, so the failed reload left the
        // adapter working.
        assertEquals("请先选择商品", latestToast());
    }

    @Test
    public void leavingTheCartBeforeItsAnswersArrive() {
        server.store.cart(member("13800000273")).put(1221, 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the answers arrive once both cart pages are gone; one that reaches a gone page ends the app
        assertNull(crashOfAnswersAfter(() -> {
            cartTab(main.get());
            main.pause().stop().destroy();
        }));
    }
}
