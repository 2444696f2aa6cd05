package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltetix.fanbianli.AppTestSupport;

import org.robolectric.shadows.ShadowDialog;

import stubserver.HomeApi;
import stubserver.State;

/**
 * What the home tab's tests share: a profile stored as a launch stores it, addresses and event
 * orders on the server, the next screen an activity starts, the rows of a list, a pull to refresh
 * and the latest dialog.
 */
public abstract class HomeTestSupport extends AppTestSupport {

    /** A delivery address of u on the server. */
    protected static State.Address address(State.User u, int id) {
        State.Address a = new State.Address();
        a.id = id;
        a.name = "张三";
        a.phone = "13900000000";
        a.area = "陕西省西安市雁塔区";
        a.remark = "科技路1号";
        u.addresses.add(a);
        return a;
    }

    /**
     * An event order of buyer for the gift (eventid 3) or offer (2) rid, placed as invite/notCommodity
     * places it, unpaid; the tests move it on with markPaid and ship.
     */
    protected HomeApi.EventOrder placed(State.User buyer, int eventid, int rid, String name, String price, double royalty) {
        HomeApi.EventOrder o = new HomeApi.EventOrder();
        o.rdid = server.state.nextId();
        o.uid = buyer.id;
        o.eventid = eventid;
        o.rid = rid;
        o.name = name;
        o.price = price;
        o.royalty = royalty;
        o.nickname = buyer.nickname;
        o.phone = buyer.phone;
        o.address = "陕西省西安市雁塔区";
        o.time = System.currentTimeMillis() / 1000;
        o.orderid = "HD" + o.time + o.rdid;
        server.home.orders.add(o);
        return o;
    }

    /** Checks that the activity has started no screen of the given class. */
    protected static void assertNotStarted(Activity activity, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals(screen.getName(), next.getComponent().getClassName());
        }
    }

    /** The row view at position of a list, once the list has it. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " laid out", holder);
        return holder.itemView;
    }

    /** The dialog shown last, which must be showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        assertTrue("dialog showing", d.isShowing());
        return d;
    }

    /** Presses the positive button of the alert shown last. */
    protected static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
