/*
 * Tests the merchant entry form: one run submits a complete application, and one walks through
 * each validation message in order. fill() types every field. The store type is chosen by tapping
 * its icon, and the agreement checkbox must be ticked before submitting. The server's entries list
 * is read to check what was sent, or that nothing was.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.mine.activity.MerchantEntryActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** The merchant entry application. */
public class MerchantEntryTest extends MineTestSupport {

    @Test
    public void aCompleteApplicationIsSentWithItsStoreType() {
        State.User u = signedIn("13800000001");
        Activity activity = Robolectric.buildActivity(MerchantEntryActivity.class).setup().get();
        fill(activity);
        // Tapping iv_shop chooses the store type that is sent as "2".
        click(activity, R.id.iv_shop);
        click(activity, R.id.tv_agreement);
        // The agreement link opens an AlertDialog with the agreement title.
        assertEquals("入驻申请协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        click(activity, R.id.btn_submit);
        waitFor("application sent", activity::isFinishing);
        assertEquals("提交成功，请等待审核", latestToast());
        assertEquals(1, server.mine.entries.size());
        Map<String, Object> entry = server.mine.entries.get(0);
        assertEquals(u.id, entry.get("uid"));
        assertEquals("2", entry.get("type"));
        assertEquals("老王便利", entry.get("name"));
        // No field fills the description, so it is sent as an empty string.
        assertEquals("", entry.get("desc"));
        assertEquals("王五", entry.get("contact"));
        assertEquals("13900000003", entry.get("phone"));
    }

    @Test
    public void eachFieldThenTheAgreementIsChecked() {
        signedIn("13800000001");
        Activity activity = Robolectric.buildActivity(MerchantEntryActivity.class).setup().get();
        // Each step lists a field id, the text to type, and the toast that a submit must show
        // before that text is entered; the phone appears twice, first too short (7 digits) to get
        // the format error and then corrected to 11 digits.
        Object[][] steps = {
                {R.id.edt_merchant_name, "老王便利", "请输入商户名称！"},
                {R.id.edt_main_camp, "零食饮料", "请输入主营项目！"},
                {R.id.edt_license, "91610000MA6TG1234X", "请输入营业执照号！"},
                {R.id.edt_name, "王五", "请输入联系人姓名！"},
                {R.id.edt_phone, "1390000", "请输入联系人手机号！"},
                {R.id.edt_phone, "13900000003", "请输入正确的手机号！"},
                {R.id.edt_email, "wang@example.com", "请输入联系人邮箱号！"},
        };
        for (Object[] step : steps) {
            click(activity, R.id.btn_submit);
            assertEquals(step[2], latestToast());
            type(activity, (Integer) step[0], (String) step[1]);
        }
        click(activity, R.id.btn_submit);
        // With every field valid, the unticked agreement is checked last, and nothing is sent.
        assertEquals("请阅读入驻申请协议！", latestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.mine.entries.isEmpty());
    }

    private static void fill(Activity activity) {
        type(activity, R.id.edt_merchant_name, "老王便利");
        type(activity, R.id.edt_main_camp, "零食饮料");
        type(activity, R.id.edt_license, "91610000MA6TG1234X");
        type(activity, R.id.edt_name, "王五");
        type(activity, R.id.edt_phone, "13900000003");
        type(activity, R.id.edt_email, "wang@example.com");
    }
}
