/*
 * Drives the profile screen (MineDataActivity) and its nickname and sign editors under
 * Robolectric, checking each change twice: on the server's user record returned by signedIn, and
 * in SPKeyStorage. Each test signs a user in and launches the app before building any screen. An
 * editor the profile screen starts is only recorded by Robolectric, so the test builds it from the
 * recorded intent with waitForStart and drives it by hand. The last test checks that empty input
 * is refused without a request.
 */
package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.mine.activity.ChangeNickNameActivity;
import com.taltetix.fanbianli.mine.activity.ChangeSignActivity;
import com.taltetix.fanbianli.mine.activity.MineDataActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The profile screen and its nickname and sign editors. */
public class ProfileTest extends MineTestSupport {

    @Test
    public void avatarSexBirthdayAndRegionAreSavedOnTheServerAndStored() throws Exception {
        // The same user record is read after each save, so the assertions see exactly what the
        // server received.
        State.User u = signedIn("13800000001");
        launch();
        MineDataActivity activity = Robolectric.buildActivity(MineDataActivity.class).setup().get();

        // Avatar: the album, the picked picture cropped and uploaded to member/fileImage.
        click(activity, R.id.rly_avatar);
        // The avatar row opens a chooser dialog; clicking the album entry by its text makes the
        // screen start a GET_CONTENT request, which pick answers with a generated 64 by 48 PNG.
        clickText(ShadowDialog.getLatestDialog(), "从相册选择");
        pick(activity, picture("avatar.png"));
        // The emptiness check keeps the wait from passing before any upload has set the server's
        // avatar; the equality then ties the stored avatar to the uploaded one.
        waitFor("avatar stored", () -> !u.avatar.isEmpty() && u.avatar.equals(SPKeyStorage.getInstance().getAvatar()));
        assertEquals("上传成功！", latestToast());

        // Sex: confirming the wheel as it opens sends its first entry, 男.
        click(activity, R.id.rly_sex);
        // The sex dialog is kept so that waitForDialog below can tell the date picker apart from
        // it.
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.tv_ok).performClick();
        waitFor("sex saved", () -> "男".equals(SPKeyStorage.getInstance().getSex()));
        // The server stores sex as a number: the first wheel entry, 男, arrives as 1.
        assertEquals(1, u.sex);
        assertEquals("男", label(activity, R.id.tv_sex));

        // Birthday: the date picker opens on today.
        click(activity, R.id.rly_birthday);
        clickText(waitForDialog(sex), "确定");
        Calendar c = Calendar.getInstance();
        // The expected birthday is year/month/day with the month shifted by one, because Calendar
        // months count from 0; Calendar.MONTH 0 becomes "01".
        String today = String.format(Locale.CHINA, "%d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        waitFor("birthday saved", () -> today.equals(SPKeyStorage.getInstance().getBirthday()));
        assertEquals(today, u.born);

        // Region: AddressPickTask reads assets/city.json and opens on 陕西 西安.
        Dialog before = ShadowDialog.getLatestDialog();
        // The latest dialog is captured before this click so that waitForDialog waits for the
        // region picker and not the date picker that is still the latest.
        click(activity, R.id.rly_address);
        clickText(waitForDialog(before), "确定");
        // The picker's opening selection is saved as province, city and district joined into one
        // string, the same on the server, in storage and in the label.
        waitFor("region saved", () -> "陕西省西安市新城区".equals(SPKeyStorage.getInstance().getAddress()));
        assertEquals("陕西省西安市新城区", u.area);
        assertEquals("陕西省西安市新城区", label(activity, R.id.tv_address));
    }

    @Test
    public void nicknameAndSignAreSavedOnTheServerAndStored() {
        State.User u = signedIn("13800000001");
        launch();
        // The controller is kept so that the profile screen can be paused and resumed once both
        // editors have saved.
        ActivityController<MineDataActivity> screen = Robolectric.buildActivity(MineDataActivity.class).setup();
        MineDataActivity data = screen.get();

        click(data, R.id.rly_nickname);
        // Building the editor from the intent the profile screen started gives it that intent's
        // extras.
        Activity nickname = Robolectric.buildActivity(ChangeNickNameActivity.class,
                waitForStart(data, ChangeNickNameActivity.class)).setup().get();
        // The nickname editor opens holding the user's current nickname from the server.
        assertEquals(u.nickname, label(nickname, R.id.edt_nickname));
        type(nickname, R.id.edt_nickname, "饭团");
        click(nickname, R.id.tv_keep);
        // The editor finishing is the sign that its save has answered; only after that are the
        // server and storage compared.
        waitFor("nickname saved", nickname::isFinishing);
        assertEquals("饭团", u.nickname);
        assertEquals("饭团", SPKeyStorage.getInstance().getNickName());

        click(data, R.id.rly_sign);
        Intent intent = waitForStart(data, ChangeSignActivity.class);
        // The same editor serves signs and order remarks, and the "type" extra chooses which.
        assertEquals("sign", intent.getStringExtra("type"));
        Activity sign = Robolectric.buildActivity(ChangeSignActivity.class, intent).setup().get();
        type(sign, R.id.edt_sign, "爱吃饭");
        click(sign, R.id.tv_keep);
        waitFor("sign saved", sign::isFinishing);
        assertEquals("爱吃饭", u.descript);
        assertEquals("爱吃饭", SPKeyStorage.getInstance().getSign());

        // Back on the profile screen the stored values show.
        screen.pause().resume();
        assertEquals("饭团", label(data, R.id.tv_nickname));
        assertEquals("爱吃饭", label(data, R.id.tv_sign));

        // An order remark, in the same editor, does not start from the stored sign.
        Activity remark = Robolectric.buildActivity(ChangeSignActivity.class,
                new Intent().putExtra("type", "remark")).setup().get();
        // Built with type "remark", the editor starts empty even though a sign is stored.
        assertEquals("", label(remark, R.id.edt_sign));
    }

    @Test
    public void anEmptyNicknameOrSignIsNotSent() {
        State.User u = signedIn("13800000001");
        launch();
        // This nickname editor is built without extras, as a plain launch.
        Activity nickname = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        // The delete icon clears the prefilled nickname, so saving meets an empty field.
        click(nickname, R.id.iv_delete);
        click(nickname, R.id.tv_keep);
        assertEquals("请先输入", latestToast());
        // The editor stays open, and no request has been made.
        assertFalse(nickname.isFinishing());

        // The user's sign starts empty, so saving without typing anything sends nothing.
        Activity sign = Robolectric.buildActivity(ChangeSignActivity.class,
                new Intent().putExtra("type", "sign")).setup().get();
        click(sign, R.id.tv_keep);
        assertEquals("请先输入", latestToast());
        assertFalse(sign.isFinishing());
        // After both refusals the server still holds the initial nickname and the empty sign.
        assertEquals("用户0001", u.nickname);
        assertEquals("", u.descript);
    }

    /**
     * Works for any TextView, including the editors' EditText fields, whose text is read as a
     * plain string.
     */
    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
