package com.taltetix.fanbianli.store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.SplashActivity;
import com.taltetix.fanbianli.Store.activity.StoreActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * What the store tab's tests share: a member whose profile the launch stored, a store page opened
 * as the store list opens it, rows of lists, clicks inside dialogs and fragments.
 */
public abstract class StoreTestSupport extends AppTestSupport {

    /** A signed-in user, with the profile SplashActivity stores at launch (member/userInfo). */
    protected State.User member(String phone) {
        State.User u = signedIn(phone);
        launch();
        return u;
    }

    /** A delivery address of u on the server. */
    protected static State.Address address(State.User u, int id) {
        State.Address a = new State.Address();
        a.id = id;
        a.name = "张三";
        a.phone = "13900000000";
        a.area = "陕西省西安市碑林区";
        a.remark = "东大街2号";
        u.addresses.add(a);
        return a;
    }

    /** The store page as the store list opens it ("id" as text, "aid"), once its goods are shown. */
    protected static StoreActivity storePage(int sid, int aid) {
        Intent intent = new Intent().putExtra("id", String.valueOf(sid)).putExtra("aid", aid);
        StoreActivity page = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        waitFor("goods of store " + sid, () -> {
            RecyclerView goods = page.findViewById(R.id.rcy_self_shop_content);
            return goods != null && rows(goods) > 0;
        });
        return page;
    }

    protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The row view at position of a list, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> rows(list) > position);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " laid out", holder);
        return holder.itemView;
    }

    /** The dialog shown last, which must be showing, as its content view. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        assertTrue("dialog showing", d.isShowing());
        return d.getWindow().getDecorView();
    }
}
