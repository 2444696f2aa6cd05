package com.taltetix.fanbianli.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltetix.fanbianli.AppTestSupport;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.order.activity.MyOrderActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * What the order screens' tests share: a signed-in user whose orders are placed through the
 * stand-in's own order endpoints, the order lists' tabs and rows, the pay-method dialog, and the
 * end of a session.
 */
public abstract class OrderTestSupport extends AppTestSupport {

    protected State.User user;

    @Before
    public void signIn() {
        user = signedIn("13800000001");
    }

    /** Posts a form as the app does (uid, access_token and the given parts) and returns the answer's data. */
    protected JsonElement post(String path, String... parts) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", String.valueOf(user.id))
                .addFormDataPart("access_token", user.token);
        for (int i = 0; i < parts.length; i += 2) {
            form.addFormDataPart(parts[i], parts[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(body.toString(), 200, body.get("code").getAsInt());
            return body.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An unpaid order at store 3 (凡便利(高新店), aid 103): type 0 self pickup of one 豆浆 (3.00),
     * type 1 delivery of two 肉夹馍 (24.00 + 2.00 freight = 26.00). Returns its oid.
     */
    protected int storeOrder(int type) {
        JsonElement data = type == 0
                ? post("order/orderPlace", "sid", "3", "type", "0", "phone", "13800000001",
                "product", "[{\"sid\":312,\"id\":3121,\"num\":1}]", "money", "3.00", "paymethod", "0")
                : post("order/orderPlace", "sid", "3", "type", "1", "name", "张三", "phone", "13900000000",
                "address", "陕西省西安市雁塔区科技路1号", "apppickuptime", String.valueOf(System.currentTimeMillis() / 1000 + 1800),
                "product", "[{\"sid\":311,\"id\":3111,\"num\":2}]", "money", "26.00", "paymethod", "0");
        return data.getAsJsonObject().get("oid").getAsInt();
    }

    /** An unpaid mall order at store 1 for one 陶瓷餐具套装 (129.00 + 10.00 postage). Returns its oid. */
    protected int mallOrder() {
        return post("mall/orderPlace", "sid", "1", "name", "张三", "phone", "13900000000",
                "address", "陕西省西安市雁塔区科技路1号", "product", "[{\"pid\":3,\"num\":1}]", "paymethod", "0",
                "isspike", "0").getAsJsonObject().get("oid").getAsInt();
    }

    /** MyOrderActivity as the mine tab starts it: type 0 store orders, 1 mall orders. */
    protected static MyOrderActivity orders(int type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /** Selects tab i and returns its page once its list has answered. */
    protected static View tab(MyOrderActivity activity, int i) {
        TabLayout tabs = activity.findViewById(R.id.tab_order);
        tabs.getTabAt(i).select();
        final View[] page = new View[1];
        waitFor("tab " + i, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && f.getArguments().getInt("type") == i && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null && answered(page[0]);
        });
        return page[0];
    }

    /** Whether a page's list has shown an answer (rows, or the empty view). */
    private static boolean answered(View page) {
        return list(page).getAdapter() != null || page.findViewById(R.id.lyt_empty).getVisibility() == View.VISIBLE;
    }

    protected static RecyclerView list(View page) {
        return page.findViewById(R.id.rcy_myorder);
    }

    /**
     * Runs an action on a page and waits until its list has answered again (a new adapter, or the
     * empty view, which is hidden first so that an empty answer shows it again).
     */
    protected static void reloading(View page, Runnable action) {
        RecyclerView.Adapter<?> before = list(page).getAdapter();
        page.findViewById(R.id.lyt_empty).setVisibility(View.GONE);
        action.run();
        waitFor("the list's reload", () -> list(page).getAdapter() != before
                || page.findViewById(R.id.lyt_empty).getVisibility() == View.VISIBLE);
    }

    /** The order states the page lists (tv_order_state of each row), or none when it shows its empty view. */
    protected static List<String> states(View page) {
        List<String> states = new ArrayList<>();
        RecyclerView list = list(page);
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return states;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            states.add(text(row(list, i), R.id.tv_order_state));
        }
        return states;
    }

    /** The view of a list's row, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The first goods row inside an order row. */
    protected static View goods(View orderRow) {
        return row(orderRow.findViewById(R.id.rcy_order_list), 0);
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** The pay-method dialog shown last. */
    protected static View payDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("the pay-method dialog", d);
        assertTrue(d.isShowing());
        View view = d.findViewById(R.id.btn_pay);
        assertNotNull("the pay-method dialog", view);
        return view.getRootView();
    }

    /** Pays with Alipay in the dialog; the billing stand-in answers "用户取消" (unpaid). */
    protected static void payWithAlipay(View dialog) {
        click(dialog, R.id.btn_pay);
        waitFor("Alipay's answer", () -> "用户取消".equals(latestToast()));
    }

    /** Waits until the screen's progress dialog has gone (its request has answered). */
    protected static void settled() {
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Chooses WeChat in the dialog and closes it unpaid: the next dialog opens on Alipay again. */
    protected static void chooseWeChatAndClose(View dialog) {
        click(dialog, R.id.lyt_more);
        click(dialog, R.id.iv_pay_wx);
        ShadowDialog.getLatestDialog().cancel();
    }

    /** Chooses WeChat (under "more") in the dialog and pays. */
    protected static void chooseWeChatAndPay(View dialog) {
        click(dialog, R.id.lyt_more);
        click(dialog, R.id.iv_pay_wx);
        click(dialog, R.id.btn_pay);
    }

    /** The session ended elsewhere: the app's stored token is no longer the user's. */
    protected void endSession() {
        server.state.login(user);
    }

    /** Code 203 ended the app's session: its message, storage cleared, the login screen, the screen closing. */
    protected static void assertSessionEnded(Activity activity) {
        waitFor("the end of the session", () -> "登录已失效，请重新登录".equals(latestToast()));
        assertFalse(SPKeyStorage.getInstance().getLogin());
        assertEquals("", SPKeyStorage.getInstance().getUid());
        waitForStart(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }
}
