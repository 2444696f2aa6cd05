/*
 * Walks a mall order from purchase to its logistics page. Goods 3 is bought through the details
 * and order screens, and the server marks it paid and then shipped. The logistics page is opened
 * directly before shipping, and through the pay result and the order details after. Before
 * shipping the test checks the empty state; after, it checks the three traces, their icons and
 * time, and copying the tracking number to the clipboard.
 */
package com.taltetix.fanbianli.shop;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.taltetix.fanbianli.shop.activity.LookLogisticsActivity;
import com.taltetix.fanbianli.shop.activity.PayStatesActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MallApi;

/** The logistics of a mall order, empty until it ships; copying the tracking number. */
public class LogisticsTest extends MallTestSupport {

    @Test
    public void logisticsAreEmptyUntilShippedThenShowTheTracesAndCopyTheNumber() {
        shopper();
        ShopDetailActivity d = detail(3);
        click(d, R.id.tv_buy);
        ShopOrderActivity o = Robolectric.buildActivity(ShopOrderActivity.class,
                waitForStart(d, ShopOrderActivity.class)).setup().get();
        click(o, R.id.tv_commit_order);
        // The pay result intent is kept and only built into an activity after shipping, so the
        // order details it leads to load the shipped order.
        Intent result = waitForStart(o, PayStatesActivity.class);
        // The order just committed is the server's only mall order, at index 0.
        MallApi.Order order = server.mall.orders.get(0);
        server.mall.markPaid(order.oid);

        // paid, not shipped: no carrier yet, so the page says so and asks nothing
        LookLogisticsActivity empty = Robolectric.buildActivity(LookLogisticsActivity.class, new Intent()
                .putExtra("shipperCode", order.shipper).putExtra("logisticCode", order.logisticscode)
                .putExtra("orderid", order.orderid)).setup().get();
        // Built from the order's shipper and tracking fields before ship is called, the page shows
        // view_empty and hides the trace list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.nes_logistics).getVisibility());
        assertEquals("亲，您的订单正在备货中~", text(empty, R.id.tv_empty));

        // shipped: the order's page offers the logistics
        server.mall.ship(order.oid);
        PayStatesActivity states = Robolectric.buildActivity(PayStatesActivity.class, result).setup().get();
        click(states, R.id.tv_look_order);
        ShopOrderDescActivity desc = Robolectric.buildActivity(ShopOrderDescActivity.class,
                waitForStart(states, ShopOrderDescActivity.class)).setup().get();
        // The details' tv_one reads 查看物流 only once the shipped order has loaded.
        waitFor("order details", () -> "查看物流".equals(text(desc, R.id.tv_one)));
        click(desc, R.id.tv_one);
        LookLogisticsActivity l = Robolectric.buildActivity(LookLogisticsActivity.class,
                waitForStart(desc, LookLogisticsActivity.class)).setup().get();
        RecyclerView traces = l.findViewById(R.id.rcy_logistics);
        // The traces arrive asynchronously, so the wait for three rows comes before any row is
        // read.
        waitFor("traces", () -> rows(traces) == 3);
        assertEquals("顺丰速运", text(l, R.id.tv_express_name));
        assertEquals(order.logisticscode, text(l, R.id.tv_express_number));
        // Row 0 is the latest trace and carries the icon; row 2, the shipment itself, carries the
        // plain spot.
        assertEquals("运输中", text(row(traces, 0), R.id.tv_type));
        assertEquals(View.VISIBLE, row(traces, 0).findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.VISIBLE, row(traces, 2).findViewById(R.id.iv_spot).getVisibility());
        // The oldest trace records the shipment. Its time, checked next, is shiptime seconds times
        // 1000 as milliseconds, formatted HH:mm:ss in the default time zone.
        assertEquals("【优品服饰旗舰店】已发货，顺丰速运已揽收", text(row(traces, 2), R.id.tv_sign));
        // the trace's full time, seconds and all
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(order.shiptime * 1000)),
                text(row(traces, 2), R.id.tv_time));

        // Copy puts the tracking number on the clipboard as the primary clip's first item and
        // confirms with a toast.
        click(l, R.id.iv_copy);
        assertEquals("复制成功", latestToast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.logisticscode, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
