/*
 * Robolectric tests of the home tab inside MainActivity against the stub server's stores, banners
 * and spike goods. home() signs a user in, builds MainActivity, stores it in main and returns the
 * HomeFragment's view, which the other steps search. Taps on rows, banners and shortcuts are
 * checked through waitForStart on main, reading the extras of each started intent. refresh scrolls
 * back to the top and pulls the SmartRefreshLayout, treating a new adapter on the spike goods list
 * as proof of a reload. indexOfPage finds the pager child for a page, since the ViewPager's
 * children need not follow page order.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.taltetix.fanbianli.IM.activity.MessageListActivity;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.home.activity.IntegralStoreActivity;
import com.taltetix.fanbianli.home.activity.MemberActivity;
import com.taltetix.fanbianli.home.activity.PreferentialActivity;
import com.taltetix.fanbianli.home.activity.SearchActivity;
import com.taltetix.fanbianli.home.fragment.HomeFragment;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.fragment.ShopFragment;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zaaach.citypicker.CityPickerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab. */
public class HomeFragmentTest extends HomeTestSupport {

    /**
     * Set by home(); started activities and results are read on it.
     */
    private MainActivity main;

    private View home() {
        signedIn("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = null;
        // The home view stays null if no HomeFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        return home;
    }

    private static RecyclerView list(View home, int id) {
        return home.findViewById(id);
    }

    @Test
    public void homeShowsBannersShopsAndSpikesRefreshesAndOpensEachScreen() {
        View home = home();
        // popular: the open stores by monthly sales, with the price range of their goods
        View shop = row(list(home, R.id.rcy_popularity), 0);
        assertEquals("凡便利(高新店)", text(shop, R.id.tv_name));
        // A price range such as "￥1.50-9.90元": low, dash, high.
        assertTrue(text(shop, R.id.tv_spike_price).matches("￥[0-9.]+-[0-9.]+元"));
        assertEquals(3, list(home, R.id.rcy_popularity).getAdapter().getItemCount());
        // three slots, the first in progress; its goods are the mall's spike goods
        View slot = row(list(home, R.id.rcy_spike_time), 0);
        assertEquals("正在抢购", text(slot, R.id.tv_type));
        assertEquals("即将开抢", text(row(list(home, R.id.rcy_spike_time), 1), R.id.tv_type));
        View goods = row(list(home, R.id.rcy_spike_goods), 0);
        assertEquals("东北黑木耳250g 限时抢购", text(goods, R.id.tv_goods_name));
        assertEquals("9.90元", text(goods, R.id.tv_goods_price));

        // pull to refresh loads the page again
        refresh(home);

        click(goods, R.id.lyt_seize);
        Intent detail = waitForStart(main, ShopDetailActivity.class);
        // The extras name goods id 5 with type 1, as laid down in the stub data.
        assertEquals(5, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("type", 0));

        click(row(list(home, R.id.rcy_popularity), 0), R.id.lyt_popularity);
        Intent store = waitForStart(main, StoreActivity.class);
        // The store id is passed as a String, "3", and the aid as an int.
        assertEquals("3", store.getStringExtra("id"));
        assertEquals(103, store.getIntExtra("aid", 0));

        // the first banner (typeid 1) opens the offers before the carousel has moved
        ViewPager banners = home.findViewById(R.id.lyt_slideshow).findViewById(R.id.viewpager_slideshow);
        ((ViewGroup) banners).getChildAt(indexOfPage(banners, 0)).performClick();
        waitForStart(main, PreferentialActivity.class);
        // the second banner (typeid 2) opens the points store once it is shown
        banners.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) banners).getChildAt(indexOfPage(banners, 1)).performClick();
        waitForStart(main, IntegralStoreActivity.class);

        // Pairs a view id on the home tab with the screen its tap should start; each tap's start
        // is awaited before the next tap.
        Object[][] taps = {
                {R.id.lyt_new, PreferentialActivity.class},
                {R.id.lyt_integral, IntegralStoreActivity.class},
                {R.id.lyt_member, MemberActivity.class},
                {R.id.img_member, MemberActivity.class},
                {R.id.iv_serach_message, MessageListActivity.class},
                {R.id.tv_city, CityPickerActivity.class},
        };
        for (Object[] tap : taps) {
            click(home, (Integer) tap[0]);
            waitForStart(main, (Class<?>) tap[1]);
        }
        click(home, R.id.rly_search);
        // Search opened from home sends the type "global".
        assertEquals("global", waitForStart(main, SearchActivity.class).getStringExtra("type"));

