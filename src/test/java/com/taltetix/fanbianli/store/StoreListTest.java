/*
 * Checks the store tab's nearby-store list. A position stored in the preferences decides which
 * store comes first, the sort tabs reorder the four stores, and tapping a row opens its store page
 * unless that store is closed. The list is also saved to the local database, so a restart without
 * the server still shows it. storeTab taps the tab and returns its list, and waitForFirst waits
 * until all four rows are there with the expected store on top.
 */
package com.taltetix.fanbianli.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.Store.fragment.StoreFragment;
import com.taltetix.fanbianli.dbmanger.StoreListDaoOpenHelper;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store tab's nearby stores. */
public class StoreListTest extends StoreTestSupport {

    private RecyclerView storeTab(MainActivity main) {
        click(main, R.id.rl_main_calassify);
        StoreFragment tab = fragment(main.getSupportFragmentManager(), StoreFragment.class);
        return tab.getView().findViewById(R.id.rcy_store_list);
    }

    private static void waitForFirst(RecyclerView list, String name) {
        // Checking the row count and the top name together covers the list being reloaded after
        // each sort tap.
        waitFor("first store " + name, () -> rows(list) == 4 && text(row(list, 0), R.id.tv_store_name).equals(name));
    }

    @Test
    public void nearbyStoresFollowLocationAndSortFlagsAreCachedAndOpenTheStore() {
        member("13800000231");
        // where MainActivity stores its located position: next to the Xiaozhai store
        SPKeyStorage.getInstance().setLatitude("34.2231");
        SPKeyStorage.getInstance().setLongitude("108.9452");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = storeTab(main);
        waitForFirst(list, "凡便利(小寨店)");
        assertEquals("起送 30.00", text(row(list, 0), R.id.tv_pickup));
        assertEquals("不支持自取", text(row(list, 0), R.id.tv_switch));
        // The four stores were written to the local database as they loaded, which the last part
        // of the test relies on.
        assertEquals(4, StoreListDaoOpenHelper.queryAll(app).size());

        click(main, R.id.tv_sort_stock);
        waitForFirst(list, "凡便利(高新店)");
        click(main, R.id.tv_sort_score);
        waitForFirst(list, "凡便利(钟楼店)");
        assertEquals("24小时营业", text(row(list, 0), R.id.tv_time));

        click(row(list, 0), R.id.lyt_shangchao);
        Intent page = waitForStart(main, StoreActivity.class);
        assertEquals("1", page.getStringExtra("id"));
        assertEquals(101, page.getIntExtra("aid", 0));

        // the closed store (fewest stars) is not opened
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before (the launch's own)
        }
        // Sorted by score, the last of the four rows is the closed store.
        click(row(list, 3), R.id.lyt_shangchao);
        assertEquals("凡便利(大雁塔店)", text(row(list, 3), R.id.tv_store_name));
        assertEquals("店铺已打烊！", latestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // without the server the tab shows the cached list
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cached = storeTab(again);
        // There is no wait here: the cached rows are present as soon as the tab is built, and the
        // empty view stays hidden.
        assertEquals(4, rows(cached));
        assertEquals(View.GONE, again.findViewById(R.id.lyt_store_empty).getVisibility());
    }
}
