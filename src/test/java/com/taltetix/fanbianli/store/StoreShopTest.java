/*
 * Covers the store page against the stub server: the header and goods list, search within the
 * store, and the comments and details tabs. It also covers collecting, opening big pictures from a
 * comment, the kind dialog and cart sheet, and stock limits. storePage opens a page for a store id
 * and an aid, and selectTab moves the pager through the tab bar and waits for it. kinds and
 * pickKind drive the kind dialog of a goods row. Some tests hold the server state's lock to keep
 * its answers back, or set stock and comments in the server's maps before the page loads.
 */
package com.taltetix.fanbianli.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.Store.activity.StoreOrderActivity;
import com.taltetix.fanbianli.Store.fragment.StoreCommentFragment;
import com.taltetix.fanbianli.Store.fragment.StoreDetailsFragment;
import com.taltetix.fanbianli.dbmanger.StoreDescInfoOpenHelper;
import com.taltetix.fanbianli.httpUtils.response.OrderBean;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.StoreApi;

/** A store's page with its goods, comments and details, and the big pictures. */
public class StoreShopTest extends StoreTestSupport {

    private static void selectTab(StoreActivity page, int index) {
        TabLayout tabs = page.findViewById(R.id.tab_convenience_store);
        tabs.getTabAt(index).select();
        // The tab only starts the pager moving, so the page's fragment is looked up after the
        // pager reports the new index.
        waitFor("tab " + index, () -> ((ViewPager) page.findViewById(R.id.viewpager_goods)).getCurrentItem() == index);
    }

    @Test
    public void storePageShowsGoodsCommentsAndDetailsSearchesGoodsAndCachesTheStore() {
        member("13800000241");
        StoreActivity page = storePage(1, 101);
        assertEquals("凡便利(钟楼店)", text(page, R.id.tv_name));
        assertEquals("月售328", text(page, R.id.tv_stock));
        ViewGroup labels = page.findViewById(R.id.label_discount);
        // Store 1 has two reduction tiers, shown as two labels; the details tab lists the same
        // tiers.
        assertEquals(2, labels.getChildCount());
        RecyclerView goods = page.findViewById(R.id.rcy_self_shop_content);
        assertEquals(4, rows(goods));
        // A goods row with several kinds shows its lowest and highest price as a range.
        assertEquals("￥2.00-4.00元", text(row(goods, 0), R.id.tv_price));
        // The store's description is saved to the local database as it loads.
        assertNotNull("store/desc cached", StoreDescInfoOpenHelper.queryRow(app, 1L));

        // search inside the store: spaces are dropped, no match shows the empty text
        type(page, R.id.edt_search, "薯 片");
        // The filter runs at once with no wait, so the search works on the goods already loaded.
        assertEquals(1, rows(goods));
        assertEquals("薯片", text(row(goods, 0), R.id.tv_name));
        type(page, R.id.edt_search, "可乐");
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());
        // Clearing the text brings all four goods back.
        type(page, R.id.edt_search, "");
        assertEquals(4, rows(goods));

        selectTab(page, 1);
        StoreCommentFragment comments = fragment(page.getSupportFragmentManager(), StoreCommentFragment.class);
        RecyclerView list = comments.getView().findViewById(R.id.rcy_comment);
        waitFor("comments", () -> rows(list) == 2);
        assertEquals("还不错", text(row(list, 0), R.id.tv_comment));
        ViewGroup filter = comments.getView().findViewById(R.id.label_table);
        // The second filter label counts the comments with pictures, and tapping it narrows the
        // list to that one.
        assertEquals("有图(1)", ((TextView) filter.getChildAt(1)).getText().toString());
        filter.getChildAt(1).performClick();
        assertEquals(1, rows(list));
        // The bottom cart bar is hidden while the comments tab is shown.
        assertEquals(View.GONE, page.findViewById(R.id.rly_bottom).getVisibility());

