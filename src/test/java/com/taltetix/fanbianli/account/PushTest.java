/*
 * Robolectric tests that seed a store, a mall and an event order in the stub server, then imitate
 * the push service's "notification opened" broadcast with a JSON extra naming each order.
 * tapNotification delivers the broadcast, runs the main looper so the app's receiver handles it,
 * and returns whatever activity the receiver started. showsOrder checks that the screen is the
 * expected class, builds it from that same intent, and waits until it shows the order number.
 * Payload type 1 leads to the store order screen, 2 to the mall order screen and 3 to the activity
 * order screen, while type 4 starts nothing.
 */
package com.taltetix.fanbianli.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.activity.ActivityOrderDetailsActivity;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.taltetix.fanbianli.mine.order.activity.StoreOrderDescActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.HomeApi;
import stubserver.MallApi;
import stubserver.State;
import stubserver.StoreApi;

/** A tapped push notification opens the store, mall or activity order it names. */
public class PushTest extends AppTestSupport {

    /** What the push service broadcasts when the user taps a notification with these extras. */
    private Intent tapNotification(String extra) {
        // setPackage confines delivery to the app's own package, and the category repeats it, so
        // the app's receiver is what handles the broadcast.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // The receiver runs on the main looper, so the looper must drain before asking for the
        // started activity, or the next line would still see nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started nothing, which the final type-4 assertion relies
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen the notification started and waits until it shows the order number. */
    private static void showsOrder(Class<? extends Activity> screen, Intent intent, int numberView, String orderid) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the receiver's own intent, so the order it loads comes from the
        // extras the receiver put there.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        // Polls because the number only appears after the screen's request to the stub server is
        // answered.
        waitFor(screen.getSimpleName() + " shows " + orderid,
                () -> orderid.equals(((TextView) shown.findViewById(numberView)).getText().toString()));
    }

    @Test
    public void tappedNotificationsOpenTheirOrders() {
        State.User u = signedIn("13800000004");

        // Store orders are filed in a map keyed by oid and built as already PAID; the orderid is
        // "S" plus that id, e.g. oid 12 gives "S12".
        StoreApi.Order store = new StoreApi.Order();
        store.oid = server.state.nextId();
        store.orderid = "S" + store.oid;
        store.uid = u.id;
        store.sid = 1;
        store.type = 1;
        store.state = StoreApi.PAID;
        // Stamps are in whole seconds, as the server records them.
        store.time = System.currentTimeMillis() / 1000;
        server.store.orders.put(store.oid, store);
        Intent opened = tapNotification("{\"type\":1,\"oid\":" + store.oid + ",\"orderid\":\"" + store.orderid
                + "\",\"sid\":1,\"aid\":101}");
        // The default of -1 makes the check fail when the receiver passes no "id" extra at all.
        assertEquals(1, opened.getIntExtra("id", -1));
        showsOrder(StoreOrderDescActivity.class, opened, R.id.tv_order_number, store.orderid);

        MallApi.Order mall = new MallApi.Order();
        mall.oid = server.state.nextId();
        mall.orderid = "M" + mall.oid;
        mall.uid = u.id;
        mall.sid = 1;
        mall.name = "张三";
        mall.phone = "13900000000";
        mall.address = "陕西省西安市雁塔区科技路1号";
        mall.time = System.currentTimeMillis() / 1000;
        // Mall orders sit in a list rather than a map, so nothing keys them by oid on the server
        // side.
        server.mall.orders.add(mall);
        opened = tapNotification("{\"type\":2,\"oid\":" + mall.oid + ",\"orderid\":\"" + mall.orderid + "\",\"sid\":1}");
        showsOrder(ShopOrderDescActivity.class, opened, R.id.tv_order_number, mall.orderid);

        HomeApi.EventOrder event = new HomeApi.EventOrder();
        event.rdid = server.state.nextId();
        event.rid = 1;
        event.eventid = 3;
        event.uid = u.id;
        event.orderid = "E" + event.rdid;
        event.name = "会员礼包";
        event.price = "99.00";
        event.time = System.currentTimeMillis() / 1000;
        server.home.orders.add(event);
        // Event orders are named by rdid, eventid and rid instead of oid and sid.
        opened = tapNotification("{\"type\":3,\"rdid\":" + event.rdid + ",\"eventid\":3,\"rid\":1,\"orderid\":\""
                + event.orderid + "\"}");
        // This screen shows its number in tv_orderid, not tv_order_number like the other two.
        showsOrder(ActivityOrderDetailsActivity.class, opened, R.id.tv_orderid, event.orderid);

        // a notification of another type opens nothing
        assertNull(tapNotification("{\"type\":4,\"oid\":1}"));
    }
}
