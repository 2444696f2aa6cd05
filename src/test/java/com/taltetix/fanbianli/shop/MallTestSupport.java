package com.taltetix.fanbianli.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** What the mall's tests share: the main screen and its tabs, goods details, rows of lists. */
public abstract class MallTestSupport extends AppTestSupport {

    /** A signed-in user with one delivery address, stored on the device as at launch. */
    protected State.User shopper() {
        State.User u = signedIn("13800000001");
        address(u, "张三", "浙江省杭州市西湖区", "文三路1号");
        launch();
        return u;
    }

    protected State.Address address(State.User u, String name, String area, String remark) {
        State.Address a = new State.Address();
        a.id = server.state.nextId();
        a.name = name;
        a.phone = "13900000000";
        a.area = area;
        a.remark = remark;
        a.isdefault = u.addresses.isEmpty() ? 1 : 0;
        u.addresses.add(a);
        return a;
    }

    /** The dialog shown last (the loading dialogs are ProgressDialogs). */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return d;
    }

    /** Whether the dialog shown last (a loading dialog while a call runs) is still up. */
    protected static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The main screen (which also stores the user's addresses, as at launch). */
    protected ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected static <T extends Fragment> T fragment(Fragment parent, MainActivity main, Class<T> type) {
        for (Fragment f : parent == null ? main.getSupportFragmentManager().getFragments()
                : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Goods details as the mall's lists open them: the goods' pid as "id", type 0. */
    protected static ShopDetailActivity detail(int pid) {
        Intent intent = new Intent().putExtra("id", pid).putExtra("type", 0);
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor("goods " + pid, () -> !text(d, R.id.tv_goods_name).isEmpty());
        return d;
    }

    /** The view of a list's row, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            if (list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) == null) {
                list.scrollToPosition(position);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) != null;
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The first view of the type in the tree under v. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
