/*
 * Tests the collect screen's two fragments: convenience stores in StoreCollectFragment and mall
 * stores in ShopCollectFragment. Collects are seeded on the server user before launch() so that
 * the stored collect count starts at their sum. Each fragment's RecyclerView is found through
 * list(). Uncollecting goes through a row's menu popup via cancelCollect, and each change is
 * checked in the list, on the server and in SPKeyStorage. A second test holds the server lock so
 * that the list's answer arrives after the screen has been destroyed.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.mine.activity.MyCollectActivity;
import com.taltetix.fanbianli.mine.fragment.ShopCollectFragment;
import com.taltetix.fanbianli.mine.fragment.StoreCollectFragment;
import com.taltetix.fanbianli.shop.activity.ShopStoreActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.State;

/** The collected convenience stores and mall stores. */
public class CollectTest extends MineTestSupport {

    @Test
    public void collectedStoresAreListedOpenedAndUncollected() {
        State.User u = signedIn("13800000001");
        u.storeCollects.add(1);
        u.storeCollects.add(2);
        u.mallCollects.add(1);
        launch();
        // The count stored at launch is 2 store collects plus 1 mall collect, which is 3.
        assertEquals(3, SPKeyStorage.getInstance().getCollectNum());
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();

        // 便利店: store/index with iscollect=1, then uncollect the first through its menu.
        RecyclerView stores = list(activity, StoreCollectFragment.class);
        waitFor("two stores", () -> count(stores) == 2);
        assertEquals("凡便利(钟楼店)", ((TextView) row(stores, 0).findViewById(R.id.tv_store_name)).getText().toString());
        row(stores, 0).findViewById(R.id.lyt_shangchao).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The convenience store screen receives the store id as the String "1", while the mall
        // screen below receives an int.
        assertEquals("1", store.getStringExtra("id"));
        row(stores, 0).findViewById(R.id.iv_menu).performClick();
        cancelCollect();
        waitFor("one store left", () -> count(stores) == 1);
        // Only id 1 is removed, so the server set prints as "[2]".
        assertEquals("[2]", u.storeCollects.toString());
        assertFalse(SPKeyStorage.getInstance().getCollect("1"));
        // Uncollecting also clears the per-store flag and lowers the stored count from 3 to 2.
        assertEquals(2, SPKeyStorage.getInstance().getCollectNum());

        // 商城: mall/collectList, then uncollect through mall/collect.
        RecyclerView shops = list(activity, ShopCollectFragment.class);
        waitFor("one shop", () -> count(shops) == 1);
        row(shops, 0).findViewById(R.id.tv_go_shop).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopStoreActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("sid", 0));
        row(shops, 0).findViewById(R.id.iv_menu).performClick();
        cancelCollect();
        // The empty view is a sibling of the list in the same parent, and it becomes visible once
        // the last shop is removed.
        View empty = ((View) shops.getParent()).findViewById(R.id.rly_empty);
        waitFor("no shop left", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, u.mallCollects.size());
        // The mall uncollect lowers the stored count from 2 to 1.
        assertEquals(1, SPKeyStorage.getInstance().getCollectNum());
    }

    @Test
    public void aListAnsweringAfterTheScreenIsLeftTouchesNoGoneView() throws Exception {
        signedIn("13800000001").storeCollects.add(1);
        // the stand-in answers under this lock: the list answers only once the screen has gone
        synchronized (server.state) {
            Robolectric.buildActivity(MyCollectActivity.class).setup().pause().stop().destroy();
        }
        // Idles the main looper in steps of 10 ms for 1.5 s, so a late answer from the released
        // lock gets delivered to the dead screen.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the fragment logs what its answer threw
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A log message containing "is null" would mean the answer touched a view that had
            // already been released.
            assertFalse(item.msg, item.msg.contains("is null"));
        }
    }

    private static RecyclerView list(MyCollectActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rly_collect);
            }
        }
        // Fails the test when the activity holds no fragment of the given type, instead of
        // returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps 取消收藏 in the menu's popup. */
    private static void cancelCollect() {
        // Taps the cancel item in the most recent popup window the application showed, then idles
        // the looper so the request is sent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
