/*
 * Tests the address list, its select mode and the add/edit form against the server's per-user
 * address list and the addresses cached in SPKeyStorage. Each screen is built by hand from the
 * Intent returned by waitForStart, so the navigation and the resulting screen are checked
 * separately. The list is reloaded by pausing and resuming its controller. Addresses are added
 * through add() and fill(), and fill() drives the region picker dialog to its first choice.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.mine.activity.AddAddRessActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The address list, its select mode and the add / edit screen. */
public class AddressTest extends MineTestSupport {

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        State.User u = signedIn("13800000001");
        launch();
        ActivityController<MyAddressActivity> screen = Robolectric.buildActivity(MyAddressActivity.class).setup();
        MyAddressActivity list = screen.get();
        // A new user has no addresses, so the empty view is the first sign that the list's answer
        // arrived.
        waitFor("the empty list", () -> list.findViewById(R.id.rly_no_address).getVisibility() == View.VISIBLE);

        add(list, "张三", "13900000001", "楼下", true);
        add(list, "李四", "13900000002", "", false);
        // The server keeps the addresses in insertion order; the area comes from the picker and
        // the remark is stored apart from it.
        assertEquals(2, u.addresses.size());
        assertEquals("张三", u.addresses.get(0).name);
        assertEquals(1, u.addresses.get(0).isdefault);
        assertEquals("陕西省西安市新城区", u.addresses.get(1).area);
        // Saving also updates the cached copy, so both stores must hold two entries.
        assertEquals(2, SPKeyStorage.getInstance().getUserAddress().size());

        // Back on the list (member/addressInfo): the default comes first, marked.
        screen.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rcy_address);
        waitFor("two rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The row text joins the default label, the area and the remark; here that is " 默认地址 " +
        // "陕西省西安市新城区" + "楼下".
        assertEquals(" 默认地址 陕西省西安市新城区楼下", text(row(rows, 0), R.id.tv_address));

        // Editing 李四 into the default moves it to the front, here and on the server.
        row(rows, 1).findViewById(R.id.tv_edit).performClick();
        Intent edit = waitForStart(list, AddAddRessActivity.class);
        Activity form = Robolectric.buildActivity(AddAddRessActivity.class, edit).setup().get();
        assertEquals("李四", text(form.getWindow().getDecorView(), R.id.edt_name));
        type(form, R.id.edt_name, "李四四");
        // One click toggles the switch on, which makes this address the default.
        click(form, R.id.swb_default);
        click(form, R.id.tv_keep);
        waitFor("edit saved", form::isFinishing);
        assertEquals("李四四", u.addresses.get(0).name);
        assertEquals(1, u.addresses.get(0).isdefault);
        // Making 李四 the default moves it to index 0 on the server and clears the flag on 张三.
        assertEquals(0, u.addresses.get(1).isdefault);
        assertEquals("李四四", SPKeyStorage.getInstance().getUserAddress().get(0).getName());

        // Deleting 张三 from its edit screen.
        screen.pause().resume();
        // The list must show the renamed entry first before row 1, now 张三, is used.
        waitFor("the list reread", () -> text(row(rows, 0), R.id.tv_name).equals("李四四"));
        row(rows, 1).findViewById(R.id.tv_edit).performClick();
        Activity delete = Robolectric.buildActivity(AddAddRessActivity.class,
                waitForStart(list, AddAddRessActivity.class)).setup().get();
        click(delete, R.id.tv_delete);
        waitFor("deleted", delete::isFinishing);
        assertEquals(1, u.addresses.size());
        assertEquals("李四四", u.addresses.get(0).name);
        List<UserInfoBean.AddressBean> stored = SPKeyStorage.getInstance().getUserAddress();
        assertEquals(1, stored.size());
        assertEquals("李四四", stored.get(0).getName());
    }

    @Test
    public void inSelectModeARowTapReturnsItsAddress() {
        State.User u = signedIn("13800000001");
        launch();
        Activity add = Robolectric.buildActivity(AddAddRessActivity.class).setup().get();
        fill(add, "张三", "13900000001", "楼下");
        click(add, R.id.tv_keep);
        waitFor("added", add::isFinishing);

        // The order screens open the list this way.
        Intent select = new Intent().putExtra("type", "select_address");
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, select).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcy_address);
        waitFor("a row", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.lyt_addess).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the server id of the tapped address under "id"; -1 would mean it is
        // missing.
        assertEquals(u.addresses.get(0).id, shadowOf(list).getResultIntent().getIntExtra("id", -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void anIncompleteOrUnsavedAddressIsRefused() {
        State.User u = signedIn("13800000001");
        launch();
        Activity add = Robolectric.buildActivity(AddAddRessActivity.class).setup().get();
        // Saving checks the fields in a fixed order, name, then phone, then region, and shows one
        // toast per missing field.
        click(add, R.id.tv_keep);
        assertEquals("姓名不能为空", latestToast());
        type(add, R.id.edt_name, "张三");
        click(add, R.id.tv_keep);
        assertEquals("电话号码不能为空", latestToast());
        type(add, R.id.edt_number, "13900000001");
        click(add, R.id.tv_keep);
        assertEquals("地址不能为空", latestToast());
        // Deleting an address that was never submitted is refused with a toast and leaves the
        // screen open.
        click(add, R.id.tv_delete);
        assertEquals("请先提交", latestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, u.addresses.size());
    }

    /** Adds an address through the list's 添加地址 and the add screen. */
    private void add(Activity list, String name, String phone, String remark, boolean isDefault) {
        // On the list screen, tv_keep is the add button that opens a blank form.
        click(list, R.id.tv_keep);
        Activity add = Robolectric.buildActivity(AddAddRessActivity.class,
                waitForStart(list, AddAddRessActivity.class)).setup().get();
        fill(add, name, phone, remark);
        // The switch is clicked only when a default is wanted, because each click toggles it.
        if (isDefault) {
            click(add, R.id.swb_default);
        }
        click(add, R.id.tv_keep);
        waitFor("address added", add::isFinishing);
        assertEquals("添加成功", latestToast());
    }

    /** Fills the add screen, the region through AddressPickTask's picker (陕西 西安 first). */
    private void fill(Activity add, String name, String phone, String remark) {
        type(add, R.id.edt_name, name);
        type(add, R.id.edt_number, phone);
        type(add, R.id.edt_remarks, remark);
        // The dialog shown before the tap is captured so that waitForDialog can wait for a
        // different one, the region picker.
        Dialog before = ShadowDialog.getLatestDialog();
        click(add, R.id.tv_select_adress);
        // Confirming straight away accepts the picker's first choices, which gives the area
        // checked below.
        clickText(waitForDialog(before), "确定");
        assertEquals("陕西省西安市新城区", text(add.getWindow().getDecorView(), R.id.tv_address));
    }
}
