/*
 * Tests the event order list against the server object from MineTestSupport. Orders are placed
 * over HTTP by order(), then the screen is built with Robolectric and each check reads both the
 * rendered rows and the order state the server recorded. Rows are found by position through row()
 * and tapped through tap(), which drains the main looper so that click handlers, dialogs and
 * toasts have settled before the next assertion. Anything that waits on an asynchronous answer is
 * polled with waitFor.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.activity.ActivityOrderActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HomeApi;
import stubserver.State;

/** The event orders list. */
public class ActivityOrderTest extends MineTestSupport {

    @Test
    public void eventOrdersArePaidDeletedReceivedAndShowTheirLogisticsNumber() throws Exception {
        State.User u = signedIn("13800000001");
        u.score = 500;
        // The three rdids are kept so that later checks can find each order on the server; the
        // points order is placed last, so as the newest it lands in row 0, with other in row 1 and
        // offer in row 2.
        int offer = order(u, HomeApi.EVENT_OFFER, "1");
        int other = order(u, HomeApi.EVENT_OFFER, "2");
        int points = order(u, HomeApi.EVENT_POINTS, "1");
        // Shipping with a number gives row 0 its shipped state and lets its first button open the
        // logistics dialog instead of showing a toast.
        server.home.ship(points, "SF1234567890");
        launch();
        Activity activity = Robolectric.buildActivity(ActivityOrderActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcy_order_list);
        // count yields -1 until the adapter is attached, so polling before the first answer
        // returns false instead of throwing.
        waitFor("three orders", () -> count(rows) == 3);

        // The shipped points exchange, latest first: its logistics number, then receipt.
        assertEquals("商家已发货", text(row(rows, 0), R.id.tv_order_state));
        assertEquals("100积分", text(row(rows, 0), R.id.tv_all_prcie));
        tap(rows, 0, R.id.tv_one);
        Dialog number = ShadowDialog.getLatestDialog();
        assertEquals("SF1234567890", ((TextView) number.findViewById(R.id.tv_logistics)).getText().toString());
        // Copy must put the exact number on the system clipboard, which is read back through the
        // application context.
        number.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(rows, 0, R.id.tv_two);
        // Confirming receipt is checked twice, on the row's state text and on the server's stored
        // status, so a UI-only change would not pass.
        waitFor("received", () -> text(row(rows, 0), R.id.tv_order_state).equals("已收货"));
        assertEquals(HomeApi.RECEIVED, server.home.order(points).status);

        // The unpaid offer in the middle is deleted.
        assertEquals("删除订单", text(row(rows, 1), R.id.tv_one));
        // Row 1 is other, because it is newer than offer; after the delete, offer moves up into
        // row 1.
        tap(rows, 1, R.id.tv_one);
        waitFor("deleted", () -> count(rows) == 2);
        assertTrue(server.home.orders.stream().noneMatch(o -> o.rdid == other));

        // The other unpaid offer: Alipay, then WeChat; neither stand-in pays.
        assertEquals("立即付款", text(row(rows, 1), R.id.tv_two));
        tap(rows, 1, R.id.tv_two);
        // WeChat chosen in a dialog closed unpaid: the next one opens on Alipay and pays with it
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pay_wx).performClick();
        // Cancelling rather than paying leaves the order unpaid, so the row's pay button stays
        // available for the next dialog.
        ShadowDialog.getLatestDialog().cancel();
        tap(rows, 1, R.id.tv_two);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The dialog shows the order's amount, 19.90, formatted with two decimals.
        assertEquals("19.90", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // The toast comes from the Alipay path's failure answer; the server status is then checked
        // to show that nothing was paid.
        waitFor("Alipay's answer", () -> "用户取消".equals(latestToast()));
        assertEquals(HomeApi.UNPAID, server.home.order(offer).status);
        tap(rows, 1, R.id.tv_two);
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.iv_pay_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Choosing WeChat sets the server's paymethod to 1 as soon as the order request arrives,
        // while the status stays unpaid.
        waitFor("WeChat's order", () -> server.home.order(offer).paymethod == 1);
        assertEquals(HomeApi.UNPAID, server.home.order(offer).status);
    }

    @Test
    public void aShippedOrderWithoutANumberYetSaysSo() throws Exception {
        State.User u = signedIn("13800000001");
        u.score = 500;
        // Shipping with an empty number puts the order in the shipped state with nothing to show
        // in the logistics dialog.
        server.home.ship(order(u, HomeApi.EVENT_POINTS, "1"), "");
        Activity activity = Robolectric.buildActivity(ActivityOrderActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcy_order_list);
        waitFor("the order", () -> count(rows) == 1);
        // The latest dialog is captured first so that comparing it afterwards proves the tap
        // opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(rows, 0, R.id.tv_one);
        assertEquals("暂时没有第三方物流信息，请稍后重试！", latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEndedSessionLeadsBackToLogin() {
        State.User u = signedIn("13800000001");
        // Clearing the server-side token makes the screen's first request fail as an ended
        // session.
        u.token = null;
        Activity activity = Robolectric.buildActivity(ActivityOrderActivity.class).setup().get();
        waitFor("the login screen", activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPKeyStorage.getInstance().getLogin());
        assertEquals("", SPKeyStorage.getInstance().getAccessToken());
    }

    /** Places an event order for u as the event screens do (invite/notCommodity); its rdid. */
    private int order(State.User u, int eventid, String rid) throws IOException {
        // Builds the same multipart form the event screens send, using the user's id and token, so
        // the server treats the order like one placed from the app.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", String.valueOf(u.id))
                .addFormDataPart("access_token", u.token)
                .addFormDataPart("eventid", String.valueOf(eventid))
                .addFormDataPart("rid", rid)
                .addFormDataPart("nickname", "张三")
                .addFormDataPart("phone", "13900000001")
                .addFormDataPart("address", "陕西省西安市新城区")
                .build();
        Request request = new Request.Builder().url(server.baseUrl() + "invite/notCommodity").post(body).build();
        // try-with-resources closes the response even when parsing throws; the rdid is read from
        // the JSON path data.rdid.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("rdid").getAsInt();
        }
    }

    private static void tap(RecyclerView rows, int i, int id) {
        row(rows, i).findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the caller goes on to
        // assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