        // the mall shortcut switches to the shop tab
        click(home, R.id.lyt_shop);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // After the switch, only ShopFragment may be visible; the message names the fragment
            // when the check fails.
            assertEquals(f.getClass().getSimpleName(), f instanceof ShopFragment, f.isVisible());
        }
    }

    @Test
    public void aCityPickedOnTheHomeTabIsShownAndStored() {
        View home = home();
        click(home, R.id.tv_city);
        Intent picker = waitForStart(main, CityPickerActivity.class);
        // Feeds back the picker's answer as if the user chose "杭州"; the tab shows it and
        // SPKeyStorage keeps it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(CityPickerActivity.KEY_PICKED_CITY, "杭州"));
        assertEquals("杭州", text(home, R.id.tv_city));
        assertEquals("杭州", SPKeyStorage.getInstance().getCity());
    }

    /** Pulls the page to refresh from its top and waits for the spike goods it loads again. */
    private static void refresh(View home) {
        // A reload replaces the list's adapter, so comparing adapter instances tells when new data
        // arrived.
        RecyclerView.Adapter before = list(home, R.id.rcy_spike_goods).getAdapter();
        SmartRefreshLayout smart = home.findViewById(R.id.smart);
        // back at the top of the page, once the scrolling to the rows above has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((NestedScrollView) smart.getChildAt(1)).scrollTo(0, 0);
        pull(smart);
        waitFor("reloaded spike goods", () -> list(home, R.id.rcy_spike_goods).getAdapter() != before);
        // The new adapter can appear before the refresh header finishes, so both waits are needed.
        waitFor("refresh finished", () -> !smart.isRefreshing());
    }

    /** The child of the pager that shows page position (the pager keeps pages side by side). */
    private static int indexOfPage(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Page n lies at n times the pager width; e.g. position 1 in a 1080-wide pager starts
            // at left 1080. Children without a click listener are skipped.
            if (child.getLeft() == position * pager.getWidth() && child.hasOnClickListeners()) {
                return i;
            }
        }
        // Fails the test when no child sits at that page's position.
        throw new AssertionError("no page " + position);
    }

    @Test
    public void spikeGoodsOfAnotherSlotCannotBeBought() {
        // a second spike goods falls into the second slot
        server.mall.goods().get(6).addProperty("isspike", 1);
        View home = home();
        // Row 0 is read before the adapter is captured, so the change awaited below comes from the
        // slot switch.
        row(list(home, R.id.rcy_spike_goods), 0);
        RecyclerView.Adapter before = list(home, R.id.rcy_spike_goods).getAdapter();
        click(row(list(home, R.id.rcy_spike_time), 1), R.id.lyt_spike_time);
        waitFor("slot 1 goods", () -> list(home, R.id.rcy_spike_goods).getAdapter() != before);
        View goods = row(list(home, R.id.rcy_spike_goods), 0);
        assertEquals("高山红富士苹果", text(goods, R.id.tv_goods_name));
        click(goods, R.id.lyt_seize);
        // Goods of a slot that has not started are refused with a toast and no detail screen.
        assertEquals("该商品不在抢购时间段", latestToast());
        assertNotStarted(main, ShopDetailActivity.class);
        // pull to refresh loads the picked slot's goods again
        refresh(home);
        assertEquals("高山红富士苹果", text(row(list(home, R.id.rcy_spike_goods), 0), R.id.tv_goods_name));

        // a slot without goods says so
        RecyclerView.Adapter second = list(home, R.id.rcy_spike_goods).getAdapter();
        click(row(list(home, R.id.rcy_spike_time), 2), R.id.lyt_spike_time);
        waitFor("slot 2 goods", () -> list(home, R.id.rcy_spike_goods).getAdapter() != second);
        assertNotSame(second, list(home, R.id.rcy_spike_goods).getAdapter());
        ViewGroup empty = (ViewGroup) row(list(home, R.id.rcy_spike_goods), 0);
        // The empty row holds its message in its second child.
        assertEquals("暂时没有抢购商品，敬请期待！", ((TextView) empty.getChildAt(1)).getText().toString());
    }
}