        selectTab(page, 2);
        StoreDetailsFragment details = fragment(page.getSupportFragmentManager(), StoreDetailsFragment.class);
        assertEquals("满30减5,满50减10", text(details.getView(), R.id.tv_reduction));
        assertEquals("西安市(碑林区东大街1号)", text(details.getView(), R.id.tv_address));
        assertEquals("00:00--24:00", text(details.getView(), R.id.tv_time));
    }

    @Test
    public void cartBarAndSearchWaitForTheStoreAndAPageLeftEarlyIgnoresItsComments() {
        member("13800000243");
        Intent intent = new Intent().putExtra("id", "1").putExtra("aid", 101);
        ActivityController<StoreActivity> c;
        // the server holds its answers: the cart bar and the search are there before the goods
        synchronized (server.state) {
            c = Robolectric.buildActivity(StoreActivity.class, intent).setup();
            click(c.get(), R.id.iv_goods);
            click(c.get(), R.id.tv_order);
            type(c.get(), R.id.edt_search, "薯片");
        }
        // Once the lock is released, the held answers arrive and the goods list appears.
        waitFor("goods", () -> c.get().findViewById(R.id.rcy_self_shop_content) != null);

        // recreated, the page gets its goods page back from the restored fragments; left before
        // the comments arrive, nothing of it is touched when they do (what a callback throws
        // ends up in crashes: on a device it ends the app)
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava can't deliver to a subscriber go into this list instead of the default
        // handler; the reset in finally restores the default for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            synchronized (server.state) {
                // The page is recreated while answers are still held, so the search below runs on
                // the goods fragment restored from saved state.
                c.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                type(c.get(), R.id.edt_search, "薯片");
                assertEquals(1, rows(c.get().findViewById(R.id.rcy_self_shop_content)));
                // The page is destroyed before its requests can be answered, so those answers
                // arrive for a gone page.
                c.pause().stop().destroy();
            }
            // The new page's comments show the server answering again, and by then the crash list
            // must still be empty.
            StoreActivity again = storePage(1, 101);
            selectTab(again, 1);
            RecyclerView list = fragment(again.getSupportFragmentManager(), StoreCommentFragment.class)
                    .getView().findViewById(R.id.rcy_comment);
            waitFor("comments", () -> rows(list) == 2);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void collectingAndUncollectingTheStore() {
        State.User u = member("13800000242");
        StoreActivity page = storePage(2, 102);
        // The count is read first because other stores may already be collected; collecting adds
        // one and uncollecting takes it back.
        int collected = SPKeyStorage.getInstance().getCollectNum();
        click(page, R.id.iv_hide_collect);
        waitFor("collected", () -> "收藏成功".equals(latestToast()));
        // Collecting is recorded both on the server's user and in the local preferences, keyed by
        // the store id as a string.
        assertTrue(u.storeCollects.contains(2));
        assertTrue(SPKeyStorage.getInstance().getCollect("2"));
        assertEquals(collected + 1, SPKeyStorage.getInstance().getCollectNum());

        // a page opened again knows it is collected, and the next tap uncollects
        StoreActivity again = storePage(2, 102);
        // The reopened page offers the uncollect icon because the preferences mark store 2 as
        // collected.
        click(again, R.id.iv_show_collect);
        waitFor("uncollected", () -> "已取消收藏".equals(latestToast()));
        assertFalse(u.storeCollects.contains(2));
        assertFalse(SPKeyStorage.getInstance().getCollect("2"));
        assertEquals(collected, SPKeyStorage.getInstance().getCollectNum());
    }

    @Test
    public void commentPictureOpensTheBigPictureAtTheTappedOne() {
        member("13800000291");
        StoreApi.Comment c = new StoreApi.Comment();
        c.sid = 3;
        c.nickname = "钱五";
        c.avatar = "";
        c.comment = "三张图的评价";
        c.comtime = System.currentTimeMillis() / 1000;
        c.describe = 5;
        c.logistics = 5;
        c.service = 5;
        c.pic.add("/files/seed-comment-1.png");
        c.pic.add("/files/seed-comment-2.png");
        c.pic.add("/files/seed-comment-3.png");
        // The comment is added before the page opens, so store 3's comment list has two rows and
        // this comment is row 0.
        server.store.comments.add(c);
        StoreActivity page = storePage(3, 103);
        selectTab(page, 1);
        StoreCommentFragment comments = fragment(page.getSupportFragmentManager(), StoreCommentFragment.class);
        RecyclerView list = comments.getView().findViewById(R.id.rcy_comment);
        waitFor("comments", () -> rows(list) == 2);
        click(row(list, 0), R.id.iv_three);
        Intent intent = waitForStart(page, ShowBigPictureActivity.class);
        ArrayList<String> pictures = intent.getStringArrayListExtra("data");
        assertEquals(3, pictures.size());
        // The pictures are passed on as full addresses ending in the server paths, and the tapped
        // picture's index, 2 for the third, becomes the pager's starting item.
        assertTrue(pictures.get(2).endsWith("files/seed-comment-3.png"));

        ShowBigPictureActivity big = Robolectric.buildActivity(ShowBigPictureActivity.class, intent).setup().get();
        ViewPager pager = big.findViewById(R.id.viewpager_big_picture);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // a tap on the picture closes the screen
        pager.getChildAt(0).performClick();
        assertTrue(big.isFinishing());
    }

    /** Opens the kind dialog of the goods in the given row of the store's goods list. */
    private static View kinds(StoreActivity page, int goodsRow) {
        RecyclerView goods = page.findViewById(R.id.rcy_self_shop_content);
        click(row(goods, goodsRow), R.id.tv_norms);
        return dialog();
    }

    private static void pickKind(View kindDialog, int index) {
        ((ViewGroup) kindDialog.findViewById(R.id.label_norms)).getChildAt(index).performClick();
    }

    @Test
    public void addingKindsToTheStoreCartTheCartSheetAndCommittingTheOrder() {
        State.User u = member("13800000251");
        StoreActivity page = storePage(1, 101);
        View kind = kinds(page, 2);
        // Row 2 of store 1 is this crisps goods, and it has two kinds.
        assertEquals("薯片", text(kind, R.id.tv_name));
        click(kind, R.id.btn_add);
        click(kind, R.id.btn_add);
        pickKind(kind, 1);
        // Counts are kept per kind: two of kind 0, then the second kind starts its own count,
        // which is raised to one.
        click(kind, R.id.btn_add);
        assertEquals("库存:19", text(kind, R.id.tv_stock));
        click(kind, R.id.lyt_add_car);
        waitFor("added", () -> "加入购物车成功".equals(latestToast()));
        // The cart holds kind ids 1211 and 1212 with their counts, so the bar shows 2 + 1 = 3
        // items and 3 × 6.5 = 19.5.
        assertEquals(Integer.valueOf(2), server.store.cart(u).get(1211));
        assertEquals(Integer.valueOf(1), server.store.cart(u).get(1212));
        assertEquals("3", text(page, R.id.shopCartNum));
        assertEquals("￥19.5元", text(page, R.id.tv_all_price));

        // the cart sheet: taking the last one of a kind drops its row
        click(page, R.id.iv_goods);
        View sheet = dialog();
        RecyclerView picked = sheet.findViewById(R.id.rcy_select_goods);
        assertEquals(2, rows(picked));
        assertEquals("薯片(番茄味 70g)", text(row(picked, 1), R.id.tv_name));
        // Taking the second kind from one to zero removes its row and leaves 2 × 6.5 = 13.0.
        click(row(picked, 1), R.id.btn_sub);
        assertEquals(1, rows(picked));
        assertEquals("￥13.0元", text(sheet, R.id.tv_all_price));
        click(sheet, R.id.tv_order);
        // Checkout from the sheet passes only the remaining kind with its count, plus the store's
        // minimum of 20.0 for delivery.
        Intent order = waitForStart(page, StoreOrderActivity.class);
        assertEquals("1", order.getStringExtra("id"));
        OrderBean bean = new Gson().fromJson(order.getStringExtra("data"), OrderBean.class);
        assertEquals(1, bean.getKindData().size());
        assertEquals(1211, bean.getKindData().get(0).getId());
        assertEquals(2, bean.getKindData().get(0).getNum());
        assertEquals(20.0, bean.getPickup(), 0);

        // the server keeps the cart: the page opened again counts it
        StoreActivity again = storePage(1, 101);
        // The count is the server's 2 + 1 = 3, so the sheet's removal changed only the selection
        // sent with that order.
        waitFor("cart counts", () -> "3".equals(text(again, R.id.shopCartNum)));
    }

    @Test
    public void addingNoneOfAKindOrMoreThanItsStockIsRefused() {
        State.User u = member("13800000252");
        // Kind 1121 is emptied before the page loads, so the tea row's dialog opens on a kind with
        // no stock.
        server.store.kinds.get(1121).stock = 0;
        StoreActivity page = storePage(1, 101);
        // a kind shown first with none left offers no "+", as a kind picked later does
        View tea = kinds(page, 1);
        assertEquals("库存:0", text(tea, R.id.tv_stock));
        assertEquals(View.GONE, tea.findViewById(R.id.btn_add).getVisibility());
        tea.findViewById(R.id.iv_close).performClick();
        View kind = kinds(page, 0);
        // With a count of zero the add is refused.
        click(kind, R.id.lyt_add_car);
        assertEquals("请先选择商品", latestToast());
        // This goods row's second kind has no stock either, so picking it shows a toast and hides
        // "+".
        pickKind(kind, 1);
        assertEquals("库存不足", latestToast());
        assertEquals("库存:0", text(kind, R.id.tv_stock));
        assertEquals(View.GONE, kind.findViewById(R.id.btn_add).getVisibility());

        // sold out since the page was loaded: the server refuses more than the stock
        server.store.kinds.get(1111).stock = 1;
        pickKind(kind, 0);
        click(kind, R.id.btn_add);
        click(kind, R.id.btn_add);
        click(kind, R.id.lyt_add_car);
        waitFor("refused", () -> "矿泉水(550ml)库存不足".equals(latestToast()));
        assertTrue(server.store.cart(u).isEmpty());
    }
}
